/*
 * Turns raw touches into clicks: each event is logged, ACTION_DOWN claims the gesture and marks a
 * tap, and ACTION_UP fires performClick if no cancel arrived in between.
 */
package com.lanvilio.callscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lanvilio.utils.ActionLog;

public class MinimizeBtn extends ImageView {
	private static final String TAG = "MinimizeBtn";

	public MinimizeBtn(Context context) {
		super(context);
	}

	public MinimizeBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MinimizeBtn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Set on each down and cleared only by cancel, so finger movement between down and up still
	 * counts as a tap.
	 */
	private boolean isSingleTap;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    ActionLog.logAction(event,"MinimizeBtnonIntercept");
		int action = event.getActionMasked();
		 switch (action) {
		 case MotionEvent.ACTION_DOWN:
			 isSingleTap = true;
			 // Returning true on down is needed for this view to receive the later up event of the
			 // same gesture.
			 return true;
		 case MotionEvent.ACTION_UP:
		 
			 if (isSingleTap) {
				 performClick();
				 return true;
			 }
			 break;
		 case MotionEvent.ACTION_CANCEL:
			 isSingleTap = false;
			 break;
		 default:
		 }
		 // Cancel, moves and an up without a pending tap all report the event as not consumed.
		 return false;
	}
	

}
