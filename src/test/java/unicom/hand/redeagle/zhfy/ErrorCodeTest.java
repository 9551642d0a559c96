/*
 * Checks the error code table and the server-key texts. The task holds one row for each entry of
 * ErrorCodeData, and it answers lookups by code and by a word in the text. Error turns a server
 * key into its text. The table is full right after the task is created, before this test writes
 * anything, which shows it is filled at startup.
 */
package unicom.hand.redeagle.zhfy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import unicom.hand.redeagle.zhfy.db_ormlite.ErrorCodeBean;
import unicom.hand.redeagle.zhfy.db_ormlite.operation.ErrorCodeOperationTask;
import unicom.hand.redeagle.zhfy.manager.ErrorCodeData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ErrorCodeTest {

    @Test
    public void tableIsFilledAtStartAndAnswersLookups() {
        ErrorCodeOperationTask task = new ErrorCodeOperationTask(RuntimeEnvironment.getApplication());
        assertEquals(ErrorCodeData.getData().size(), task.queryErrorCodeData().size());
        assertEquals("没有发现", task.queryErrorCodeBycode("404").getValue());
        // An unknown code yields null rather than an empty bean.
        assertNull(task.queryErrorCodeBycode("99999"));

        // Several rows may contain the word, so the test only requires that code 403 is among
        // them.
        ArrayList<ErrorCodeBean> byKey = task.queryErrorCodeByKey("禁止");
        boolean found = false;
        for (ErrorCodeBean bean : byKey) {
            found |= bean.getCode().equals("403");
        }
        assertTrue(found);
    }

    @Test
    public void serverKeyBecomesText() {
        Error error = new Error();
        assertEquals("会议不允许多个组织者", error.getErrorDescriptionWithKey("conference.organizer.must.only.one"));
        // An unknown key gives the four-letter text null, not a null reference.
        assertEquals("null", error.getErrorDescriptionWithKey("no.such.key"));
    }
}
