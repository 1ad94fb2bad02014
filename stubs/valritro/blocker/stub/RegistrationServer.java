// Stand-in for the registration (licence) server, which cannot be had here: it always refuses.
package valritro.blocker.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the licence/registration server, for runs and tests on this machine only. The real
 * server cannot be had; this one serves the endpoints of valritro.blocker.retrofit.Api on the
 * loopback address over plain HTTP. It is a licence server that ALWAYS refuses: no key is ever
 * registered, every activation fails and key details are empty. Only the install statistics are
 * accepted (they are no licence check), so that the start screen can go on.
 *
 * Start: java -cp target/classes:GSON_JAR valritro.blocker.stub.RegistrationServer [port]
 * (port 0 or none picks a free one). It prints its base URL; give that URL to the app with the
 * system property registration.server.url (see verification.RegistrationManager.serverUrl).
 */
public class RegistrationServer {
    private final HttpServer server;
    private final List<String> requests = new ArrayList<>();

    private RegistrationServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts serving on 127.0.0.1 at the given port, or at a free port when it is 0.
     */
    public static RegistrationServer start(int port) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final RegistrationServer stub = new RegistrationServer(httpServer);
        httpServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stub.handle(exchange);
            }
        });
        httpServer.start();
        return stub;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The base URL to give the app, ending with "/".
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /**
     * Every request received so far, as "METHOD path".
     */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        synchronized (this) {
            requests.add(method + " " + path);
        }
        System.out.println("stand-in registration server: " + method + " " + path);
        String body = readBody(exchange.getRequestBody());
        String[] parts = path.split("/");
        // parts[0] is the empty text before the leading slash: "", "api1", group, action, ...
        String route = parts.length >= 4 ? parts[1] + "/" + parts[2] + "/" + parts[3] : "";
        int arguments = parts.length - 4;

        if ("GET".equals(method) && route.equals("api1/Key/details") && arguments == 4) {
            // No key has details.
            reply(exchange, 200, new JsonArray());
        } else if ("GET".equals(method) && arguments == 4 && (route.equals("api1/Key/isregistered")
                || route.equals("api1/Key/status") || route.equals("api1/Configuration/labelsettings"))) {
            reply(exchange, 200, refusal());
        } else if ("GET".equals(method) && route.equals("api1/Key/isfirstrun") && arguments == 1) {
            reply(exchange, 200, refusal());
        } else if ("POST".equals(method) && route.equals("api1/Key/activate") && arguments == 0) {
            // Every activation fails, whatever key is sent.
            reply(exchange, 200, refusal());
        } else if ("POST".equals(method) && route.equals("api1/Configuration/installstats") && arguments == 0) {
            // Install statistics are accepted and echoed back.
            JsonElement stats;
            try {
                stats = JsonParser.parseString(body);
            } catch (RuntimeException e) {
                stats = null;
            }
            if (stats != null && stats.isJsonObject()) {
                reply(exchange, 200, stats);
            } else {
                reply(exchange, 400, new JsonObject());
            }
        } else {
            reply(exchange, 404, new JsonObject());
        }
    }

    private static JsonObject refusal() {
        JsonObject refusal = new JsonObject();
        refusal.addProperty("success", false);
        refusal.addProperty("registered", false);
        return refusal;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, JsonElement json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        RegistrationServer stub = start(port);
        System.out.println("stand-in registration server (always refuses licences) at " + stub.getBaseUrl());
    }
}
