/*
 * Full-screen viewer over the image urls passed in. index holds the photo shown, and show()
 * redraws the "n/total" counter and the image from index.
 */
package unicom.hand.redeagle.zhfy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import unicom.hand.redeagle.R;

/**
 * Shows the photos in "photoUrls" one at a time at full screen, starting at index "tab"; a tap on
 * the photo goes to the next one.
 */
public class ShowReceiptImgActivity extends Activity {

    private ArrayList<String> photoUrls;
    private int index;
    private ImageView iv_photo;
    private TextView tv_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_receipt_img);
        photoUrls = getIntent().getStringArrayListExtra("photoUrls");
        // "tab" must be a valid index into photoUrls; without it the first photo is shown.
        index = getIntent().getIntExtra("tab", 0);
        iv_photo = findViewById(R.id.iv_photo);
        tv_index = findViewById(R.id.tv_index);
        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps at the end: with 3 photos, index 2 goes back to 0.
                index = (index + 1) % photoUrls.size();
                show();
            }
        });
        findViewById(R.id.common_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        show();
    }

    private void show() {
        // The counter is one-based, so index 0 of 3 photos reads "1/3".
        tv_index.setText((index + 1) + "/" + photoUrls.size());
        Glide.with(this).load(photoUrls.get(index)).into(iv_photo);
    }
}
