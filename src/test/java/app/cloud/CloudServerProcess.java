/*
 * Runs an external Java process that serves the cloud config, lets tests change what it serves,
 * and reads what it recorded. start launches the single-file CloudServer.java source with the
 * current JDK's java and Gson's jar on the classpath. It waits for the server's first output line,
 * then copies the rest of its output to stdout; stop ends the process. The static fields are
 * shared by every test in the JVM. config and records are created once, in one temporary folder,
 * and are kept across restarts, so serveAd and records need start to have run first.
 */
package app.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the cloud server stand-in (stubs/cloud/CloudServer.java) for the start command and the tests, on
 * the port of the fila.cloud.url setting that the build points the app at (pom: a free port). It keeps
 * its config and its records in a temporary folder.
 */
public final class CloudServerProcess {

    public static Process process;
    public static Path config;
    public static Path records;

    /** Starts the server unless it runs; its config starts as stubs/cloud/config.json. */
    public static synchronized void start() throws Exception {
        // Returns at once while a live process exists, so every test's setUp can call this.
        if (process != null && process.isAlive()) return;
        String url = System.getProperty("fila.cloud.url");
        if (url == null) throw new IllegalStateException("fila.cloud.url is not set (surefire argLine in pom.xml)");
        // config is null only on the first start in this JVM. Later starts reuse the same files
        // and the one shutdown hook registered here.
        if (config == null) {
            Path dir = Files.createTempDirectory("cloud-server");
            config = dir.resolve("config.json");
            records = dir.resolve("records.jsonl");
            Files.copy(Path.of("stubs/cloud/config.json"), config);
            Runtime.getRuntime().addShutdownHook(new Thread(CloudServerProcess::stop));
        }
        // The jar path is taken from the URL of Gson.class: the leading file: and everything from
        // the ! onward are stripped.
        String gson = Gson.class.getResource("Gson.class").getPath().replaceFirst("^file:", "").replaceFirst("!.*$", "");
        // The port comes from the fila.cloud.url property, and the java launcher runs the source
        // file without a separate compile step.
        process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", gson, "stubs/cloud/CloudServer.java", String.valueOf(URI.create(url).getPort()),
                config.toString(), records.toString()).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line = out.readLine();
        // readLine blocks until the server prints or exits. Any first line other than the
        // announcement stops the process and fails start.
        if (line == null || !line.startsWith("cloud server on")) {
            stop();
            throw new IllegalStateException("cloud server stand-in did not start: " + line);
        }
        System.out.println(line);
        // A daemon thread keeps reading, so the server never stalls on a full output pipe and does
        // not keep the JVM from exiting.
        Thread drain = new Thread(() -> out.lines().forEach(System.out::println));
        drain.setDaemon(true);
        drain.start();
    }

    public static synchronized void stop() {
        // Does nothing when no process is held.
        if (process == null) return;
        process.destroy();
        try {
            // An interrupt during the wait is swallowed, and the field is cleared all the same.
            process.waitFor();
        } catch (InterruptedException ignored) {
        }
        process = null;
    }

    /** Makes the server serve these ad switches (a JSON object) from now on. */
    public static void serveAd(String ad) throws Exception {
        // Replaces the whole config file, nesting the given object under data.ad.
        Files.writeString(config, "{\"data\":{\"ad\":" + ad + "}}");
    }

    /** What the server recorded so far: {"type", "serverTime", "body"} each. */
    public static List<JsonObject> records() throws Exception {
        List<JsonObject> list = new ArrayList<>();
        // Returns an empty list before the server has written any record.
        if (!Files.exists(records)) return list;
        for (String line : Files.readAllLines(records)) {
            list.add(JsonParser.parseString(line).getAsJsonObject());
        }
        return list;
    }
}
