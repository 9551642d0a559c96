package com.hnhxqkj.mnsj.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.hnhxqkj.mnsj.server.MeetingServer.on;

/**
 * Part of the server stand-in (see MeetingServer): the meeting-records backend — a meeting's
 * record (publish, detail by the plan id, update) and its photos (upload, remove, download).
 * Replies carry "code" 0 on success.
 */
class RecordRoutes {

    private static final String[] FIELDS = {"type", "status", "title", "theme", "site", "lecturers", "comperes",
            "recorders", "people", "attendees", "telecommuters", "absentees", "summarize", "gmtStart", "gmtEnd"};

    static void register() {
        on("POST", "/party/meeting/add", exchange -> {
            String thirdId = exchange.param("strThirdUniqueId");
            if (thirdId == null || thirdId.isEmpty() || exchange.param("title") == null) {
                return reply(1, "会议信息不完整");
            }
            JsonObject record = new JsonObject();
            record.addProperty("id", Store.newId());
            record.addProperty("strThirdUniqueId", thirdId);
            record.addProperty("imagePath", "");
            write(record, exchange);
            Store.records.put(thirdId, record);
            return reply(0, "发布成功");
        });
        on("POST", "/party/meeting/detailByThirdId", exchange -> {
            JsonObject record = Store.records.get(exchange.param("strThirdUniqueId"));
            if (record == null) {
                return reply(1, "会议不存在");
            }
            Map<String, Object> reply = reply(0, "");
            reply.put("code", "0");
            reply.put("rows", record);
            return reply;
        });
        on("POST", "/party/meeting/update", exchange -> {
            for (JsonObject record : Store.records.values()) {
                if (record.get("id").getAsString().equals(exchange.param("id"))) {
                    write(record, exchange);
                    return reply(0, "保存成功");
                }
            }
            return reply(1, "会议不存在");
        });
        on("POST", "/party/file/uploadByThirdId", exchange -> {
            JsonObject record = Store.records.get(exchange.param("strThirdUniqueId"));
            if (record == null || exchange.file("imagePath") == null) {
                return upload(null, "上传失败");
            }
            String path = store(exchange.file("imagePath"), exchange.fileName("imagePath"));
            List<String> paths = paths(record);
            paths.add(path);
            record.addProperty("imagePath", String.join(";", paths));
            return upload(path, "上传成功");
        });
        on("POST", "/party/file/upload", exchange -> exchange.file("fieldNameHere") == null ? upload(null, "上传失败")
                : upload(store(exchange.file("fieldNameHere"), exchange.fileName("fieldNameHere")), "上传成功"));
        on("POST", "/party/file/remove", exchange -> {
            JsonObject record = Store.records.get(exchange.param("strThirdUniqueId"));
            List<String> paths = record == null ? new ArrayList<>() : paths(record);
            if (!paths.remove(exchange.param("imagePath"))) {
                return reply(1, "图片不存在");
            }
            Store.files.remove(exchange.param("imagePath"));
            record.addProperty("imagePath", String.join(";", paths));
            Map<String, Object> reply = reply(0, "删除成功");
            reply.put("imagePath", record.get("imagePath").getAsString());
            return reply;
        });
        on("GET", "/files/{path}", exchange -> Store.files.get(exchange.path("path")));
    }

    /** Copies the posted fields into the record; type is a number. */
    private static void write(JsonObject record, Exchange exchange) {
        for (String field : FIELDS) {
            String value = exchange.param(field);
            if (value == null) {
                continue;
            }
            if (field.equals("type")) {
                record.addProperty(field, Integer.parseInt(value));
            } else {
                record.addProperty(field, value);
            }
        }
    }

    private static List<String> paths(JsonObject record) {
        List<String> paths = new ArrayList<>(Arrays.asList(record.get("imagePath").getAsString().split(";")));
        paths.removeIf(String::isEmpty);
        return paths;
    }

    private static String store(byte[] content, String fileName) {
        int dot = fileName.lastIndexOf('.');
        String path = Store.newId() + (dot < 0 ? "" : fileName.substring(dot));
        Store.files.put(path, content);
        return path;
    }

    private static Map<String, Object> reply(int code, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    private static Map<String, Object> upload(String path, String msg) {
        Map<String, Object> reply = reply(path == null ? 1 : 0, msg);
        reply.put("code", path == null ? "1" : "0");
        if (path != null) {
            reply.put("imagePath", path);
        }
        return reply;
    }
}
