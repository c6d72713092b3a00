// Stand-in for the app's video web API, which can't be reached from here: a small working server
// over videos.tsv beside it. The app's URLs name hosts that don't exist; start() points the JVM's
// http.proxyHost/http.proxyPort at this server, so HttpURLConnection sends every request here.
package videoapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoApiServer {
    static final int PAGE_SIZE = 10;
    /** The form of each install that was registered. */
    public final List<Map<String, String>> installs = new CopyOnWriteArrayList<>();
    /** The form of each video list request. */
    public final List<Map<String, String>> listRequests = new CopyOnWriteArrayList<>();
    /** The rows of videos.tsv that it serves. */
    public final List<String[]> rows = new CopyOnWriteArrayList<>();
    private final byte[] thumb;
    private final HttpServer server;

    private VideoApiServer() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/api/videos.tsv"))) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        thumb = Files.readAllBytes(Paths.get("stubs/api/thumb.png"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on a free port of this machine and routes HTTP requests to it. */
    public static VideoApiServer start() throws IOException {
        VideoApiServer api = new VideoApiServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(api.server.getAddress().getPort()));
        return api;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = "application/json";
        byte[] body;
        if (path.endsWith(".jpg") || path.endsWith(".png")) {
            type = "image/png";
            body = thumb;
        } else {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2) {
                    form.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
                }
            }
            JSONObject answer;
            if (path.endsWith("installs.php")) {
                installs.add(form);
                answer = new JSONObject(Map.of("status", "Success", "msg", "Install registered"));
            } else {
                listRequests.add(form);
                answer = videoList(form);
            }
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** One page (cpage, from 1) of the videos under cid whose title holds filter_keyword, and the categories under cid. */
    private JSONObject videoList(Map<String, String> form) {
        String cid = form.getOrDefault("cid", "");
        String keyword = form.getOrDefault("filter_keyword", "").toLowerCase();
        int page = Integer.parseInt(form.getOrDefault("cpage", "1"));
        JSONArray categories = new JSONArray();
        List<JSONObject> videos = new ArrayList<>();
        boolean known = false;
        for (String[] row : rows) {
            if (!row[2].equals(cid)) {
                continue;
            }
            known = true;
            if (row[0].equals("category")) {
                categories.put(new JSONObject(Map.of("id", row[1], "name", row[3], "image", imageOf(row[4]))));
            } else if (row[3].toLowerCase().contains(keyword)) {
                videos.add(new JSONObject(Map.of("id", row[1], "cid", row[2], "title", row[3], "image", imageOf(row[4]),
                        "path", row[4], "short_desc", row[5], "description", row[6])));
            }
        }
        if (!known) {
            return new JSONObject(Map.of("status", "Failure", "msg", "No videos for category " + cid));
        }
        int from = Math.min(videos.size(), (page - 1) * PAGE_SIZE);
        return new JSONObject(Map.of("status", "Success", "totalrecs", String.valueOf(videos.size()),
                "Videos", new JSONArray(videos.subList(from, Math.min(videos.size(), from + PAGE_SIZE))),
                "Categories", categories));
    }

    private static String imageOf(String videoId) {
        return "http://img.youtube.com/vi/" + videoId + "/0.jpg";
    }
}
