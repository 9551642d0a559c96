/*
 * Sheet asking for the overlay permission. createView inflates the layout into the panel and wires
 * both buttons to onClick. Apply opens the system overlay-permission page for this package,
 * reports button 0 to the listener and dismisses as not cancelled; cancel dismisses as cancelled.
 */
package com.lanvilio.callscreen.sheet;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.lanvilio.callscreen.R;

/**
 * Tells that the floating call window needs the overlay permission and opens its settings page.
 */
public class PopPermissionApplySheet extends BaseSheet {

    public void show(FragmentManager manager) {
        showSheet(manager);
    }

    @Override
    protected View createView(ViewGroup container) {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.tk_pop_permission_apply, container);
        layout.findViewById(R.id.permission_apply).setOnClickListener(this);
        layout.findViewById(R.id.permission_cancel).setOnClickListener(this);
        return layout;
    }

    @Override
    public void onClick(View v) {
        // The base class handles a tap on the mask; for the two buttons it does nothing.
        super.onClick(v);
        if (v.getId() == R.id.permission_apply) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getActivity().getPackageName()));
            startActivity(intent);
            if (getActionSheetListener() != null) {
                getActionSheetListener().onOtherButtonClick(this, 0);
            }
            dismiss(false);
        } else if (v.getId() == R.id.permission_cancel) {
            dismiss(true);
        }
    }

    @Override
    protected void println(String log) {
    }
}
