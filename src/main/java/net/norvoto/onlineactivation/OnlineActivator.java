package net.norvoto.onlineactivation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import net.norvoto.ws.configuration.ActivationException;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Settings;

/**
 * Online activation: the order code is sent to the activation server with the program's name,
 * main version and instance id; when the server grants the activation it answers with the
 * activation key, which is then loaded like a key file (Configuration.activate checks it). Any
 * other answer is a refusal, and its text is the message shown to the user.
 */
public final class OnlineActivator
{
    /** Settings key of the order code last sent, retried by OnlineActivationModule at start. */
    public static final String CODE_KEY = "onlineActivation.code";

    private static String url;

    private OnlineActivator()
    {
    }

    public static void setUrl(String url)
    {
        OnlineActivator.url = url;
    }

    /**
     * The server address: the "onlineActivation.url" setting when one is stored (so a run can
     * point at another server), else the one set by the program.
     */
    public static String getUrl()
    {
        return Settings.getInstance().get("onlineActivation.url", url);
    }

    /**
     * Asks the server to activate the program for the order code.
     *
     * @throws OnlineActivationException when the server refuses, with the server's message
     * @throws ActivationException when the returned key is not valid for this program
     * @throws IOException when the server cannot be reached
     */
    public static void activate(String code) throws IOException, ActivationException, OnlineActivationException
    {
        String query = "code=" + encode(code)
                + "&application=" + encode(Info.getInstance().getName())
                + "&version=" + encode(String.valueOf(Info.getInstance().getMainVersion()))
                + "&instance=" + encode(String.valueOf(Info.getInstance().getInstanceId()));

        HttpURLConnection c = (HttpURLConnection) new URL(getUrl() + "/activate").openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(30000);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream())
        {
            out.write(query.getBytes(StandardCharsets.UTF_8));
        }

        int status = c.getResponseCode();
        String body = read(status == HttpURLConnection.HTTP_OK ? c.getInputStream() : c.getErrorStream());
        c.disconnect();

        if (status != HttpURLConnection.HTTP_OK || body.isEmpty())
        {
            throw new OnlineActivationException(body.isEmpty() ? "HTTP " + status : body);
        }

        Configuration.getInstance().activate(body);
    }

    private static String encode(String s)
    {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }

    private static String read(InputStream in) throws IOException
    {
        if (in == null)
        {
            return "";
        }
        try (InputStream i = in)
        {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            i.transferTo(b);
            return b.toString(StandardCharsets.UTF_8).trim();
        }
    }

    /**
     * The activation server refused the request; the message is the server's answer.
     */
    public static class OnlineActivationException extends Exception
    {
        public OnlineActivationException(String message)
        {
            super(message);
        }
    }
}
