/*
 * Stand-in for the app's backend, a server that can't be had here. A small HTTP server on
 * loopback that answers the app's requests by computing from backend.json beside it: rubbings
 * (latest, recommended, by era and author, page images), glyphs of a character by script and era
 * with their votes, and compositions. Every image path answers with a plain placeholder picture.
 * The app keeps its fixed hosts: http.proxyHost and http.proxyPort point them here, so each
 * request arrives with its absolute URL.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import org.xutils.common.util.IOUtil;

public class BackendStandIn {
    static final List<String> HOSTS = Arrays.asList("dict.example", "zidian.calligraphy.example",
            "zidian.glyphs.example", "calligraphy.example", "dictionary.calligraphy.example",
            "www.brushworks.example", "images.example", "img.app-host.example");
    static final int PAGE = 10;

    static class Era {
        String id;
        String niandai;
    }

    static class Author {
        String names;
        String era;
    }

    static class Rubbing {
        String id;
        String title;
        String names;
        String content;
        String imgurl;
        String folder;
        int pages;
        boolean recommended;
    }

    static class Glyph {
        String id;
        @SerializedName("char")
        String character;
        int script;
        int era;
        String title;
        String img;
        int good;
        int bad;
    }

    static class Data {
        List<Era> eras;
        List<Author> authors;
        List<Rubbing> rubbings;
        List<Glyph> glyphs;
    }

    private final Gson gson = new Gson();
    private final Data data;
    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private int compositions;

    private BackendStandIn() throws IOException {
        data = gson.fromJson(new InputStreamReader(BackendStandIn.class.getResourceAsStream("backend.json"),
                StandardCharsets.UTF_8), Data.class);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in on a free loopback port and points the JVM's HTTP proxy at it. */
    public static BackendStandIn startAndPointJvm() throws IOException {
        BackendStandIn backend = new BackendStandIn();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.server.getAddress().getPort()));
        return backend;
    }

    /** Each request so far: host, path and its parameters, query and form together. */
    public List<String> requests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
            Map<String, String> params = form(uri.getRawQuery());
            params.putAll(form(IOUtil.readStr(exchange.getRequestBody(), "UTF-8")));
            String path = uri.getPath();
            requests.add(host + path + " " + new TreeMap<>(params));
            if (!HOSTS.contains(host)) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else if (path.matches(".*\\.(png|jpg|jpeg|gif)")) {
                String format = path.endsWith(".png") || path.endsWith(".gif") ? "png" : "jpeg";
                send(exchange, 200, "image/" + format, picture(path, format));
            } else {
                String answer = path.startsWith("/xzqy3/") ? answer(path.substring(7), params) : null;
                if (answer == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, "text/html; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
                }
            }
        } finally {
            exchange.close();
        }
    }

    private String answer(String name, Map<String, String> p) {
        String key = p.getOrDefault("key", "");
        switch (name) {
            case "beitie1.php": {
                List<Rubbing> found = new ArrayList<>();
                for (Rubbing r : data.rubbings) {
                    if (r.title.contains(key) || r.names.contains(key)) {
                        found.add(r);
                    }
                }
                Collections.reverse(found);
                return page(found, p.get("pageindex"));
            }
            case "beitietj.php": {
                List<Object> found = new ArrayList<>();
                for (Rubbing r : data.rubbings) {
                    if (r.recommended) {
                        found.add(rubbing(r));
                    }
                }
                return gson.toJson(found);
            }
            case "beitiebyyear.php":
                return gson.toJson(data.eras);
            case "beitieperson.php": {
                List<Map<String, String>> found = new ArrayList<>();
                for (Author a : data.authors) {
                    if (a.era.equals(p.get("id")) && a.names.contains(key)) {
                        found.add(Collections.singletonMap("names", a.names));
                    }
                }
                return gson.toJson(found);
            }
            case "beitielist.php": {
                List<Rubbing> found = new ArrayList<>();
                for (Rubbing r : data.rubbings) {
                    if (r.names.equals(p.get("names")) && r.title.contains(key)) {
                        found.add(r);
                    }
                }
                return page(found, p.get("pageindex"));
            }
            case "beitieimg.php": {
                List<Map<String, String>> images = new ArrayList<>();
                for (Rubbing r : data.rubbings) {
                    if (r.id.equals(p.get("id"))) {
                        for (int i = 1; i <= r.pages; i++) {
                            images.add(Collections.singletonMap("imgurl", "/at/image/" + r.folder + "/" + i + ".jpg"));
                        }
                    }
                }
                return gson.toJson(images);
            }
            case "new_findkey.php":
                return gson.toJson(rows(glyphs(p.get("gjz"), p.get("fenlei"), null)));
            case "tongji.php":
                return String.valueOf(glyphs(p.get("gjz"), p.get("fenlei"), null).size());
            case "showdata.php": {
                List<Glyph> found = glyphs(p.get("gjz"), p.get("fenlei"), p.get("types"));
                int from = Math.min(found.size(), Integer.parseInt(p.get("page")));
                int to = Math.min(found.size(), from + Integer.parseInt(p.get("pageend")));
                return gson.toJson(rows(found.subList(from, to)));
            }
            case "zan.php":
            case "bian.php":
                for (Glyph g : data.glyphs) {
                    if (g.id.equals(p.get("id"))) {
                        return String.valueOf(name.equals("zan.php") ? ++g.good : ++g.bad);
                    }
                }
                return "0";
            case "jzgj_mo.php":
                return composition(p.get("words"), p.get("fenlei"));
            case "setword.php":
                return alternatives(p.get("data"), p.get("fenlei"));
            case "jzgj_new.php":
                return "http://images.example/jz/" + (++compositions) + ".jpg";
            default:
                return null;
        }
    }

    /** Ten rubbings of the page, or "null" past the last page. */
    private String page(List<Rubbing> found, String pageindex) {
        int from = Integer.parseInt(pageindex) * PAGE;
        if (from >= found.size()) {
            return "null";
        }
        List<Object> rows = new ArrayList<>();
        for (Rubbing r : found.subList(from, Math.min(found.size(), from + PAGE))) {
            rows.add(rubbing(r));
        }
        return gson.toJson(rows);
    }

    private static Map<String, String> rubbing(Rubbing r) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", r.id);
        row.put("title", r.title);
        row.put("names", r.names);
        row.put("imgurl", r.imgurl);
        row.put("content", r.content);
        return row;
    }

    /** The glyphs of a character in a script (1-5), of one era type when types is given. */
    private List<Glyph> glyphs(String character, String script, String types) {
        List<Glyph> found = new ArrayList<>();
        for (Glyph g : data.glyphs) {
            if (g.character.equals(character) && String.valueOf(g.script).equals(script)
                    && (types == null || String.valueOf(g.era).equals(types))) {
                found.add(g);
            }
        }
        return found;
    }

    private static List<Map<String, String>> rows(List<Glyph> glyphs) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Glyph g : glyphs) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("Productguanjianzi", g.character);
            row.put("Productbiaoti", g.title);
            row.put("Productimg", g.img);
            row.put("Productshufaid", g.id);
            row.put("good", String.valueOf(g.good));
            row.put("bad", String.valueOf(g.bad));
            rows.add(row);
        }
        return rows;
    }

    /** Per segment of words, the image of each character's first glyph in the script ("" if none). */
    private String composition(String words, String script) {
        List<List<Map<String, String>>> segments = gson.fromJson(words,
                new TypeToken<List<List<Map<String, String>>>>() {
                }.getType());
        List<List<Map<String, String>>> answer = new ArrayList<>();
        for (List<Map<String, String>> segment : segments) {
            List<Map<String, String>> images = new ArrayList<>();
            for (Map<String, String> word : segment) {
                List<Glyph> found = glyphs(word.get("word"), script, null);
                images.add(Collections.singletonMap("img", found.isEmpty() ? "" : found.get(0).img));
            }
            answer.add(images);
        }
        return gson.toJson(answer);
    }

    /** The other glyphs of the same character in the script, with their authors. */
    private String alternatives(String img, String script) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Glyph g : data.glyphs) {
            if (g.img.equals(img)) {
                for (Glyph other : glyphs(g.character, script, null)) {
                    if (!other.img.equals(img)) {
                        Map<String, String> row = new LinkedHashMap<>();
                        row.put("img", other.img);
                        row.put("author", other.title);
                        found.add(row);
                    }
                }
            }
        }
        return gson.toJson(found);
    }

    /** A solid square whose colour follows the path, so that different pictures look different. */
    private static byte[] picture(String path, String format) throws IOException {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.35f, 0.75f);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 120; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
