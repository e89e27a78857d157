// Stand-in for the call-centre server: one agent's WebSocket (wss://HOST/ma/control/login?...). Checks the login
// (customer/username/password digest, or token/channel), then sends login, config and sp_status; answers ping with
// pong, precall, call_confirm and cdr1 from the Store, and keeps what the app reports (status, call results).
// Every frame it sends carries channel.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoWSD;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubserver.Store.l;
import static stubserver.Store.s;

final class AgentSocket extends NanoWSD.WebSocket {
    private final StubServer server;
    private final Store store;
    volatile Store.Login login;
    JsonObject lastCall;                    // data of the last call / precall, reused by answer and hangup

    AgentSocket(NanoHTTPD.IHTTPSession handshake, StubServer server, Store store) {
        super(handshake);
        this.server = server;
        this.store = store;
    }

    String channel() {
        return login == null ? "" : login.channel();
    }

    static JsonObject frame(String type, String command, String error, String desc, String channel) {
        JsonObject f = new JsonObject();
        f.addProperty("type", type);
        f.addProperty("command", command);
        f.addProperty("error", error);
        f.addProperty("desc", desc);
        f.addProperty("uuid", UUID.randomUUID().toString());
        f.addProperty("channel", channel);
        return f;
    }

    void sendFrame(JsonObject f) {
        try {
            send(f.toString());
            server.log("WS -> " + channel() + " " + s(f, "command") + " " + s(f, "error") + " " + s(f, "desc"));
        } catch (IOException e) {
            server.log("WS send to " + channel() + " failed: " + e.getMessage());
        }
    }

    @Override
    protected void onOpen() {
        Map<String, String> q = new HashMap<>();
        for (Map.Entry<String, List<String>> e : getHandshakeRequest().getParameters().entrySet()) {
            q.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
        }
        Store.LoginResult r;
        synchronized (store) {
            r = store.login(q);
        }
        server.log("WS login customer=" + q.getOrDefault("customer", "") + " username=" + q.getOrDefault("username", "")
                + (q.containsKey("token") ? " channel=" + q.get("channel") + " (token)" : "")
                + " device=" + q.getOrDefault("device_id", "") + " model=" + q.getOrDefault("model", "")
                + " -> " + r.error + " " + r.desc);
        if (r.login == null) {
            JsonObject f = frame("response", "login", r.error, r.desc, "");
            f.addProperty("token", "");
            sendFrame(f);
            return;
        }
        login = r.login;
        server.opened(this);
        Store.Tenant t = login.tenant;
        Store.Agent a = login.agent;
        JsonObject f = frame("response", "login", "0", r.desc, channel());
        f.addProperty("token", login.token);
        JsonObject data = new JsonObject();
        data.addProperty("name", a.name);
        data.addProperty("job_number", a.job_number);
        data.addProperty("lineMode", a.lineMode);
        data.addProperty("currentLineMode", a.currentLineMode);
        data.add("customerParams", t.customerParams);
        data.addProperty("ocrEnable", t.ocrEnable);
        data.addProperty("numberBindEnable", t.numberBindEnable);
        data.add("timeLimit", t.callTimeLimit);
        f.add("data", data);
        sendFrame(f);
        sendFrame(configFrame());
        JsonObject sp = frame("notify", "sp_status", "0", "", channel());
        sp.add("data", t.sp);
        sendFrame(sp);
    }

    /** The config frame from the tenant's config and the agent's current line. */
    JsonObject configFrame() {
        Store.Tenant t = login.tenant;
        JsonObject cfg;
        synchronized (store) {
            cfg = t.config.deepCopy();
            cfg.addProperty("line_mode", (int) Long.parseLong(login.agent.currentLineMode));
        }
        JsonObject info = new JsonObject();
        info.addProperty("version", t.ccVersion);
        info.addProperty("account", t.name);
        JsonObject data = new JsonObject();
        data.add("info", info);
        data.add("config", cfg);
        data.add("limitation", t.limitation);
        JsonObject f = frame("notify", "config", "0", "", channel());
        f.add("data", data);
        return f;
    }

    @Override
    protected void onMessage(NanoWSD.WebSocketFrame message) {
        String text = message.getTextPayload();
        if (text == null || text.isEmpty()) {
            return;
        }
        if ("ping".equals(text)) {
            try {
                send("pong");
            } catch (IOException e) {
                server.log("WS pong failed: " + e.getMessage());
            }
            return;
        }
        JsonObject f;
        try {
            JsonElement e = JsonParser.parseString(text);
            f = e.getAsJsonObject();
        } catch (Exception e) {
            server.log("WS <- unparsable frame: " + text);
            return;
        }
        server.received(text);
        String command = s(f, "type") + "/" + s(f, "command");
        server.log("WS <- " + channel() + " " + command + " " + s(f, "error"));
        if (login == null) {
            return;
        }
        JsonObject data = f.has("data") && f.get("data").isJsonObject() ? f.getAsJsonObject("data") : new JsonObject();
        JsonObject reply = null;
        synchronized (store) {
            switch (command) {
                case "request/precall":
                    reply = precall(data);
                    break;
                case "request/call_confirm":
                    data.addProperty("confirmed", String.valueOf(Store.now()));
                    store.event("call_confirm " + channel(), data);
                    break;
                case "request/cdr1":
                    reply = cdr(data);
                    break;
                case "response/status":
                    login.agent.device = data;
                    break;
                case "ack/login":
                    break;
                default:
                    JsonObject detail = new JsonObject();
                    detail.addProperty("uuid", s(f, "uuid"));
                    detail.addProperty("error", s(f, "error"));
                    detail.add("data", data);
                    store.event(command + " " + channel(), detail);
                    break;
            }
        }
        if (reply != null) {
            sendFrame(reply);
        }
    }

    /** A dial request: refused for a blacklisted number, too many requests or no minutes left. */
    private JsonObject precall(JsonObject data) {
        Store.Tenant t = login.tenant;
        Store.Agent a = login.agent;
        String number = s(data, "number");
        String type = s(data, "type").isEmpty() ? "normal" : s(data, "type");
        long now = System.currentTimeMillis();
        a.precallTimes.removeIf(x -> now - x > 60000);
        String error = "0";
        String desc = "Successfully";
        if (number.isEmpty()) {
            error = "1";
            desc = "号码为空";
        } else if (t.blacklist.contains(number)) {
            error = "1";
            desc = "号码在黑名单中";
        } else if (a.precallTimes.size() >= t.precallPerMinute) {
            error = "1";
            desc = "呼叫超频，请稍后再拨";
        } else if (a.billingMinutes - Store.billedMinutes(store.agentCdrs(t, a)) <= 0) {
            error = "1";
            desc = "账户已欠费";
        }
        JsonObject f = frame("response", "precall", error, desc, channel());
        JsonObject d = new JsonObject();
        d.addProperty("type", type);
        d.addProperty("callee", number);
        d.addProperty("calling", a.phone);
        String mid = "";
        if ("mid".equals(type) && !t.midNumbers.isEmpty()) {
            mid = t.midNumbers.get(t.midIndex++ % t.midNumbers.size());
        }
        d.addProperty("mid_num", mid);
        d.addProperty("number", mid.isEmpty() ? number : mid);
        d.addProperty("session", UUID.randomUUID().toString());
        f.add("data", d);
        if ("0".equals(error)) {
            a.precallTimes.add(now);
            store.markDialed(t, a, s(data, "key"), number);
            lastCall = d;
            if ("api".equals(type)) {
                // the centre places an API call itself: it keeps the record
                JsonObject cdr = new JsonObject();
                cdr.addProperty("agent", a.username);
                cdr.addProperty("source", "2");
                cdr.addProperty("serviceType", "1");
                cdr.addProperty("caller", a.phone);
                cdr.addProperty("callee", number);
                cdr.addProperty("startTime", String.valueOf(Store.now()));
                cdr.addProperty("answerTime", String.valueOf(Store.now()));
                cdr.addProperty("timeLength", "0");
                store.addCdr(t, cdr);
            }
        }
        return f;
    }

    /** A call record from the phone's call log: stored, answered with cdr (uuid's second "-" part = start_time). */
    private JsonObject cdr(JsonObject data) {
        Store.Tenant t = login.tenant;
        Store.Agent a = login.agent;
        String start = s(data, "start_time");
        long startMs = l(data, "start_time");
        long startS = startMs > 100000000000L ? startMs / 1000 : startMs;
        String atype = s(data, "atype");
        boolean incoming = "1".equals(atype) || "3".equals(atype);
        String number = s(data, "number");
        long len = l(data, "time_len");
        JsonObject cdr = new JsonObject();
        cdr.addProperty("agent", a.username);
        cdr.addProperty("source", "1");
        cdr.addProperty("serviceType", incoming ? "2" : "1");
        cdr.addProperty("caller", incoming ? number : (s(data, "calling").isEmpty() ? a.phone : s(data, "calling")));
        cdr.addProperty("callee", incoming ? (s(data, "calling").isEmpty() ? a.phone : s(data, "calling")) : number);
        cdr.addProperty("startTime", String.valueOf(startS));
        cdr.addProperty("answerTime", String.valueOf(startS));
        cdr.addProperty("timeLength", String.valueOf(len));
        cdr.addProperty("auuid", s(data, "auuid"));
        cdr.addProperty("appStartTime", start);
        cdr.addProperty("device_id", s(data, "device_id"));
        cdr.addProperty("status", s(data, "status"));
        store.addCdr(t, cdr);
        if (!incoming) {
            store.markDialed(t, a, null, number);
        }
        String recordType = s(t.config, "record_type");
        boolean wantRecording = ("1".equals(recordType) || "2".equals(recordType)) && len > 0;
        JsonObject f = frame("response", "cdr", wantRecording ? "1" : "0", "", channel());
        JsonObject d = new JsonObject();
        d.addProperty("uuid", "cdr-" + start + "-" + s(data, "auuid"));
        d.addProperty("callee", number);
        f.add("data", d);
        return f;
    }

    @Override
    protected void onClose(NanoWSD.WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
        server.closed(this);
        server.log("WS closed " + channel() + " " + code + " " + (reason == null ? "" : reason));
    }

    @Override
    protected void onPong(NanoWSD.WebSocketFrame pong) {
    }

    @Override
    protected void onException(IOException exception) {
        server.log("WS " + channel() + " ended: " + exception.getMessage());
    }
}
