package com.melleza.lockapp.standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the lock company's server, which cannot be had: a small HTTP server on this machine that keeps
 * users, groups, locks, passwords, cards, fingerprints, grants, logs and gateways in memory and answers the
 * app's form posts from what it was sent. It listens where the app's server setting ("lockapp.server",
 * com.melleza.lockapp.base.AppConstants) points, 127.0.0.1:18080 by default. Used by the tests and the start
 * example; not part of the app.
 */
public class StandInServer {
    private static StandInServer running;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private int nextId = 1;

    final Map<String, Map<String, String>> users = new LinkedHashMap<>();     // account -> user
    final Map<String, String> tokens = new HashMap<>();                        // token -> account
    final Map<String, List<Map<String, String>>> branches = new HashMap<>();  // account -> groups
    final Map<String, Map<String, String>> locks = new LinkedHashMap<>();      // sn -> lock record
    final Map<String, String> lockKeys = new HashMap<>();                      // sn -> key given at query
    final List<Map<String, String>> grants = new ArrayList<>();
    final List<Map<String, String>> cards = new ArrayList<>();
    final List<Map<String, String>> fingers = new ArrayList<>();
    final List<Map<String, String>> passwords = new ArrayList<>();
    final List<Map<String, String>> logs = new ArrayList<>();
    final List<Map<String, String>> gateways = new ArrayList<>();
    final List<Map<String, String>> orders = new ArrayList<>();
    /** Every request received, newest last: the path and its form fields. */
    public final List<Map<String, String>> requests = new ArrayList<>();
    private final Map<String, Integer> failing = new HashMap<>();
    private int queryEntries = 20;

    /** Starts the server once for this class loader and clears its data; returns it. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            String setting = System.getProperty("lockapp.server", "http://127.0.0.1:18080/");
            URI uri = URI.create(setting);
            StandInServer server = new StandInServer();
            server.http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
            server.http.createContext("/", server::handle);
            server.http.start();
            running = server;
        }
        running.clear();
        return running;
    }

    /** Stops serving until the next start: requests are refused as by a server that is down. */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    public synchronized void clear() {
        users.clear(); tokens.clear(); branches.clear(); locks.clear(); lockKeys.clear(); grants.clear();
        cards.clear(); fingers.clear(); passwords.clear(); logs.clear(); gateways.clear(); orders.clear();
        requests.clear(); failing.clear();
        queryEntries = 20;
    }

    /** The next request to the path gets {"code": code} as its whole answer, or HTTP 502, as on a failed network, for a code below 0. */
    public synchronized void failNext(String path, int code) {
        failing.put(path, code);
    }

    /** How many type-3 entries lock/query gives, until the next clear (20 by default). */
    public synchronized void setQueryEntries(int count) {
        queryEntries = count;
    }

    /**
     * A lock's stored record (the fields the app reads as DeviceBean), or null: for a test to set up what was
     * set elsewhere before the app starts, such as timedOpen or syncTime.
     */
    public synchronized Map<String, String> lock(String sn) {
        return locks.get(sn);
    }

    /** The last request made to a path, or null. */
    public synchronized Map<String, String> lastRequest(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (path.equals(requests.get(i).get("path"))) return requests.get(i);
        }
        return null;
    }

    /** How many requests were made to a path. */
    public synchronized int count(String path) {
        int n = 0;
        for (Map<String, String> request : requests) if (path.equals(request.get("path"))) n++;
        return n;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
        Object reply;
        Integer fail;
        synchronized (this) {
            Map<String, String> logged = new LinkedHashMap<>(form);
            logged.put("path", path);
            requests.add(logged);
            fail = failing.remove(path);
            try {
                reply = fail != null ? code(fail) : answer(path, form);
            } catch (RuntimeException e) {
                reply = code(500);
            }
        }
        if (fail != null && fail < 0) {
            exchange.sendResponseHeaders(502, -1);
            exchange.close();
            return;
        }
        byte[] body = reply == null ? new byte[0] : gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String path, Map<String, String> f) {
        switch (path) {
            case "user/login": return login(f);
            case "user/register": return register(f);
            case "user/forget": return forget(f);
        }
        String account = tokens.get(f.get("token"));
        if (account == null) return code(100);
        Map<String, String> user = users.get(account);
        switch (path) {
            case "user/modifypwd":
                if (!f.get("oldpwd").equals(user.get("pwd"))) return code(1);
                user.put("pwd", f.get("newpwd"));
                return code(0);
            case "user/nickname":
                user.put("nickName", f.get("nickname"));
                return code(0);
            case "group/locks": return groupLocks(account);
            case "branch/list": return with(code(0), "data", branches.get(account));
            case "branch/add": {
                branches.get(account).add(entry("id", id(), "name", f.get("name")));
                return code(0);
            }
            case "branch/update": {
                Map<String, String> branch = find(branches.get(account), "id", f.get("id"));
                if (branch == null) return code(1);
                branch.put("name", f.get("name"));
                return code(0);
            }
            case "branch/delete": {
                Map<String, String> branch = find(branches.get(account), "id", f.get("id"));
                if (branch == null || "全部".equals(branch.get("name"))) return code(1);
                branches.get(account).remove(branch);
                String all = branches.get(account).get(0).get("id");
                for (Map<String, String> lock : locks.values()) {
                    if (branch.get("id").equals(lock.get("groupId"))) lock.put("groupId", all);
                }
                return code(0);
            }
            case "lock/query": return queryLock(f);
            case "lock/add": return addLock(account, f, f.get("type"), f.get("version"));
            case "lock/addbysn": return addLock(account, f, "0", "");
            case "lock/delete": {
                Map<String, String> lock = locks.get(f.get("sn"));
                if (lock == null) return code(21);
                if (account.equals(lock.get("owner"))) {
                    locks.remove(f.get("sn"));
                    grants.removeIf(g -> f.get("sn").equals(g.get("sn")));
                } else {
                    grants.removeIf(g -> f.get("sn").equals(g.get("sn")) && account.equals(g.get("userName")));
                }
                return code(0);
            }
            case "lock/update":
            case "lock/rename": {
                Map<String, String> lock = locks.get(f.get("sn"));
                if (lock == null) return code(1);
                if (f.containsKey("name")) lock.put("name", f.get("name"));
                if (f.containsKey("groupid")) lock.put("groupId", f.get("groupid"));
                return code(0);
            }
            case "lock/gateway": {
                Map<String, String> lock = lockById(f.get("deviceid"));
                if (lock == null || find(gateways, "id", f.get("gateid")) == null) return code(1);
                lock.put("gatewayId", f.get("gateid"));
                return code(0);
            }
            case "lock/removepermission": {
                Map<String, String> lock = lockById(f.get("deviceid"));
                if (lock == null) return code(1);
                grants.removeIf(g -> lock.get("sn").equals(g.get("sn")) && account.equals(g.get("userName")));
                return code(0);
            }
            case "lock/remote": {
                Map<String, String> lock = locks.get(f.get("sn"));
                if (lock == null) return code(1);
                lock.put("isRemote", f.get("isremote"));
                return code(0);
            }
            case "order/send": {
                Map<?, ?> order;
                try {
                    order = gson.fromJson(f.get("order"), Map.class);
                } catch (RuntimeException e) {
                    order = null;
                }
                if (order == null || order.get("type") == null) return code(1);
                orders.add(entry("id", f.get("id"), "order", f.get("order")));
                return code(0);
            }
            case "door/open":
                if (locks.get(f.get("sn")) == null) return code(1);
                log(locks.get(f.get("sn")), account, "1", "open");
                return code(0);
            case "door/record": {
                Map<String, String> lock = lockById(f.get("deviceid"));
                if (lock == null) return code(1);
                log(lock, account, f.get("type"), "open");
                return code(0);
            }
            case "card/list": {
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> card : cards) {
                    if (!card.get("sn").equals(f.get("sn"))) continue;
                    if (f.containsKey("createuserid") && !f.get("createuserid").equals(card.get("createUserId"))) continue;
                    list.add(card);
                }
                return with(code(0), "cardList", list);
            }
            case "card/add":
            case "card/addble": {
                if (locks.get(f.get("sn")) == null) return code(1);
                Map<String, String> card = entry("cardId", id(), "sn", f.get("sn"), "cardName", f.get("cardname"),
                        "cardNumber", path.equals("card/addble") ? f.get("innerId") : f.get("cardno"),
                        "cardSerial", f.get("cardno"), "createUserId", user.get("userId"));
                card.put("startTime", day(f.get("from")));
                card.put("endTime", day(f.get("to")));
                cards.add(card);
                return code(0);
            }
            case "card/modify":
            case "card/modifyble": {
                Map<String, String> card = find(cards, "cardId", f.get("cardid"), "sn", f.get("sn"));
                if (card == null) return code(1);
                card.put("cardName", f.get("cardname"));
                card.put("startTime", day(f.get("from")));
                card.put("endTime", day(f.get("to")));
                return code(0);
            }
            case "card/delete":
                return code(cards.removeIf(c -> c.get("cardId").equals(f.get("cardid"))) ? 0 : 1);
            case "finger/newid": {
                int slot = 1;
                while (find(fingers, "fingerNo", String.valueOf(slot), "sn", f.get("sn")) != null) slot++;
                return with(code(0), "innerId", String.valueOf(slot));
            }
            case "finger/add":
                fingers.add(entry("fingerId", id(), "sn", f.get("sn"), "name", f.get("name"), "fingerNo", f.get("innerId")));
                return code(0);
            case "finger/list": {
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> finger : fingers) if (finger.get("sn").equals(f.get("sn"))) list.add(finger);
                return with(code(0), "data", list);
            }
            case "finger/rename": {
                Map<String, String> finger = find(fingers, "fingerId", f.get("fingerid"));
                if (finger == null) return code(1);
                finger.put("name", f.get("name"));
                return code(0);
            }
            case "finger/delete":
                return code(fingers.removeIf(x -> x.get("fingerId").equals(f.get("fingerid"))) ? 0 : 1);
            case "auth/add": return addGrant(account, f);
            case "auth/modify": {
                Map<String, String> grant = find(grants, "id", f.get("id"));
                if (grant == null) return code(1);
                grant.put("valideFrom", f.get("from"));
                grant.put("valideTo", f.get("to"));
                log(locks.get(grant.get("sn")), account, "10", grant.get("userName"));
                return code(0);
            }
            case "auth/users": {
                Map<String, String> lock = lockById(f.get("deviceid"));
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> grant : grants) {
                    if (lock != null && lock.get("sn").equals(grant.get("sn"))) list.add(grant);
                }
                return with(code(0), "conds", list);
            }
            case "auth/delete":
                return code(grants.removeIf(g -> g.get("id").equals(f.get("id"))) ? 0 : 1);
            case "log/list": {
                Map<String, String> lock = lockById(f.get("deviceid"));
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, String> log : logs) {
                    if (lock == null || !lock.get("sn").equals(log.get("sn"))) continue;
                    boolean grantLog = "10".equals(log.get("type"));
                    if ("10".equals(f.get("type")) != grantLog) continue;
                    Map<String, Object> row = new LinkedHashMap<>(log);
                    row.put("id", Long.parseLong(log.get("id")));
                    list.add(row);
                }
                return with(code(0), "oplogList", list);
            }
            case "log/delete":
                return code(logs.removeIf(l -> l.get("id").equals(f.get("id"))) ? 0 : 1);
            case "gateway/list": return with(code(0), "gateways", ownedBy(gateways, account));
            case "gateway/rename": {
                Map<String, String> gateway = find(gateways, "id", f.get("id"));
                if (gateway == null) return code(1);
                gateway.put("name", f.get("name"));
                return code(0);
            }
            case "gateway/delete":
                return code(gateways.removeIf(g -> g.get("id").equals(f.get("id"))) ? 0 : 1);
            case "gateway/check":
                if (f.get("sn") == null || f.get("sn").length() != 8) return code(1);
                return code(find(gateways, "sn", f.get("sn")) != null ? 14 : 0);
            case "gateway/add":
                if (find(gateways, "sn", f.get("sn")) != null) return code(14);
                gateways.add(entry("id", id(), "sn", f.get("sn"), "name", f.get("name"), "ip", f.get("ip"), "owner", account));
                return code(0);
            case "pwd/add": return addPassword(f);
            case "pwd/list": {
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> pwd : passwords) if (pwd.get("sn").equals(f.get("sn"))) list.add(pwd);
                return with(code(0), "data", list);
            }
            case "pwd/offline": {
                if (locks.get(f.get("sn")) == null) return code(1);
                String pwd = digits(8);
                // Issued as the kind asked for: "3" a viewing password (SeeHousePwd), "4" an offline one.
                String type = f.containsKey("pwdtype") ? f.get("pwdtype") : "4";
                passwords.add(entry("id", id(), "sn", f.get("sn"), "type", type, "password", pwd, "innerId", "0",
                        "startTime", f.get("fromtime"), "endTime", f.get("totime")));
                return with(code(0), "password", pwd);
            }
            case "pwd/delete":
                return code(passwords.removeIf(p -> p.get("id").equals(f.get("passwordid"))) ? 0 : 1);
            default:
                return code(404);
        }
    }

    private Object login(Map<String, String> f) {
        Map<String, String> user = users.get(f.get("username"));
        if (user == null || !user.get("pwd").equals(f.get("pwd"))) return code(1);
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, f.get("username"));
        Map<String, Object> reply = code(0);
        reply.put("token", token);
        reply.put("data", entry("mobile", user.get("mobile"), "nickName", user.get("nickName")));
        return reply;
    }

    private Object register(Map<String, String> f) {
        String account = f.get("username");
        if (account == null || account.isEmpty() || f.get("pwd") == null || f.get("pwd").isEmpty()) return code(1);
        if (users.containsKey(account)) return code(101);
        users.put(account, entry("userId", id(), "pwd", f.get("pwd"), "mobile", account, "nickName", account));
        List<Map<String, String>> groups = new ArrayList<>();
        groups.add(entry("id", id(), "name", "全部"));
        branches.put(account, groups);
        return code(0);
    }

    private Object forget(Map<String, String> f) {
        Map<String, String> user = users.get(f.get("username"));
        if (user == null || !"111111".equals(f.get("smscode"))) return code(1);
        user.put("pwd", f.get("pwd"));
        return code(0);
    }

    private Object groupLocks(String account) {
        List<Map<String, Object>> groups = new ArrayList<>();
        List<Map<String, String>> mine = branches.get(account);
        for (int i = 0; i < mine.size(); i++) {
            Map<String, String> branch = mine.get(i);
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> lock : locks.values()) {
                Map<String, String> view = lockView(lock, account);
                if (view == null) continue;
                if (i == 0 || branch.get("id").equals(lock.get("groupId"))) list.add(view);
            }
            Map<String, Object> group = new LinkedHashMap<>(branch);
            group.put("locks", list);
            groups.add(group);
        }
        return with(code(0), "branches", groups);
    }

    /** The lock as the account sees it: its own, or granted to it (with the grant's window), else null. */
    private Map<String, String> lockView(Map<String, String> lock, String account) {
        if (account.equals(lock.get("owner"))) return lock;
        for (Map<String, String> grant : grants) {
            if (grant.get("sn").equals(lock.get("sn")) && grant.get("userName").equals(account)) {
                Map<String, String> view = new LinkedHashMap<>(lock);
                view.put("permission", grant.get("permission"));
                view.put("authInfo", grant.get("id"));
                view.put("authType", "2");
                view.put("authEndTime", grant.get("valideTo"));
                view.put("groupId", "");
                return view;
            }
        }
        return null;
    }

    private Object queryLock(Map<String, String> f) {
        String sn = f.get("sn");
        if (sn == null || sn.isEmpty()) return code(1);
        if (locks.containsKey(sn)) return code(121);
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 8; i++) key.append((char) ('A' + random.nextInt(26)));
        lockKeys.put(sn, key.toString());
        List<Map<String, Object>> items = new ArrayList<>();
        for (int type = 0; type < 3; type++) {
            items.add(item(type, hex(4)));
        }
        for (int i = 0; i < queryEntries; i++) items.add(item(3, hex(5)));
        Map<String, Object> last = new LinkedHashMap<>();
        last.put("type", 9);
        last.put("key", key.toString());
        last.put("hexData", hex(150));
        last.put("authData", hex(16));
        items.add(last);
        return with(code(0), "items", items);
    }

    private Object addLock(String account, Map<String, String> f, String type, String version) {
        String sn = f.get("sn");
        if (sn == null || sn.isEmpty()) return code(1);
        if (locks.containsKey(sn)) return code(121);
        String key = lockKeys.containsKey(sn) ? lockKeys.get(sn) : hex(4).toUpperCase();
        String group = f.get("groupid");
        if (group == null || find(branches.get(account), "id", group) == null) group = branches.get(account).get(0).get("id");
        // The owner holds none of the grant levels ("1" may grant, "2" may not: AuthActivity), which
        // LockSetActivity and AuthUserActivity read as the grantee's.
        Map<String, String> lock = entry("id", id(), "sn", sn, "name", f.get("name"), "lockType", type, "key", key,
                "version", version == null ? "" : version, "groupId", group, "permission", "0", "owner", account);
        lock.put("serialNo", sn.replace(":", "").toUpperCase());
        lock.put("passwords", gson.toJson(java.util.Collections.singletonList(item(2, digits(6)))));
        for (String field : new String[]{"gatewayId", "isRemote", "timedOpen", "syncTime", "authInfo",
                "authEndTime", "authType"}) {
            lock.put(field, "");
        }
        locks.put(sn, lock);
        return code(0);
    }

    private Object addGrant(String account, Map<String, String> f) {
        Map<String, String> lock = locks.get(f.get("sn"));
        if (lock == null) return code(1);
        Map<String, String> grantee = users.get(f.get("username"));
        if (grantee == null) return code(30);
        int count = 0;
        Map<String, String> existing = null;
        for (Map<String, String> grant : grants) {
            if (!grant.get("sn").equals(lock.get("sn"))) continue;
            count++;
            if (grant.get("userName").equals(f.get("username"))) existing = grant;
        }
        if (existing == null && count >= 10) return code(121);
        if (existing == null) {
            existing = entry("id", id(), "sn", lock.get("sn"), "userName", f.get("username"),
                    "userId", grantee.get("userId"), "createUserId", users.get(account).get("userId"));
            grants.add(existing);
        }
        existing.put("permission", f.get("permission"));
        existing.put("valideFrom", f.get("from"));
        existing.put("valideTo", f.get("to"));
        log(lock, account, "10", f.get("username"));
        return code(0);
    }

    private Object addPassword(Map<String, String> f) {
        Map<String, String> lock = locks.get(f.get("sn"));
        if (lock == null || f.get("password") == null || f.get("password").isEmpty()) return code(1);
        passwords.add(entry("id", id(), "sn", f.get("sn"), "type", f.get("type"), "password", f.get("password"),
                "innerId", f.containsKey("innerId") ? f.get("innerId") : "0", "times", f.get("times"),
                "startTime", f.get("from"), "endTime", f.get("to")));
        return with(code(0), "password", f.get("password"));
    }

    private void log(Map<String, String> lock, String account, String type, String content) {
        if (lock == null) return;
        logs.add(entry("id", id(), "sn", lock.get("sn"), "type", type, "userName", account, "content", content,
                "createTime", String.valueOf(System.currentTimeMillis())));
    }

    private Map<String, String> lockById(String id) {
        for (Map<String, String> lock : locks.values()) if (lock.get("id").equals(id)) return lock;
        return null;
    }

    private static List<Map<String, String>> ownedBy(List<Map<String, String>> list, String account) {
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> row : list) if (account.equals(row.get("owner"))) mine.add(row);
        return mine;
    }

    private static Map<String, String> find(List<Map<String, String>> list, String... pairs) {
        if (list == null) return null;
        outer:
        for (Map<String, String> row : list) {
            for (int i = 0; i < pairs.length; i += 2) {
                if (!String.valueOf(row.get(pairs[i])).equals(pairs[i + 1])) continue outer;
            }
            return row;
        }
        return null;
    }

    private static Map<String, String> entry(String... pairs) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
        return map;
    }

    private static Map<String, Object> item(int type, String value) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("type", type);
        item.put("value", value);
        item.put("pwd", value);
        return item;
    }

    private static Map<String, Object> code(int code) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        return reply;
    }

    private static Map<String, Object> with(Map<String, Object> reply, String key, Object value) {
        reply.put(key, value);
        return reply;
    }

    /** A ms time as the yyyy-MM-dd text the card screens show; "" stays "". */
    private static String day(String ms) {
        if (ms == null || ms.isEmpty()) return "";
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(Long.parseLong(ms)));
        } catch (NumberFormatException e) {
            return ms;
        }
    }

    private String id() {
        return String.valueOf(nextId++);
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    private String digits(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(byte[] body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.UTF_8);
        if (text.isEmpty()) return form;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            form.put(name, value);
        }
        return form;
    }
}
