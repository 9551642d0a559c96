/*
 * Lists image files and shows them in a three-column grid through the app's ImageLoader. A tap
 * toggles that file in or out of the picked list, up to the select limit, and picked cells are
 * dimmed. The done button returns the picked ImageItems.
 */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the image picker library's grid: lists the image files in the phone's DCIM and
 * Pictures folders, lets the user tick up to the select limit, and returns them with result code
 * 1004 under "extra_result_items".
 */
public class ImageGridActivity extends Activity {

    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    private final List<File> images = new ArrayList<>();
    private final ArrayList<ImageItem> picked = new ArrayList<>();
    private Button done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only files directly inside DCIM and Pictures are listed, not those in subfolders, unlike
        // the library, which reads every image from the MediaStore.
        for (String folder : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES}) {
            File[] files = Environment.getExternalStoragePublicDirectory(folder).listFiles();
            for (File file : files == null ? new File[0] : files) {
                String name = file.getName().toLowerCase();
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    images.add(file);
                }
            }
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(EXTRA_RESULT_ITEMS, picked);
                setResult(RESULT_CODE_ITEMS, data);
                finish();
            }
        });
        root.addView(done);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView == null ? new ImageView(ImageGridActivity.this) : (ImageView) convertView;
                view.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String path = images.get(position).getAbsolutePath();
                view.setAlpha(indexOf(path) >= 0 ? 0.4f : 1f);
                ImagePicker.getInstance().getImageLoader().displayImage(ImageGridActivity.this, path, view, 300, 300);
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position).getAbsolutePath();
                int index = indexOf(path);
                if (index >= 0) {
                    picked.remove(index);
                } else if (picked.size() < ImagePicker.getInstance().getSelectLimit()) {
                    ImageItem item = new ImageItem();
                    item.path = path;
                    picked.add(item);
                } else {
                    Toast.makeText(ImageGridActivity.this, "最多选择" + ImagePicker.getInstance().getSelectLimit() + "张图片", Toast.LENGTH_SHORT).show();
                }
                done.setText("完成(" + picked.size() + ")");
                adapter.notifyDataSetChanged();
            }
        });
        root.addView(grid);
        setContentView(root);
    }

    private int indexOf(String path) {
        for (int i = 0; i < picked.size(); i++) {
            if (picked.get(i).path.equals(path)) {
                return i;
            }
        }
        return -1;
    }
}
