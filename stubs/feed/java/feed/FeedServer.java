/*
 * Stand-in for the app's feed service at ApplicationStateManager.BaseUrl, which can't be had
 * here: a small HTTP server on this machine that serves the folder stubs/feed/files as that
 * service does. Text goes out as UTF-8 under a content type that names no charset, with the
 * token {{BaseUrl}} replaced by this server's own base address, so that the feeds' image links
 * point back at it. Its data is made up.
 */
package feed;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FeedServer {

    private final HttpServer server;
    private final String baseUrl;

    /** Starts serving on 127.0.0.1; port 0 takes a free one. */
    public FeedServer(int port) throws IOException {
        final Path root = Paths.get("stubs/feed/files").toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/WcfWorldTvChannels/";
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            byte[] body;
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                body = "Not found".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(404, body.length);
            } else {
                String name = file.getFileName().toString();
                body = Files.readAllBytes(file);
                if (name.endsWith(".txt")) {
                    body = new String(body, StandardCharsets.UTF_8).replace("{{BaseUrl}}", baseUrl)
                            .getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "text/plain");
                } else {
                    exchange.getResponseHeaders().set("Content-Type", name.endsWith(".jpg") ? "image/jpeg" : "image/png");
                }
                exchange.sendResponseHeaders(200, body.length);
            }
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The address to put in ApplicationStateManager.BaseUrl. */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }
}
