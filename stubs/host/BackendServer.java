// Working replacement for the app's backend, a server that can't be had here: a small HTTP server
// on 127.0.0.1 that serves json_data/app_list.php from a data file and records the names posted to
// json_data/gcm_user_insert.php.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BackendServer {
    private final HttpServer server;
    /**
     * The "name" fields posted to gcm_user_insert.php, in order.
     */
    public final List<String> insertedNames = Collections.synchronizedList(new ArrayList<String>());

    public BackendServer(final File appList) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/json_data/app_list.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, Files.readAllBytes(appList.toPath()));
            }
        });
        server.createContext("/json_data/gcm_user_insert.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
                for (String field : form.split("&")) {
                    String[] pair = field.split("=", 2);
                    if (pair.length == 2 && pair[0].equals("name")) {
                        insertedNames.add(URLDecoder.decode(pair[1], "ISO-8859-1"));
                    }
                }
                reply(exchange, "{\"success\":1}".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
    }

    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * The address of a script of this server, such as "app_list.php".
     */
    public String url(String script) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/json_data/" + script;
    }

    public void stop() {
        server.stop(0);
    }
}
