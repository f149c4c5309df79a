// Stand-in for the image host (an outside server): a small HTTP server that keeps each image
// POSTed to /upload and answers, as plain text, the URL where it then serves it on GET, built
// from the address the request came to. Start: java -cp target/classes imagehost.ImageHost [port]
package imagehost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageHost {
    private static final String IMAGES = "/images/";

    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final AtomicInteger count = new AtomicInteger();
    private final HttpServer server;

    public ImageHost(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/upload", this::upload);
        server.createContext(IMAGES, this::serve);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void upload(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "POST an image".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        byte[] image = exchange.getRequestBody().readAllBytes();
        if (image.length == 0) {
            send(exchange, 400, "empty image".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        String name = count.incrementAndGet() + ".jpg";
        images.put(name, image);
        String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + IMAGES + name;
        send(exchange, 200, url.getBytes(StandardCharsets.UTF_8), "text/plain");
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] image = images.get(exchange.getRequestURI().getPath().substring(IMAGES.length()));
        if (image == null) {
            send(exchange, 404, "no such image".getBytes(StandardCharsets.UTF_8), "text/plain");
        } else {
            send(exchange, 200, image, "image/jpeg");
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        new ImageHost(port);
        System.out.println("Image host on port " + port);
    }
}
