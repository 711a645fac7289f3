// Stand-in for the cape server, on 127.0.0.1: GET ?name=NAME answers with the cape sheet NAME.png from a folder, or 404.
// Arguments: PORT FOLDER.
package capeserver;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.file.*;

public class CapeServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            Path sheet = Path.of(args[1], exchange.getRequestURI().getQuery().replaceFirst("^name=", "") + ".png");
            byte[] body = Files.isRegularFile(sheet) ? Files.readAllBytes(sheet) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("Serving " + args[1] + " on port " + args[0]);
    }
}
