package com.lanvilio.callscreen.sheet;

import android.content.res.Resources;

import com.lanvilio.callscreen.R;
import com.lanvilio.common.CallManager;

/**
 * The "more" menu of the call screen. Its items carry what the menu bar leaves out in each mode:
 * 0 plain call, 2 meeting with video, 3 meeting with audio only.
 */
public class MoreMenuSheet extends PopMenuSheet {

    private int mMode;
    private Resources mRes;

    public static MoreMenuSheet newInstance(int mode, Resources res) {
        MoreMenuSheet sheet = new MoreMenuSheet();
        sheet.mRes = res;
        sheet.setMode(mode);
        return sheet;
    }

    public void setMode(int mode) {
        mMode = mode;
        updateMenu();
    }

    /**
     * Rebuilds the items; "switch to audio" is disabled while the call restarts its media path.
     */
    public void updateMenu() {
        mItems.clear();
        if (mMode == 2 || mMode == 3) {
            mItems.add(new MenuItem(2, mRes.getString(R.string.tk_submenu_members)));
        }
        mItems.add(new MenuItem(0, mRes.getString(R.string.tk_submenu_dtmf)));
        if (mMode != 3) {
            mItems.add(new MenuItem(4, mRes.getString(R.string.tk_submenu_layer_ctrl)));
            MenuItem toAudio = new MenuItem(5, mRes.getString(R.string.tk_submenu_switch_audio));
            toAudio.enabled = !CallManager.getInstance().isIceRestarting();
            mItems.add(toAudio);
        }
        fillItems();
    }
}
