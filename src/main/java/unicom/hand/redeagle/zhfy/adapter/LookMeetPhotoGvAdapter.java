/*
 * Shows a grid of photos from a list of image paths, loading each one into its cell with Glide.
 * When deleting is allowed, one extra trailing cell shows a default image instead of a photo.
 * Cells are inflated once and reused through a ViewHolder stored in the view's tag. Taps on a
 * photo's delete icon go to the listener registered with setItemViewClickListener, along with the
 * cell's position.
 */
package unicom.hand.redeagle.zhfy.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import unicom.hand.redeagle.R;

public class LookMeetPhotoGvAdapter extends BaseAdapter {

    private Context context;
    private int nextPosition;
    private boolean canDelete;//是否可以删除
    /*
     *照片路径
     */
    List<String> list;
    public OnListViewItemClickListener mOnItemClickListener;

    /**
     * Keeps a reference to the caller's list, so changes the caller makes to it appear once
     * notifyDataSetChanged runs.
     */
    public LookMeetPhotoGvAdapter(Context context, List<String> photoUrls, boolean isCanDelete) {
        this.context = context;
        this.list = photoUrls;
        this.canDelete = isCanDelete;
    }

    /**
     * notifyDataSetChanged makes the grid call getCount again and rebind every visible cell with
     * the new list and mode.
     */
    public void setPhotoUrls(Context context,List<String> photoUrls,boolean isCanDelete){
        this.context = context;
        this.list = photoUrls;
        this.canDelete = isCanDelete;
        this.notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        // For example, 3 photos with canDelete gives 4 cells: positions 0 to 2 are photos and
        // position 3 is the default tile. Without delete, it gives 3 cells.
        if (canDelete){
            return list.size()+1;
        }else{
            return list.size();
        }

    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A recycled view already holds its ImageViews in the tag, so findViewById only runs on
        // first inflation.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_look_meet_photo, null);
            holder.ivScenePhoto = (ImageView) convertView.findViewById(R.id.iv_scene_photo);
            holder.ivDeletePhoto = (ImageView) convertView.findViewById(R.id.iv_delete_photo);
            holder.ivScenePhotoDefault = (ImageView) convertView.findViewById(R.id.iv_scene_photo_default);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        /*
         *最后一张显示为默认图片，
         */
        if(canDelete&&position==list.size()){
            Log.i("照片",position+"照片");
            holder.ivDeletePhoto.setVisibility(View.GONE);
            holder.ivScenePhoto.setVisibility(View.GONE);
            holder.ivScenePhotoDefault.setVisibility(View.VISIBLE);
        }else{
            Log.i("照片",position+"显示照片"+list.get(position));
            nextPosition = position + 1;
            // All three visibilities are set again because a recycled view may last have shown the
            // default tile.
            holder.ivDeletePhoto.setVisibility(View.VISIBLE);
            holder.ivScenePhoto.setVisibility(View.VISIBLE);
            holder.ivScenePhotoDefault.setVisibility(View.GONE);
            Glide.with(context).load(list.get(position)).into(holder.ivScenePhoto);
            if(canDelete){
                holder.ivDeletePhoto.setVisibility(View.VISIBLE);
                // A new listener is attached on every bind, so a recycled view reports its current
                // position, not an old one.
                holder.ivDeletePhoto.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // setItemViewClickListener must have been called before a delete icon is
                        // tapped.
                        mOnItemClickListener.onItemViewClick(v, position);
                    }
                });
            }else{
                holder.ivDeletePhoto.setVisibility(View.GONE);
                holder.ivDeletePhoto.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemViewClick(v, position);
                    }
                });
            }

        }
        return convertView;
    }

    class ViewHolder {
        public ImageView ivScenePhoto;
        public ImageView ivDeletePhoto;
        public ImageView ivScenePhotoDefault;
    }

    /**
     * 设置item
     * 点击事件
     *
     * @param listener
     */
    public void setItemViewClickListener(OnListViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnListViewItemClickListener {
        void onItemViewClick(View view, int position);
    }

}
