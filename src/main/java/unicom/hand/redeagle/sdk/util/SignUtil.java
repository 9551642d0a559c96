/*
 * Computes an HMAC-SHA256 signature over a canonical form of an HTTP request and returns it
 * Base64-encoded. sign keeps only the signing headers, composeStringToSign joins the method,
 * sorted headers, path and sorted queries with line feeds, and the MAC keyed with the secret runs
 * over the UTF-8 bytes of that string. Any failure, including a missing required header, comes out
 * of sign as a RuntimeException.
 */
package unicom.hand.redeagle.sdk.util;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

import unicom.hand.redeagle.sdk.constant.Constants;
import unicom.hand.redeagle.sdk.constant.SystemHeader;

public class SignUtil {

    public static String sign(String method, String path, Map<String, String> queries, Map<String, String> headers, String secret) {
        try {
            Mac hmacSha256 = Mac.getInstance(Constants.ALGORITHM_NAME);
            hmacSha256.init(new SecretKeySpec(secret.getBytes(Constants.ENCODING), Constants.ALGORITHM_NAME));
            byte[] hmacData = hmacSha256.doFinal(composeStringToSign(method, path,queries, getHeaders2Sign(headers)).getBytes(Constants.ENCODING));
            return new String(Base64.encodeBase64(hmacData), Constants.ENCODING);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Example: GET, headers with key k, nonce n and timestamp t, path "/v1/x" and queries {b=2,
     * a=1} give "GET\nX-Ca-Key:k\nX-Ca-Nonce:n\nX-Ca-Timestamp:t\nv1/x\na=1&b=2".
     */
    private static String composeStringToSign(String method, String path, Map<String, String> querys, Map<String, String> headers) {
        StringBuilder signBuilder = new StringBuilder();

        // 1.Method
        signBuilder.append(method);
        signBuilder.append(Constants.SEPARATOR_LF);

        // 2.Headers
        signBuilder.append(buildHeaderString(headers));
        signBuilder.append(Constants.SEPARATOR_LF);

        // 3.Path+Querys
        signBuilder.append(path.substring(1));
        // With no queries the string ends at the path, with no trailing line feed.
        if (null != querys && !querys.isEmpty()) {
            signBuilder.append(Constants.SEPARATOR_LF);
            signBuilder.append(buildQueriesString(querys));
        }

        return signBuilder.toString();
    }

    private static String buildQueriesString(Map<String, String> querys) {
        String ret = "";
        if (null != querys && !querys.isEmpty()) {
            StringBuilder queriesBuilder = new StringBuilder();
            // Sorting the keys makes the result independent of the caller's map order; a key whose
            // value is null is written alone, so {b=2, a=null} gives "a&b=2".
            Map<String, String> tempQueries = new TreeMap<String, String>();
            tempQueries.putAll(querys);
            for (Map.Entry<String, String> queryEntry : tempQueries.entrySet()) {
                if (queriesBuilder.length() > 0) {
                    queriesBuilder.append(Constants.SEPARATOR_AND);
                }
                queriesBuilder.append(queryEntry.getKey());
                if (null != queryEntry.getValue()) {
                    queriesBuilder.append(Constants.SEPARATOR_EQUAL).append(queryEntry.getValue());
                }
            }
            ret = queriesBuilder.toString();
        }
        return ret;
    }

    /**
     * Keeps only the signing headers, so other entries in the map never change the signature.
     */
    private static Map<String, String> getHeaders2Sign(Map<String, String> headers) {
        Map<String, String> headers2Sign = new HashMap<String, String>();

        if (null == headers.get(SystemHeader.X_CA_KEY) || null == headers.get(SystemHeader.X_CA_TIMESTAMP)
                || null == headers.get(SystemHeader.X_CA_NONCE)) {
            throw new IllegalArgumentException("system header can not be null");
        }

        if (null != headers.get(SystemHeader.CONTENT_MD5)) {
            headers2Sign.put(SystemHeader.CONTENT_MD5, headers.get(SystemHeader.CONTENT_MD5));
        }
        headers2Sign.put(SystemHeader.X_CA_KEY, headers.get(SystemHeader.X_CA_KEY));
        headers2Sign.put(SystemHeader.X_CA_TIMESTAMP, headers.get(SystemHeader.X_CA_TIMESTAMP));
        headers2Sign.put(SystemHeader.X_CA_NONCE, headers.get(SystemHeader.X_CA_NONCE));

        return headers2Sign;
    }

    /**
     * Writes "name:value" lines in key sort order, joined by line feeds with none at the end, and
     * skips entries whose value is null.
     */
    private static String buildHeaderString(Map<String, String> headers) {
        StringBuilder headerBuilder = new StringBuilder();
        Map<String, String> tempHeaders = new TreeMap<String, String>();
        tempHeaders.putAll(headers);
        for (Map.Entry<String, String> headEntry : tempHeaders.entrySet()) {
            if (null == headEntry.getValue()) {
                continue;
            }
            if (headerBuilder.length() > 0) {
                headerBuilder.append(Constants.SEPARATOR_LF);
            }
            headerBuilder.append(headEntry.getKey()).append(Constants.SEPARATOR_COLON).append(headEntry.getValue());
        }
        return headerBuilder.toString();
    }
}
