/*
 * Despite its name, it draws the image picker's pictures with Glide. Each picture is loaded from a
 * local file path, resized to the requested width and height and centre-cropped, and
 * clearMemoryCache does nothing.
 */
package unicom.hand.redeagle.zhfy.common;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * Draws the image picker's images with Glide.
 */
public class PicassoImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity).load(new File(path)).override(width, height).centerCrop().into(imageView);
    }

    @Override
    public void clearMemoryCache() {
    }
}
