package com.hnhxqkj.mnsj.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unicom.hand.redeagle.sdk.constant.SystemHeader;
import unicom.hand.redeagle.sdk.util.SignUtil;

/**
 * Stand-in for the conference server's REST API (paths under /api/) and the meeting-records
 * backend (/party/, photos under /files/): one in-memory HTTP server on a loopback port, built on
 * the JDK's com.sun.net.httpserver. It checks every request's API-gateway signature (SignUtil over
 * the SystemHeader headers with the secret it was started with, a nonce not seen before and a
 * Content-MD5 that matches the body) and refuses a bad one with HTTP 401; photos are served
 * unsigned. Handlers, one file per group of endpoints, are listed in Routes and keep their data in
 * Store. All requests are handled on one thread, one at a time.
 */
public class MeetingServer {

    /**
     * An endpoint. Its reply is written as JSON; a byte[] reply is written as it is.
     */
    public interface Handler {
        Object handle(Exchange exchange) throws IOException;
    }

    private static final List<Object[]> ROUTES = new ArrayList<>();
    private static final Set<String> NONCES = new HashSet<>();
    private static final Gson GSON = new Gson();
    private static HttpServer server;
    private static String appKey;
    private static String appSecret;

    /**
     * Starts the server once per process (port 0 takes a free port) and returns its port.
     */
    public static synchronized int start(int port, String key, String secret) throws IOException {
        if (server == null) {
            appKey = key;
            appSecret = secret;
            Routes.registerAll();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", MeetingServer::serve);
            server.setExecutor(Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "meeting-server");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
        }
        return server.getAddress().getPort();
    }

    /**
     * This server's own address, for the links it hands out.
     */
    public static String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Adds an endpoint. In the pattern, "{name}" matches one path segment, read back with
     * Exchange.path(name); e.g. "/api/conference/control/{controlId}/media".
     */
    public static void on(String method, String pattern, Handler handler) {
        List<String> names = new ArrayList<>();
        Matcher name = Pattern.compile("\\{(\\w+)}").matcher(pattern);
        while (name.find()) {
            names.add(name.group(1));
        }
        Pattern regex = Pattern.compile(pattern.replaceAll("\\{\\w+}", "([^/]+)"));
        ROUTES.add(new Object[]{method, regex, names, handler});
    }

    /**
     * A conference-server success: {"ret":1,"data":data}.
     */
    public static Map<String, Object> ok(Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ret", 1);
        reply.put("data", data);
        return reply;
    }

    /**
     * A conference-server refusal with an error key, under both "error.fieldErrors[0].msg" and
     * "errors.msg" (the app reads both).
     */
    public static Map<String, Object> fail(String key) {
        Map<String, Object> msg = new HashMap<>();
        msg.put("msg", key);
        Map<String, Object> error = new HashMap<>();
        error.put("fieldErrors", new Object[]{msg});
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ret", 0);
        reply.put("error", error);
        reply.put("errors", msg);
        return reply;
    }

    private static void serve(HttpExchange http) throws IOException {
        try {
            Exchange exchange = new Exchange(http);
            String path = http.getRequestURI().getRawPath();
            Object reply;
            int status = 200;
            if (!path.startsWith("/files/") && !signed(exchange)) {
                status = 401;
                reply = fail("control.fs.param.auth.header");
            } else {
                reply = route(exchange, path);
                if (reply == null) {
                    status = 404;
                    reply = fail("not.found");
                }
            }
            byte[] body = reply instanceof byte[] ? (byte[]) reply : GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            http.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
            http.sendResponseHeaders(status, body.length);
            try (OutputStream out = http.getResponseBody()) {
                out.write(body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            http.sendResponseHeaders(500, -1);
        } finally {
            http.close();
        }
    }

    private static Object route(Exchange exchange, String path) throws IOException {
        for (Object[] route : ROUTES) {
            Matcher matcher = ((Pattern) route[1]).matcher(path);
            if (route[0].equals(exchange.method) && matcher.matches()) {
                List<String> names = (List<String>) route[2];
                for (int i = 0; i < names.size(); i++) {
                    exchange.pathParams.put(names.get(i), matcher.group(i + 1));
                }
                return ((Handler) route[3]).handle(exchange);
            }
        }
        return null;
    }

    private static boolean signed(Exchange exchange) {
        Map<String, String> headers = new HashMap<>();
        for (String name : new String[]{SystemHeader.X_CA_KEY, SystemHeader.X_CA_TIMESTAMP, SystemHeader.X_CA_NONCE, SystemHeader.CONTENT_MD5}) {
            String value = exchange.header(name);
            if (value != null) {
                headers.put(name, value);
            }
        }
        String signature = exchange.header(SystemHeader.X_CA_SIGNATURE);
        if (signature == null || !appKey.equals(headers.get(SystemHeader.X_CA_KEY))
                || headers.get(SystemHeader.X_CA_TIMESTAMP) == null || headers.get(SystemHeader.X_CA_NONCE) == null
                || !NONCES.add(headers.get(SystemHeader.X_CA_NONCE))) {
            return false;
        }
        if (exchange.body.length > 0 && !md5(exchange.body).equals(headers.get(SystemHeader.CONTENT_MD5))) {
            return false;
        }
        Map<String, String> queries = new HashMap<>(exchange.query);
        queries.putAll(exchange.form);
        return signature.equals(SignUtil.sign(exchange.method, exchange.rawPath, queries, headers, appSecret));
    }

    private static String md5(byte[] body) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(body));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
