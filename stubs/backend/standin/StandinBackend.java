/*
 * Stand-in for the app's backend, which can't be had: a small HTTP server on this machine
 * (127.0.0.1:8731, the address that stubs/native/native-lib.c and the string resources give),
 * serving from the data files in stubs/data. Tests and the start example run it; its threads are
 * daemons, so it stops when they end.
 *
 *   POST /config      the config (header and category parameter required, else 403)
 *   GET  /ads/image   the in-house image ads; GET /ads/between the between ads
 *   POST /videos      a category's videos (header, category and subcat = the category title)
 *   GET  /update      the update text; GET /more the more-apps list
 *   GET  /watch/ID    a video's watch page, a line "<itag> <stream url>" for each stream
 *   GET  /media/NAME  the video files; GET /img/NAME the images
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StandinBackend {
    public static final String ADDRESS = "http://127.0.0.1:8731";
    static final String AUTH_HEADER = "X-Standin-Auth";
    static final String AUTH_KEY = "standin-auth-key";
    static final String CATEGORY_PARAM = "cat";
    static final String CATEGORY_KEY = "tvserial";
    static final String SUBCATEGORY_PARAM = "subcat";

    /** The config's new-version flag, "no" as the data file has it; a test may set "yes". */
    public static volatile String newVersion = "no";
    /** A test may set this to make the config answer 503, as a backend that is down would. */
    public static volatile boolean configDown;

    private static final Path DATA = Paths.get("stubs", "data");
    private static HttpServer server;

    private StandinBackend() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8731), 0);
        } catch (BindException e) {
            return; // already served, by this JVM's other class loader or another run
        }
        server.createContext("/config", route(exchange -> {
            if (configDown) {
                send(exchange, 503, new byte[0]);
                return;
            }
            if (!authorised(exchange, form(exchange))) {
                return;
            }
            JSONObject config = json("config.json");
            config.put("new_version", newVersion);
            send(exchange, 200, config.toString().getBytes(StandardCharsets.UTF_8));
        }));
        server.createContext("/ads/image", route(exchange -> send(exchange, 200, read("image_ads.json"))));
        server.createContext("/ads/between", route(exchange -> send(exchange, 200, read("between_ads.json"))));
        server.createContext("/update", route(exchange -> send(exchange, 200, read("update.json"))));
        server.createContext("/more", route(exchange -> send(exchange, 200, read("more.json"))));
        server.createContext("/videos", route(exchange -> {
            Map<String, String> form = form(exchange);
            if (!authorised(exchange, form)) {
                return;
            }
            JSONArray found = new JSONArray();
            JSONArray videos = json("videos.json").optJSONArray(String.valueOf(form.get(SUBCATEGORY_PARAM)));
            for (int i = 0; videos != null && i < videos.length(); i++) {
                JSONObject video = new JSONObject(videos.getJSONObject(i).toString());
                video.remove("itags");
                found.put(video);
            }
            send(exchange, 200, new JSONObject().put("data", found).toString().getBytes(StandardCharsets.UTF_8));
        }));
        server.createContext("/watch/", route(exchange -> {
            JSONObject video = findVideo(lastSegment(exchange));
            if (video == null) {
                send(exchange, 404, new byte[0]);
                return;
            }
            StringBuilder page = new StringBuilder();
            JSONArray itags = video.getJSONArray("itags");
            for (int i = 0; i < itags.length(); i++) {
                page.append(itags.getInt(i)).append(' ').append(ADDRESS).append("/media/")
                        .append(video.getString("video_id")).append(".mp4\n");
            }
            send(exchange, 200, page.toString().getBytes(StandardCharsets.UTF_8));
        }));
        server.createContext("/media/", route(exchange -> sendFile(exchange, DATA.resolve("media").resolve(lastSegment(exchange)))));
        server.createContext("/img/", route(exchange -> sendFile(exchange, DATA.resolve("img").resolve(lastSegment(exchange)))));
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "standin-backend");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /** A route may throw; its exchange then gets 500. */
    private interface Route {
        void handle(HttpExchange exchange) throws Exception;
    }

    private static HttpHandler route(Route route) {
        return exchange -> {
            try {
                route.handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        };
    }

    private static JSONObject findVideo(String id) throws IOException, JSONException {
        JSONObject categories = json("videos.json");
        for (Iterator<String> names = categories.keys(); names.hasNext(); ) {
            JSONArray videos = categories.getJSONArray(names.next());
            for (int i = 0; i < videos.length(); i++) {
                if (videos.getJSONObject(i).getString("video_id").equals(id)) {
                    return videos.getJSONObject(i);
                }
            }
        }
        return null;
    }

    private static boolean authorised(HttpExchange exchange, Map<String, String> form) throws IOException {
        if (AUTH_KEY.equals(exchange.getRequestHeaders().getFirst(AUTH_HEADER))
                && CATEGORY_KEY.equals(form.get(CATEGORY_PARAM))) {
            return true;
        }
        send(exchange, 403, "{\"error\":\"refused\"}".getBytes(StandardCharsets.UTF_8));
        return false;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String lastSegment(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static byte[] read(String name) throws IOException {
        return Files.readAllBytes(DATA.resolve(name));
    }

    private static JSONObject json(String name) throws IOException, JSONException {
        return new JSONObject(new String(read(name), StandardCharsets.UTF_8));
    }

    private static void sendFile(HttpExchange exchange, Path file) throws IOException {
        if (Files.isRegularFile(file)) {
            send(exchange, 200, Files.readAllBytes(file));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
