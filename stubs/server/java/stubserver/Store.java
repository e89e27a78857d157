// Stand-in for the call-centre server: the data it keeps. The seed file (tenants, agents, customers, tasks,
// bulletins, SIM pool, release) is loaded at start; everything the app sends is kept here in memory, and the
// figures the app asks for are computed from it.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store {

    /** The seed file: a list of tenants (the "customer" typed on the login screen). */
    static final class Seed {
        List<Tenant> tenants = new ArrayList<>();
    }

    static final class Tenant {
        String id;                      // no letter A: the channel is <id>A<username>
        String name;                    // typed on the login screen as the customer name
        String ccVersion;               // sent in config.info.version
        JsonObject config;              // config frame values (sms_disabled, number_hidden, record_type, ...)
        JsonObject customerParams;      // {"48": .., "49": ..}
        JsonObject callTimeLimit;
        boolean ocrEnable;
        boolean numberBindEnable;
        JsonArray limitation = new JsonArray();
        JsonObject sp;                  // sp_status frame data
        JsonObject release;             // {version, force, remark, url}
        JsonObject initPriv;            // customer page switches
        JsonArray customerTypes = new JsonArray();
        JsonArray customizedFields = new JsonArray();
        JsonArray batches = new JsonArray();
        JsonArray bulletins = new JsonArray();
        List<String> simPool = new ArrayList<>();
        List<String> midNumbers = new ArrayList<>();
        Map<String, String> iccidPhones = new HashMap<>();
        Set<String> blacklist = new LinkedHashSet<>();
        int taskCap = 50;               // most task entries an agent may hold (addPublicCrmToTask)
        int publicBatchSize = 5;        // public customers moved per addPublicCrmToTask
        int precallPerMinute = 10;      // more precalls than this in a minute: 超频
        List<Agent> agents = new ArrayList<>();
        List<JsonObject> customers = new ArrayList<>();
        List<JsonObject> cdrs = new ArrayList<>();      // seeded history may give "agoSeconds" instead of times
        List<JsonObject> followUps = new ArrayList<>();
        transient int midIndex;

        Agent agent(String username) {
            for (Agent a : agents) {
                if (a.username.equals(username)) {
                    return a;
                }
            }
            return null;
        }

        JsonObject customer(String id) {
            for (JsonObject c : customers) {
                if (s(c, "id").equals(id)) {
                    return c;
                }
            }
            return null;
        }

        JsonObject customerByNumber(String number) {
            for (JsonObject c : customers) {
                if (!number.isEmpty() && (number.equals(s(c, "number1")) || number.equals(s(c, "number2")))) {
                    return c;
                }
            }
            return null;
        }
    }

    static final class Agent {
        String username;
        String name;
        String job_number;
        String password;                // SHA-1 lowercase hex of the plain password
        String lineMode;                // lines the agent may use, e.g. "2,3,4"
        String currentLineMode;
        String phone;                   // the agent's own number (calling party)
        boolean enabled = true;         // false: 用户不可用 (also set by setAgentCancel)
        boolean appEnabled = true;      // false: 坐席未开启电话管家功能
        String billingType = "分钟";
        int billingMinutes = 1000;      // plan; remaining = plan - billed minutes
        JsonObject sip;                 // {user, realm, password, port, contact}
        List<String> tasks = new ArrayList<>();         // customer ids in the agent's work list
        transient Set<String> dialed = new LinkedHashSet<>();
        transient String avatar = "";
        transient String workStatus = "1";
        transient String signin = "0";
        transient JsonObject device;                   // last response/status data
        transient JsonObject simReport;                // last repetSim body
        transient List<Long> precallTimes = new ArrayList<>();
        transient JsonObject sipCall;                  // SIP call in progress
    }

    /** A logged-in agent as an HTTP credential: token -> (tenant, agent). */
    static final class Login {
        final Tenant tenant;
        final Agent agent;
        final String token;

        Login(Tenant tenant, Agent agent, String token) {
            this.tenant = tenant;
            this.agent = agent;
            this.token = token;
        }

        String channel() {
            return channelOf(tenant, agent);
        }
    }

    final Gson gson = new Gson();
    final List<Tenant> tenants;
    final Map<String, Login> tokens = new HashMap<>();      // session and QR tokens, valid while the server runs
    final List<JsonObject> events = new ArrayList<>();      // upgrade events, call command results, uploads
    final Path workDir;
    private long nextKey = 1000;

    Store(Path seedFile, Path workDir) throws Exception {
        this.workDir = workDir;
        Seed seed;
        try (Reader r = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            seed = gson.fromJson(r, Seed.class);
        }
        tenants = seed.tenants;
        long now = now();
        for (Tenant t : tenants) {
            for (JsonObject cdr : t.cdrs) {
                if (cdr.has("agoSeconds")) {
                    long start = now - cdr.get("agoSeconds").getAsLong();
                    cdr.remove("agoSeconds");
                    cdr.addProperty("startTime", String.valueOf(start));
                    cdr.addProperty("answerTime", String.valueOf(start));
                }
                cdr.addProperty("key", String.valueOf(nextKey++));
                if (cdr.has("recordSeconds")) {          // seeded recording: silence of that length
                    String name = "seed-" + s(cdr, "key") + ".wav";
                    Files.write(Files.createDirectories(workDir.resolve("records")).resolve(name),
                            silentWav(cdr.remove("recordSeconds").getAsInt()));
                    cdr.addProperty("recordFile", "/stub/record/" + name);
                }
                touchCustomer(t, cdr);
            }
        }
    }

    /** A WAV file of silence: 8 kHz, 8-bit unsigned, mono. */
    static byte[] silentWav(int seconds) {
        int n = 8000 * seconds;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        while (b.hasRemaining()) {
            b.put((byte) 0x80);
        }
        return b.array();
    }

    static String channelOf(Tenant t, Agent a) {
        return t.id + "A" + a.username;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String s(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long l(JsonObject o, String key) {
        try {
            return Long.parseLong(s(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String sha1(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    Tenant tenantByName(String name) {
        for (Tenant t : tenants) {
            if (t.name.equals(name) || t.id.equals(name)) {
                return t;
            }
        }
        return null;
    }

    /** Result of a WebSocket login: error "0" with a Login, or an error and the desc the app shows. */
    static final class LoginResult {
        String error = "0";
        String desc = "登录成功";
        Login login;
    }

    /** Account login (customer, username, password digest) or token login (token, channel). */
    LoginResult login(Map<String, String> q) {
        LoginResult r = new LoginResult();
        if (q.containsKey("token")) {
            Login known = tokens.get(q.get("token"));
            if (known == null || !known.channel().equals(q.getOrDefault("channel", ""))) {
                r.error = "1";
                r.desc = "认证失败：token无效";
                return r;
            }
            return checkAgent(r, known.tenant, known.agent, known.token);
        }
        Tenant t = tenantByName(q.getOrDefault("customer", ""));
        Agent a = t == null ? null : t.agent(q.getOrDefault("username", ""));
        if (a == null || !a.password.equalsIgnoreCase(q.getOrDefault("password", ""))) {
            r.error = "1";
            r.desc = "认证失败：客户名、用户名或密码错误";
            return r;
        }
        return checkAgent(r, t, a, UUID.randomUUID().toString().replace("-", ""));
    }

    private LoginResult checkAgent(LoginResult r, Tenant t, Agent a, String token) {
        if (!a.enabled) {
            r.error = "2";
            r.desc = "用户不可用";
            return r;
        }
        if (!a.appEnabled) {
            r.error = "3";
            r.desc = "坐席未开启电话管家功能";
            return r;
        }
        r.login = new Login(t, a, token);
        tokens.put(token, r.login);
        return r;
    }

    /** A one-time token for a QR login of that agent. */
    Login issueToken(Tenant t, Agent a) {
        Login login = new Login(t, a, UUID.randomUUID().toString().replace("-", ""));
        tokens.put(login.token, login);
        return login;
    }

    /** HTTP credential check: the token must belong to a login of this channel. */
    Login auth(String channel, String token) {
        Login login = tokens.get(token == null ? "" : token);
        if (login == null || !login.channel().equals(channel) || !login.agent.enabled) {
            return null;
        }
        return login;
    }

    // ------------------------------------------------------------------ numbers and customers

    /** number1 as the app shows it: masked when the tenant hides numbers. */
    static String shownNumber(Tenant t, String number) {
        if ("0".equals(s(t.config, "number_hidden")) || number.length() < 7) {
            return number;
        }
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    static String b64(String text) {
        return java.util.Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    JsonObject taskRow(Tenant t, JsonObject c) {
        JsonObject row = new JsonObject();
        String number = s(c, "number1");
        row.addProperty("key", s(c, "id"));
        row.addProperty("name", s(c, "name"));
        row.addProperty("gender", s(c, "gender"));
        row.addProperty("type", s(c, "type"));
        row.addProperty("number1", shownNumber(t, number));
        row.addProperty("extra", b64(number));
        row.addProperty("flag", t.blacklist.contains(number) ? "2" : "0");
        return row;
    }

    /** The agent's task entries not dialed yet. */
    List<JsonObject> openTasks(Tenant t, Agent a) {
        List<JsonObject> rows = new ArrayList<>();
        for (String id : a.tasks) {
            JsonObject c = t.customer(id);
            if (c != null && !a.dialed.contains(id)) {
                rows.add(taskRow(t, c));
            }
        }
        return rows;
    }

    /** A number was dialed: its task entries are done. */
    void markDialed(Tenant t, Agent a, String key, String number) {
        if (key != null && !key.isEmpty()) {
            a.dialed.add(key);
        }
        for (String id : a.tasks) {
            JsonObject c = t.customer(id);
            if (c != null && !number.isEmpty() && number.equals(s(c, "number1"))) {
                a.dialed.add(id);
            }
        }
    }

    String newCustomerId(Tenant t) {
        long max = 0;
        for (JsonObject c : t.customers) {
            max = Math.max(max, l(c, "id"));
        }
        return String.valueOf(max + 1);
    }

    // ------------------------------------------------------------------ call records

    /** Stores a call record; keys grow, so key-set paging returns the newest first. */
    JsonObject addCdr(Tenant t, JsonObject cdr) {
        // a call the phone reports again (same auuid) is the call already stored
        for (JsonObject stored : t.cdrs) {
            if (!s(cdr, "auuid").isEmpty() && s(cdr, "auuid").equals(s(stored, "auuid"))) {
                return stored;
            }
        }
        cdr.addProperty("key", String.valueOf(nextKey++));
        t.cdrs.add(cdr);
        touchCustomer(t, cdr);
        return cdr;
    }

    /** The customer with the other party's number gets its last contact / talk time. */
    private static void touchCustomer(Tenant t, JsonObject cdr) {
        String other = "2".equals(s(cdr, "serviceType")) ? s(cdr, "caller") : s(cdr, "callee");
        JsonObject c = t.customerByNumber(other);
        if (c == null) {
            return;
        }
        long at = l(cdr, "startTime");
        if (at > l(c, "lastContactTime")) {
            c.addProperty("lastContactTime", String.valueOf(at));
        }
        if (l(cdr, "timeLength") > 0 && at > l(c, "lastTalkTime")) {
            c.addProperty("lastTalkTime", String.valueOf(at));
        }
        cdr.addProperty("name", s(c, "name"));
    }

    List<JsonObject> agentCdrs(Tenant t, Agent a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject cdr : t.cdrs) {
            if (a.username.equals(s(cdr, "agent"))) {
                out.add(cdr);
            }
        }
        return out;
    }

    static long dayStart(LocalDate d) {
        return d.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    /** [from, to) in epoch seconds for day, week, month, last_day, last_month. */
    static long[] period(String name) {
        LocalDate today = LocalDate.now();
        long end = now() + 1;
        switch (name) {
            case "day":
                return new long[]{dayStart(today), end};
            case "week":
                return new long[]{dayStart(today.with(DayOfWeek.MONDAY)), end};
            case "month":
                return new long[]{dayStart(today.withDayOfMonth(1)), end};
            case "last_day":
                return new long[]{dayStart(today.minusDays(1)), dayStart(today)};
            case "last_month":
                return new long[]{dayStart(today.withDayOfMonth(1).minusMonths(1)), dayStart(today.withDayOfMonth(1))};
            default:
                return new long[]{0, end};
        }
    }

    /** The six figures of the statistics screens for one direction ("1" out, "2" in) and range. */
    static JsonObject figures(List<JsonObject> cdrs, String serviceType, long from, long to) {
        long calls = 0;
        long answered = 0;
        long talk = 0;
        long billed = 0;
        for (JsonObject cdr : cdrs) {
            long at = l(cdr, "startTime");
            if (!serviceType.equals(s(cdr, "serviceType")) || at < from || at >= to) {
                continue;
            }
            calls++;
            long len = l(cdr, "timeLength");
            if (len > 0) {
                answered++;
                talk += len;
                billed += (len + 59) / 60;
            }
        }
        JsonObject f = new JsonObject();
        f.addProperty("callVolume", String.valueOf(calls));
        f.addProperty("answerVolume", String.valueOf(answered));
        f.addProperty("callCaptureRate", calls == 0 ? "0" : String.valueOf((double) answered / calls));
        f.addProperty("totalTalkTime", String.valueOf(talk));
        f.addProperty("averageTalkTime", answered == 0 ? "0" : String.valueOf((double) talk / answered));
        f.addProperty("billingMinutes", String.valueOf(billed));
        return f;
    }

    static long billedMinutes(List<JsonObject> cdrs) {
        long billed = 0;
        for (JsonObject cdr : cdrs) {
            billed += (l(cdr, "timeLength") + 59) / 60;
        }
        return billed;
    }

    void event(String what, JsonObject detail) {
        JsonObject e = new JsonObject();
        e.addProperty("time", String.valueOf(now()));
        e.addProperty("event", what);
        e.add("detail", detail);
        events.add(e);
    }
}
