/*
 * Pop-up menu sheet. show stores the anchor and adds the sheet through BaseSheet. When the view is
 * built, createView adds a vertical list to the panel and fillItems turns mItems into one button
 * per item; initView then moves the panel to the bottom end, ending at the anchor's top edge.
 * Subclasses may change mItems and call fillItems again, but the call is ignored before the view
 * exists or after it is destroyed, since mList is null then. An item tap dismisses first and then
 * reports the item, and the dismiss also reaches the extra dismiss listener.
 */
package com.lanvilio.callscreen.sheet;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of MenuItems shown above the view that opened it. A tap on an item closes the sheet and
 * passes the item on.
 */
public class PopMenuSheet extends BaseSheet {

    protected List<MenuItem> mItems = new ArrayList<>();
    private LinearLayout mList;
    private View mAnchor;
    private OnSubMenuClickListener mSubMenuLsnr;
    private OnMoreMenuDialogDismissListener mDismissLsnr;

    public interface OnSubMenuClickListener {
        void onSubMenuClick(MenuItem item);
    }

    public interface OnMoreMenuDialogDismissListener {
        void onMoreMenuDialogDismiss(PopMenuSheet sheet);
    }

    public void setOnSubMenuClickLsnr(OnSubMenuClickListener lsnr) {
        mSubMenuLsnr = lsnr;
    }

    public void setOnMoreMenuDialogDismiss(OnMoreMenuDialogDismissListener lsnr) {
        mDismissLsnr = lsnr;
    }

    public void show(FragmentManager manager, View anchor) {
        mAnchor = anchor;
        showSheet(manager);
    }

    @Override
    protected View createView(ViewGroup container) {
        mList = new LinearLayout(getContext());
        mList.setOrientation(LinearLayout.VERTICAL);
        container.addView(mList);
        fillItems();
        return container;
    }

    /**
     * Rebuilds the rows from mItems; does nothing before the view exists.
     */
    protected void fillItems() {
        if (mList == null) {
            return;
        }
        mList.removeAllViews();
        for (final MenuItem item : mItems) {
            Button button = new Button(getContext());
            button.setText(item.title);
            button.setEnabled(item.enabled);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before calling the listener means the sheet is already being
                    // removed when the listener reacts to the item.
                    dismiss();
                    if (mSubMenuLsnr != null) {
                        mSubMenuLsnr.onSubMenuClick(item);
                    }
                }
            });
            mList.addView(button);
        }
    }

    /**
     * Lifts the panel so it ends just above the anchor.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        if (mAnchor == null) {
            return;
        }
        final ViewGroup group = (ViewGroup) mAnchor.getRootView().findViewById(android.R.id.content);
        int[] anchorLoc = new int[2];
        int[] groupLoc = new int[2];
        mAnchor.getLocationInWindow(anchorLoc);
        group.getLocationInWindow(groupLoc);
        // This is the distance from the anchor's top to the group's bottom, both in window
        // coordinates: a group at y 0 with height 1000 and an anchor top at 880 give a bottom
        // margin of 120, so the panel's bottom sits on the anchor's top.
        int margin = group.getHeight() - (anchorLoc[1] - groupLoc[1]);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mPanel.getLayoutParams();
        lp.gravity = Gravity.BOTTOM | Gravity.END;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // An anchor lying below the group's bottom gives a negative margin, which is clamped to 0.
        lp.bottomMargin = Math.max(margin, 0);
        mPanel.setLayoutParams(lp);
    }

    @Override
    public void onDestroyView() {
        // Cleared so that a later fillItems, such as one from MoreMenuSheet.updateMenu, returns at
        // once instead of filling a detached list.
        mList = null;
        super.onDestroyView();
    }

    @Override
    protected void onDismiss(boolean isCancel) {
        super.onDismiss(isCancel);
        if (mDismissLsnr != null) {
            mDismissLsnr.onMoreMenuDialogDismiss(this);
        }
    }

    @Override
    protected void println(String log) {
    }
}
