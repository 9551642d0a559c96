package com.lanvilio.base.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Drawer dialog of the call screen, handed to the host with a traffic button click.
 */
public class YlDrawerDialog extends Dialog {

    public YlDrawerDialog(Context context) {
        super(context);
    }
}
