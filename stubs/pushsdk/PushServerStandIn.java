// Stand-in for the push server (it can't be had here): it takes token uploads on localhost at
// tokenUrl(), keeps each body and answers 200. The start and the tests point PushConfig's token
// address at it.
package pushsdk;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushServerStandIn implements AutoCloseable {
    public final List<String> uploads = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public PushServerStandIn() {
        try {
            server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/push/token", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                uploads.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    public String tokenUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/push/token";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
