/*
 * OkHttp calls onFailure and onResponse on a background thread. Both methods move the Toasts and
 * onData onto the activity's UI thread with runOnUiThread. The body is read before that hop, and
 * it is parsed after it.
 */
package unicom.hand.redeagle.zhfy.utils;

import android.app.Activity;
import android.widget.Toast;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An answer of the conference server (ylPost/ylGet), handled on the main thread: onData gets the
 * reply when ret is 1; otherwise the server's message is shown.
 */
public abstract class UiCallback implements Callback {

    private final Activity activity;

    public UiCallback(Activity activity) {
        this.activity = activity;
    }

    /**
     * May throw JSONException; onResponse catches it and shows the same "操作失败" as a reply it
     * cannot parse.
     */
    protected abstract void onData(JSONObject reply) throws JSONException;

    @Override
    public void onFailure(Call call, IOException e) {
        // A transport failure never reaches onData; it only shows a Toast.
        show("网络错误");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Read on the callback thread, before runOnUiThread, because string() does blocking I/O
        // and can consume the body only once.
        final String body = response.body().string();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    if (jsonObject.getInt("ret") == 1) {
                        onData(jsonObject);
                    } else {
                        // A reply whose ret is not 1 must carry errors.msg; if either is missing,
                        // the JSONException leads to the catch below.
                        Toast.makeText(activity, jsonObject.getJSONObject("errors").getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Also catches a reply with no "ret" field and errors thrown inside onData.
                    Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void show(final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
