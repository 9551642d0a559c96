/*
 * Builds an EditText above a hidden ListView in its constructor and acts as the click listener for
 * both. Clicks on the field toggle the list, and item clicks store the chosen adapter item, hide
 * the list and pass the click on. Text changes in the field go to the optional DropEditListener.
 */
package com.lanvilio.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * An edit field with a list of choices under it. A tap on the field opens or closes the list; a
 * tap on a choice selects it and closes the list. Until a choice is tapped, the first item counts
 * as selected, as it is the one shown first.
 */
public class DropEditText extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private final EditText mEdit;
    private final ListView mList;
    /**
     * Stays null until an item is tapped, and is cleared whenever a new adapter is set.
     */
    private Object mSelectItem;
    /**
     * Optional; every callback checks it for null first.
     */
    private DropEditListener mListener;

    public interface DropEditListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);

        void onWindowShow();

        void onTextChange(CharSequence s, int start, int before, int count);
    }

    public DropEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mEdit = new EditText(context);
        mEdit.setOnClickListener(this);
        // Only onTextChanged is forwarded; TextChange supplies the empty other callbacks.
        mEdit.addTextChangedListener(new TextChange() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mListener != null) {
                    mListener.onTextChange(s, start, before, count);
                }
            }
        });
        addView(mEdit, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mList = new ListView(context);
        mList.setOnItemClickListener(this);
        mList.setVisibility(GONE);
        addView(mList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(ListAdapter adapter) {
        mList.setAdapter(adapter);
        // An item chosen from the previous adapter no longer applies.
        mSelectItem = null;
    }

    public void setText(String text) {
        mEdit.setText(text);
    }

    /**
     * With editable false the field cannot take focus or show a cursor, so it cannot be typed
     * into, but taps still reach onClick and setText still works.
     */
    public void setEditable(boolean editable) {
        mEdit.setFocusable(editable);
        mEdit.setFocusableInTouchMode(editable);
        mEdit.setCursorVisible(editable);
    }

    public void setDropEditListener(DropEditListener listener) {
        mListener = listener;
    }

    public Object getSelectItem() {
        ListAdapter adapter = mList.getAdapter();
        // With no adapter or an empty one, this returns null.
        if (mSelectItem == null && adapter != null && adapter.getCount() > 0) {
            return adapter.getItem(0);
        }
        return mSelectItem;
    }

    @Override
    public void onClick(View v) {
        if (mList.getVisibility() == VISIBLE) {
            mList.setVisibility(GONE);
        } else {
            mList.setVisibility(VISIBLE);
            // onWindowShow fires only when the list opens, never when it closes.
            if (mListener != null) {
                mListener.onWindowShow();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item object is stored, not its position, and it is read from the adapter of the
        // clicked list.
        mSelectItem = parent.getAdapter().getItem(position);
        mList.setVisibility(GONE);
        if (mListener != null) {
            mListener.onItemClick(parent, view, position, id);
        }
    }
}
