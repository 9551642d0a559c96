/*
 * Checks SignUtil.sign against an HMAC-SHA256 computed here over the expected string to sign. That
 * string is the method, then the four system headers as name:value lines sorted by name, then the
 * path without its leading slash, then the queries sorted by key and joined with &. Any other
 * header is left out. A call with only X-Ca-Key present must throw.
 */
package unicom.hand.redeagle.sdk.util;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;

public class SignUtilTest {

    @Test
    public void signsMethodHeadersPathAndSortedQueries() throws Exception {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Ca-Key", "k");
        headers.put("X-Ca-Timestamp", "1");
        headers.put("X-Ca-Nonce", "n");
        headers.put("Content-MD5", "m");
        // This header is absent from the expected text, so signing must skip it.
        headers.put("Other", "not signed");
        Map<String, String> queries = new HashMap<>();
        // The keys are put in as b then a, and HashMap order does not follow insertion anyway. The
        // expected a=1&b=2 therefore requires sign to sort the queries.
        queries.put("b", "2");
        queries.put("a", "1");

        // Trace: POST, then Content-MD5:m, X-Ca-Key:k, X-Ca-Nonce:n and X-Ca-Timestamp:1 in name
        // order, then v1/x from /v1/x, then a=1&b=2, each part on its own line.
        String expected = hmac("POST\nContent-MD5:m\nX-Ca-Key:k\nX-Ca-Nonce:n\nX-Ca-Timestamp:1\nv1/x\na=1&b=2", "secret");
        assertEquals(expected, SignUtil.sign("POST", "/v1/x", queries, headers, "secret"));
    }

    @Test(expected = RuntimeException.class)
    public void refusesMissingSystemHeader() {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Ca-Key", "k");
        SignUtil.sign("GET", "/v1/x", null, headers, "secret");
    }

    /**
     * Computes Base64 of the raw HMAC-SHA256 bytes, taking both the text and the secret as UTF-8,
     * so it must match the encoding sign produces.
     */
    private static String hmac(String text, String secret) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
