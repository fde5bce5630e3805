// Stand-in for the greetings web API: serves the greetings of greetings.txt (beside this file,
// one "id|text" a line) and an image made for each, on 127.0.0.1.
// Run: java stubs/server/GreetingsServer.java PORT [DATA_FILE]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * main reads the data file into the shared greetings list once, then routes every request through
 * handle, which answers by path: a random greeting, a run of greetings by id, a case-insensitive
 * search of the text with tags stripped, or a made GIF for a known id. A request without a Cookie
 * header gets a new SESSION cookie. Replies are JSON built by concatenation in json, array and
 * escape.
 */
public class GreetingsServer {
    record Greeting(long id, String text) {}

    private static final Pattern IMAGE = Pattern.compile("/og/udvaronc(\\d+)(ext)?\\.gif");
    private static final Random RANDOM = new Random();
    private static List<Greeting> greetings;

    public static void main(String[] args) throws IOException {
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/server/greetings.txt");
        greetings = Files.readAllLines(data, StandardCharsets.UTF_8).stream()
                .filter(line -> line.contains("|"))
                .map(line -> new Greeting(Long.parseLong(line.substring(0, line.indexOf('|'))), line.substring(line.indexOf('|') + 1)))
                .collect(Collectors.toList());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", GreetingsServer::handle);
        server.start();
        System.out.println("greetings server on 127.0.0.1:" + args[0]);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            if (exchange.getRequestHeaders().getFirst("Cookie") == null) {
                exchange.getResponseHeaders().add("Set-Cookie", "SESSION=" + UUID.randomUUID() + "; Path=/");
            }
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            Matcher image = IMAGE.matcher(path);
            Greeting pictured = image.matches() ? find(Long.parseLong(image.group(1))) : null;
            if (path.equals("/php/api.php")) {
                send(exchange, 200, "application/json", json(greetings.get(RANDOM.nextInt(greetings.size())), host));
            } else if (path.equals("/php/api-full.php")) {
                // The defaults are from=1 and num=20. With ids 1, 2 and 5 in file order,
                // from=2&num=2 keeps ids at or above 2, giving 2 and 5.
                long from = Long.parseLong(query.getOrDefault("from", "1"));
                int num = Integer.parseInt(query.getOrDefault("num", "20"));
                send(exchange, 200, "application/json", array(greetings.stream()
                        .filter(g -> g.id() >= from).limit(num).collect(Collectors.toList()), host));
            } else if (path.equals("/php/api-search.php")) {
                String q = query.getOrDefault("q", "").toLowerCase();
                List<Greeting> found = greetings.stream()
                        .filter(g -> g.text().replaceAll("<[^>]*>", "").toLowerCase().contains(q))
                        .collect(Collectors.toList());
                send(exchange, 200, "application/json", found.isEmpty()
                        ? "{\"error_code\": 404, \"error_message\": \"No greeting holds " + escape(q) + "\"}"
                        : array(found, host));
            } else if (pictured != null) {
                send(exchange, 200, "image/gif", gif(pictured, image.group(2) != null));
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
        }
    }

    private static Greeting find(long id) {
        return greetings.stream().filter(g -> g.id() == id).findFirst().orElse(null);
    }

    /** A plain picture for the greeting: its own colour, half the size for the small ("ext") one. */
    private static byte[] gif(Greeting greeting, boolean small) throws IOException {
        int width = small ? 120 : 240;
        BufferedImage image = new BufferedImage(width, width / 2, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((greeting.id() * 37 % 360) / 360f, 0.6f, 0.9f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "gif", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static String json(Greeting greeting, String host) {
        return "{\"url\": \"" + host + "?b=" + greeting.id() + "\", \"bow\": \"" + escape(greeting.text()) + "\"}";
    }

    private static String array(List<Greeting> list, String host) {
        List<String> items = new ArrayList<>();
        for (Greeting greeting : list) {
            items.add(json(greeting, host));
        }
        return "[" + String.join(", ", items) + "]";
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
