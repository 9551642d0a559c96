/*
 * Header names SignUtil signs: key, timestamp and nonce are required, and Content-MD5 is signed
 * only when present.
 */
package unicom.hand.redeagle.sdk.constant;

public class SystemHeader {
    public static final String X_CA_KEY = "X-Ca-Key";
    public static final String X_CA_TIMESTAMP = "X-Ca-Timestamp";
    public static final String X_CA_NONCE = "X-Ca-Nonce";
    public static final String CONTENT_MD5 = "Content-MD5";
    public static final String X_CA_SIGNATURE = "X-Ca-Signature";
}
