package com.hnhxqkj.mnsj.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the server stand-in (see MeetingServer): what the server holds, in memory. The staff
 * directory starts with the signed-in account (the first entry) and its colleagues; everything
 * else is what the app posts.
 */
public class Store {

    /** Staff: id (32 characters), name, number, type (16 = external user). */
    public static final List<JsonObject> staff = new ArrayList<>();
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
        addStaff("第一党支部", "100000", 1);
        addStaff("张明", "100001", 1);
        addStaff("李华", "100002", 1);
        addStaff("王芳", "100003", 1);
        addStaff("刘强", "200001", 16);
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

    private static void addStaff(String name, String number, int type) {
        JsonObject one = new JsonObject();
        one.addProperty("id", newId());
        one.addProperty("name", name);
        one.addProperty("number", number);
        one.addProperty("type", type);
        staff.add(one);
    }
}
