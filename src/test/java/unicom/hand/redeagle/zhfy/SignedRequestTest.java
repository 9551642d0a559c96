/*
 * Sends a current-staff request through the app's signing client and captures the signed request
 * with a network interceptor. It then resends that request with a plain client. The first call
 * must return the signed-in user. Both an exact replay and a copy with a changed nonce header must
 * get 401, with the key for a bad auth header.
 */
package unicom.hand.redeagle.zhfy;

import com.lanvilio.sample.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import unicom.hand.redeagle.sdk.constant.SystemHeader;
import unicom.hand.redeagle.zhfy.utils.OkhttpUtils;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SignedRequestTest {

    @Test
    public void serverTakesSignedRequestsAndRefusesBadOrReplayedOnes() throws Exception {
        // Launching the main screen first sets up the app state, including the user id compared
        // below.
        Robolectric.setupActivity(MainActivity.class);
        Request request = new Request.Builder().url(Common.YMS_API + "staff/current").build();
        Request[] sent = new Request[1];
        // A network interceptor runs after the client's other interceptors, so sent holds the
        // request in the form that went on the wire, headers included.
        OkHttpClient client = OkhttpUtils.getInstance().newBuilder().addNetworkInterceptor(chain -> {
            sent[0] = chain.request();
            return chain.proceed(chain.request());
        }).build();
        try (Response response = client.newCall(request).execute()) {
            JSONObject data = new JSONObject(response.body().string()).getJSONObject("data");
            assertEquals(AppApplication.preferenceProvider.getUserId(), data.getString("userId"));
        }

        Request tampered = sent[0].newBuilder().header(SystemHeader.X_CA_NONCE, "another nonce").build();
        // The plain client adds nothing of its own, so each request goes out exactly as captured
        // or altered.
        for (Request refused : new Request[]{sent[0], tampered}) {
            try (Response response = new OkHttpClient().newCall(refused).execute()) {
                assertEquals(401, response.code());
                String key = new JSONObject(response.body().string()).getJSONObject("errors").getString("msg");
                assertEquals("鉴权头域有问题", new Error().getErrorDescriptionWithKey(key));
            }
        }
    }
}
