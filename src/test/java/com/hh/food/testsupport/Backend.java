package com.hh.food.testsupport;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The back-end stand-in (stubs/server) for the tests: started in its own JVM unless it already answers,
 * stopped when the test JVM ends if it was started here, and read through its test-only /stub/ paths.
 */
public final class Backend {

    /**
     * /stub/ paths use plain http on the default port 80; the app's paths use https on 443.
     */
    private static final String ADMIN = "http://127.0.0.1";

    /** The test-only /stub/ paths over http, the rest (/api/, /cj/: over https only) as the app reaches them. */
    private static URL url(String path) throws IOException {
        return new URL((path.startsWith("/stub/") ? ADMIN : "https://127.0.0.1") + path);
    }

    private Backend() {
    }

    public static synchronized void ensureRunning() {
        // A server that is already running is reused, and it is never stopped from here.
        if (answers()) {
            return;
        }
        try {
            // <build dir>/test-classes/com/hh/food/testsupport/Backend.class
            Path buildDir = Paths.get(Backend.class.getResource("Backend.class").toURI());
            // Six parents up from Backend.class: testsupport, food, hh, com, test-classes, then
            // the build dir.
            for (int i = 0; i < 6; i++) {
                buildDir = buildDir.getParent();
            }
            String androidAll = null;
            for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
                // The last android-all entry on the classpath wins; with none, "null" ends up on
                // the server's classpath.
                androidAll = entry.contains("android-all") ? entry : androidAll;
            }
            File log = buildDir.resolve("stub-server.log").toFile();
            final Process server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                    "-cp", buildDir.resolve("server-classes") + File.pathSeparator + androidAll, "stub.server.ShopServer")
                    .directory(new File(System.getProperty("user.dir"))).redirectErrorStream(true).redirectOutput(log).start();
            // Only a server started by this JVM is destroyed when it exits.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // Checks every 200 ms for up to 20 s, and fails early if the server process has
            // already died.
            for (long end = System.currentTimeMillis() + 20000; !answers(); Thread.sleep(200)) {
                if (!server.isAlive() || System.currentTimeMillis() > end) {
                    throw new IllegalStateException("the back-end stand-in did not start, see " + log);
                }
            }
        } catch (IOException | InterruptedException | java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last SMS code the server sent to this phone. */
    public static String smsCode(String phone) throws IOException {
        return get("/stub/sms?phone=" + phone);
    }

    /** Body of a GET on the server, e.g. /stub/state?phone=... or /stub/release?version=2.0. */
    public static String get(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) url(path).openConnection();
        // The short connect timeout keeps answers() quick while nothing is listening yet.
        c.setConnectTimeout(1000);
        c.setReadTimeout(10000);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Posts form fields (name, value, ...) to the server as the app does, and returns the reply. */
    public static String post(String path, String... fields) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            // Values are URL-encoded as UTF-8; names are sent as they are.
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(java.net.URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) url(path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static boolean answers() {
        try {
            // Any I/O failure, a refused connection included, counts as not running.
            return "ok".equals(get("/stub/ping"));
        } catch (IOException e) {
            return false;
        }
    }
}
