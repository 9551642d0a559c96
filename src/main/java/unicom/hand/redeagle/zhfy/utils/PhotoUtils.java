package unicom.hand.redeagle.zhfy.utils;

import android.graphics.Bitmap;

import java.io.File;

import unicom.hand.redeagle.zhfy.common.UploadImageUtils;

public class PhotoUtils {

    /**
     * Writes the bitmap at a quarter of its size as JPEG (see UploadImageUtils.compressBitmapToFile).
     */
    public static void compressBitmapToFile(Bitmap bmp, File file) {
        UploadImageUtils.compressBitmapToFile(bmp, file);
    }
}
