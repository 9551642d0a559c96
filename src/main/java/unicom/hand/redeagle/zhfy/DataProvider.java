/*
 * Sends the app's HTTP requests through the shared OkHttp client in two styles. ylPost and ylGet
 * pass the caller's raw OkHttp Callback straight to enqueue, so the caller parses the Response and
 * switches threads itself. post adapts OkHttp's callback to an AjaxCallBack: it reads the reply on
 * the network thread, then hands the result to the main thread through mainHandler. publishMeeting
 * only packs its arguments into a form map and goes through post.
 */
package unicom.hand.redeagle.zhfy;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import unicom.hand.redeagle.zhfy.utils.OkhttpUtils;

/**
 * Requests to the conference server (ylPost/ylGet: JSON to paths under Common.YMS_API, the
 * callback runs on an OkHttp thread) and to the meeting-records backend (post/publishMeeting: a
 * form to a full Common URL, the callback runs on the main thread). OkhttpUtils signs every
 * request.
 */
public class DataProvider {

    /**
     * The charset in this media type is what OkHttp uses to encode the Gson string, so Chinese
     * text in params is sent as UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Built on the main looper, so any thread may construct a DataProvider and post's results
     * still land on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void ylPost(String path, Map<String, Object> params, Callback callback) {
        // A null map becomes an empty one, so the body is "{}" rather than Gson's "null".
        RequestBody body = RequestBody.create(JSON, new Gson().toJson(params == null ? new HashMap<>() : params));
        OkhttpUtils.getInstance().newCall(new Request.Builder().url(Common.YMS_API + path).post(body).build()).enqueue(callback);
    }

    public void ylGet(String path, Map<String, Object> params, Callback callback) {
        // Common.YMS_API + path must form a valid http or https URL, because HttpUrl.parse returns
        // null otherwise.
        HttpUrl.Builder url = HttpUrl.parse(Common.YMS_API + path).newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                // Each value goes through String.valueOf, and OkHttp percent-encodes it, so
                // {"page": 1} becomes ?page=1 and a null value is sent as the text "null".
                url.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        OkhttpUtils.getInstance().newCall(new Request.Builder().url(url.build()).build()).enqueue(callback);
    }

    public void post(String url, Map<String, Object> params, final AjaxCallBack<Object> callBack) {
        FormBody.Builder form = new FormBody.Builder();
        // Unlike ylPost and ylGet, post needs a non-null map here.
        for (Map.Entry<String, Object> param : params.entrySet()) {
            form.add(param.getKey(), String.valueOf(param.getValue()));
        }
        OkhttpUtils.getInstance().newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A transport failure reports code 0 with the exception, which tells it
                        // apart from an HTTP error (real code, null throwable).
                        callBack.onFailure(e, 0, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The code and body are read here on the OkHttp thread because string() does
                // blocking I/O and consumes the body; the main-thread runnable only sees the
                // captured copies.
                final int code = response.code();
                final String body = response.body().string();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only an exact 200 counts as success; 201 or 204 goes to onFailure with
                        // the body as its message.
                        if (code == 200) {
                            callBack.onSuccess(body);
                        } else {
                            callBack.onFailure(null, code, body);
                        }
                    }
                });
            }
        });
    }

    /**
     * Records a published meeting in the meeting-records backend, keyed by the conference plan id
     * (strThirdUniqueId).
     */
    public void publishMeeting(String type, String status, String title, String theme, String site, String lecturers,
                               String comperes, String recorders, String people, String attendees, String telecommuters,
                               String absentees, String summarize, String gmtStart, String gmtEnd,
                               String strThirdUniqueId, AjaxCallBack<Object> callBack) {
        // Every argument is put even when null, and post then sends a null as the text "null".
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("status", status);
        params.put("title", title);
        params.put("theme", theme);
        params.put("site", site);
        params.put("lecturers", lecturers);
        params.put("comperes", comperes);
        params.put("recorders", recorders);
        params.put("people", people);
        params.put("attendees", attendees);
        params.put("telecommuters", telecommuters);
        params.put("absentees", absentees);
        params.put("summarize", summarize);
        params.put("gmtStart", gmtStart);
        params.put("gmtEnd", gmtEnd);
        params.put("strThirdUniqueId", strThirdUniqueId);
        // Because this goes through post, callBack runs on the main thread.
        post(Common.MEETING31_ADD_URL, params, callBack);
    }
}
