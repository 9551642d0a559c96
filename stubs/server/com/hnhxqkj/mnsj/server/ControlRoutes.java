package com.hnhxqkj.mnsj.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

import static com.hnhxqkj.mnsj.server.MeetingServer.fail;
import static com.hnhxqkj.mnsj.server.MeetingServer.ok;
import static com.hnhxqkj.mnsj.server.MeetingServer.on;

/**
 * Part of the server stand-in (see MeetingServer): control of a running conference — joining,
 * the procedure steps, inviting users, recording, muting, the lobby lock and ending it. One
 * control session serves a plan; once the conference has ended it still answers what it holds
 * (its recordings stay listed) and refuses every change.
 */
class ControlRoutes {

    /** An endpoint of one control session. */
    interface ControlHandler {
        Object handle(JsonObject control, Exchange exchange) throws IOException;
    }

    static void register() {
        on("POST", "/api/conference/control/join", exchange -> join(exchange.json()));
        control("POST", "procedure", (control, exchange) -> {
            control.add("procedure", exchange.json());
            return ok(null);
        });
        control("POST", "user/invite", (control, exchange) -> {
            for (JsonElement user : exchange.json().getAsJsonArray("users")) {
                addUser(control, user.getAsJsonObject().get("uid").getAsString());
            }
            return ok(null);
        });
        control("GET", "record/user", (control, exchange) -> {
            JsonObject data = new JsonObject();
            data.add("user", control.get("users"));
            return ok(data);
        });
        control("POST", "record/user", (control, exchange) -> {
            if (exchange.json().get("endNow").getAsBoolean()) {
                Store.plans.get(control.get("planId").getAsString()).addProperty("state", "finished");
            }
            return ok(null);
        });
        control("GET", "record/status", (control, exchange) -> {
            JsonObject data = new JsonObject();
            data.add("recordStatus", control.get("recordStatus"));
            return ok(data);
        });
        control("POST", "record/{action}", ControlRoutes::record);
        control("GET", "media", (control, exchange) -> {
            JsonObject data = new JsonObject();
            data.add("ingress", text(control.get("ingress").getAsString()));
            data.add("egress", text(control.get("egress").getAsString()));
            return ok(data);
        });
        control("POST", "media", (control, exchange) -> {
            control.addProperty("ingress", exchange.json().get("ingress").getAsBoolean() ? "unblock" : "block");
            return ok(null);
        });
        control("GET", "lobby", (control, exchange) -> ok(control.get("lobby")));
        control("POST", "lobby/apply", (control, exchange) -> {
            control.add("lobby", exchange.json());
            return ok(null);
        });
    }

    /**
     * Adds an endpoint under /api/conference/control/{controlId}/; an unknown control id is
     * refused, and so is a change to an ended conference.
     */
    static void control(String method, String path, ControlHandler handler) {
        on(method, "/api/conference/control/{controlId}/" + path, exchange -> {
            JsonObject control = Store.controls.get(exchange.path("controlId"));
            if (control != null && method.equals("POST")
                    && "finished".equals(Store.plans.get(control.get("planId").getAsString()).get("state").getAsString())) {
                return fail("control.fs.conf.had.end");
            }
            return control == null ? fail("conference.record.not.found") : handler.handle(control, exchange);
        });
    }

    private static Object join(JsonObject request) {
        String number = request.get("conferenceNumber").getAsString();
        for (JsonObject plan : Store.plans.values()) {
            JsonObject communication = plan.getAsJsonObject("communication");
            if (communication.get("conferenceNumber").getAsString().equals(number)
                    && communication.get("password").getAsString().equals(request.get("conferencePassword").getAsString())) {
                JsonObject control = controlOf(plan.get("id").getAsString());
                addUser(control, request.get("staffId").getAsString());
                JsonObject data = new JsonObject();
                data.add("controlId", control.get("controlId"));
                return ok(data);
            }
        }
        return fail("conference.record.not.found");
    }

    private static JsonObject controlOf(String planId) {
        for (JsonObject control : Store.controls.values()) {
            if (control.get("planId").getAsString().equals(planId)) {
                return control;
            }
        }
        JsonObject control = new JsonObject();
        control.addProperty("controlId", Store.newId());
        control.addProperty("planId", planId);
        control.addProperty("confEntity", Store.newId());
        control.addProperty("recordStatus", "notbegin");
        control.addProperty("ingress", "unblock");
        control.addProperty("egress", "unblock");
        JsonObject lobby = new JsonObject();
        lobby.addProperty("locked", false);
        lobby.addProperty("admissionPolicy", "anonymous");
        lobby.addProperty("attendeeLobbyBypass", true);
        lobby.addProperty("autopromote", 0);
        control.add("lobby", lobby);
        control.add("users", new JsonArray());
        Store.controls.put(control.get("controlId").getAsString(), control);
        Store.plans.get(planId).addProperty("state", "ongoing");
        return control;
    }

    private static void addUser(JsonObject control, String uid) {
        for (JsonElement user : control.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return;
            }
        }
        JsonObject user = new JsonObject();
        user.addProperty("@entity", Store.newId());
        user.addProperty("uid", uid);
        control.getAsJsonArray("users").add(user);
    }

    /**
     * start (from notbegin or finish), pause (from recording), resume (from pause), stop (from
     * recording or pause; the recording joins the plan's list).
     */
    private static Object record(JsonObject control, Exchange exchange) {
        String action = exchange.path("action");
        String status = control.get("recordStatus").getAsString();
        String next;
        if (action.equals("start") && (status.equals("notbegin") || status.equals("finish"))) {
            next = "recording";
            control.addProperty("recordingStart", System.currentTimeMillis());
        } else if (action.equals("pause") && status.equals("recording")) {
            next = "pause";
        } else if (action.equals("resume") && status.equals("pause")) {
            next = "recording";
        } else if (action.equals("stop") && (status.equals("recording") || status.equals("pause"))) {
            next = "finish";
            String planId = control.get("planId").getAsString();
            JsonObject recording = new JsonObject();
            recording.addProperty("id", Store.newId());
            recording.addProperty("conferenceRecordId", planId);
            recording.addProperty("recordingFileName", MeetingServer.address() + "/files/" + recording.get("id").getAsString() + ".mp4");
            recording.add("startTime", control.get("recordingStart"));
            recording.addProperty("endTime", System.currentTimeMillis());
            Store.recordings.computeIfAbsent(planId, id -> new JsonArray()).add(recording);
            Store.files.put(recording.get("id").getAsString() + ".mp4", PanelRoutes.recordingFile(System.currentTimeMillis() - control.get("recordingStart").getAsLong()));
        } else {
            return fail("control.fs.device.api");
        }
        control.addProperty("recordStatus", next);
        JsonObject keys = new JsonObject();
        keys.add("@confEntity", control.get("confEntity"));
        JsonObject data = new JsonObject();
        data.add("conferenceKeys", keys);
        data.add("user", control.getAsJsonArray("users").get(0));
        return ok(data);
    }

    private static JsonObject text(String value) {
        JsonObject text = new JsonObject();
        text.addProperty("#text", value);
        return text;
    }
}
