package com.lanvilio.base.dialog;

import android.content.Context;

import com.lanvilio.base.R;
import com.lanvilio.base.view.ActionSheet;

import java.util.Collections;

/**
 * A confirm sheet: the message, a confirm button and a cancel button. Cancel only closes it.
 */
public class YDialogSheet extends ActionSheet {

    private OnDialogListener mDialogListener;

    public interface OnDialogListener {
        void onClickConfirm(YDialogSheet sheet);
    }

    public void setMessage(String message) {
        mMsgText = message;
    }

    public void setOnDialogListener(OnDialogListener listener) {
        mDialogListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The buttons are filled in here, where the strings can be read.
        mTitles = Collections.singletonList(context.getString(R.string.bs_confirm));
        mCancelTitle = context.getString(R.string.bs_cancel);
        mCancelableOnTouchOutside = true;
        mListener = new ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                if (mDialogListener != null) {
                    mDialogListener.onClickConfirm(YDialogSheet.this);
                }
            }
        };
    }
}
