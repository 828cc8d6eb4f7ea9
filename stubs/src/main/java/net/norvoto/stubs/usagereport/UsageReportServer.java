/*
 * Stand-in for the vendor's usage-report web server (the URL the programs give to
 * App.report().setUrl). The real server can't be had; this one receives the form posts that
 * net.norvoto.usagestatistics.SimpleWebReporter sends ("report", "log", "feedback"), keeps them
 * in memory (and, from main, prints each one) and answers "OK". Runs and tests point the
 * reporter at it with setUrl(server.getUrl()).
 */
package net.norvoto.stubs.usagereport;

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

public class UsageReportServer {

    /** One received post: its action (last path element) and its form fields. */
    public static final class Received {
        public final String action;
        public final Map<String, String> fields;

        Received(String action, Map<String, String> fields) {
            this.action = action;
            this.fields = fields;
        }

        @Override
        public String toString() {
            return action + " " + fields;
        }
    }

    private final HttpServer server;
    private final List<Received> received = Collections.synchronizedList(new ArrayList<>());
    private boolean echo;

    /** @param port 0 picks a free port */
    public UsageReportServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/usage/";
    }

    public List<Received> getReceived() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int code;
        String answer;
        if ("POST".equals(ex.getRequestMethod())) {
            String path = ex.getRequestURI().getPath();
            String action = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> fields = parse(ex.getRequestBody());
            Received r = new Received(action, fields);
            received.add(r);
            if (echo) System.out.println("received " + r);
            code = 200;
            answer = "OK";
        } else {
            code = 405;
            answer = "POST only";
        }
        byte[] b = answer.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private static Map<String, String> parse(InputStream in) throws IOException {
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> m = new LinkedHashMap<>();
        if (body.isEmpty()) return m;
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Runs the stand-in on the given port (default 8765) and prints every post it receives. */
    public static void main(String[] args) throws IOException {
        UsageReportServer s = new UsageReportServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        s.echo = true;
        s.start();
        System.out.println("usage report stand-in at " + s.getUrl());
    }
}
