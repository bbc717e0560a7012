/*
 * Checks the remote chat word filter against a word-filter server run in this process for one site
 * id with two listed words, and against a bare socket and a stopped server. Each case goes through
 * filter(), which expects textFilter to return null and then exactly one answer through the
 * callback. A known site gives the text back masked; an unknown site, a reply that is not JSON, or
 * no server at all gives the original text back. Each test gets a fresh server in setUp, and
 * tearDown stops it.
 */
package com.gensee.chatfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The chat word filter against a filter server started on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteFilterTest {
    /**
     * The site id the server was started with; SITE + 1 is a site it does not know, so the server
     * answers with a non-zero rc.
     */
    private static final int SITE = 7;
    private WordFilterServer server;

    @Before
    public void setUp() throws IOException {
        server = new WordFilterServer(SITE, "笨蛋", "damn");
    }

    @After
    public void tearDown() throws IOException {
        server.stop();
    }

    /**
     * The queue holds up to two answers, so a second callback is stored rather than rejected. The
     * test then fails on the second poll, which waits 200 ms after the first answer, so the
     * callback must fire exactly once.
     */
    private static String filter(String url, int siteId, String text) throws InterruptedException {
        BlockingQueue<String> answers = new ArrayBlockingQueue<>(2);
        assertNull(new RemoteFilter(url, siteId).textFilter(text, answers::add));
        String answer = answers.poll(10, TimeUnit.SECONDS);
        assertEquals(null, answers.poll(200, TimeUnit.MILLISECONDS));
        return answer;
    }

    @Test
    public void textComesBackWithTheListedWordsMasked() throws InterruptedException {
        // Each listed word is replaced by one asterisk per character: the two-character word
        // becomes "**" and "damn" becomes "****". The &, +, % and comma come back unchanged.
        assertEquals("你这个** & ****, a+b 100%", filter(server.getUrl(), SITE, "你这个笨蛋 & damn, a+b 100%"));
    }

    @Test
    public void nonZeroRcServerErrorOrBadReplyGiveTheTextBack() throws Exception {
        // rc 1: the server does not know the site
        assertEquals("笨蛋", filter(server.getUrl(), SITE + 1, "笨蛋"));
        // a reply that is not JSON
        try (ServerSocket web = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // A one-shot HTTP server: it reads the request once and answers 200 with the 9-byte
            // body "<html>ok!", matching Content-Length 9, so the filter gets a complete reply
            // that is not JSON.
            Thread t = new Thread(() -> {
                try (Socket s = web.accept()) {
                    s.getInputStream().read(new byte[4096]);
                    OutputStream out = s.getOutputStream();
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 9\r\nConnection: close\r\n\r\n<html>ok!".getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (IOException ignored) {
                }
            });
            t.start();
            assertEquals("笨蛋", filter("http://127.0.0.1:" + web.getLocalPort(), SITE, "笨蛋"));
        }
        // no server listening any more
        String url = server.getUrl();
        // Stopping the server before the call makes the connection itself fail, which is the third
        // way of getting the text back.
        server.stop();
        assertEquals("笨蛋", filter(url, SITE, "笨蛋"));
    }
}
