package com.lanvilio.callscreen.member;

import com.lanvilio.callscreen.BaseCallFragment;
import com.lanvilio.common.data.MeetMember;

import java.util.List;

/**
 * A page of the member panel. ConfCtrFragment hands each page its share of the member list and
 * asks it to refresh its toolbar.
 */
public abstract class ConfTabFragment extends BaseCallFragment {

    public abstract void notifyTabData(List<MeetMember> data);

    public abstract void updateBottom();
}
