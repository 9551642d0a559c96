// Stand-in for the PinnedHeaderListView library (za.co.immedia.pinnedheaderlistview), which no
// Maven repository serves: a sectioned list adapter, flattened to one header row per section
// followed by the section's rows.
package za.co.immedia.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePinnedHeaderAdapter<H, C> extends BaseAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    protected List<H> mHeaders = new ArrayList<>();
    protected List<List<C>> mChildren = new ArrayList<>();

    public void setData(List<H> headers, List<List<C>> children) {
        mHeaders = headers;
        mChildren = children;
        notifyDataSetChanged();
    }

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    public C getItem(int section, int position) {
        return mChildren.get(section).get(position);
    }

    public int getCountForSection(int section) {
        return mChildren.get(section).size();
    }

    /**
     * The section a flat row belongs to.
     */
    public int getSectionForPosition(int flatPosition) {
        int start = 0;
        for (int section = 0; section < mHeaders.size(); section++) {
            int end = start + 1 + getCountForSection(section);
            if (flatPosition < end) {
                return section;
            }
            start = end;
        }
        return -1;
    }

    /**
     * -1 for the header row of the section, else the position in the section.
     */
    private int getPositionInSection(int flatPosition) {
        int start = 0;
        for (int section = 0; section < mHeaders.size(); section++) {
            int end = start + 1 + getCountForSection(section);
            if (flatPosition < end) {
                return flatPosition - start - 1;
            }
            start = end;
        }
        return -1;
    }

    public boolean isSectionHeader(int flatPosition) {
        return getPositionInSection(flatPosition) < 0;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int section = 0; section < mHeaders.size(); section++) {
            count += 1 + getCountForSection(section);
        }
        return count;
    }

    @Override
    public Object getItem(int flatPosition) {
        int position = getPositionInSection(flatPosition);
        int section = getSectionForPosition(flatPosition);
        return position < 0 ? mHeaders.get(section) : getItem(section, position);
    }

    @Override
    public long getItemId(int flatPosition) {
        return flatPosition;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int flatPosition) {
        return isSectionHeader(flatPosition) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public View getView(int flatPosition, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(flatPosition);
        int position = getPositionInSection(flatPosition);
        if (position < 0) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, position, convertView, parent);
    }
}
