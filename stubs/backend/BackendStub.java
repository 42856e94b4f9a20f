// Stand-in for the app's backend server, which can't be had here. It serves the catalogue in
// stubs/catalogue.tsv on this machine, as the form-POST / JSON API the app calls (TagName):
// pages of 10, the index and the searches. Run from the project root:
//   java stubs/backend/BackendStub.java [port]
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class BackendStub {

    static final int PORT = 8642;
    static final int PAGE_SIZE = 10;
    static final String[] MENUS = { "movies", "songs", "comedy", "shows", "trailers" };

    /** menu, title, image, duration, rating, youtube id, actor names (;), mirrors (;) */
    final List<String[]> items = new ArrayList<>();
    /** id, name, role */
    final List<String[]> actors = new ArrayList<>();
    HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port, "stubs/catalogue.tsv");
        System.out.println("backend stand-in on http://127.0.0.1:" + port);
    }

    public static BackendStub start(int port, String catalogue) throws IOException {
        BackendStub stub = new BackendStub();
        for (String line : Files.readAllLines(Paths.get(catalogue), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\t", -1);
            if (fields[0].equals("actor")) {
                stub.actors.add(Arrays.copyOfRange(fields, 1, 4));
            } else {
                stub.items.add(fields);
            }
        }
        stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        stub.server.createContext("/", stub::handle);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath().substring(1);
        String answer;
        if (path.equals("index")) {
            answer = index();
        } else if (path.equals("search")) {
            answer = search(form.get("searchBy"), form.get("keyword"), page(form));
        } else if (Arrays.asList(MENUS).contains(path)) {
            // a page past the end is an empty array: the app's end of the list
            answer = "{\"" + path + "\":" + array(page(menu(path), page(form))) + "}";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The first page of each menu, and every actor. */
    String index() {
        StringBuilder json = new StringBuilder("{");
        for (String menu : MENUS) {
            json.append('"').append(menu).append("\":").append(array(page(menu(menu), 1))).append(',');
        }
        json.append("\"actors\":[");
        for (int i = 0; i < actors.size(); i++) {
            String[] actor = actors.get(i);
            json.append(i > 0 ? "," : "").append("{\"id\":").append(actor[0])
                    .append(",\"name\":").append(quote(actor[1]))
                    .append(",\"role\":").append(quote(actor[2])).append('}');
        }
        return json.append("]}").toString();
    }

    /**
     * Movies by title keyword ("movie"), by actor id ("actor") or by first letter ("index", where
     * "0-9" is any digit). An empty page answers a message in place of the array.
     */
    String search(String searchBy, String keyword, int page) {
        String key = keyword == null ? "" : keyword.toLowerCase();
        Predicate<String[]> match;
        if ("actor".equals(searchBy)) {
            String name = actors.stream().filter(a -> a[0].equals(keyword)).map(a -> a[1])
                    .findFirst().orElse(null);
            match = movie -> Arrays.asList(movie[6].split(";")).contains(name);
        } else if ("index".equals(searchBy) && key.equals("0-9")) {
            match = movie -> Character.isDigit(movie[1].charAt(0));
        } else if ("index".equals(searchBy)) {
            match = movie -> movie[1].toLowerCase().startsWith(key);
        } else {
            match = movie -> movie[1].toLowerCase().contains(key);
        }
        List<String[]> found = new ArrayList<>();
        for (String[] movie : menu("movies")) {
            if (match.test(movie)) {
                found.add(movie);
            }
        }
        List<String[]> results = page(found, page);
        return "{\"movies\":" + (results.isEmpty() ? quote("No movies found") : array(results)) + "}";
    }

    List<String[]> menu(String menu) {
        List<String[]> list = new ArrayList<>();
        for (String[] item : items) {
            if (item[0].equals(menu)) {
                list.add(item);
            }
        }
        return list;
    }

    static int page(Map<String, String> form) {
        String page = form.getOrDefault("page", form.get("pageNo"));
        return page == null ? 1 : Integer.parseInt(page);
    }

    static List<String[]> page(List<String[]> list, int page) {
        int from = Math.min(list.size(), (page - 1) * PAGE_SIZE);
        return list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
    }

    static String array(List<String[]> list) {
        StringBuilder json = new StringBuilder("[");
        for (String[] item : list) {
            json.append(json.length() > 1 ? "," : "").append("{\"title\":").append(quote(item[1]))
                    .append(",\"image\":").append(quote(item[2]))
                    .append(",\"duration\":").append(item[3])
                    .append(",\"rating\":").append(item[4]);
            if (!item[5].isEmpty()) {
                json.append(",\"youtube_id\":").append(quote(item[5]));
            }
            if (!item[6].isEmpty()) {
                json.append(",\"actors\":").append(strings(item[6]));
            }
            if (!item[7].isEmpty()) {
                json.append(",\"mirrors\":").append(strings(item[7]));
            }
            json.append('}');
        }
        return json.append(']').toString();
    }

    static String strings(String list) {
        StringBuilder json = new StringBuilder("[");
        for (String s : list.split(";")) {
            json.append(json.length() > 1 ? "," : "").append(quote(s));
        }
        return json.append(']').toString();
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
