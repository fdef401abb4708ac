// Stand-in for the clinic's server (stubs/backend), which can't be had: a small HTTPS server on
// 127.0.0.1 that serves every path the app calls on any of its *.example hosts. Started by
// stubs/backend/start.sh; the app reaches it through a hosts file and a trust store only.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ClinicServer implements HttpHandler {

    private final Api api;

    private ClinicServer(Api api) {
        this.api = api;
    }

    /** Arguments: --seed FILE --keystore FILE.p12 --storepass PASSWORD [--port 443] [--owner PID: ends with that process]. */
    public static void main(String[] args) throws Exception {
        Map<String, String> opt = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            opt.put(args[i], args[i + 1]);
        }
        int port = Integer.parseInt(opt.getOrDefault("--port", "443"));
        char[] password = opt.get("--storepass").toCharArray();
        Store store = Store.load(Paths.get(opt.get("--seed")));

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(opt.get("--keystore")))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new ClinicServer(new Api(store)));
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        if (opt.containsKey("--owner")) {
            ProcessHandle.of(Long.parseLong(opt.get("--owner"))).ifPresentOrElse(
                    owner -> owner.onExit().thenRun(() -> System.exit(0)), () -> System.exit(0));
        }
        System.out.println("clinic stand-in listening on https://127.0.0.1:" + port + " with " + store.patients.size() + " patients");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Api.Res res;
        String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (!ex.getRequestMethod().equals("POST")) {
                res = Api.error(405, "Only POST is served");
            } else {
                Api.Req q = new Api.Req();
                q.path = path;
                q.body = new String(body, StandardCharsets.UTF_8);
                q.token = ex.getRequestHeaders().getFirst("Authorization");
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    q.form = form(q.body);
                } else {
                    try {
                        JsonElement e = JsonParser.parseString(q.body);
                        q.json = e.isJsonObject() ? e.getAsJsonObject() : null;
                    } catch (RuntimeException notJson) {
                        q.json = null;
                    }
                }
                synchronized (api) {
                    res = api.handle(q);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            res = Api.error(500, "Server error: " + e);
        }
        byte[] out = res.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", res.type);
        res.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.sendResponseHeaders(res.status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
        System.out.println(LocalTime.now().withNano(0) + " " + ex.getRequestMethod() + " " + path + " -> " + res.status);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }
}
