/*
 * Returns true for null or zero-length text; text made only of spaces counts as non-empty.
 */
package unicom.hand.redeagle.zhfy.utils;

public class StringUtils {

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
