// Stand-in for the PinnedHeaderListView library (za.co.immedia.pinnedheaderlistview), which no
// Maven repository serves: a ListView that keeps the header of the top section drawn at its top.
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {

    private View mPinnedHeader;
    private int mPinnedSection = -1;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (!(adapter instanceof BasePinnedHeaderAdapter) || adapter.getCount() == 0) {
            return;
        }
        BasePinnedHeaderAdapter<?, ?> pinned = (BasePinnedHeaderAdapter<?, ?>) adapter;
        int first = getFirstVisiblePosition();
        // The header row itself is on screen at the top: nothing to pin.
        if (pinned.isSectionHeader(first) && getChildCount() > 0 && getChildAt(0).getTop() >= 0) {
            return;
        }
        int section = pinned.getSectionForPosition(first);
        if (section != mPinnedSection || mPinnedHeader == null) {
            mPinnedHeader = pinned.getSectionHeaderView(section, null, this);
            mPinnedSection = section;
        }
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mPinnedHeader.measure(widthSpec, heightSpec);
        mPinnedHeader.layout(0, 0, mPinnedHeader.getMeasuredWidth(), mPinnedHeader.getMeasuredHeight());
        mPinnedHeader.draw(canvas);
    }
}
