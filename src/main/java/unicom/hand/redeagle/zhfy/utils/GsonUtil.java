package unicom.hand.redeagle.zhfy.utils;

import com.google.gson.Gson;

/**
 * One shared Gson, and beans written as JSON.
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static String getJson(Object object) {
        return GSON.toJson(object);
    }
}
