/*
 * Draws a black outline one dp wide around its own bounds on a transparent background.
 * setWillNotDraw(false) makes sure onDraw runs.
 */
package com.lanvilio.callscreen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.lanvilio.base.util.DisplayUtils;

public class BoarderView extends View {
    private int mBoarderWidth = DisplayUtils.dip2px(getContext(), 1);
    private Paint mPaint = new Paint();
    public BoarderView(Context context) {
        super(context);

        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeWidth(mBoarderWidth);
        setBackgroundColor(Color.TRANSPARENT);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each line sits half a stroke inside the edge, so the stroke stays within the view. At 3
        // px wide the offset is 3/2 = 1 px, using integer division.
        canvas.drawLine(0, mBoarderWidth / 2, getWidth(), mBoarderWidth / 2, mPaint);
        canvas.drawLine(0, getHeight() - mBoarderWidth / 2, getWidth(), getHeight() - mBoarderWidth / 2, mPaint);
        canvas.drawLine(mBoarderWidth / 2, 0, mBoarderWidth / 2, getHeight(), mPaint);
        canvas.drawLine(getWidth() - mBoarderWidth / 2, 0, getWidth() - mBoarderWidth / 2, getHeight(), mPaint);

    }
}
