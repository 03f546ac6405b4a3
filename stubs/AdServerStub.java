/*
 * Stand-in for the ad and tracking server, which can't be had here. A small HTTP server on 127.0.0.1 that
 * prints each request it gets (method, path and query, Range, body) and answers it: a file of its folder with
 * Content-Length or chunked (206 and the asked part for a Range request), or an empty 200 as a tracker does.
 */
package com.dorravan.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class AdServerStub {
    /** each request as printed: "GET /path?query [Range: bytes=N-] [body]" */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** false: answers a Range request with the whole file and 200, as some servers do */
    public volatile boolean honourRange = true;
    /** true: sends the answer chunked, with no Content-Length */
    public volatile boolean chunked = false;
    private final File root;
    private final HttpServer server;

    public AdServerStub(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url(String pathAndQuery) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + pathAndQuery;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String line = exchange.getRequestMethod() + " " + exchange.getRequestURI()
                + (range == null ? "" : " Range: " + range) + (body.isEmpty() ? "" : " " + body);
        System.out.println("stub got: " + line);
        requests.add(line);

        File file = new File(root, exchange.getRequestURI().getPath());
        byte[] data = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        int from = 0;
        int status = 200;
        if (range != null && honourRange && file.isFile()) {
            from = Integer.parseInt(range.substring(range.indexOf('=') + 1, range.indexOf('-')));
            status = 206;
            exchange.getResponseHeaders().set("Content-Range",
                    "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        }
        int length = data.length - from;
        exchange.sendResponseHeaders(status, chunked ? 0 : length == 0 ? -1 : length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data, from, length);
        }
    }
}
