/*
 * Stand-in for the vendor's online activation server (the address the WorkSheet program gives to
 * OnlineActivator.setUrl). The real server can't be had; this one listens on localhost, takes the
 * activation request (POST /activate, form fields code, application, version, instance), records
 * it, and always refuses it (HTTP 403 with a message): nothing can activate the program through
 * it. Runs point the program at it with the "onlineActivation.url" setting (server.getUrl()).
 */
package net.norvoto.stubs.activationserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ActivationServer {

    public static final String REFUSAL = "Az aktiválási kérelem elutasítva.";

    private final HttpServer server;
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());

    /** @param port 0 picks a free port */
    public ActivationServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/activate", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Base address, without a trailing slash. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The form fields of every request received so far. */
    public List<Map<String, String>> getRequests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String form;
        try (InputStream in = exchange.getRequestBody()) {
            form = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        requests.add(fields);
        byte[] body = REFUSAL.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(403, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the stand-in on the given port (default 8089) until the process is ended. */
    public static void main(String[] args) throws IOException {
        ActivationServer s = new ActivationServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        s.start();
        System.out.println(s.getUrl());
    }
}
