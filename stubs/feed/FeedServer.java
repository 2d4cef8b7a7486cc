/*
 * Stand-in for the two servers the app reads, which can't be had here: the video feed
 * (www.status-feed.example, under AppUrls.videoBaseUrl) and the redirect server
 * (redirect.example/whatsappsv/getAppRedirect.php). It does their work from a folder:
 * - one subfolder per table; each video file in it is an item: the title is the file name without its
 *   extension, the thumbnail the image of the same name beside it;
 * - video_list.php?table=T answers {"status":1,"data":[{"title","thumbnailUrl","videoUrl"}...]}, status 0
 *   when there is no such table; the URLs lie on the host and path that the list was asked on;
 * - <any path>/T/<file> serves that file of table T (thumbnails, playing, downloads);
 * - getAppRedirect.php answers {"result":[{"id","app_name","app_path"}...]} from the file apps.txt in the
 *   folder, a line per app: id, app name and app path, tab-separated; without that file, {} (no result);
 * - once the folder is gone, as a server whose store fails, it answers every request with status 500.
 * The app reaches it as its HTTP proxy (the JVM settings http.proxyHost and http.proxyPort), so it answers
 * for both hosts.
 */
package feed;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class FeedServer {

    private final File folder;
    private final HttpServer server;

    public FeedServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (!folder.isDirectory()) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        } else if (name.equals("video_list.php")) {
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host")
                    + path.substring(0, path.length() - name.length());
            sendJson(exchange, list(table(exchange.getRequestURI().getRawQuery()), base));
        } else if (name.equals("getAppRedirect.php")) {
            sendJson(exchange, redirects());
        } else {
            File file = new File(new File(folder, new File(path).getParentFile().getName()), name);
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream body = exchange.getResponseBody()) {
                Files.copy(file.toPath(), body);
            }
        }
    }

    private static String table(String query) {
        for (String pair : String.valueOf(query).split("&")) {
            if (pair.startsWith("table=")) {
                return URLDecoder.decode(pair.substring("table=".length()), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private Map<String, Object> list(String table, String base) {
        Map<String, Object> answer = new LinkedHashMap<>();
        List<Map<String, String>> items = new ArrayList<>();
        File[] files = table.isEmpty() ? null : new File(folder, table).listFiles();
        answer.put("status", files == null ? 0 : 1);
        answer.put("data", items);
        if (files == null) {
            return answer;
        }
        Arrays.sort(files);
        for (File video : files) {
            if (!hasType(video.getName(), "video/")) {
                continue;
            }
            String title = video.getName().substring(0, video.getName().lastIndexOf('.'));
            Map<String, String> item = new LinkedHashMap<>();
            item.put("title", title);
            for (File image : files) {
                if (image.getName().startsWith(title + ".") && hasType(image.getName(), "image/")) {
                    item.put("thumbnailUrl", url(base, table, image));
                }
            }
            item.put("videoUrl", url(base, table, video));
            items.add(item);
        }
        return answer;
    }

    private Map<String, Object> redirects() throws IOException {
        List<Map<String, String>> apps = new ArrayList<>();
        File file = new File(folder, "apps.txt");
        for (String line : file.isFile() ? Files.readAllLines(file.toPath()) : new ArrayList<String>()) {
            String[] fields = line.split("\t");
            if (fields.length == 3) {
                Map<String, String> app = new LinkedHashMap<>();
                app.put("id", fields[0]);
                app.put("app_name", fields[1]);
                app.put("app_path", fields[2]);
                apps.add(app);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        if (file.isFile()) {
            answer.put("result", apps);
        }
        return answer;
    }

    private static boolean hasType(String fileName, String type) {
        String found = URLConnection.guessContentTypeFromName(fileName);
        return found != null && found.startsWith(type);
    }

    private static String url(String base, String table, File file) {
        return base + encode(table) + "/" + encode(file.getName());
    }

    private static String encode(String segment) {
        return URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static void sendJson(HttpExchange exchange, Object answer) throws IOException {
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
