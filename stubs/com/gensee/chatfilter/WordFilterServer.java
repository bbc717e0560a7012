// Stand-in for the chat word-filter server: answers GET /wordfilter/query?siteid=&text= on loopback, masking the given words of its site.
package com.gensee.chatfilter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class WordFilterServer {
    private final int siteId;
    private final String[] words;
    private final ServerSocket server;
    private final Thread thread;

    /** Starts serving the words of one site on a free loopback port. */
    public WordFilterServer(int siteId, String... words) throws IOException {
        this.siteId = siteId;
        this.words = words;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        thread = new Thread(this::serve, "word-filter");
        thread.setDaemon(true);
        thread.start();
    }

    /** The address to give the filter, e.g. http://127.0.0.1:port */
    public String getUrl() {
        return "http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort();
    }

    /** Closes the port; once the serving thread has left its accept, no connection reaches it. */
    public void stop() throws IOException {
        server.close();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                String line = in.readLine();
                for (String h = in.readLine(); h != null && !h.isEmpty(); h = in.readLine()) {
                    // headers are not used
                }
                answer(s.getOutputStream(), line == null ? "" : line);
            } catch (IOException | JSONException e) {
                // a broken connection ends only that request
            }
        }
    }

    private void answer(OutputStream out, String requestLine) throws IOException, JSONException {
        String[] parts = requestLine.split(" ");
        String target = parts.length > 1 ? parts[1] : "";
        int q = target.indexOf('?');
        if (!"GET".equals(parts[0]) || !"/wordfilter/query".equals(q < 0 ? target : target.substring(0, q))) {
            reply(out, "404 Not Found", "not found");
            return;
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : q < 0 ? new String[0] : target.substring(q + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JSONObject json = new JSONObject();
        String text = params.get("text");
        if (!String.valueOf(siteId).equals(params.get("siteid"))) {
            json.put("rc", 1).put("msg", "unknown site");
        } else if (text == null) {
            json.put("rc", 2).put("msg", "no text");
        } else {
            for (String word : words) {
                text = text.replace(word, "*".repeat(word.length()));
            }
            json.put("rc", 0).put("text", text);
        }
        reply(out, "200 OK", json.toString());
    }

    private static void reply(OutputStream out, String status, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json; charset=UTF-8\r\nContent-Length: "
                + b.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(b);
        out.flush();
    }
}
