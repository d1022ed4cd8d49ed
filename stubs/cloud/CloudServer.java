// Stand-in for the app's cloud server (the real one can't be had; its address is not in the app).
// Run: java -cp <gson.jar> CloudServer.java <port, 0 = any free one> <config file> <records file>
// It listens on localhost and answers the three calls of ApiReq in the CloudResult shape
// {"code", "serverTime", "data"}, with its own clock as serverTime. A request must carry the _info
// block signed as DeviceChecks.checkD signs it, else it gets code 1. The config it serves is read from
// the config file at each request; each reward and device it is sent is appended to the records file
// as one JSON line {"type": "reward"|"device", "serverTime", "body"}.
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

public class CloudServer {

    static Path config;
    static Path records;

    public static void main(String[] args) throws IOException {
        config = Path.of(args[1]);
        records = Path.of(args[2]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/cloud_config_filemanager.php", ex -> answer(ex, null));
        server.createContext("/reward_add.php", ex -> answer(ex, "reward"));
        server.createContext("/device_add.php", ex -> answer(ex, "device"));
        server.start();
        System.out.println("cloud server on http://localhost:" + server.getAddress().getPort() + "/");
        System.out.flush();
    }

    static synchronized void answer(HttpExchange ex, String recordType) throws IOException {
        int now = (int) (System.currentTimeMillis() / 1000);
        JsonObject reply = new JsonObject();
        reply.addProperty("serverTime", now);
        try {
            JsonObject body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (!"POST".equals(ex.getRequestMethod()) || !signed(body)) {
                reply.addProperty("code", 1);
            } else if (recordType == null) {
                reply.addProperty("code", 0);
                reply.add("data", JsonParser.parseString(Files.readString(config)));
            } else {
                JsonObject record = new JsonObject();
                record.addProperty("type", recordType);
                record.addProperty("serverTime", now);
                record.add("body", body);
                Files.writeString(records, record + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                reply.addProperty("code", 0);
                reply.add("data", new JsonObject());
            }
        } catch (RuntimeException e) {
            reply.addProperty("code", 1);
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Recomputes the _info key over the same name/value list and time that the app signs. */
    static boolean signed(JsonObject body) {
        JsonObject info = body.getAsJsonObject("_info");
        if (info == null || !info.has("key") || !info.has("time")) return false;
        String[] names = {"version_code", "device_id", "channel", "platform", "os_version", "device_type", "time"};
        StringBuilder list = new StringBuilder();
        for (String name : names) {
            JsonElement value = info.get(name);
            list.append(name).append('=').append(value == null || value.isJsonNull() ? "" : value.getAsString()).append('&');
        }
        list.append("data=hehe");
        return key(info.get("time").getAsString() + ":" + list).equals(info.get("key").getAsString());
    }

    /** FNV-1a 64-bit over the UTF-8 bytes, as 16 hex digits. */
    static String key(String text) {
        long h = 0xcbf29ce484222325L;
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            h ^= b & 0xff;
            h *= 0x100000001b3L;
        }
        return String.format("%016x", h);
    }
}
