/*
 * Shows the call volume as a centered popup with a percentage label and an icon. Build it once,
 * set the level with setVolumn, then show it over a parent view and dismiss it when done. The
 * layout is inflated once and reused on every show.
 */
package com.lanvilio.callscreen.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvilio.callscreen.R;

public class VolumnWindow {

    private Context mContext;

    private View mLayout;

    private PopupWindow mWindow;

    private TextView mVolumnText;

    private ImageView mVolumnIcon;

    /**
     * Square edge in pixels, read from a dimension resource and used for both the popup's width
     * and height.
     */
    private int mLayoutSize;

    public VolumnWindow(Context context) {
        mContext = context;
        mLayoutSize = mContext.getResources().getDimensionPixelSize(R.dimen.tk_volumn_layout_size);
        mLayout = LayoutInflater.from(mContext).inflate(R.layout.tk_volumn, null);
        mVolumnText = (TextView) mLayout.findViewById(R.id.volumnText);
        mVolumnIcon = (ImageView) mLayout.findViewById(R.id.volumnIcon);

        mWindow = new PopupWindow(mContext);

        // No background drawable, so only the inflated layout is drawn.
        mWindow.setBackgroundDrawable(null);
        mWindow.setContentView(mLayout);

        mWindow.setWidth(mLayoutSize);
        mWindow.setHeight(mLayoutSize);
        mWindow.setAnimationStyle(R.style.bs_anim_pop_window);
    }

    /**
     * Takes the level as a whole percentage. For example, 45 shows "45%" with the normal icon, and
     * only 0 switches to the zero-volume icon.
     */
    public void setVolumn(int p) {
        mVolumnText.setText(p + "%");
        mVolumnIcon.setImageResource(p == 0 ? R.drawable.tk_vol_zero : R.drawable.tk_vol_nor);
    }

    /**
     * Centers the popup in the window that holds the given parent view, with no offset.
     */
    public void show(View parent) {
        mWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public boolean isShowing() {
        return mWindow.isShowing();
    }

    public void dismiss() {
        mWindow.dismiss();
    }
}
