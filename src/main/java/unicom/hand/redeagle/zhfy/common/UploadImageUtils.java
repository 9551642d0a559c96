/*
 * Uploads an image file to the server as a multipart POST through the shared OkHttp client. upload
 * compresses only files over 1.5M and tags the upload with a third-party id; upload1 always
 * compresses. Both check the network first and queue the call asynchronously. Both share
 * callback_upload, which hands the raw reply to setResult; setResult parses it on the UI thread
 * and reports to MyCallBack.
 */
package unicom.hand.redeagle.zhfy.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import unicom.hand.redeagle.zhfy.Common;
import unicom.hand.redeagle.zhfy.utils.MyCallBack;
import unicom.hand.redeagle.zhfy.utils.NetworkUtils;
import unicom.hand.redeagle.zhfy.utils.OkhttpUtils;
import unicom.hand.redeagle.zhfy.utils.PhotoUtils;
import unicom.hand.redeagle.zhfy.utils.UIUtils;

public class UploadImageUtils {
    /**
     * The activity supplies the toast context, the cache directory and the UI thread on which
     * callBack is invoked.
     */
    private Activity activity;
    private MyCallBack callBack;

    public UploadImageUtils(Activity activity, MyCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    /**
     * 上传图片
     */
    public void upload(String mFile, String id) {
        // When offline, only a toast is shown and callBack is never called.
        if (!NetworkUtils.isNetworkConnected(UIUtils.getContext())) {
            Toast.makeText(activity, "网络连接异常，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.e("aaa", "保存的媒体资源路径：要上传" + mFile);
        File file = new File(mFile);
        //dir文件列表用来装压缩后的图片
        File dir = new File(activity.getCacheDir() + "/zshy");
        if (!dir.exists()) dir.mkdirs();
        // Named by the current millisecond time, so repeated uploads do not overwrite each other's
        // compressed copies.
        File watermarkfile = new File(activity.getCacheDir() + "/zshy/" + System.currentTimeMillis() + ".png");
        // A missing file comes back as size 0 and is created empty, so it takes the small-file
        // branch and an empty body is sent.
        long fileSize = getFileSize(file);
        Log.e("aaa", "图片大小："+fileSize);
        String fileName;
        //如果大于1.5M,先压缩
        if (fileSize > 3 * 512 * 1024) { //1.5M
            Log.e("aaa", "图片太大需要压缩");
            File tempfile = file;
            PhotoUtils.compressBitmapToFile(BitmapFactory.decodeFile(tempfile.getAbsolutePath()), watermarkfile);
            fileName = watermarkfile.getName();
        } else {
            Log.e("aaa", "图片太小不需要压缩");
            //图片较小可直接上传
            fileName = file.getName();
            // The original file is reused as the upload source, so nothing is written to the
            // cache.
            watermarkfile = file;
        }

        Log.e("aaa", "图片文件名称：" + fileName);
        Log.e("aaa", "上传的是图片,保存的媒体资源路径：要上传" + watermarkfile.getAbsolutePath());
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // The part is always labelled image/jpeg, whatever the source format.
        RequestBody imageBody = RequestBody.create(MediaType.parse("image/jpeg"), watermarkfile);

        builder.addFormDataPart("strThirdUniqueId", id).addFormDataPart("filename", fileName)
                .addFormDataPart("imagePath", fileName, imageBody);

        MultipartBody requestBody = builder.build();
        Request request = new Request.Builder().url(Common.UPLOAD_FILE_BY_THIRD_ID).post(requestBody).build();
        // The call runs on an OkHttp thread; its result reaches callback_upload, not the caller.
        OkhttpUtils.getInstance().newCall(request).enqueue(callback_upload);
    }

    /**
     * 取得文件大小，文件不存在时创建空文件
     *
     * @param f
     * @return
     */
    private static long getFileSize(File f) {
        long size = 0;
        try {
            if (f.exists()) {
                FileInputStream fis;
                fis = new FileInputStream(f);
                // available() on a fresh FileInputStream gives the bytes left to read, which is
                // the file length here.
                size = fis.available();
                fis.close();
            } else {
                // Side effect: creates an empty file at the path.
                f.createNewFile();
                Log.e("aaa", "获取文件大小不存在!");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Shared by upload and upload1. A network failure passes the exception message with false; any
     * HTTP response, including an error status, passes its body with true.
     */
    private Callback callback_upload = new Callback() {

        @Override
        public void onFailure(Call call, IOException e) {
            setResult(e.getMessage(), false);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {

            setResult(response.body().string(), true);

        }
    };

    /**
     * Code "0" passes "imagePath" to success; other codes pass "msg" to failed. A JSONException,
     * such as a missing key, is printed and reported to failed.
     */
    private void setResult(final String msg, final boolean success) {
        Log.e("aaa", "上传结果:" + msg);
        // Posted to the UI thread so MyCallBack implementations can touch views.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    try {
                        JSONObject json = new JSONObject(msg);
                        String code = json.getString("code");
                        // msg is read before code is checked, so a reply with code "0" but no msg
                        // still ends in failed.
                        String msg1 = json.getString("msg");
                        if (code != null && code.equals("0")) {
                            String imagePath=json.getString("imagePath");
                            callBack.success(imagePath);
                        } else {
                            if (msg1 != null) {
                                callBack.failed(msg1);
                            }else{
                                callBack.failed("上传失败");
                           }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.failed("上传失败");
                    }
                }else{
                    callBack.failed("上传失败");
                }
            }
        });
    }


    //压缩后上传到xxfmq路径
    public void upload1(String mFile) {
        if (!NetworkUtils.isNetworkConnected(UIUtils.getContext())) {
            Toast.makeText(activity, "网络连接异常，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.e("aaa", "保存的媒体资源路径：要上传" + mFile);
        File file = new File(mFile);
        //dir文件列表用来装压缩后的图片
        File dir = new File(activity.getCacheDir() + "/xxfmq");
        if (!dir.exists()) dir.mkdirs();
        File watermarkfile = new File(activity.getCacheDir() + "/xxfmq/" + System.currentTimeMillis() + ".png");
        String fileName;
        // Unlike upload, compression always happens here, whatever the file size.
        PhotoUtils.compressBitmapToFile(BitmapFactory.decodeFile(file.getAbsolutePath()), watermarkfile);
        fileName = watermarkfile.getName();

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        RequestBody imageBody = RequestBody.create(MediaType.parse("image/jpeg"), watermarkfile);
        // The filename field is sent empty, the image goes in a part named fieldNameHere, and no
        // id is attached.
        builder.addFormDataPart("filename", "").addFormDataPart("fieldNameHere", fileName, imageBody);

        MultipartBody requestBody = builder.build();
        // Posts to Common.UPLOAD_FILE instead of the third-party-id endpoint.
        Request request = new Request.Builder().url(Common.UPLOAD_FILE).post(requestBody).build();
        OkhttpUtils.getInstance().newCall(request).enqueue(callback_upload);
    }


    /**
     * Draws the bitmap at a quarter of its width and height, so 4000x3000 becomes 1000x750. It
     * then writes it as JPEG at quality 100. A side under 4 pixels gives a zero size, and
     * createBitmap throws. Write errors are only printed.
     */
    public static void compressBitmapToFile(Bitmap bmp, File file) {
        Bitmap bm = null;
        bm = Bitmap.createBitmap(bmp.getWidth() / 4, bmp.getHeight() / 4, Bitmap.Config.ARGB_8888);
        Canvas cs = new Canvas(bm);
        Rect rectf = new Rect(0, 0, bmp.getWidth() / 4, bmp.getHeight() / 4);
        cs.drawBitmap(bmp, null, rectf, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the text after the last '/', e.g. "/a/b/c.png" gives "c.png". A trailing slash gives
     * "", and a path with no slash gives null.
     */
    public String getFileName(String pathandname) {

        int start = pathandname.lastIndexOf("/");
        int end = pathandname.lastIndexOf("");
        if (start != -1) {
            return pathandname.substring(start + 1);
        } else {
            return null;
        }

    }

}
