package com.hnhxqkj.mnsj.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the server stand-in (see MeetingServer): what the server holds, in memory. The staff
 * are those of the organisation's directory and the signed-in staff member is the first account,
 * both read from the engine stand-in's data file (nortaDex/engine-data.json), so that the two
 * stand-ins know the same people; everything else is what the app posts.
 */
public class Store {

    /** Staff: id (32 characters), name, number. */
    public static final List<JsonObject> staff = new ArrayList<>();
    /** The signed-in staff member's conference-cloud account: user, password, server, nodeId. */
    public static final JsonObject account;
    public static final String enterpriseId = newId();
    /** Conference plans by plan id, in the order they were booked. */
    public static final Map<String, JsonObject> plans = new LinkedHashMap<>();
    /** Control sessions by control id: plan id, procedure, recording, media, lobby and users. */
    public static final Map<String, JsonObject> controls = new HashMap<>();
    /** Meeting records of the records backend by third-party id (the plan id). */
    public static final Map<String, JsonObject> records = new LinkedHashMap<>();
    /** Finished recordings by plan id. */
    public static final Map<String, JsonArray> recordings = new HashMap<>();
    /** Uploaded photos by relative path. */
    public static final Map<String, byte[]> files = new HashMap<>();

    static {
        try (Reader data = new InputStreamReader(Store.class.getResourceAsStream("/nortaDex/engine-data.json"), StandardCharsets.UTF_8)) {
            JsonObject engine = JsonParser.parseReader(data).getAsJsonObject();
            account = engine.getAsJsonArray("accounts").get(0).getAsJsonObject();
            for (JsonElement node : engine.getAsJsonArray("directory")) {
                JsonObject one = node.getAsJsonObject();
                if (one.get("type").getAsString().equals("CC_NODE_STAFF")) {
                    staff.add(one);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The staff member with this id, or null. */
    public static JsonObject staff(String id) {
        for (JsonObject one : staff) {
            if (one.get("id").getAsString().equals(id)) {
                return one;
            }
        }
        return null;
    }
}
