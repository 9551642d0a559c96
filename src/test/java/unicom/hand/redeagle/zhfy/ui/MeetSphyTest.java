package unicom.hand.redeagle.zhfy.ui;

import android.widget.TextView;

import com.lanvilio.sdk.LanvilioApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nortaDex.EngineStandIn;
import unicom.hand.redeagle.R;
import unicom.hand.redeagle.zhfy.Meetings;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MeetSphyTest {

    @After
    public void signOut() {
        MeetDetailTest.hangUpAndSignOut();
    }

    @Test
    public void showsTheFirstMeetingOfTheAccount() {
        LanvilioApi.instance().registerYms("lina", "654321", "yms.conf.local", "proxy.conf.local");
        // registerYms returns before the login is complete, so the test polls until an account is
        // present and only then opens the screen.
        Meetings.waitFor(() -> EngineStandIn.account() != null);
        MeetSphyActivity screen = Meetings.open("视频会议详情");
        assertEquals("周例会", ((TextView) screen.findViewById(R.id.et_subject)).getText().toString());
        assertEquals("800001", ((TextView) screen.findViewById(R.id.tv_number)).getText().toString());
        assertEquals("张伟", ((TextView) screen.findViewById(R.id.tv_organizer)).getText().toString());
        assertEquals("李娜 王强 刘洋", MeetDetailTest.texts(screen.findViewById(R.id.fl_yc)));
    }
}
