/*
 * Stand-in for the app's two outside servers: the news site (host www3.nhk.or.jp), served from
 * files under a root folder laid out by URL path, and the furigana API (hosts s1.newsapi.example
 * and news.newsapi.example), whose ruby is made here with kuromoji. The app reaches it through
 * the JVM's http proxy settings (see useAsHttpProxy), so each request line has the absolute URL.
 */
package com.velnelia.stub;

import com.atilika.kuromoji.ipadic.Token;
import com.atilika.kuromoji.ipadic.Tokenizer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.jsoup.Jsoup;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.Character.UnicodeScript;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * start binds the server to a free loopback port and must run before useAsHttpProxy, which reads
 * that port into the proxy properties. Requests for /nhk/getArticle.php on an API host go to
 * article, which answers plain-text NG unless k equals the hex MD5 of c, the app key and ti. It
 * then finds c plus .html anywhere under the root, turns the page title and each text node inside
 * the .content--detail-body element into ruby markup from a lazily built, shared tokenizer, and
 * wraps both in a one-element JSON array. Other paths are read from the root and typed by
 * extension, with 404 for missing files or any path containing two dots.
 */
public class NewsSiteStub {

    private static final Set<String> API_HOSTS = Set.of("s1.newsapi.example", "news.newsapi.example");
    private static final Map<String, String> TYPES = Map.of(
            "json", "application/json; charset=utf-8", "html", "text/html; charset=utf-8",
            "jpg", "image/jpeg", "png", "image/png");

    private final File root;
    private final String appKey;
    private HttpServer server;
    private Tokenizer tokenizer;

    public NewsSiteStub(File root, String appKey) {
        this.root = root;
        this.appKey = appKey;
    }

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void useAsHttpProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            }
            String path = uri.getPath() == null ? "/" : uri.getPath();
            if (API_HOSTS.contains(host.toLowerCase()) && path.equals("/nhk/getArticle.php")) {
                String json = article(query(uri.getRawQuery()));
                String type = json == null ? "text/plain; charset=utf-8" : "application/json; charset=utf-8";
                send(exchange, type, (json == null ? "NG" : json).getBytes(UTF_8));
                return;
            }
            File file = new File(root, path);
            if (path.contains("..") || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String type = TYPES.getOrDefault(path.substring(path.lastIndexOf('.') + 1), "application/octet-stream");
            send(exchange, type, Files.readAllBytes(file.toPath()));
        }
    }

    private String article(Map<String, String> params) throws IOException {
        String id = params.get("c");
        String key = params.get("k");
        String ti = params.get("ti");
        if (id == null || key == null || ti == null || id.contains("/") || !key.equals(md5(id + appKey + ti))) {
            return null;
        }
        Path page;
        try (Stream<Path> files = Files.walk(root.toPath())) {
            page = files.filter(p -> p.getFileName().toString().equals(id + ".html")).findFirst().orElse(null);
        }
        if (page == null) {
            return null;
        }
        Document doc = Jsoup.parse(page.toFile(), "UTF-8");
        doc.outputSettings().prettyPrint(false);
        Element body = doc.selectFirst(".content--detail-body");
        if (body != null) {
            for (Element element : body.getAllElements()) {
                for (TextNode text : element.textNodes()) {
                    text.replaceWith(new DataNode(ruby(text.getWholeText())));
                }
            }
        }
        return "[{\"title_with_ruby\":\"" + json(ruby(doc.title())) + "\",\"content_with_ruby\":\""
                + json(body == null ? "" : body.html()) + "\"}]";
    }

    private String ruby(String text) {
        StringBuilder out = new StringBuilder();
        int done = 0;
        for (Token token : tokenizer().tokenize(text)) {
            String surface = token.getSurface();
            int at = token.getPosition();
            out.append(escapeHtml(text.substring(done, at)));
            String reading = token.getReading();
            boolean kanji = surface.codePoints().anyMatch(c -> UnicodeScript.of(c) == UnicodeScript.HAN);
            if (kanji && reading != null && !reading.equals("*")) {
                out.append("<ruby>").append(escapeHtml(surface)).append("<rt>");
                reading.chars().forEach(c -> out.append((char) (c >= 0x30A1 && c <= 0x30F6 ? c - 0x60 : c)));
                out.append("</rt></ruby>");
            } else {
                out.append(escapeHtml(surface));
            }
            done = at + surface.length();
        }
        return out.append(escapeHtml(text.substring(Math.min(done, text.length())))).toString();
    }

    private synchronized Tokenizer tokenizer() {
        if (tokenizer == null) {
            tokenizer = new Tokenizer();
        }
        return tokenizer;
    }

    private static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String json(String s) {
        StringBuilder out = new StringBuilder();
        s.chars().forEach(c -> out.append(c == '\\' || c == '"' ? "\\" + (char) c
                : c < 0x20 ? String.format("\\u%04x", c) : String.valueOf((char) c)));
        return out.toString();
    }

    private static String md5(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
        return params;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
