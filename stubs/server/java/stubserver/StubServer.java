// Stand-in for the call-centre server the app logs in to: one TLS port on 127.0.0.1 serving the agent WebSocket
// (wss://HOST/ma/control/login) and the HTTPS API (https://HOST/okma/..., /mapi/app/update). Its certificate is
// made at start with the JDK's keytool (SAN IP:127.0.0.1 and the server names the app uses) and exported into a
// trust store for the app's JVM (javax.net.ssl.trustStore). Lines typed on its console (or passed to command())
// let a person act as the centre: they send the server-initiated frames (call, answer, hangup, status, offline,
// config) to a connected agent.
package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoWSD;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import java.awt.image.BufferedImage;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;

import static stubserver.Store.s;

public final class StubServer {
    public static final String TRUST_STORE_PASSWORD = "changeit";
    /** Names in the certificate besides IP:127.0.0.1: the server names the app's code uses. */
    /** The key the app decrypts a scanned QR-login text with (the literal in LoginActivity). */
    static final String QR_KEY = "AES_KEY_PLACEHLD";
    static final String[] NAMES = {"localhost", "login.service.example", "app.service.example", "app.server.example"};

    private static volatile StubServer current;

    private final Store store;
    private final Api api;
    private final Server http;
    private final Path trustStore;
    private final Path hostsFile;
    private final List<AgentSocket> sockets = new CopyOnWriteArrayList<>();
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean quiet = Boolean.getBoolean("stubserver.quiet");

    private final class Server extends NanoWSD {
        Server(int port) {
            super("127.0.0.1", port);
        }

        @Override
        public Response serve(IHTTPSession session) {
            if (isWebsocketRequested(session) && !"/ma/control/login".equals(session.getUri())) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no WebSocket here");
            }
            return super.serve(session);
        }

        @Override
        protected WebSocket openWebSocket(IHTTPSession handshake) {
            return new AgentSocket(handshake, StubServer.this, store);
        }

        @Override
        protected Response serveHttp(IHTTPSession session) {
            return api.serve(session);
        }

        @Override
        protected boolean useGzipWhenAccepted(Response r) {
            return false;
        }
    }

    private StubServer(int port, Path seed, Path workDir) throws Exception {
        Files.createDirectories(workDir);
        store = new Store(seed, workDir.toAbsolutePath());
        api = new Api(this, store);
        Path keyStore = workDir.resolve("server.p12").toAbsolutePath();
        trustStore = workDir.resolve("truststore.p12").toAbsolutePath();
        hostsFile = seed.toAbsolutePath().getParent().resolve("hosts");
        makeCertificate(keyStore, workDir.resolve("server.cer").toAbsolutePath(), trustStore);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            ks.load(in, TRUST_STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, TRUST_STORE_PASSWORD.toCharArray());
        http = new Server(port);
        http.makeSecure(NanoHTTPD.makeSSLSocketFactory(ks, kmf), new String[]{"TLSv1.3", "TLSv1.2"});
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with stubs/server/seed.json and target/stubserver. */
    public static StubServer start(int port) throws Exception {
        return start(port, Paths.get("stubs", "server", "seed.json"), Paths.get("target", "stubserver"));
    }

    /** Starts on 127.0.0.1:port with that seed file; key store, trust store and uploads go to workDir. */
    public static StubServer start(int port, Path seed, Path workDir) throws Exception {
        return start(port, seed, workDir, true);
    }

    private static StubServer start(int port, Path seed, Path workDir, boolean daemon) throws Exception {
        StubServer server = new StubServer(port, seed, workDir);
        // no read timeout: the agent's WebSocket stays quiet between its 10 s pings
        server.http.start(0, daemon);
        current = server;
        return server;
    }

    public int getPort() {
        return http.getListeningPort();
    }

    /** The PKCS12 trust store holding this run's certificate (password TRUST_STORE_PASSWORD). */
    public Path getTrustStore() {
        return trustStore;
    }

    public String getTrustStorePassword() {
        return TRUST_STORE_PASSWORD;
    }

    /** The hosts file next to the seed (for -Djdk.net.hosts.file). */
    public Path getHostsFile() {
        return hostsFile;
    }

    public void stop() {
        http.stop();
        if (current == this) {
            current = null;
        }
    }

    /** Every JSON frame the app has sent, in order (text as received). */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** Runs one console line on the server started last; returns what the console would print. */
    public static String command(String line) {
        StubServer s = current;
        return s == null ? "no server running" : s.control(line);
    }

    // ------------------------------------------------------------------ certificate

    private static void makeCertificate(Path keyStore, Path cert, Path trust) throws Exception {
        Files.deleteIfExists(keyStore);
        Files.deleteIfExists(cert);
        Files.deleteIfExists(trust);
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
        for (String n : NAMES) {
            san.append(",dns:").append(n);
        }
        keytool(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "365",
                "-dname", "CN=login.service.example, OU=stand-in call centre", "-ext", san.toString(),
                "-keystore", keyStore.toString(), "-storetype", "PKCS12",
                "-storepass", TRUST_STORE_PASSWORD, "-keypass", TRUST_STORE_PASSWORD);
        keytool(keytool, "-exportcert", "-rfc", "-alias", "stub", "-keystore", keyStore.toString(),
                "-storepass", TRUST_STORE_PASSWORD, "-file", cert.toString());
        // certificates stored unencrypted, so the trust store also loads without a password
        keytool(keytool, "-J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE", "-J-Dkeystore.pkcs12.macAlgorithm=NONE",
                "-importcert", "-noprompt", "-alias", "stub-call-centre", "-file", cert.toString(),
                "-keystore", trust.toString(), "-storetype", "PKCS12", "-storepass", TRUST_STORE_PASSWORD);
    }

    private static void keytool(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        byte[] out = p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("keytool failed: " + new String(out, StandardCharsets.UTF_8));
        }
    }

    // ------------------------------------------------------------------ sockets and pushes

    void log(String line) {
        if (!quiet) {
            System.out.println(LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")) + " " + line);
        }
    }

    void received(String text) {
        received.add(text);
    }

    void opened(AgentSocket socket) {
        sockets.add(socket);
    }

    void closed(AgentSocket socket) {
        sockets.remove(socket);
    }

    /** Sends a server-initiated frame to every open socket of that channel. */
    void push(String channel, String command, JsonObject data) {
        for (AgentSocket sock : sockets) {
            if (sock.isOpen() && sock.channel().equals(channel)) {
                JsonObject f = AgentSocket.frame("request", command, "0", "", channel);
                f.add("data", data);
                sock.sendFrame(f);
            }
        }
    }

    /** The socket a console line addresses: "@<username or channel>" in the line, else the latest login. */
    private AgentSocket target(List<String> args) {
        String want = null;
        for (String a : new ArrayList<>(args)) {
            if (a.startsWith("@")) {
                want = a.substring(1);
                args.remove(a);
            }
        }
        AgentSocket found = null;
        for (AgentSocket sock : sockets) {
            if (sock.isOpen() && (want == null || sock.channel().equals(want) || sock.login.agent.username.equals(want))) {
                found = sock;
            }
        }
        return found;
    }

    private static JsonObject callData(String type, String callee, String calling, String mid) {
        JsonObject d = new JsonObject();
        d.addProperty("type", type);
        d.addProperty("callee", callee);
        d.addProperty("calling", calling);
        d.addProperty("mid_num", mid);
        d.addProperty("number", mid.isEmpty() ? callee : mid);
        d.addProperty("session", UUID.randomUUID().toString());
        return d;
    }

    static final String HELP = String.join("\n",
            "commands (add @<username|channel> to pick an agent; default: the latest login):",
            "  list                          connected agents",
            "  call <number> [normal|mid|api] the centre asks the agent's phone to dial <number>",
            "  answer | hangup               answer / end the agent's call",
            "  status                        ask the phone for its status report",
            "  offline                       force the agent offline",
            "  config [key=value ...]        change the customer's config (line_mode, number_hidden, sms_disabled,",
            "                                record_type, record_format, record_url, okma_call_pop, lot_switch,",
            "                                get_number_api, upload_log, version) and send config",
            "  qr [<customer> <username>]    a QR-login text with a fresh token, AES-encrypted as the app reads it,",
            "                                and its QR image (PNG) for the scanner",
            "  release <version> [force]     the app release the update check compares with",
            "  state                         what the server has stored",
            "  quiet | verbose               logging off / on");

    /** One console line; returns the text to print. */
    public String control(String line) {
        List<String> args = new ArrayList<>();
        for (String a : line.trim().split("\\s+")) {
            if (!a.isEmpty()) {
                args.add(a);
            }
        }
        if (args.isEmpty()) {
            return "";
        }
        String cmd = args.remove(0);
        switch (cmd) {
            case "help":
                return HELP;
            case "quiet":
                quiet = true;
                return "logging off";
            case "verbose":
                quiet = false;
                return "logging on";
            case "list": {
                StringBuilder sb = new StringBuilder();
                for (AgentSocket sock : sockets) {
                    if (sock.isOpen()) {
                        sb.append(sock.channel()).append("  ").append(sock.login.agent.name)
                                .append("  device ").append(sock.login.agent.device == null ? "-" : s(sock.login.agent.device, "phone"))
                                .append('\n');
                    }
                }
                return sb.length() == 0 ? "no agent connected" : sb.toString().trim();
            }
            case "state":
                synchronized (store) {
                    return state();
                }
            case "qr":
                return qr(args);
            case "release":
                if (args.isEmpty()) {
                    return "usage: release <version> [force]";
                }
                synchronized (store) {
                    for (Store.Tenant t : store.tenants) {
                        t.release.addProperty("version", args.get(0));
                        t.release.addProperty("force", args.size() > 1 && "force".equals(args.get(1)) ? "1" : "0");
                    }
                }
                return "release " + args.get(0);
            case "call":
            case "answer":
            case "hangup":
            case "status":
            case "offline":
            case "config":
                break;
            default:
                return "unknown command: " + cmd + "\n" + HELP;
        }
        AgentSocket sock = target(args);
        if (sock == null) {
            return "no agent connected";
        }
        Store.Login login = sock.login;
        JsonObject f = AgentSocket.frame("request", cmd, "0", "", sock.channel());
        synchronized (store) {
            switch (cmd) {
                case "call": {
                    if (args.isEmpty()) {
                        return "usage: call <number> [normal|mid|api]";
                    }
                    String type = args.size() > 1 ? args.get(1) : "normal";
                    String mid = "";
                    if ("mid".equals(type) && !login.tenant.midNumbers.isEmpty()) {
                        mid = login.tenant.midNumbers.get(login.tenant.midIndex++ % login.tenant.midNumbers.size());
                    }
                    sock.lastCall = callData(type, args.get(0), login.agent.phone, mid);
                    f.add("data", sock.lastCall);
                    break;
                }
                case "answer":
                case "hangup":
                    f.add("data", sock.lastCall != null ? sock.lastCall : callData("normal", "", login.agent.phone, ""));
                    break;
                case "config":
                    for (String kv : args) {
                        int eq = kv.indexOf('=');
                        if (eq <= 0) {
                            return "usage: config key=value ...";
                        }
                        String k = kv.substring(0, eq);
                        String v = kv.substring(eq + 1);
                        if ("line_mode".equals(k)) {
                            login.agent.currentLineMode = v;
                        } else if ("version".equals(k)) {
                            login.tenant.ccVersion = v;
                        } else if (k.equals("sms_disabled") || k.equals("okma_call_pop") || k.equals("get_number_api")
                                || k.equals("lot_switch")) {
                            login.tenant.config.addProperty(k, Integer.parseInt(v));
                        } else {
                            login.tenant.config.addProperty(k, v);
                        }
                    }
                    break;
                default:
                    f.add("data", callData("normal", "", login.agent.phone, ""));
                    break;
            }
        }
        if ("config".equals(cmd)) {
            int n = 0;
            for (AgentSocket other : sockets) {
                if (other.isOpen() && other.login.tenant == login.tenant) {
                    other.sendFrame(other.configFrame());
                    n++;
                }
            }
            return "config sent to " + n + " agent(s)";
        }
        sock.sendFrame(f);
        synchronized (store) {
            // a SIP call runs on the centre's side: answer starts its talk time, hangup ends it
            if (login.agent.sipCall != null && "answer".equals(cmd)) {
                login.agent.sipCall.addProperty("answerTime", String.valueOf(Store.now()));
                push(sock.channel(), "status1", Api.sipStatus(login.agent, "2", "1"));
            } else if (login.agent.sipCall != null && "hangup".equals(cmd)) {
                api.endSipCall(login);
            }
        }
        return cmd + " sent to " + sock.channel() + " uuid " + s(f, "uuid");
    }

    private String qr(List<String> args) {
        Store.Tenant t;
        Store.Agent a;
        synchronized (store) {
            if (args.size() >= 2) {
                t = store.tenantByName(args.get(0));
                a = t == null ? null : t.agent(args.get(1));
            } else {
                AgentSocket sock = target(args);
                t = sock == null ? null : sock.login.tenant;
                a = sock == null ? null : sock.login.agent;
            }
            if (a == null) {
                return "usage: qr <customer> <username>";
            }
            Store.Login login = store.issueToken(t, a);
            JsonObject o = new JsonObject();
            o.addProperty("customerName", t.name);
            o.addProperty("token", login.token);
            o.addProperty("ip", getPort() == 443 ? "127.0.0.1" : "127.0.0.1:" + getPort());
            o.addProperty("channel", login.channel());
            o.addProperty("secure", true);
            o.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
            try {
                // the app decrypts the scanned text with AES/ECB/PKCS5 and this key (LoginActivity), Base64 text
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(QR_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
                String text = Base64.getEncoder().encodeToString(cipher.doFinal(o.toString().getBytes(StandardCharsets.UTF_8)));
                BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
                BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < m.getHeight(); y++) {
                    for (int x = 0; x < m.getWidth(); x++) {
                        img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                    }
                }
                Path png = trustStore.resolveSibling("qr-" + login.channel() + ".png");
                ImageIO.write(img, "png", png.toFile());
                return o + "\n" + text + "\n" + png;
            } catch (Exception e) {
                return o + "\nQR image failed: " + e;
            }
        }
    }

    private String state() {
        JsonObject o = new JsonObject();
        JsonArray online = new JsonArray();
        for (AgentSocket sock : sockets) {
            if (sock.isOpen()) {
                online.add(sock.channel());
            }
        }
        o.add("online", online);
        JsonArray tenants = new JsonArray();
        for (Store.Tenant t : store.tenants) {
            JsonObject to = new JsonObject();
            to.addProperty("customer", t.name);
            JsonArray agents = new JsonArray();
            for (Store.Agent a : t.agents) {
                JsonObject ao = new JsonObject();
                ao.addProperty("username", a.username);
                ao.addProperty("enabled", a.enabled);
                ao.addProperty("currentLineMode", a.currentLineMode);
                ao.addProperty("openTasks", store.openTasks(t, a).size());
                ao.add("device", a.device);
                agents.add(ao);
            }
            to.add("agents", agents);
            to.add("cdrs", Api.array(t.cdrs));
            to.addProperty("customers", t.customers.size());
            to.add("blacklist", store.gson.toJsonTree(t.blacklist));
            to.add("followUps", Api.array(t.followUps));
            tenants.add(to);
        }
        o.add("tenants", tenants);
        o.add("events", Api.array(store.events));
        return new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(o);
    }

    // ------------------------------------------------------------------ main

    /** Arguments: [port (443)] [seed file (stubs/server/seed.json)] [work dir (target/stubserver)]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.json");
        Path work = Paths.get(args.length > 2 ? args[2] : "target/stubserver");
        StubServer server = start(port, seed, work, false);
        String where = server.getPort() == 443 ? "" : ":" + server.getPort();
        System.out.println("stand-in call-centre server on 127.0.0.1:" + server.getPort());
        System.out.println("  wss://login.service.example" + where + "/ma/control/login   https://login.service.example" + where + "/okma/...");
        System.out.println("  (or 127.0.0.1" + where + " typed in the app's server field)");
        System.out.println("trust store: " + server.getTrustStore() + " (password " + TRUST_STORE_PASSWORD + ")");
        System.out.println("app JVM flags: -Djavax.net.ssl.trustStore=" + server.getTrustStore()
                + " -Djavax.net.ssl.trustStorePassword=" + TRUST_STORE_PASSWORD
                + " -Djdk.net.hosts.file=" + server.getHostsFile());
        for (Store.Tenant t : server.store.tenants) {
            for (Store.Agent a : t.agents) {
                System.out.println("agent: customer " + t.name + "  username " + a.username + "  (" + a.name + ", channel "
                        + Store.channelOf(t, a) + ")");
            }
        }
        System.out.println("type help for the centre's commands");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().equals("quit") || line.trim().equals("exit")) {
                server.stop();
                System.exit(0);
            }
            String out = server.control(line);
            if (!out.isEmpty()) {
                System.out.println(out);
            }
        }
        // console closed: keep serving until the process is stopped
    }
}
