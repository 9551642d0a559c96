package unicom.hand.redeagle.zhfy.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses server JSON into beans.
 */
public class GsonUtils {

    public static <T> T getBean(String json, Class<T> type) {
        return GsonUtil.getGson().fromJson(json, type);
    }

    /**
     * Parses a JSON array into a list of beans of one type.
     */
    public static <T> List<T> getBeans(String jsonArray, Class<T> type) {
        List<T> beans = new ArrayList<>();
        for (JsonElement element : JsonParser.parseString(jsonArray).getAsJsonArray()) {
            beans.add(GsonUtil.getGson().fromJson(element, type));
        }
        return beans;
    }
}
