package net.norvoto.ws.aichat.logic;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import net.norvoto.ws.aichat.AiChatBundle;
import net.norvoto.ws.aichat.structure.Message;
import net.norvoto.ws.aichat.structure.MessageType;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.system.Settings;

/**
 * The assistant service the chat talks to: the conversation (system messages first) goes as JSON
 * {"messages":[{"role":..,"content":..},..]} to the service address, its {"answer":..} comes back.
 * The address is the setting "aichat.url" (the system property "aichat.url" wins).
 * Without activation only DAILY_LIMIT requests are answered in 24 hours.
 */
public class AssistantGPTLogic extends GPTLogic {

	public static final String URL_KEY = "aichat.url";

	public static final String DEFAULT_URL = "http://localhost:8770/assistant";

	/** Requests a day without activation (RequestTracker keeps no more than this many). */
	public static final int DAILY_LIMIT = 15;

	private static final int TIMEOUT = 120 * 1000;

	public static String getServiceUrl() {
		String url = System.getProperty(URL_KEY);
		if (url == null || url.isEmpty()) {
			url = Settings.getInstance().get(URL_KEY, DEFAULT_URL);
		}
		return url;
	}

	@Override
	public String followingQuestion(List<Message> questions) throws Exception {
		if (!Configuration.getInstance().isApplicationActivated()
				&& RequestTracker.getRequestCountInLast24Hours() >= DAILY_LIMIT) {
			return AiChatBundle.getString("DAILY_LIMIT_REACHED");
		}

		List<Message> all = new ArrayList<>(SYSTEM_MESSAGES);
		all.addAll(questions);
		JSONArray messages = new JSONArray();
		for (Message m : all) {
			if (m == null || m.text == null || m.text.isEmpty()) {
				continue;
			}
			JSONObject o = new JSONObject();
			o.put("role", getRole(m.type));
			o.put("content", m.text);
			messages.add(o);
		}
		JSONObject request = new JSONObject();
		request.put("messages", messages);

		HttpURLConnection c = (HttpURLConnection) new URL(getServiceUrl()).openConnection();
		try {
			c.setRequestMethod("POST");
			c.setConnectTimeout(TIMEOUT);
			c.setReadTimeout(TIMEOUT);
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(request.toJSONString().getBytes(StandardCharsets.UTF_8));
			}
			int code = c.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new Exception("Assistant service answered HTTP " + code + ".");
			}
			String body;
			try (InputStream in = c.getInputStream()) {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				in.transferTo(b);
				body = b.toString(StandardCharsets.UTF_8);
			}
			Object answer = ((JSONObject) new JSONParser().parse(body)).get("answer");
			return answer == null ? null : answer.toString();
		} finally {
			c.disconnect();
		}
	}

	private static String getRole(MessageType type) {
		if (type == null) {
			return "user";
		}
		switch (type) {
			case SYSTEM:
			case TASK:
				return "system";
			case ASSISTANT:
				return "assistant";
			default:
				return "user";
		}
	}
}
