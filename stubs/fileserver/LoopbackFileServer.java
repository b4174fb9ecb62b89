package fileserver;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the file server that game packages and the game script are downloaded from: on
 * loopback, it answers GET /name with the file of that name in its directory (with
 * Content-Length), or 404. It keeps the paths asked for.
 */
public class LoopbackFileServer {
    private final HttpServer server;
    private final File dir;
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private LoopbackFileServer(File dir, int port) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            requests.add(name);
            File file = new File(dir, name);
            boolean found = !name.isEmpty() && !name.contains("..") && file.isFile();
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** Serves the files in dir; port 0 picks a free port. */
    public static LoopbackFileServer start(File dir, int port) throws IOException {
        return new LoopbackFileServer(dir, port);
    }

    public String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    public void stop() {
        server.stop(0);
    }

    /** Serves a directory from the command line: LoopbackFileServer DIR PORT. */
    public static void main(String[] args) throws IOException {
        LoopbackFileServer s = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("serving " + s.dir + " at " + s.url(""));
    }
}
