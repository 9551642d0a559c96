/*
 * Robolectric tests for the contact detail screen. Each test opens a contact, taps the video or
 * dial control, and checks the call that the screen hands to CallActivity. It also checks the SIP
 * profile, the YMS account or the collect JSON left behind. The call helper is the shared
 * checkpoint: it waits for exactly one started activity and extracts that activity's CallParams.
 * The last test feeds a contact through the intent alone and expects a toast instead of a call.
 */
package unicom.hand.redeagle.zhfy.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lanvilio.callscreen.CallActivity;
import com.lanvilio.common.data.CallParams;
import com.lanvilio.common.data.SipProfile;
import com.lanvilio.sdk.LanvilioApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import nortaDex.EngineStandIn;
import unicom.hand.redeagle.R;
import unicom.hand.redeagle.zhfy.AppApplication;
import unicom.hand.redeagle.zhfy.Meetings;
import unicom.hand.redeagle.zhfy.bean.MyCityBean2;
import unicom.hand.redeagle.zhfy.utils.GsonUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailTest {

    @After
    public void signOut() {
        // Calls and logins placed here live in the SDK, so every test ends by clearing them before
        // the next test runs.
        MeetDetailTest.hangUpAndSignOut();
    }

    /** Waits for the one call the screen places once registered, and returns its params. */
    private static CallParams call(Activity screen) {
        // A one-slot array lets the lambda store the intent it found, because a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        Meetings.waitFor(() -> {
            // Each poll advances the main looper by 500 ms of virtual time, so that queued
            // registration and call steps can run before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // getNextStartedActivity consumes the intent it returns, so the same intent is never
            // seen twice.
            return (next[0] = shadowOf(screen).getNextStartedActivity()) != null;
        });
        // After the first call, 3 more seconds pass. The next line then requires that no second
        // activity started, which proves that one click places only one call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(CallActivity.class.getName(), next[0].getComponent().getClassName());
        // Null if the intent carries no CallParams under CallActivity's key.
        return next[0].getParcelableExtra(CallActivity.KEY_CALL_PARAMS);
    }

    @Test
    public void registersOverSipThenPlacesAVideoCall() {
        MdmContactDetailActivity screen = Meetings.open("联系人：大厅终端");
        // The number field shows the contact's number, which the video call then uses.
        assertEquals("70001", ((TextView) screen.findViewById(R.id.tv_number)).getText().toString());
        screen.findViewById(R.id.ll_video).performClick();
        CallParams params = call(screen);
        assertEquals("70001", params.getNumber());
        assertTrue(params.isVideoCall());
        SipProfile profile = LanvilioApi.instance().getSipProfile();
        assertEquals("600001", profile.userName);
        assertEquals(2, profile.state);
        // The placed call is recorded in the collect JSON. The check is a substring match on the
        // called number.
        assertTrue(AppApplication.preferenceProvider.getCollectJson().contains("\"calledNum\":\"70001\""));
        // a second call registers again first and still places one call
        screen.findViewById(R.id.ll_video).performClick();
        assertEquals("70001", call(screen).getNumber());
    }

    @Test
    public void registersOverYmsThenPlacesAnAudioCall() {
        MdmContactDetailActivity screen = Meetings.open("联系人：一号会议室");
        screen.findViewById(R.id.ll_dial).performClick();
        // The dial control opens a pop-up, and item 0 of it places the call checked below.
        MeetDetailTest.popupList().performItemClick(null, 0, 0);
        CallParams params = call(screen);
        assertEquals("90001", params.getNumber());
        assertFalse(params.isVideoCall());
        assertEquals("lina", EngineStandIn.account().user);
    }

    @Test
    public void keepsTheIntentsContactWithoutADatabaseRow() {
        // The contact has only an id and a name, so it carries no number for the dial to use.
        MyCityBean2 stranger = GsonUtil.getGson().fromJson("{\"id\":99,\"name\":\"访客\"}", MyCityBean2.class);
        Intent intent = new Intent().putExtra("orgNode", stranger);
        // setup() runs the activity through create, start and resume with this intent.
        MdmContactDetailActivity screen = Robolectric.buildActivity(MdmContactDetailActivity.class, intent).setup().get();
        assertEquals("访客", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        screen.findViewById(R.id.ll_dial).performClick();
        // With no number available, dialling raises this toast and starts no activity.
        assertEquals("该站点暂无号码", ShadowToast.getTextOfLatestToast());
    }
}
