/*
 * Caches the child views of one row by id in a SparseArray, so each id is looked up with
 * findViewById once; setText returns the holder so calls can chain.
 */
package com.lanvilio.base.view;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Keeps the views of one list row, found once by id.
 */
public class ViewHolder {
    private final View mConvertView;
    private final SparseArray<View> mViews = new SparseArray<>();

    public ViewHolder(View convertView) {
        mConvertView = convertView;
    }

    public <V extends View> V getView(int viewId) {
        // A lookup that found nothing stores null, so that id is searched again on every call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: if the caller's type does not match the view, the ClassCastException is
        // thrown at the caller.
        return (V) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }
}
