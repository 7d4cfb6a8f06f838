// Stand-in for the vendor's HTTP server (OTA version.xml and firmware, weather, WeChat QR text), not the real server.
package com.lorretra.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tiny HTTP server on 127.0.0.1: serves only the bodies a run gave it with put(); anything else is 404.
 * A path is matched with its (decoded) query first ("/wechat?mac=..."), then without it.
 */
public class VendorServer {
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    private HttpServer server;

    /** Starts on a free port and returns the base url, e.g. http://127.0.0.1:40123 */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void put(String path, byte[] body) {
        bodies.put(path, body);
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery();
        byte[] body = query == null ? null : bodies.get(path + "?" + query);
        if (body == null) body = bodies.get(path);
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }
}
