/*
 * Replacement for the app's own server (its address is not known and it can't be reached here):
 * serves the documents the app asks for ("rollingIcon", "adsRollingIcon", the policy pages) as
 * files from one folder, on loopback. Run it alone with:
 *   java stubs/server/java/stubserver/StubServer.java [port] [folder]
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class StubServer {
    /** The port that res/values/config.xml's api_base_url names. */
    public static final int PORT = 18965;
    public static final File FILES = new File("stubs/server/files");

    public final HttpServer server;

    public StubServer(int port, File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            File file = new File(folder, name);
            boolean found = !name.isEmpty() && !name.contains("..") && file.isFile();
            byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes();
            String type = name.startsWith("rollingicon_") ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public static StubServer start() throws IOException {
        return new StubServer(PORT, FILES);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        File folder = args.length > 1 ? new File(args[1]) : FILES;
        new StubServer(port, folder);
        System.out.println("serving " + folder + " on http://127.0.0.1:" + port + "/");
    }
}
