// Stand-in for the feedback server (it can't be had here): it takes the multipart POST on
// localhost, keeps what came, and answers with the status set (200 unless told otherwise). The
// start and the tests point the feedback config's serverFilePath at url().
package com.minovex.feedback;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class LocalFeedbackServer implements AutoCloseable {
    /** One received post: the headers the client sets, the text fields and the files. */
    public static class Received {
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final Map<String, String> fields = new LinkedHashMap<>();
        /** "part name/file name (content type, n bytes)" for each file. */
        public final List<String> files = new ArrayList<>();
    }

    private final HttpServer server;
    private final BlockingQueue<Received> received = new LinkedBlockingQueue<>();
    public volatile int status = 200;

    public LocalFeedbackServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/feedback", exchange -> {
            Received r = new Received();
            for (String h : new String[] {"X-Api-Key", "X-Package-Name", "X-Timestamp", "X-Signature"}) {
                r.headers.put(h, exchange.getRequestHeaders().getFirst(h));
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : body.split(boundary)) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String content = part.substring(split + 4, part.length() - 2);
                String name = between(head, "name=\"");
                if (head.contains("filename=\"")) {
                    r.files.add(name + "/" + between(head, "filename=\"") + " ("
                            + head.substring(head.lastIndexOf("Content-Type: ") + 14) + ", " + content.length() + " bytes)");
                } else {
                    r.fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            received.add(r);
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
    }

    private static String between(String text, String start) {
        int from = text.indexOf(start) + start.length();
        return text.substring(from, text.indexOf('"', from));
    }

    /** The address to give as serverFilePath. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/feedback";
    }

    /** The next post received, waiting up to ten seconds; null if none came. */
    public Received take() throws InterruptedException {
        return received.poll(10, TimeUnit.SECONDS);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
