/*
 * Lazily builds a single shared OkHttpClient whose interceptor passes every outgoing request
 * through sign before it is sent. Callers only need getInstance; the signing happens inside the
 * client.
 */
package unicom.hand.redeagle.zhfy.utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

import unicom.hand.redeagle.sdk.constant.SystemHeader;
import unicom.hand.redeagle.sdk.util.SignUtil;
import unicom.hand.redeagle.zhfy.Common;

/**
 * The one OkHttp client. It signs every request for the API gateway: key, timestamp, nonce and the
 * body's Content-MD5 go in the SystemHeader headers, and SignUtil's signature over method, path,
 * query and form fields goes in X-Ca-Signature.
 */
public class OkhttpUtils {

    private static OkHttpClient instance;

    /**
     * Synchronized, so concurrent first calls still build only one client.
     */
    public static synchronized OkHttpClient getInstance() {
        if (instance == null) {
            instance = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    return chain.proceed(sign(chain.request()));
                }
            }).build();
        }
        return instance;
    }

    private static Request sign(Request request) throws IOException {
        Map<String, String> headers = new HashMap<>();
        headers.put(SystemHeader.X_CA_KEY, Common.APP_KEY);
        // Timestamp and nonce are new on each call, so every request, including a repeated one,
        // carries a fresh pair.
        headers.put(SystemHeader.X_CA_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        headers.put(SystemHeader.X_CA_NONCE, UUID.randomUUID().toString());
        Map<String, String> queries = new HashMap<>();
        for (String name : request.url().queryParameterNames()) {
            // queryParameter gives the first value of a name, so a repeated query name is signed
            // with its first value only.
            queries.put(name, request.url().queryParameter(name));
        }
        if (request.body() != null) {
            Buffer body = new Buffer();
            // The body is written into a buffer only to hash it; the request sent on keeps its own
            // body.
            request.body().writeTo(body);
            headers.put(SystemHeader.CONTENT_MD5, body.md5().base64());
            // Form fields join the query map so they are signed together with the query; a form
            // field with the same name as a query parameter overwrites it in the map.
            if (request.body() instanceof FormBody) {
                FormBody form = (FormBody) request.body();
                for (int i = 0; i < form.size(); i++) {
                    queries.put(form.name(i), form.value(i));
                }
            }
        }
        Request.Builder signed = request.newBuilder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // header() replaces any value of the same name the caller already set.
            signed.header(header.getKey(), header.getValue());
        }
        // Signed over the percent-encoded path, with the headers map that was just added.
        signed.header(SystemHeader.X_CA_SIGNATURE, SignUtil.sign(request.method(), request.url().encodedPath(), queries, headers, Common.APP_SECRET));
        return signed.build();
    }
}
