/*
 * Shows a PopMenuSheet with two items and handles their clicks itself: show() creates the sheet
 * and sets it as its own sub-menu listener. The items are added in onCreate. A click finds the
 * activity's AudioVideoLayer by id and either swaps which side fills the small video or switches
 * the remote screen.
 */
package com.lanvilio.callscreen.layerctrl;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.sheet.MenuItem;
import com.lanvilio.callscreen.sheet.PopMenuSheet;
import com.lanvilio.callscreen.view.AudioVideoLayer;

/**
 * The video layer control of the call screen: swap the big and the small picture, or turn between
 * the video page and the shared screen page.
 */
public class LayerControllMainFragment extends PopMenuSheet implements PopMenuSheet.OnSubMenuClickListener {

    /**
     * These tags identify the items when onSubMenuClick runs.
     */
    private static final int TAG_SWAP = 0;
    private static final int TAG_CHANGE_SCREEN = 1;

    public static void show(FragmentManager manager) {
        LayerControllMainFragment fragment = new LayerControllMainFragment();
        fragment.setOnSubMenuClickLsnr(fragment);
        fragment.show(manager, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mItems.add(new MenuItem(TAG_SWAP, getString(R.string.tk_layer_swap)));
        mItems.add(new MenuItem(TAG_CHANGE_SCREEN, getString(R.string.tk_layer_change_screen)));
    }

    @Override
    public void onSubMenuClick(MenuItem item) {
        // The layer is looked up in the hosting activity's views, so that activity must contain
        // R.id.audioVideoLayer.
        AudioVideoLayer layer = (AudioVideoLayer) getActivity().findViewById(R.id.audioVideoLayer);
        if (item.tag == TAG_SWAP) {
            layer.setSmallVideoLocal(!layer.isSmallVideoLocal());
        } else {
            layer.changeRemoteScreen();
        }
    }
}
