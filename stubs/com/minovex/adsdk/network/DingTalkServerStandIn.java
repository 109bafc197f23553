// Stand-in for the DingTalk robot that takes the version-check report (it can't be had here): it
// takes the POST on localhost at url(), keeps its method and query, and answers "ok". The tests
// point DingTalkApi.sBaseUrl at it.
package com.minovex.adsdk.network;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class DingTalkServerStandIn implements AutoCloseable {
    /** "method query" of each post received. */
    public final BlockingQueue<String> posted = new LinkedBlockingQueue<>();
    private final HttpServer server;

    public DingTalkServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/robot/send", exchange -> {
            // Only the method and query are kept, and the body is never read. The real robot takes
            // its message from the body.
            posted.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery());
            byte[] ok = "ok".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, ok.length);
            exchange.getResponseBody().write(ok);
            exchange.close();
        });
        server.start();
    }

    /** The address to give as DingTalkApi.sBaseUrl. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/robot/send";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
