/*
 * Inflates the one layout for a fresh row and keeps a ViewHolder for it in the row's tag. It then
 * calls convert with that holder and the row's item, so a recycled row is filled again instead of
 * being inflated anew.
 */
package com.lanvilio.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvilio.base.view.ViewHolder;

/**
 * A CommonAdapter whose rows all come from one layout; the subclass fills a row in convert.
 */
public abstract class SimpleAdapter<T> extends CommonAdapter<T> {
    private final int mLayoutId;

    public SimpleAdapter(Context context, int layoutId) {
        super(context);
        mLayoutId = layoutId;
    }

    public abstract void convert(ViewHolder holder, T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent but without attaching keeps the layout's own size params.
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row was made by the branch above, so its tag holds its holder.
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position));
        return convertView;
    }
}
