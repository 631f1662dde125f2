// Host support for the start runner, the examples and the tests: the backend replacement (stubs/server)
// and the chat server (stubs/im) for one JVM, and the host's main looper.
package com.brilatra.app.chatmaster;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * One backend replacement per JVM and the chat server, with the app's hosts pointed at them before
 * the app's network classes load (the chat server stops when the JVM ends), and a way to wait for
 * callbacks that reach the main looper.
 */
public class Backend {

    private static BackendServer server;
    private static final ByteArrayOutputStream log = new ByteArrayOutputStream();

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        System.setOut(new PrintStream(new TeeStream(System.out, log), true));
        try {
            server = BackendServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String url = "http://127.0.0.1:" + server.port();
        System.setProperty("chatmaster.host", url);
        System.setProperty("chatmaster.upload.host", url);
        // the chat server: Debian's prosody, started by its script; new users get accounts there
        final String prosody = new File("stubs/im/prosody.sh").getAbsolutePath();
        if (prosody(prosody, "start") != 0) {
            throw new IllegalStateException("the chat server did not start");
        }
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                prosody(prosody, "stop");
            }
        });
        System.setProperty("backend.im.register", prosody);
        System.setProperty("chatmaster.im.host", "127.0.0.1");
        String port = System.getenv("CHATMASTER_IM_PORT");
        System.setProperty("chatmaster.im.port", port == null ? "15222" : port);
        System.setProperty("chatmaster.im.domain", "chat.localhost");
        System.setProperty("javax.net.ssl.trustStore", new File("target/prosody/truststore.jks").getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    }

    private static int prosody(String script, String command) {
        try {
            return new ProcessBuilder(script, command).inheritIO().start().waitFor();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int phones = 0;

    /** A phone number that no other test of this run has registered. */
    public static synchronized String newPhone() {
        return String.format("138%08d", ++phones);
    }

    public interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void idleUntil(String what, Condition condition) {
        idleUntil(what, 10, condition);
    }

    /** Runs the main looper until the condition holds; fails after the given seconds. */
    public static void idleUntil(String what, int seconds, Condition condition) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            idle();
            if (condition.holds()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Runs what is due on the main looper once (e.g. ButterKnife takes the next click only after that). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for that many milliseconds of real time, for answers to arrive or things that must not happen. */
    public static void idleFor(long millis) {
        final long end = System.currentTimeMillis() + millis;
        idleUntil(millis + " ms", new Condition() {
            @Override
            public boolean holds() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    /** Runs the main looper until the backend has logged the text; answers the first line with it. */
    public static String logged(final String text) {
        idleUntil("the backend to log " + text, new Condition() {
            @Override
            public boolean holds() {
                return log.toString().contains(text);
            }
        });
        String all = log.toString();
        int start = all.lastIndexOf('\n', all.indexOf(text)) + 1;
        int end = all.indexOf('\n', start);
        return all.substring(start, end < 0 ? all.length() : end);
    }

    /** Runs the main looper until the backend has answered a call to path for the user. */
    public static void waitServed(String path, long user) {
        logged(" " + path + " -> user " + user + ":");
    }

    /** The last code the replacement "sent by text message" to the phone. */
    public static String lastCode(final String phone) {
        final String[] code = new String[1];
        idleUntil("a code for " + phone, new Condition() {
            @Override
            public boolean holds() {
                Matcher m = Pattern.compile("text message to " + phone + ": [a-z ]*code (\\d+)").matcher(log.toString());
                while (m.find()) {
                    code[0] = m.group(1);
                }
                return code[0] != null;
            }
        });
        return code[0];
    }

    private static class TeeStream extends java.io.OutputStream {
        private final java.io.OutputStream a;
        private final java.io.OutputStream b;

        TeeStream(java.io.OutputStream a, java.io.OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public synchronized void write(int c) throws IOException {
            a.write(c);
            b.write(c);
        }

        @Override
        public synchronized void write(byte[] buf, int off, int len) throws IOException {
            a.write(buf, off, len);
            b.write(buf, off, len);
        }
    }
}
