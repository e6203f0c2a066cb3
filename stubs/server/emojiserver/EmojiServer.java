// Stand-in for the emoji app's own server, which can't be had here. It serves the data in
// stubs/server/data.json and the files in stubs/server/files/, computing every answer from them.
package emojiserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.stream.Collectors;

public class EmojiServer {

    private static final Path DIR = Paths.get("stubs", "server");
    private static final Gson GSON = new Gson();
    private static final String JSON = "application/json; charset=utf-8";
    private static final String TEXT = "text/plain; charset=utf-8";
    private static final Map<String, String> TYPES = Map.of("png", "image/png",
            "gif", "image/gif", "ttf", "font/ttf", "html", "text/html; charset=utf-8");

    // The shape of data.json.
    static class Data {
        List<String> keywords; List<Font> fonts; List<Banner> banner; List<EmojiSet> sets;
    }
    static class EmojiSet { String id, name, created, cover; int hot, is_gif; List<Emoji> emojis; }
    static class Emoji { String id, name, file; List<String> captions; }
    static class Font { String id, name, preview, file; }
    static class Banner { String name, image, link, set; int type; }

    /** Serves stubs/server (relative to the working directory) on 127.0.0.1 at the given port. */
    public static HttpServer start(int port) throws IOException {
        Data data;
        try (Reader reader = Files.newBufferedReader(DIR.resolve("data.json"), UTF_8)) {
            data = GSON.fromJson(reader, Data.class);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, data);
            } catch (RuntimeException e) {
                send(exchange, 500, TEXT, String.valueOf(e).getBytes(UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "emoji-server");
            thread.setDaemon(true); // never keeps a finished test run alive
            return thread;
        }));
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("Emoji stand-in server on http://127.0.0.1:" + port + "/");
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange exchange, Data data) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = exchange.getRequestHeaders().getFirst("Host");
        String files = "http://" + (host != null ? host
                : "127.0.0.1:" + exchange.getLocalAddress().getPort()) + "/files/";
        if (path.startsWith("/files/")) {
            String name = path.substring("/files/".length());
            String type = TYPES.get(name.substring(name.lastIndexOf('.') + 1));
            Path file = DIR.resolve("files").resolve(name);
            if (type == null || name.contains("/") || name.startsWith(".")
                    || !Files.isRegularFile(file)) {
                send(exchange, 404, TEXT, "not found".getBytes(UTF_8));
            } else {
                send(exchange, 200, type, Files.readAllBytes(file));
            }
            return;
        }
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        Function<EmojiSet, JsonObject> setJson = s -> obj("id", s.id, "categray", s.name,
                "cover", files + s.cover, "is_gif", s.is_gif);
        Function<Emoji, JsonObject> emojiJson = e -> obj("id", e.id, "emoji_text", files + e.file);
        List<EmojiSet> hottest = data.sets.stream()
                .sorted(Comparator.comparingInt((EmojiSet s) -> s.hot).reversed())
                .collect(Collectors.toList());
        JsonObject answer;
        switch (path) {
            case "/api/new":
                answer = page(data.sets.stream()
                        .sorted(Comparator.comparing((EmojiSet s) -> s.created).reversed())
                        .collect(Collectors.toList()), query, 36, setJson);
                break;
            case "/api/hot":
                answer = page(hottest, query, 36, setJson);
                break;
            case "/api/hotset":
                answer = page(hottest, query, 36, s -> obj("name", s.name, "show_image",
                        files + s.cover, "type", 0, "link_url", "", "categray_id", s.id));
                break;
            case "/api/cate":
                EmojiSet set = data.sets.stream().filter(s -> s.id.equals(query.get("categray_id")))
                        .findFirst().orElse(null);
                answer = set == null ? fail("表情包不存在")
                        : page(set.emojis, query, 36, emojiJson);
                break;
            case "/api/detail":
                answer = fail("表情不存在");
                for (EmojiSet s : data.sets) {
                    for (Emoji e : s.emojis) {
                        if (e.id.equals(query.get("id"))) {
                            answer = ok(obj("id", e.id, "emoji_text", files + e.file,
                                    "name", e.name, "text_list", GSON.toJsonTree(e.captions),
                                    "categray_id", s.id));
                        }
                    }
                }
                break;
            case "/api/keywords":
                answer = ok(GSON.toJsonTree(data.keywords));
                break;
            case "/api/search":
                String word = query.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
                List<Emoji> found = data.sets.stream().flatMap(s -> s.emojis.stream()
                        .filter(e -> has(s.name, word) || has(e.name, word)
                                || e.captions.stream().anyMatch(c -> has(c, word))))
                        .collect(Collectors.toList());
                answer = word.isEmpty() ? fail("请输入关键词") : found.isEmpty()
                        ? fail("没有找到相关表情") : page(found, query, 36, emojiJson);
                break;
            case "/api/ttf":
                answer = page(data.fonts, query, 20, f -> obj("id", f.id, "ttf_name", f.name,
                        "ttf_image", files + f.preview, "ttf_file", files + f.file));
                break;
            case "/api/banner":
                answer = ok(GSON.toJsonTree(data.banner.stream().map(b -> obj("name", b.name,
                        "show_image", files + b.image, "type", b.type,
                        "link_url", b.type == 1 ? files + b.link : "",
                        "categray_id", b.type == 1 ? "" : b.set)).collect(Collectors.toList())));
                break;
            default:
                send(exchange, 404, TEXT, "not found".getBytes(UTF_8));
                return;
        }
        send(exchange, 200, JSON, answer.toString().getBytes(UTF_8));
    }

    /** Page p of size s is items [(p-1)*s, p*s); page defaults to 1, pageSize to defaultSize. */
    private static <T> JsonObject page(List<T> list, Map<String, String> query, int defaultSize,
            Function<T, JsonObject> toJson) {
        int page = Math.max(1, number(query.get("page"), 1));
        int size = Math.max(1, number(query.get("pageSize"), defaultSize));
        JsonArray items = new JsonArray();
        list.stream().skip((long) (page - 1) * size).limit(size).map(toJson).forEach(items::add);
        return ok(items);
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = obj("code", 1, "msg", "ok");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject fail(String msg) {
        return obj("code", 0, "msg", msg);
    }

    /** A JSON object from name/value pairs; values are strings, numbers or JSON elements. */
    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            String name = (String) pairs[i];
            Object value = pairs[i + 1];
            if (value instanceof JsonElement) {
                o.add(name, (JsonElement) value);
            } else if (value instanceof Number) {
                o.addProperty(name, (Number) value);
            } else {
                o.addProperty(name, (String) value);
            }
        }
        return o;
    }

    private static boolean has(String text, String word) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(word);
    }

    private static int number(String value, int fallback) {
        try {
            return value == null || value.isBlank() ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
