/*
 * Settings for SignUtil: the HMAC algorithm name, the text encoding and the separators that join
 * the string to sign.
 */
package unicom.hand.redeagle.sdk.constant;

public class Constants {
    public static final String ALGORITHM_NAME = "HmacSHA256";

    public static final String ENCODING = "UTF-8";

    public static final String SEPARATOR_LF = "\n";

    public static final String SEPARATOR_COLON = ":";

    public static final String SEPARATOR_AND = "&";

    public static final String SEPARATOR_EQUAL = "=";
}
