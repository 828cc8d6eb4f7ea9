/*
 * Stand-in for the vendor's update server (the address the programs give to
 * UpdaterModule.setUpdateListUrl). The real server can't be had; this one serves the files of a
 * folder over HTTP on localhost: the update lists ("update-linux.txt", "update-windows.txt",
 * lines "serial,f1,f2,f3,f4,package-url") and the update packages those lines name. Runs and
 * tests point the updater at it with UpdaterModule.setUpdateListUrl(server.getUrl()).
 */
package net.norvoto.stubs.updateserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class UpdateServer {

    private final HttpServer server;
    private final File folder;

    /** @param port 0 picks a free port */
    public UpdateServer(File folder, int port) throws IOException {
        this.folder = folder.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Base address of the served folder, without a trailing slash. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
        File file = new File(folder, path).getCanonicalFile();
        try (OutputStream out = exchange.getResponseBody()) {
            // Only files inside the folder are served; anything else is "not found".
            if (!file.toPath().startsWith(folder.toPath()) || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type",
                    file.getName().endsWith(".txt") ? "text/plain; charset=UTF-8" : "application/octet-stream");
            exchange.sendResponseHeaders(200, body.length);
            out.write(body);
        }
    }

    /** Usage: UpdateServer FOLDER [PORT] */
    public static void main(String[] args) throws IOException {
        UpdateServer s = new UpdateServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        s.start();
        System.out.println("Update server: " + s.getUrl() + " serving " + s.folder);
    }
}
