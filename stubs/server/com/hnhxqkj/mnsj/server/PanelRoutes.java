package com.hnhxqkj.mnsj.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static com.hnhxqkj.mnsj.server.ControlRoutes.control;
import static com.hnhxqkj.mnsj.server.MeetingServer.fail;
import static com.hnhxqkj.mnsj.server.MeetingServer.ok;

/**
 * Part of the server stand-in (see MeetingServer): what the host's control panel sets on a running
 * conference besides ControlRoutes — the procedure steps as stored, the video layout, the banner
 * and subtitles sent to the plan's participants.
 */
class PanelRoutes {

    static void register() {
        control("GET", "procedure", (control, exchange) -> ok(stored(control, "procedure", "enabled", false,
                "procedure-infos", Collections.singletonMap("procedure-info", new JsonArray()))));
        control("GET", "layout", (control, exchange) -> ok(stored(control, "layout", "videoLayout", "Equal", "videoMaxView", 4)));
        control("POST", "layout", (control, exchange) -> {
            int maxView = exchange.json().get("videoMaxView").getAsInt();
            if (maxView < 1 || maxView > 16) {
                return fail("control.layout.maxview.invalid");
            }
            control.add("layout", exchange.json());
            return ok(null);
        });
        control("GET", "banner", (control, exchange) -> ok(stored(control, "banner", "enabled", false, "text", "")));
        control("POST", "banner", (control, exchange) -> {
            control.add("banner", exchange.json());
            return ok(null);
        });
        control("POST", "subtitle", (control, exchange) -> {
            JsonObject subtitle = exchange.json();
            JsonArray users = subtitle.getAsJsonArray("users");
            JsonArray to = new JsonArray();
            for (JsonElement participant : Store.plans.get(control.get("planId").getAsString()).getAsJsonArray("participants")) {
                JsonElement id = participant.getAsJsonObject().get("id");
                if (users.size() == 0 || users.contains(id)) {
                    to.add(id);
                }
            }
            // Every target must be a participant of the plan; none means all of them.
            if (to.size() < users.size() || subtitle.get("text").getAsString().isEmpty()) {
                return fail("control.subtitle.param.invalid");
            }
            subtitle.add("users", to);
            control.add("subtitle", subtitle);
            return ok(null);
        });
    }

    /**
     * The file of a recording: the stand-in records no media, so it is an MP4 movie without tracks
     * whose header gives the recording's length.
     */
    static byte[] recordingFile(long durationMs) {
        ByteBuffer file = ByteBuffer.allocate(24 + 8 + 108);
        file.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0).put("isommp41".getBytes(StandardCharsets.US_ASCII));
        file.putInt(8 + 108).put("moov".getBytes(StandardCharsets.US_ASCII));
        file.putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0);
        file.putInt(1000).putInt((int) durationMs).putInt(0x00010000).putShort((short) 0x0100).put(new byte[10]);
        for (int value : new int[]{0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000}) {
            file.putInt(value);
        }
        file.put(new byte[24]).putInt(1);
        return file.array();
    }

    /** The setting stored under name, or the given default pairs when none is stored yet. */
    private static JsonElement stored(JsonObject control, String name, Object... defaults) {
        if (control.has(name)) {
            return control.get(name);
        }
        JsonObject setting = new JsonObject();
        for (int i = 0; i < defaults.length; i += 2) {
            setting.add((String) defaults[i], new Gson().toJsonTree(defaults[i + 1]));
        }
        return setting;
    }
}
