/*
 * Pager adapter for the member panel that hands out the two tab fragments it was built with,
 * mapped to ConfCtrFragment's page indices.
 */
package com.lanvilio.callscreen.member;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lanvilio.base.util.YLog;

public class ConfCtrlAdapter extends FragmentPagerAdapter {

    private ConfHallFragment mHallFragment;
    private ConfMemberFragment mMemberListFragment;

    public ConfCtrlAdapter(FragmentManager fm, ConfMemberFragment memberListFragment, ConfHallFragment hallFragment) {
        super(fm);
        mMemberListFragment = memberListFragment;
        mHallFragment = hallFragment;
    }

    @Override
    public Fragment getItem(int position) {
        if(position == ConfCtrFragment.TAG_MEMBER_LIST){
           return mMemberListFragment;
        }
        if(position == ConfCtrFragment.TAG_HALL){
            return mHallFragment;
        }
        YLog.e(ConfCtrFragment.TAG, "getItem return null!");
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        if(object instanceof ConfMemberFragment){
            return ConfCtrFragment.TAG_MEMBER_LIST;
        }
        if(object instanceof ConfHallFragment){
            return ConfCtrFragment.TAG_HALL;
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return ConfCtrFragment.TAG_MAX;
    }
}
