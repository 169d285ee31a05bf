// Stand-in for the app's backend (app_status, referral, register, login, ads,
// notifications, task): a small server on the JDK's own HTTPS server that keeps
// its users in memory and takes everything else from backend.properties.
// Reached through the JVM's https.proxyHost / https.proxyPort: its port takes the
// proxy's CONNECT and opens a tunnel to the HTTPS server, which answers as
// app-server.example with the certificate that scripts/prepare.sh makes.
// Run on its own: java -cp target/classes backend.BackendServer [port]
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {
    static class User {
        String userId, uniqueId, mobile, name, password, referral, referralKey;
    }

    final Properties settings;
    final List<User> users = new ArrayList<>();
    final HttpsServer server;
    final ServerSocket proxy;

    public BackendServer(int port) throws IOException, GeneralSecurityException {
        settings = new Properties();
        try (InputStream in = BackendServer.class.getResourceAsStream("backend.properties")) {
            settings.load(in);
        }
        User seed = new User();
        seed.mobile = settings.getProperty("seed.mobile");
        seed.name = settings.getProperty("seed.name");
        seed.password = settings.getProperty("seed.password");
        seed.referral = "";
        seed.referralKey = settings.getProperty("seed.referral_key");
        add(seed);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/", this::handle);
        proxy = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
    }

    SSLContext tls() throws IOException, GeneralSecurityException {
        char[] password = settings.getProperty("tls.password").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(settings.getProperty("tls.keystore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    public void start() {
        server.start();
        daemon(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket client = proxy.accept();
                    daemon(() -> tunnel(client));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    public void stop() {
        try {
            proxy.close();
        } catch (IOException e) {
            // already closed
        }
        server.stop(0);
    }

    public int port() {
        return proxy.getLocalPort();
    }

    static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    // Reads the CONNECT request's head up to its blank line, answers 200, then
    // passes the bytes both ways between the client and the HTTPS server.
    void tunnel(Socket client) {
        try (client; Socket inner = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            for (int last4 = 0; last4 != 0x0d0a0d0a; ) {
                int c = in.read();
                if (c < 0) return;
                last4 = (last4 << 8) | c;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> pipe(inner, client));
            pipe(client, inner);
        } catch (IOException e) {
            // the client or the server closed
        }
    }

    static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // the other side closed
        }
    }

    void add(User user) {
        user.userId = String.valueOf(users.size() + 1);
        user.uniqueId = UUID.randomUUID().toString();
        users.add(user);
    }

    User find(Map<String, String> form) {
        for (User user : users) {
            if (user.userId.equals(form.get("user_id")) && user.uniqueId.equals(form.get("unique_id"))) {
                return user;
            }
        }
        return null;
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Map<String, Object> data = answer(endpoint, form);
        if (data == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        Map<String, Object> headers = new LinkedHashMap<>();
        headers.put("rendom", UUID.randomUUID().toString().replace("-", ""));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("data", data);
        body.put("headers", headers);
        byte[] bytes = json(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    synchronized Map<String, Object> answer(String endpoint, Map<String, String> form) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", "0");
        switch (endpoint) {
            case "app_status":
                data.put("status", "1");
                return data;
            case "referral":
                for (User user : users) {
                    if (user.referralKey.equals(form.get("referral"))) {
                        data.put("status", "1");
                    }
                }
                return data;
            case "register":
                for (User user : users) {
                    if (user.mobile.equals(form.get("mobile"))) {
                        data.put("message", "Mobile Number Already Registered");
                        return data;
                    }
                }
                User user = new User();
                user.mobile = form.get("mobile");
                user.name = form.get("uname");
                user.password = form.get("password");
                user.referral = form.get("referral");
                user.referralKey = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
                add(user);
                data.put("status", "1");
                data.put("message", "Registered Successfully");
                data.put("user_data", userData(user));
                return data;
            case "login":
                for (User known : users) {
                    if (known.mobile.equals(form.get("mobile")) && known.password.equals(form.get("password"))) {
                        data.put("status", "1");
                        data.put("message", "Login Successfully");
                        data.put("user_data", userData(known));
                        return data;
                    }
                }
                data.put("message", "Invalid Mobile Number or Password");
                return data;
            case "ads":
                if (find(form) != null) {
                    Map<String, Object> ads = new LinkedHashMap<>();
                    for (String key : new String[]{"banner", "banner2", "banner3", "interstrial", "max_size",
                            "fb_bannerid", "fb_fullscreenid", "fb_native"}) {
                        ads.put(key, settings.getProperty("ads." + key));
                    }
                    data.put("status", "1");
                    data.put("ads", ads);
                }
                return data;
            case "notifications":
                if (find(form) != null) {
                    List<Object> list = new ArrayList<>();
                    for (int n = 1; settings.containsKey("notification." + n + ".message"); n++) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("message", settings.getProperty("notification." + n + ".message"));
                        item.put("date", settings.getProperty("notification." + n + ".date"));
                        list.add(item);
                    }
                    data.put("status", "1");
                    data.put("data", list);
                }
                return data;
            case "task":
                if (find(form) != null) {
                    return task(data);
                }
                return data;
            default:
                return null;
        }
    }

    // Today's task: totals from the settings, none of it done yet, so the
    // current task is the first kind with a total: 1 impressions, 2 clicks, 3 installs.
    Map<String, Object> task(Map<String, Object> data) {
        String[] kinds = {"impression", "click", "installed"};
        Map<String, Object> totals = new LinkedHashMap<>();
        Map<String, Object> completed = new LinkedHashMap<>();
        int current = 0;
        for (int i = 0; i < kinds.length; i++) {
            String total = settings.getProperty("task." + kinds[i]);
            totals.put(kinds[i], total);
            completed.put(kinds[i], "0");
            if (current == 0 && Integer.parseInt(total) > 0) {
                current = i + 1;
            }
        }
        Map<String, Object> earning = new LinkedHashMap<>();
        for (String key : new String[]{"impression_earn", "click_earn", "install_earn"}) {
            earning.put(key, settings.getProperty("task." + key));
        }
        data.put("status", "1");
        data.put("task", totals);
        data.put("completed", completed);
        data.put("timer", settings.getProperty("task.timer"));
        data.put("timer1", settings.getProperty("task.timer1"));
        data.put("currunt_task", String.valueOf(current));
        data.put("earning_price", earning);
        return data;
    }

    static Map<String, Object> userData(User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", user.userId);
        data.put("unique_id", user.uniqueId);
        data.put("mobile", user.mobile);
        data.put("username", user.name);
        data.put("referral", user.referral);
        data.put("refferal_key", user.referralKey);
        return data;
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static String json(Object value) {
        StringBuilder out = new StringBuilder();
        if (value instanceof Map) {
            out.append('{');
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (out.length() > 1) out.append(',');
                out.append(json(entry.getKey())).append(':').append(json(entry.getValue()));
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            for (Object item : (List<?>) value) {
                if (out.length() > 1) out.append(',');
                out.append(json(item));
            }
            out.append(']');
        } else {
            out.append('"');
            for (char c : String.valueOf(value).toCharArray()) {
                if (c == '"' || c == '\\') out.append('\\').append(c);
                else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                else out.append(c);
            }
            out.append('"');
        }
        return out.toString();
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("Backend stand-in (HTTPS proxy) on 127.0.0.1:" + server.port());
    }
}
