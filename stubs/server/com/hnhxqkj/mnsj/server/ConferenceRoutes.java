package com.hnhxqkj.mnsj.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import static com.hnhxqkj.mnsj.server.MeetingServer.fail;
import static com.hnhxqkj.mnsj.server.MeetingServer.ok;
import static com.hnhxqkj.mnsj.server.MeetingServer.on;

/**
 * Part of the server stand-in (see MeetingServer): the signed-in staff member (with the
 * conference-cloud account the app signs in with to reach the directory), booking conference
 * plans, the plans of a staff member and a plan's recordings.
 */
class ConferenceRoutes {

    private static final Random RANDOM = new Random();

    static void register() {
        on("GET", "/api/staff/current", exchange -> {
            JsonObject me = Store.staff(Store.account.get("nodeId").getAsString());
            JsonObject account = new JsonObject();
            account.add("userId", me.get("id"));
            account.add("accountName", me.get("name"));
            account.addProperty("enterpriseId", Store.enterpriseId);
            account.add("cloudUser", Store.account.get("user"));
            account.add("cloudPassword", Store.account.get("password"));
            account.add("cloudServer", Store.account.get("server"));
            return ok(account);
        });
        on("POST", "/api/conference/plan/{staffId}/add", exchange -> add(exchange.path("staffId"), exchange.json()));
        on("GET", "/api/conference/plan/{staffId}/list", exchange -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject plan : Store.plans.values()) {
                if (plan.getAsJsonObject("organizer").get("id").getAsString().equals(exchange.path("staffId"))) {
                    mine.add(plan);
                }
            }
            Collections.reverse(mine);
            return ok(mine);
        });
        on("POST", "/api/conferenceRecording/{staffId}/pagedList", exchange -> {
            JsonObject query = exchange.json();
            JsonArray all = Store.recordings.getOrDefault(query.get("conferenceRecordId").getAsString(), new JsonArray());
            JsonArray page = new JsonArray();
            int skip = query.get("skip").getAsInt();
            for (int i = skip; i < all.size() && i < skip + query.get("limit").getAsInt(); i++) {
                page.add(all.get(i));
            }
            JsonObject data = new JsonObject();
            data.add("data", page);
            data.addProperty("total", all.size());
            return ok(data);
        });
    }

    /**
     * Books a plan: a subject, a mode, one organizer (the staff member booking it) and a start at
     * least five minutes ahead (China time) before its end. It gets a conference number and a
     * password.
     */
    private static Object add(String staffId, JsonObject request) {
        JsonObject booker = Store.staff(staffId);
        if (booker == null) {
            return fail("conference.account.not.found");
        }
        if (!request.has("subject") || request.get("subject").getAsString().trim().isEmpty()) {
            return fail("conference.subject.not.null");
        }
        if (!request.has("profile")) {
            return fail("conference.profile.not.null");
        }
        if (!request.has("conferenceTimePattern")) {
            return fail("conference.time.not.null");
        }
        JsonObject time = request.getAsJsonObject("conferenceTimePattern").getAsJsonObject("conferenceTime");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            long start = format.parse(time.get("startDate").getAsString() + " " + time.get("startTime").getAsString()).getTime();
            long end = format.parse(time.get("endDate").getAsString() + " " + time.get("endTime").getAsString()).getTime();
            if (start - System.currentTimeMillis() < 5 * 60 * 1000) {
                return fail("conference.start.gt.now.fiveminute");
            }
            if (end <= start) {
                return fail("conference.start.gt.end");
            }
        } catch (ParseException | RuntimeException e) {
            return fail("conference.invalid.time");
        }
        JsonArray participants = new JsonArray();
        JsonObject organizer = null;
        for (JsonElement element : request.getAsJsonArray("participants")) {
            JsonObject participant = element.getAsJsonObject().deepCopy();
            JsonObject known = Store.staff(participant.get("id").getAsString());
            if (known != null) {
                participant.add("name", known.get("name"));
                participant.add("displayText", known.get("number"));
            }
            if ("organizer".equals(participant.get("role").getAsString())) {
                if (organizer != null || !staffId.equals(participant.get("id").getAsString())) {
                    return fail("conference.organizer.must.only.one");
                }
                organizer = participant;
            }
            participants.add(participant);
        }
        if (organizer == null) {
            return fail("conference.organizer.not.found");
        }
        String id = Store.newId();
        JsonObject communication = new JsonObject();
        communication.add("profile", request.get("profile"));
        communication.addProperty("conferenceNumber", String.valueOf(900000 + Store.plans.size() + 1));
        communication.addProperty("password", String.format("%06d", RANDOM.nextInt(1000000)));
        JsonObject subject = new JsonObject();
        subject.add("subject", request.get("subject"));
        JsonObject plan = new JsonObject();
        plan.addProperty("id", id);
        plan.addProperty("conferencePlanId", id);
        plan.add("confType", request.get("confType"));
        plan.add("conferenceSubject", subject);
        plan.add("conferenceTimePattern", request.get("conferenceTimePattern"));
        plan.add("participants", participants);
        plan.add("organizer", organizer);
        plan.addProperty("isOrganizer", true);
        plan.add("communication", communication);
        plan.addProperty("enterpriseId", Store.enterpriseId);
        plan.add("emailRemark", request.get("emailRemark"));
        plan.addProperty("state", "notStarted");
        for (String flag : new String[]{"autoInviteEnable", "autoInviteAfterRegEnable", "broadcastEnable"}) {
            plan.add(flag, request.get(flag));
        }
        Store.plans.put(id, plan);
        JsonObject record = new JsonObject();
        record.addProperty("conferencePlanId", id);
        record.add("conferenceNumber", communication.get("conferenceNumber"));
        record.add("password", communication.get("password"));
        return ok(record);
    }
}
