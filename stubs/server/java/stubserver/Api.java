// Stand-in for the call-centre server: its HTTPS calls. /okma/... (the CRM / call-centre API, channel + token
// from the WebSocket login), /mapi/app/update (the app server's version query) and /stub/record/... (plays back
// uploaded recordings). Every answer is HTTP 200 with {"result":{"error":..,"msg":..},"data":..}, computed from
// the Store; bodies are read as JSON whatever their Content-Type.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubserver.Store.l;
import static stubserver.Store.s;

final class Api {
    private final StubServer server;
    private final Store store;

    Api(StubServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session) {
        String uri = session.getUri();
        Map<String, String> q = new HashMap<>();
        for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
            q.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
        }
        try {
            byte[] raw = readBody(session);
            if (uri.startsWith("/stub/record/")) {
                return recording(uri.substring("/stub/record/".length()));
            }
            JsonObject reply;
            synchronized (store) {
                if (uri.startsWith("/okma/")) {
                    reply = okma(uri.substring("/okma/".length()), q, raw, session.getHeaders().get("host"));
                } else if (uri.equals("/mapi/app/update")) {
                    reply = appUpdate(q);
                } else {
                    reply = fail(404, "no such path: " + uri);
                }
            }
            server.log("HTTP " + session.getMethod() + " " + uri + " -> " + reply.getAsJsonObject("result").get("error"));
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json; charset=utf-8", reply.toString());
        } catch (Exception e) {
            server.log("HTTP " + uri + " failed: " + e);
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json; charset=utf-8",
                    fail(500, "server error: " + e.getMessage()).toString());
        }
    }

    private static byte[] readBody(NanoHTTPD.IHTTPSession session) throws Exception {
        String len = session.getHeaders().get("content-length");
        if (len == null) {
            return new byte[0];
        }
        int n = Integer.parseInt(len.trim());
        byte[] b = new byte[n];
        InputStream in = session.getInputStream();
        int off = 0;
        while (off < n) {
            int r = in.read(b, off, n - off);
            if (r < 0) {
                break;
            }
            off += r;
        }
        return b;
    }

    private static JsonObject parse(byte[] raw) {
        try {
            JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    static JsonObject envelope(int error, String msg, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("error", error);
        result.addProperty("msg", msg);
        JsonObject o = new JsonObject();
        o.add("result", result);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    static JsonObject ok(JsonElement data) {
        return envelope(0, "成功", data);
    }

    static JsonObject ok(String msg, JsonElement data) {
        return envelope(0, msg, data);
    }

    static JsonObject fail(int error, String msg) {
        return envelope(error, msg, null);
    }

    // ------------------------------------------------------------------ /okma

    private JsonObject okma(String path, Map<String, String> q, byte[] raw, String host) throws Exception {
        Store.Login login = store.auth(q.get("channel"), q.get("token"));
        if (login == null) {
            return fail(401, "token失效，请重新登录");
        }
        Store.Tenant t = login.tenant;
        Store.Agent a = login.agent;
        JsonObject body = path.equals("record/upload") || path.equals("log/upload") ? new JsonObject() : parse(raw);
        switch (path) {
            case "stat/query":
                return ok(Store.figures(store.agentCdrs(t, a), "1", Store.period("day")[0], Store.period("day")[1]));
            case "stat/queryAll":
                return ok(queryAll(t, a, body));
            case "crm/workTask": {
                JsonArray rows = new JsonArray();
                for (JsonObject row : store.openTasks(t, a)) {
                    rows.add(row);
                }
                return ok(rows);
            }
            case "crm/workTaskV2": {
                List<JsonObject> open = store.openTasks(t, a);
                JsonObject data = new JsonObject();
                data.addProperty("total", open.size());
                data.add("rows", array(open));
                return ok(data);
            }
            case "crm/addPublicCrmToTask":
                return ok(addPublicToTask(t, a, s(body, "batch")));
            case "crm/queryBatchList":
                return ok(t.batches);
            case "crm/query":
                return ok(queryCustomers(t, a, body));
            case "crm/queryCustomerType":
                return ok(t.customerTypes);
            case "crm/getCustomizedField":
                return ok(t.customizedFields);
            case "crm/initPriv":
                return ok(t.initPriv);
            case "crm/get":
                return ok(customerDetail(t, s(body, "number"), s(body, "dataIndex")));
            case "crm/edit":
                return editCustomer(t, a, body);
            case "crm/getNumberCount":
                return ok(numberCount(t, s(body, "number")));
            case "crm/add2BlackList": {
                String number = s(body, "number");
                if (number.isEmpty()) {
                    return fail(1, "号码为空");
                }
                if (!t.blacklist.add(number)) {
                    return fail(1, "号码已在黑名单中");
                }
                return ok("已加入黑名单", null);
            }
            case "crm/queryTalkHistory":
                return ok(talkHistory(t, body, host));
            case "crm/queryFollowUp":
                return ok(followUps(t, body));
            case "cdr/query":
                return ok(queryCdr(t, a, body));
            case "agentActions/getConfig":
                return ok(loginConfig(t, a));
            case "agentActions/setLineMode": {
                String mode = s(body, "lineMode");
                if (mode.isEmpty() || !a.lineMode.contains(mode)) {
                    return fail(1, "坐席未开通该线路");
                }
                a.currentLineMode = mode;
                return ok("线路切换成功", null);
            }
            case "agentActions/modifyPassword":
                if (!a.password.equalsIgnoreCase(s(body, "oldPassword"))) {
                    return fail(1, "原密码错误");
                }
                if (s(body, "newPassword").isEmpty()) {
                    return fail(1, "新密码不能为空");
                }
                a.password = s(body, "newPassword").toLowerCase();
                return ok("密码修改成功", null);
            case "agentActions/appQueryUpgrade":
                return ok(queryUpgrade(t, s(body, "version")));
            case "agentActions/appStartUpgrade":
            case "agentActions/appUpgradeCallBack":
                body.addProperty("channel", login.channel());
                store.event(path, body);
                return ok(null);
            case "agentActions/agentCallNumber":
                return sipCall(login, body);
            case "agentActions/agentCallControl":
                return sipControl(login, s(body, "action"));
            case "agentActions/agentAction":
                return agentAction(login, s(body, "action"));
            case "sipAccount/getSipAccount":
                return ok(sipAccount(a));
            case "agentManage/repetSim": {
                a.simReport = body;
                if (!s(body, "iccid1").isEmpty() && !s(body, "sim1_number").isEmpty()) {
                    t.iccidPhones.put(s(body, "iccid1"), s(body, "sim1_number"));
                }
                if (!s(body, "iccid2").isEmpty() && !s(body, "sim2_number").isEmpty()) {
                    t.iccidPhones.put(s(body, "iccid2"), s(body, "sim2_number"));
                }
                return ok("上传成功", null);
            }
            case "agentManage/getPhoneByIccid": {
                JsonObject data = new JsonObject();
                data.addProperty("phone1", t.iccidPhones.getOrDefault(s(body, "iccid1"), ""));
                data.addProperty("phone2", t.iccidPhones.getOrDefault(s(body, "iccid2"), ""));
                return ok(data);
            }
            case "agentManage/setAgentCancel":
                a.enabled = false;
                store.tokens.values().removeIf(l -> l.agent == a);
                return ok("注销成功", null);
            case "sim/getSimInfo": {
                JsonArray numbers = new JsonArray();
                for (String n : s(body, "number").split(",")) {
                    if (!n.trim().isEmpty() && t.simPool.contains(n.trim())) {
                        JsonObject o = new JsonObject();
                        o.addProperty("number", n.trim());
                        numbers.add(o);
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("total", numbers.size());
                data.add("numbers", numbers);
                return ok(data);
            }
            case "appOemSetting/uploadAgentAvatar":
                if (!s(body, "fileContent").contains("base64,")) {
                    return fail(1, "头像格式错误");
                }
                a.avatar = s(body, "fileContent");
                return ok("上传成功", null);
            case "appOemSetting/getAgentAvatar":
                return ok(new JsonPrimitive(a.avatar));
            case "maintain/getBulletinList": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement e : t.bulletins) {
                    rows.add(e.getAsJsonObject());
                }
                rows.sort((x, y) -> Long.compare(l(y, "time"), l(x, "time")));
                JsonObject data = new JsonObject();
                data.addProperty("total", rows.size());
                data.add("rows", array(rows));
                return ok(data);
            }
            case "agentBilling/queryAgentBillingInfo": {
                long used = Store.billedMinutes(store.agentCdrs(t, a));
                JsonObject inner = new JsonObject();
                inner.addProperty("type", a.billingType);
                inner.addProperty("use", used);
                inner.addProperty("remain", Math.max(0, a.billingMinutes - used));
                JsonObject data = new JsonObject();
                data.addProperty("isShow", 1);
                data.add("data", inner);
                return ok(data);
            }
            case "log/check": {
                store.event("log/check " + login.channel(), new JsonObject());
                JsonObject data = new JsonObject();
                data.addProperty("upload_log", s(t.config, "upload_log"));
                return ok(data);
            }
            case "log/upload": {
                Path dir = Files.createDirectories(store.workDir.resolve("logs"));
                Path f = dir.resolve(safe(login.channel() + "_" + q.getOrDefault("file", "log")));
                Files.write(f, raw);
                store.event("log/upload", fileEvent(login, f, raw.length));
                return ok(null);
            }
            case "record/upload":
                return recordUpload(t, a, login, q, raw);
            default:
                return fail(404, "未知接口: " + path);
        }
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray arr = new JsonArray();
        for (JsonObject r : rows) {
            arr.add(r);
        }
        return arr;
    }

    private static String safe(String name) {
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private static JsonObject fileEvent(Store.Login login, Path f, int size) {
        JsonObject e = new JsonObject();
        e.addProperty("channel", login.channel());
        e.addProperty("file", f.toString());
        e.addProperty("size", size);
        return e;
    }

    /** Pagination of a page-numbered list (current starts at 1). */
    private static List<JsonObject> page(List<JsonObject> rows, JsonObject body) {
        JsonObject p = body.has("pagination") ? body.getAsJsonObject("pagination") : new JsonObject();
        int current = (int) Math.max(1, l(p, "current"));
        int size = (int) (l(p, "pageSize") > 0 ? l(p, "pageSize") : 10);
        int from = Math.min(rows.size(), (current - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    private static JsonObject filter(JsonObject body) {
        return body.has("filter") && body.get("filter").isJsonObject() ? body.getAsJsonObject("filter") : new JsonObject();
    }

    // ------------------------------------------------------------------ statistics

    private JsonObject queryAll(Store.Tenant t, Store.Agent a, JsonObject body) {
        List<JsonObject> cdrs = store.agentCdrs(t, a);
        JsonObject data = new JsonObject();
        String[] periods = {"day", "week", "month", "last_day", "last_month"};
        for (String p : periods) {
            long[] r = Store.period(p);
            data.add("call_in_" + p, Store.figures(cdrs, "2", r[0], r[1]));
            data.add("call_out_" + p, Store.figures(cdrs, "1", r[0], r[1]));
        }
        long from = l(body, "startTime");
        long to = l(body, "endTime");
        if (from > 0 && to > 0) {
            // an end at a day's 00:00 means the whole of that day
            long end = to == Store.dayStart(Instant.ofEpochSecond(to).atZone(ZoneId.systemDefault()).toLocalDate())
                    ? to + 86400 : to + 1;
            data.add("call_in_time_range", Store.figures(cdrs, "2", from, end));
            data.add("call_out_time_range", Store.figures(cdrs, "1", from, end));
        }
        return data;
    }

    private JsonObject numberCount(Store.Tenant t, String number) {
        long[][] ranges = {Store.period("day"), Store.period("week"), Store.period("month")};
        long[] counts = new long[3];
        for (JsonObject cdr : t.cdrs) {
            if (!number.equals(s(cdr, "callee")) && !number.equals(s(cdr, "caller"))) {
                continue;
            }
            long at = l(cdr, "startTime");
            for (int i = 0; i < 3; i++) {
                if (at >= ranges[i][0] && at < ranges[i][1]) {
                    counts[i]++;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("today", String.valueOf(counts[0]));
        data.addProperty("week", String.valueOf(counts[1]));
        data.addProperty("month", String.valueOf(counts[2]));
        return data;
    }

    // ------------------------------------------------------------------ tasks and customers

    private JsonObject addPublicToTask(Store.Tenant t, Store.Agent a, String batch) {
        JsonObject data = new JsonObject();
        int open = store.openTasks(t, a).size();
        if (open >= t.taskCap) {
            data.addProperty("total", -1);
            data.addProperty("tip", "任务数已达上限(" + t.taskCap + ")，请先拨打现有任务");
            return data;
        }
        int room = Math.min(t.publicBatchSize, t.taskCap - open);
        int moved = 0;
        for (JsonObject c : t.customers) {
            if (moved >= room) {
                break;
            }
            if (s(c, "owner").isEmpty() && (batch.isEmpty() || batch.equals(s(c, "batch")))) {
                c.addProperty("owner", a.username);
                c.addProperty("mtime", String.valueOf(Store.now()));
                a.tasks.add(s(c, "id"));
                moved++;
            }
        }
        data.addProperty("total", moved);
        data.addProperty("tip", "");
        return data;
    }

    /** Time-type filter: "0"/"" all, "1" today, "2" this week, "3" this month, "4" from..to, "5" last month. */
    private static boolean inTime(String type, long value, String from, String to) {
        long[] r;
        switch (type) {
            case "1":
                r = Store.period("day");
                break;
            case "2":
                r = Store.period("week");
                break;
            case "3":
                r = Store.period("month");
                break;
            case "5":
                r = Store.period("last_month");
                break;
            case "4":
                r = new long[]{from.isEmpty() ? 0 : Long.parseLong(from), to.isEmpty() ? Long.MAX_VALUE : Long.parseLong(to) + 1};
                break;
            default:
                return true;
        }
        return value >= r[0] && value < r[1];
    }

    private JsonObject queryCustomers(Store.Tenant t, Store.Agent a, JsonObject body) {
        JsonObject f = filter(body);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : t.customers) {
            String owner = s(c, "owner");
            if ("0".equals(s(f, "distribute"))) {
                if (!owner.isEmpty()) {
                    continue;
                }
            } else if ("1".equals(s(f, "allocation"))) {
                if (!owner.equals(a.username)) {
                    continue;
                }
            } else if (!owner.isEmpty() && !owner.equals(a.username)) {
                continue;
            }
            String search = s(f, "number");
            if (!search.isEmpty() && !s(c, "number1").contains(search) && !s(c, "number2").contains(search)
                    && !s(c, "name").contains(search)) {
                continue;
            }
            if (!s(f, "name").isEmpty() && !s(c, "name").contains(s(f, "name"))) {
                continue;
            }
            if (!s(f, "batch").isEmpty() && !s(f, "batch").equals(s(c, "batch"))) {
                continue;
            }
            if (!s(f, "type").isEmpty() && !s(f, "type").equals(s(c, "type"))) {
                continue;
            }
            String contact = s(f, "contact");
            boolean contacted = l(c, "lastContactTime") > 0;
            boolean talked = l(c, "lastTalkTime") > 0;
            if (("0".equals(contact) && contacted) || ("1".equals(contact) && !contacted) || ("2".equals(contact) && !talked)) {
                continue;
            }
            if (!inTime(s(f, "createTimeType"), l(c, "ctime"), s(f, "startTime"), s(f, "endTime"))
                    || !inTime(s(f, "modifyTimeType"), l(c, "mtime"), s(f, "mStartTime"), s(f, "mEndTime"))
                    || !inTime(s(f, "contactTimeType"), l(c, "lastContactTime"), s(f, "cStartTime"), s(f, "cEndTime"))
                    || !inTime(s(f, "talkTimeType"), l(c, "lastTalkTime"), s(f, "tStartTime"), s(f, "tEndTime"))) {
                continue;
            }
            if (!reserveMatch(t, c, f)) {
                continue;
            }
            rows.add(customerRow(t, c));
        }
        rows.sort((x, y) -> Long.compare(l(y, "id"), l(x, "id")));
        JsonObject data = new JsonObject();
        data.addProperty("total", rows.size());
        data.add("rows", array(page(rows, body)));
        return data;
    }

    /** reserve_N filters: a text value must match; a list is a from..to range (date/time fields) or any-of. */
    private static boolean reserveMatch(Store.Tenant t, JsonObject c, JsonObject f) {
        for (Map.Entry<String, JsonElement> e : f.entrySet()) {
            if (!e.getKey().startsWith("reserve_") || e.getValue().isJsonNull()) {
                continue;
            }
            String have = s(c, e.getKey());
            if (e.getValue().isJsonArray()) {
                JsonArray want = e.getValue().getAsJsonArray();
                if (want.size() == 0) {
                    continue;
                }
                String type = fieldType(t, e.getKey().substring("reserve_".length()));
                if ("4".equals(type) || "5".equals(type) || "6".equals(type)) {
                    String lo = asStored(type, want.get(0).isJsonNull() ? "" : want.get(0).getAsString());
                    String hi = asStored(type, want.size() > 1 && !want.get(1).isJsonNull() ? want.get(1).getAsString() : "");
                    if (have.isEmpty() || (!lo.isEmpty() && have.compareTo(lo) < 0) || (!hi.isEmpty() && have.compareTo(hi) > 0)) {
                        return false;
                    }
                } else {
                    boolean any = false;
                    for (JsonElement w : want) {
                        any |= !w.isJsonNull() && have.contains(w.getAsString());
                    }
                    if (!any) {
                        return false;
                    }
                }
            } else {
                String want = e.getValue().getAsString();
                if (!want.isEmpty() && !have.contains(want)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** A date or date-time filter bound arrives as epoch milliseconds; stored values are "yyyy-MM-dd[ HH:mm:ss]". */
    private static String asStored(String type, String bound) {
        if (!bound.matches("\\d{10,}")) {
            return bound;
        }
        String pattern = "4".equals(type) ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss";
        return java.time.format.DateTimeFormatter.ofPattern(pattern).withZone(ZoneId.systemDefault())
                .format(Instant.ofEpochMilli(Long.parseLong(bound)));
    }

    private static String fieldType(Store.Tenant t, String index) {
        for (JsonElement e : t.customizedFields) {
            if (index.equals(s(e.getAsJsonObject(), "fieldIndex"))) {
                return s(e.getAsJsonObject(), "type");
            }
        }
        return "";
    }

    private static String batchName(Store.Tenant t, String batchId) {
        for (JsonElement e : t.batches) {
            if (batchId.equals(s(e.getAsJsonObject(), "id"))) {
                return s(e.getAsJsonObject(), "name");
            }
        }
        return "";
    }

    private static JsonObject customerRow(Store.Tenant t, JsonObject c) {
        JsonObject row = c.deepCopy();
        row.remove("location");
        row.addProperty("key", s(c, "id"));
        row.addProperty("number1", Store.shownNumber(t, s(c, "number1")));
        row.addProperty("number2", Store.shownNumber(t, s(c, "number2")));
        row.addProperty("extra", Store.b64(s(c, "number1")));
        row.addProperty("extra2", Store.b64(s(c, "number2")));
        row.addProperty("batchName", batchName(t, s(c, "batch")));
        row.addProperty("lastContactTime", s(c, "lastContactTime"));
        return row;
    }

    private JsonObject customerDetail(Store.Tenant t, String number, String id) {
        JsonObject c = id.isEmpty() ? null : t.customer(id);
        if (c == null) {
            c = t.customerByNumber(number);
        }
        JsonObject d;
        if (c == null) {
            d = new JsonObject();
            d.addProperty("id", "");
            d.addProperty("name", "");
            d.addProperty("gender", "0");
            d.addProperty("type", "");
            d.addProperty("number1", Store.shownNumber(t, number));
            d.addProperty("number2", "");
            d.addProperty("extra", Store.b64(number));
            d.addProperty("extra2", "");
            d.addProperty("remark", "");
            d.addProperty("batchName", "");
        } else {
            d = customerRow(t, c);
            d.remove("key");
        }
        JsonObject location = new JsonObject();
        location.addProperty("location1", c == null ? "" : s(c, "location"));
        d.add("location", location);
        JsonArray fields = new JsonArray();
        for (JsonElement e : t.customizedFields) {
            JsonObject def = e.getAsJsonObject();
            JsonObject f = new JsonObject();
            f.addProperty("index", s(def, "fieldIndex"));
            f.addProperty("name", s(def, "name"));
            f.addProperty("value", c == null ? "" : s(c, "reserve_" + s(def, "fieldIndex")));
            fields.add(f);
        }
        d.add("customizedField", fields);
        return d;
    }

    private JsonObject editCustomer(Store.Tenant t, Store.Agent a, JsonObject body) {
        String id = s(body, "id");
        String now = String.valueOf(Store.now());
        JsonObject c = id.isEmpty() || "-1".equals(id) ? null : t.customer(id);
        if (c == null && !id.isEmpty() && !"-1".equals(id)) {
            return fail(1, "客户不存在");
        }
        if (c == null) {
            String number = s(body, "number1");
            if (number.isEmpty()) {
                return fail(1, "号码不能为空");
            }
            if (t.customerByNumber(number) != null) {
                return fail(1, "号码已存在");
            }
            c = new JsonObject();
            c.addProperty("id", store.newCustomerId(t));
            c.addProperty("owner", a.username);
            c.addProperty("batch", "");
            c.addProperty("ctime", now);
            c.addProperty("lastContactTime", "");
            c.addProperty("lastTalkTime", "");
            t.customers.add(c);
        }
        for (String k : new String[]{"name", "gender", "type", "remark"}) {   // the body is the whole record
            c.addProperty(k, s(body, k));
        }
        for (String k : new String[]{"number1", "number2"}) {
            String v = s(body, k);
            if (body.has(k) && !v.contains("*")) {      // a masked number is left as stored
                c.addProperty(k, v);
            }
        }
        if (body.has("customizedField") && body.get("customizedField").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("customizedField")) {
                JsonObject f = e.getAsJsonObject();
                if (!s(f, "index").isEmpty()) {
                    c.addProperty("reserve_" + s(f, "index"), s(f, "value"));
                }
            }
        }
        c.addProperty("mtime", now);
        if (!s(body, "followUpRemark").isEmpty()) {
            JsonObject fu = new JsonObject();
            fu.addProperty("id", String.valueOf(t.followUps.size() + 1));
            fu.addProperty("customerId", s(c, "id"));
            fu.addProperty("content", s(body, "followUpRemark"));
            fu.addProperty("agent", a.username);
            fu.addProperty("agentName", a.name);
            fu.addProperty("ctime", now);
            t.followUps.add(fu);
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", s(c, "id"));
        data.addProperty("tip", "保存成功");
        return ok("保存成功", data);
    }

    /** Numbers of the customer named by filter.dataIndex (id) or filter.number. */
    private static List<String> numbersOf(Store.Tenant t, JsonObject f) {
        List<String> numbers = new ArrayList<>();
        JsonObject c = s(f, "dataIndex").isEmpty() ? null : t.customer(s(f, "dataIndex"));
        if (c == null) {
            c = t.customerByNumber(s(f, "number"));
        }
        if (c != null) {
            numbers.add(s(c, "number1"));
            if (!s(c, "number2").isEmpty()) {
                numbers.add(s(c, "number2"));
            }
        } else if (!s(f, "number").isEmpty()) {
            numbers.add(s(f, "number"));
        }
        return numbers;
    }

    private JsonObject talkHistory(Store.Tenant t, JsonObject body, String host) {
        List<String> numbers = numbersOf(t, filter(body));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject cdr : t.cdrs) {
            if (numbers.contains(s(cdr, "callee")) || numbers.contains(s(cdr, "caller"))) {
                JsonObject row = cdrRow(t, cdr);
                Store.Agent agent = t.agent(s(cdr, "agent"));
                row.addProperty("agent", s(cdr, "agent"));
                row.addProperty("agentName", agent == null ? "" : agent.name);
                row.addProperty("recordUrl", s(cdr, "recordFile").isEmpty() ? "" : "https://" + host + s(cdr, "recordFile"));
                rows.add(row);
            }
        }
        Collections.reverse(rows);
        JsonObject data = new JsonObject();
        data.addProperty("total", rows.size());
        data.add("rows", array(page(rows, body)));
        return data;
    }

    private JsonObject followUps(Store.Tenant t, JsonObject body) {
        JsonObject f = filter(body);
        JsonObject c = s(f, "dataIndex").isEmpty() ? null : t.customer(s(f, "dataIndex"));
        if (c == null) {
            c = t.customerByNumber(s(f, "number"));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject fu : t.followUps) {
            if (c != null && s(c, "id").equals(s(fu, "customerId"))) {
                JsonObject row = fu.deepCopy();
                row.addProperty("createTime", java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                        .withZone(ZoneId.systemDefault()).format(Instant.ofEpochSecond(l(fu, "ctime"))));
                rows.add(row);
            }
        }
        Collections.reverse(rows);
        JsonObject data = new JsonObject();
        data.addProperty("total", rows.size());
        data.add("rows", array(page(rows, body)));
        return data;
    }

    // ------------------------------------------------------------------ call records

    private static JsonObject cdrRow(Store.Tenant t, JsonObject cdr) {
        JsonObject row = new JsonObject();
        row.addProperty("key", s(cdr, "key"));
        row.addProperty("name", s(cdr, "name"));
        row.addProperty("serviceType", s(cdr, "serviceType"));
        row.addProperty("caller", Store.shownNumber(t, s(cdr, "caller")));
        row.addProperty("callee", Store.shownNumber(t, s(cdr, "callee")));
        row.addProperty("extra", Store.b64(s(cdr, "callee")));
        row.addProperty("extra2", Store.b64(s(cdr, "caller")));
        row.addProperty("answerTime", s(cdr, "answerTime"));
        row.addProperty("timeLength", s(cdr, "timeLength"));
        return row;
    }

    private JsonObject queryCdr(Store.Tenant t, Store.Agent a, JsonObject body) {
        JsonObject f = filter(body);
        JsonObject p = body.has("pagination") ? body.getAsJsonObject("pagination") : new JsonObject();
        long cursor = l(p, "current");
        int size = (int) (l(p, "pageSize") > 0 ? l(p, "pageSize") : 10);
        long from = l(f, "startTime");
        long to = s(f, "endTime").isEmpty() ? Long.MAX_VALUE : l(f, "endTime");
        String source = s(f, "callSourceApp");
        String type = s(f, "callTypeApp");
        List<JsonObject> mine = store.agentCdrs(t, a);
        List<JsonObject> rows = new ArrayList<>();
        for (int i = mine.size() - 1; i >= 0 && rows.size() < size; i--) {
            JsonObject cdr = mine.get(i);
            long at = l(cdr, "startTime");
            if ((cursor > 0 && l(cdr, "key") > cursor) || at < from || at > to) {
                continue;
            }
            if (("1".equals(source) || "2".equals(source)) && !source.equals(s(cdr, "source"))) {
                continue;
            }
            if (("1".equals(type) || "2".equals(type)) && !type.equals(s(cdr, "serviceType"))) {
                continue;
            }
            if (!s(f, "callee").isEmpty() && !s(cdr, "callee").contains(s(f, "callee"))) {
                continue;
            }
            rows.add(cdrRow(t, cdr));
        }
        JsonObject data = new JsonObject();
        data.add("rows", array(rows));
        return data;
    }

    private JsonObject recordUpload(Store.Tenant t, Store.Agent a, Store.Login login, Map<String, String> q, byte[] raw)
            throws Exception {
        if (raw.length == 0) {
            return fail(1, "录音文件为空");
        }
        String start = q.getOrDefault("start_time", "");
        Path dir = Files.createDirectories(store.workDir.resolve("records"));
        String name = safe(login.channel() + "_" + start + "_" + q.getOrDefault("filename", "record"));
        Path f = dir.resolve(name);
        Files.write(f, raw);
        int linked = 0;
        for (JsonObject cdr : store.agentCdrs(t, a)) {
            if (!start.isEmpty() && start.equals(s(cdr, "appStartTime"))) {
                cdr.addProperty("recordFile", "/stub/record/" + name);
                linked++;
            }
        }
        JsonObject e = fileEvent(login, f, raw.length);
        e.addProperty("linkedCdrs", linked);
        store.event("record/upload", e);
        return ok("上传成功", null);
    }

    private NanoHTTPD.Response recording(String name) throws Exception {
        Path f = store.workDir.resolve("records").resolve(safe(name));
        if (!Files.isRegularFile(f)) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", "no such recording");
        }
        byte[] b = Files.readAllBytes(f);
        String mime = name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, mime, new ByteArrayInputStream(b), b.length);
    }

    // ------------------------------------------------------------------ agent settings, upgrade, SIP

    static JsonObject loginConfig(Store.Tenant t, Store.Agent a) {
        JsonObject d = new JsonObject();
        d.addProperty("name", a.name);
        d.addProperty("lineMode", a.lineMode);
        d.addProperty("job_number", a.job_number);
        d.addProperty("currentLineMode", a.currentLineMode);
        d.add("customerParams", t.customerParams);
        d.addProperty("ocrEnable", t.ocrEnable);
        d.addProperty("numberBindEnable", t.numberBindEnable);
        d.add("callTimeLimit", t.callTimeLimit);
        d.add("simParams", JsonNull.INSTANCE);
        d.addProperty("okmaDisableSendSms", (int) l(t.config, "sms_disabled"));
        return d;
    }

    static int compareVersions(String x, String y) {
        String[] a = x.replaceAll("[^0-9.]", "").split("\\.");
        String[] b = y.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long p = i < a.length && !a[i].isEmpty() ? Long.parseLong(a[i]) : 0;
            long q = i < b.length && !b[i].isEmpty() ? Long.parseLong(b[i]) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }

    private static JsonObject queryUpgrade(Store.Tenant t, String appVersion) {
        JsonObject d = new JsonObject();
        JsonObject r = t.release;
        if (r != null && compareVersions(s(r, "version"), appVersion) > 0) {
            d.addProperty("app_version", s(r, "version"));
            d.addProperty("force_upgrade", s(r, "force"));
            d.addProperty("remark", s(r, "remark"));
            d.addProperty("apk_url", s(r, "url"));
        } else {
            d.add("app_version", JsonNull.INSTANCE);
            d.addProperty("force_upgrade", "0");
            d.addProperty("remark", "");
            d.addProperty("apk_url", "");
        }
        return d;
    }

    private JsonObject appUpdate(Map<String, String> q) {
        Store.Login login = store.tokens.get(q.getOrDefault("token", ""));
        if (login == null) {
            return fail(401, "token失效");
        }
        JsonObject r = login.tenant.release;
        JsonObject d = new JsonObject();
        d.addProperty("version", s(r, "version"));
        d.addProperty("force", s(r, "force"));
        d.addProperty("version_desc", s(r, "remark"));
        d.addProperty("url", s(r, "url"));
        return ok(d);
    }

    private static JsonObject sipAccount(Store.Agent a) {
        JsonObject d = new JsonObject();
        if (a.sip == null) {
            d.addProperty("enabled", false);
            return d;
        }
        d.addProperty("enabled", true);
        d.addProperty("user", s(a.sip, "user"));
        d.addProperty("realm", s(a.sip, "realm"));
        d.addProperty("ha1", Store.md5(s(a.sip, "user") + ":" + s(a.sip, "realm") + ":" + s(a.sip, "password")));
        d.addProperty("contact", s(a.sip, "contact"));
        d.addProperty("port", s(a.sip, "port"));
        JsonObject ice = new JsonObject();
        JsonArray urls = new JsonArray();
        urls.add("stun:127.0.0.1:3478");
        ice.add("urls", urls);
        JsonArray servers = new JsonArray();
        servers.add(ice);
        JsonObject pc = new JsonObject();
        pc.add("iceServers", servers);
        d.add("pcConfig", pc);
        return d;
    }

    /** status1 body describing the agent's SIP state; serverStatus 0 idle, 6 calling, 1 connected. */
    static JsonObject sipStatus(Store.Agent a, String type, String serverStatus) {
        JsonObject body = new JsonObject();
        body.addProperty("work_status", a.workStatus);
        body.addProperty("server_status", serverStatus);
        body.addProperty("is_signin", a.signin);
        body.addProperty("sip_status", "1");
        body.addProperty("callType", a.sipCall == null ? "" : "out");
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        data.add("body", body);
        return data;
    }

    private JsonObject sipCall(Store.Login login, JsonObject body) {
        Store.Agent a = login.agent;
        String callee = s(body, "callee");
        if (callee.isEmpty()) {
            return fail(1, "被叫号码为空");
        }
        if (login.tenant.blacklist.contains(callee)) {
            return fail(1, "号码在黑名单中");
        }
        if (a.sipCall != null) {
            return fail(1, "坐席正在通话中");
        }
        a.sipCall = new JsonObject();
        a.sipCall.addProperty("callee", callee);
        a.sipCall.addProperty("key", s(body, "key"));
        a.sipCall.addProperty("startTime", String.valueOf(Store.now()));
        a.sipCall.addProperty("session", UUID.randomUUID().toString());
        store.markDialed(login.tenant, a, s(body, "key"), callee);
        // the centre rings the agent's SIP phone first: type 0 names the number it is connecting
        JsonObject notify = new JsonObject();
        notify.addProperty("type", "0");
        JsonObject who = new JsonObject();
        who.addProperty("number", callee);
        notify.add("body", who);
        server.push(login.channel(), "status1", notify);
        server.push(login.channel(), "status1", sipStatus(a, "2", "6"));
        return ok("呼叫中", null);
    }

    /** Ends the agent's SIP call: a server-side record (source 2), talk time counted from the answer. */
    JsonObject endSipCall(Store.Login login) {
        Store.Agent a = login.agent;
        JsonObject call = a.sipCall;
        if (call == null) {
            return fail(1, "当前没有通话");
        }
        a.sipCall = null;
        long start = l(call, "startTime");
        long answered = l(call, "answerTime");
        JsonObject cdr = new JsonObject();
        cdr.addProperty("agent", a.username);
        cdr.addProperty("source", "2");
        cdr.addProperty("serviceType", "1");
        cdr.addProperty("caller", a.phone);
        cdr.addProperty("callee", s(call, "callee"));
        cdr.addProperty("startTime", String.valueOf(start));
        cdr.addProperty("answerTime", String.valueOf(answered > 0 ? answered : start));
        cdr.addProperty("timeLength", String.valueOf(answered > 0 ? Store.now() - answered : 0));
        store.addCdr(login.tenant, cdr);
        server.push(login.channel(), "status1", sipStatus(a, "2", "0"));
        return ok("已挂断", null);
    }

    private JsonObject sipControl(Store.Login login, String action) {
        if (!"hangup".equals(action)) {
            return fail(1, "不支持的操作: " + action);
        }
        return endSipCall(login);
    }

    private JsonObject agentAction(Store.Login login, String action) {
        Store.Agent a = login.agent;
        switch (action) {
            case "busy":
                a.workStatus = "2";
                break;
            case "idel":
                a.workStatus = "1";
                break;
            case "signin":
                a.signin = "1";
                a.workStatus = "1";
                break;
            case "signout":
                a.signin = "0";
                a.workStatus = "0";
                break;
            case "query":
                break;
            default:
                return fail(1, "不支持的操作: " + action);
        }
        JsonObject data = sipStatus(a, "1", a.sipCall == null ? "0" : "6");
        server.push(login.channel(), "status1", data);
        return ok("操作成功", data.getAsJsonObject("body"));
    }
}
