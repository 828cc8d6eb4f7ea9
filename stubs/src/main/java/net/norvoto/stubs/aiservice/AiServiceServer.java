/*
 * Stand-in for the AI assistant service that net.norvoto.ws.aichat.logic.AssistantGPTLogic talks
 * to (the real service can't be had). It takes the same POST: JSON
 * {"messages":[{"role":"system|user|assistant","content":..},..]} and answers {"answer":..},
 * computed from the last user message: the chat title request gets the first words of the
 * conversation, the tasks (summary, explain, solve, meaning) work on the quoted text, arithmetic
 * is calculated, and the group chat's "intervene?" question gets SILENT unless the assistant is
 * addressed. Runs and tests point the program at it with the setting/system property
 * "aichat.url" = getUrl().
 */
package net.norvoto.stubs.aiservice;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class AiServiceServer {

    private static final Pattern QUOTED = Pattern.compile("\"(.*)\"", Pattern.DOTALL);
    private static final Pattern ARITHMETIC = Pattern.compile("(-?\\d+(?:[.,]\\d+)?)\\s*([-+*/x×:])\\s*(-?\\d+(?:[.,]\\d+)?)");

    private final HttpServer server;
    private final List<JSONArray> requests = Collections.synchronizedList(new ArrayList<>());

    /** @param port 0 picks a free port */
    public AiServiceServer(int port) throws IOException {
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
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/assistant";
    }

    /** The message lists received so far. */
    public List<JSONArray> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String body;
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                throw new IllegalArgumentException("POST only");
            }
            JSONObject request = (JSONObject) new JSONParser().parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONArray messages = (JSONArray) request.get("messages");
            requests.add(messages);
            JSONObject answer = new JSONObject();
            answer.put("answer", answer(messages));
            body = answer.toJSONString();
        } catch (Exception e) {
            code = 400;
            body = "{\"error\":\"" + e.getMessage() + "\"}";
        }
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    /** The answer to the conversation's last user message. */
    static String answer(List<?> messages) {
        String last = "";
        String firstUser = null;
        StringBuilder conversation = new StringBuilder();
        for (Object o : messages) {
            JSONObject m = (JSONObject) o;
            String content = String.valueOf(m.get("content"));
            if ("user".equals(m.get("role"))) {
                last = content;
                if (firstUser == null) {
                    firstUser = content;
                }
            }
            if (!"system".equals(m.get("role"))) {
                conversation.append(content).append('\n');
            }
        }
        String lower = last.toLowerCase();

        if (last.contains("SILENT")) {
            String talk = conversation.substring(0, Math.max(0, conversation.length() - last.length() - 1)).toLowerCase();
            return talk.matches("(?s).*\\b(segéd|asszisztens|assistant|gpt|ai|mi)\\b.*")
                    ? "Itt vagyok, miben segíthetek?" : "SILENT";
        }
        if (lower.contains("címet") && firstUser != null && firstUser != last) {
            return firstWords(firstUser, 5);
        }
        Matcher q = QUOTED.matcher(last);
        String text = q.find() ? q.group(1).trim() : last.trim();
        String arithmetic = calculate(text);

        if (lower.startsWith("foglald össze")) {
            return "Összefoglalás (" + words(text) + " szó): " + firstSentence(text);
        }
        if (lower.startsWith("magyarázd el")) {
            return "Magyarázat: a szöveg " + words(text) + " szóból áll, a lényege: " + firstSentence(text);
        }
        if (lower.startsWith("oldd meg")) {
            return arithmetic != null ? "A megoldás: " + arithmetic : "Nem találtam kiszámítható feladatot ebben: " + text;
        }
        if (lower.startsWith("mit jelent")) {
            return "\"" + text + "\" jelentése: " + firstWords(text, 3) + " (" + text.length() + " karakter).";
        }
        if (arithmetic != null) {
            return "Az eredmény: " + arithmetic;
        }
        return "Válasz a kérdésére (" + words(text) + " szó): " + firstSentence(text);
    }

    private static String calculate(String text) {
        Matcher m = ARITHMETIC.matcher(text);
        if (!m.find()) {
            return null;
        }
        BigDecimal a = new BigDecimal(m.group(1).replace(',', '.'));
        BigDecimal b = new BigDecimal(m.group(3).replace(',', '.'));
        BigDecimal r;
        switch (m.group(2)) {
            case "+": r = a.add(b); break;
            case "-": r = a.subtract(b); break;
            case "/": case ":":
                if (b.signum() == 0) {
                    return "nullával nem lehet osztani";
                }
                r = a.divide(b, MathContext.DECIMAL64);
                break;
            default: r = a.multiply(b);
        }
        return m.group(0) + " = " + r.stripTrailingZeros().toPlainString();
    }

    private static int words(String s) {
        String t = s.trim();
        return t.isEmpty() ? 0 : t.split("\\s+").length;
    }

    private static String firstSentence(String s) {
        Matcher m = Pattern.compile("^(.*?[.!?])(\\s|$)", Pattern.DOTALL).matcher(s.trim());
        return m.find() ? m.group(1) : s.trim();
    }

    private static String firstWords(String s, int n) {
        String[] w = s.replaceAll("[\"'.,!?:;]", " ").trim().split("\\s+");
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < Math.min(n, w.length); i++) {
            if (i > 0) {
                b.append(' ');
            }
            b.append(w[i]);
        }
        return b.toString();
    }

    /** Runs the stand-in on the given port (default 8770). */
    public static void main(String[] args) throws IOException {
        AiServiceServer s = new AiServiceServer(args.length > 0 ? Integer.parseInt(args[0]) : 8770);
        s.start();
        System.out.println("assistant service stand-in at " + s.getUrl());
    }
}
