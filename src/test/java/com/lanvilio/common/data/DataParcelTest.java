/*
 * Writes a Meeting and a CallParams into a Parcel and reads each back through its CREATOR. The
 * test checks that every field it set comes back equal. roundTrip rewinds the parcel before
 * reading, because after writing the data position sits at the end of the written data.
 */
package com.lanvilio.common.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The meeting detail screen and the call screen get their Meeting and CallParams through an
 * Intent, so what is written must be read back whole.
 */
@RunWith(RobolectricTestRunner.class)
public class DataParcelTest {

    /**
     * Works for any Parcelable with a matching creator. The parcel is recycled right after the
     * read, so only the returned copy is used afterwards.
     */
    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Without this, createFromParcel would start reading past the written data.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void meetingAndCallParamsComeBackWhole() {
        Meeting meeting = new Meeting();
        meeting.setNumber("9001");
        meeting.setPresenterPin("1234");
        // 1700000000000 is far above the int maximum of 2147483647, so this value checks that the
        // end time is written and read as a long.
        meeting.setEndTime(1700000000000L);
        meeting.setState(1);
        meeting.getMemberList().add(new MeetingMember("张三"));
        Meeting m = roundTrip(meeting, Meeting.CREATOR);
        assertEquals("9001", m.getNumber());
        assertEquals("1234", m.getPresenterPin());
        assertEquals(1700000000000L, m.getEndTime());
        assertEquals(1, m.getState());
        assertEquals("张三", m.getMemberList().get(0).getName());

        CallParams params = new CallParams();
        params.setCallType(5);
        params.setNumber("8008");
        // A two-item list checks that both the count and the order of the members survive.
        params.setMemberList(Arrays.asList("a", "b"));
        params.setOpenMic(true);
        params.setServerType("yms");
        CallParams p = roundTrip(params, CallParams.CREATOR);
        assertEquals(5, p.getCallType());
        assertEquals("8008", p.getNumber());
        assertEquals(Arrays.asList("a", "b"), p.getMemberList());
        assertTrue(p.isOpenMic());
        assertEquals("yms", p.getServerType());
    }
}
