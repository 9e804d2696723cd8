// Stand-in for the Grenergy app server (the app's Retrofit base URL https://www.server.example/gln/),
// which can't be had here. A small working server on this machine: every endpoint of the app's
// ApiInterface under /gln/, answering as the app reads the replies, with its data in memory
// (accounts, SMS codes, tokens, posts with photos, likes, collections, follows, comments, messages,
// profiles, feedback, firmware version and file). There is no SMS here: a code it "sends" goes to
// its log. The start and the tests run it in-process.
package appserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer {

    /** A file part of a multipart request. */
    static class Upload {
        final String name;
        final String filename;
        final byte[] bytes;

        Upload(String name, String filename, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    private final HttpServer http;
    private final Store store;
    private final Gson gson = new Gson();
    private final Map<String, byte[]> files = new HashMap<>();
    private final String baseUrl;

    public AppServer(int port) throws IOException {
        // Binds to loopback and serves plain HTTP, not the HTTPS host in the app's configured base
        // URL, so the app has to be given baseUrl(). With port 0 the system picks a free port, and
        // baseUrl reads back the one actually bound.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/gln/", this::handle);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/gln/";
        store = new Store(this);
        http.start();
    }

    /** The app's base URL for this server. */
    public String baseUrl() {
        return baseUrl;
    }

    public Store store() {
        return store;
    }

    /** Keeps a file and answers with the absolute address it is served at. */
    synchronized String saveFile(String name, byte[] bytes) {
        files.put(name, bytes);
        return baseUrl + "files/" + name;
    }

    private synchronized byte[] file(String name) {
        return files.get(name);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/gln/".length());
            // Uploaded avatars, post photos and the firmware file are served from this process's
            // memory under files/. They last only as long as the process, and each is sent as
            // application/octet-stream whatever its kind.
            if (path.startsWith("files/")) {
                byte[] bytes = file(path.substring("files/".length()));
                send(exchange, bytes == null ? 404 : 200, "application/octet-stream", bytes == null ? new byte[0] : bytes);
                return;
            }
            Map<String, String> params = new HashMap<>();
            List<Upload> uploads = new ArrayList<>();
            parseQuery(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            } else if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()), params, uploads);
            }
            Map<String, Object> reply = store.call(path, params, uploads);
            if (reply == null) {
                send(exchange, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void parseQuery(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    static void parseMultipart(byte[] body, String boundary, Map<String, String> params, List<Upload> uploads) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            Matcher name = NAME.matcher(headers);
            Matcher filename = FILENAME.matcher(headers);
            if (name.find()) {
                if (filename.find()) {
                    uploads.add(new Upload(name.group(1), filename.group(1), content));
                } else {
                    params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Text the app sends Base64-encoded (UTF-8, maybe with line breaks), stored decoded. */
    static String decodeBase64(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        return new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
    }

    static Map<String, Object> json(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
