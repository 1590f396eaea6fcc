// Stand-in for the platform server's REST services (platform, OAuth, business, message, DLD, session, admin): data in memory, loaded from the seed.
package com.quaralia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Api {
    private static final String JSON = "application/json;charset=UTF-8";
    private static final String[] USER_FIELDS = {"userguid", "loginid", "displayname", "ordernumber", "title", "photourl",
            "pinyininitials", "sequenceid", "ouguid"};
    private static final String[] DETAIL_FIELDS = {"userguid", "loginid", "displayname", "ouguid", "ouname", "ordernumber",
            "title", "telephoneoffice", "telephonehome", "mobile", "email", "sex", "fax", "postaladdress", "postalcode",
            "sequenceid", "shortmobile", "photourl", "pinyininitials"};
    private static final List<String> EDITABLE = Arrays.asList("mobile", "telephoneoffice", "shortmobile", "telephonehome", "email");

    private final StubServer server;
    private final JsonObject seed, oauth;
    private final JsonArray ous, users, messages;
    private final Gis gis;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, JsonObject> typeSettings = new HashMap<>();
    private final Map<String, String[]> accessTokens = new HashMap<>(); // token -> {userguid, refresh token, expiry ms}
    private final Map<String, String> refreshTokens = new HashMap<>(); // refresh token -> access token
    private final JsonArray feedbacks = new JsonArray(), errorLogs = new JsonArray(), routes = new JsonArray();

    Api(StubServer server, JsonObject seed) throws java.io.IOException {
        this.server = server;
        this.seed = seed;
        oauth = seed.getAsJsonObject("oauth");
        ous = seed.getAsJsonArray("ous");
        users = seed.getAsJsonArray("users");
        messages = seed.getAsJsonArray("messages");
        gis = new Gis(seed.getAsJsonObject("gis"));
        // Seed passwords are plain text (every seed user's is listed in the seed; the SSO users' is "11111",
        // the password DLDInitPresenter logs in with). The app sends MD5Util.authPassword(pwd), the lower-case
        // MD5 hex of the password, so only that hash is kept and compared.
        for (JsonElement u : users) {
            JsonObject user = u.getAsJsonObject();
            user.addProperty("_pwd", md5(user.remove("password").getAsString()));
        }
        for (JsonElement f : seed.getAsJsonArray("files")) {
            files.put(f.getAsString(), StubServer.readAll(StubServer.resource("files/" + f.getAsString())));
        }
    }

    // ---------------------------------------------------------------- replies

    static StubServer.Reply ok(JsonElement custom) {
        JsonObject o = status(1, "");
        o.add("custom", custom);
        return raw(200, o);
    }

    /** A business failure: HTTP 200 with status.code 0. */
    static StubServer.Reply fail(String text) {
        return raw(200, status(0, text));
    }

    static StubServer.Reply error(int code, String text) {
        return raw(code, status(0, text));
    }

    static StubServer.Reply raw(int code, JsonElement body) {
        return new StubServer.Reply(code, JSON, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject status(int code, String text) {
        JsonObject s = new JsonObject(), o = new JsonObject();
        s.addProperty("code", code);
        s.addProperty("text", text);
        o.add("status", s);
        return o;
    }

    private StubServer.Reply file(String name) {
        byte[] b = name == null ? null : files.get(name);
        if (b == null) return error(404, "文件不存在");
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = ext.equals("png") ? "image/png" : ext.matches("jpe?g") ? "image/jpeg" : ext.equals("gif") ? "image/gif"
                : "application/octet-stream";
        return new StubServer.Reply(200, type, b);
    }

    // ---------------------------------------------------------------- dispatch

    StubServer.Reply handle(StubServer.Req r) {
        String p = r.path;
        if (p.startsWith("/rest/client/")) return platform(p.substring(13), r);
        if (p.equals("/rest/file/getFile")) return file(r.query.get("fileName"));
        if (p.startsWith("/rest/business/photo/")) return file(p.substring(21));
        if (p.startsWith("/rest/oauth/")) return oauth(p.substring(12), r);
        if (p.equals("/rest/session/sessionLoad")) return sessionLoad(r.query.get("session_id"));
        if (p.startsWith("/rest/admin/")) return admin(p.substring(12), r);
        if (p.startsWith("/arcgis/rest/services/")) return gis.handle(p.substring(22), r.query, r.form);
        if (p.startsWith("/h5/") && seed.getAsJsonObject("pages").has(p.substring(4))) {
            return new StubServer.Reply(200, "text/html;charset=UTF-8",
                    seed.getAsJsonObject("pages").get(p.substring(4)).getAsString().getBytes(StandardCharsets.UTF_8));
        }
        String area = p.startsWith("/rest/business/") ? "business" : p.startsWith("/rest/message/") ? "message"
                : p.startsWith("/rest/dld/") ? "dld" : null;
        if (area == null) return error(404, "接口不存在: " + p);
        String[] token = accessTokens.get(r.bearer);
        if (token == null) return error(401, "登录已失效，请重新登录");
        if (Long.parseLong(token[2]) < System.currentTimeMillis()) return error(403, "token已过期");
        JsonObject me = byField(users, "userguid", token[0]);
        if (me == null) return error(401, "用户不存在");
        String name = p.substring(p.indexOf('/', 6) + 1);
        StubServer.Reply reply = area.equals("business") ? business(name, r, me) : area.equals("message") ? message(name, r.params, me)
                : dld(name, r.params, me);
        return reply != null ? reply : error(404, "接口不存在: " + p);
    }

    // ---------------------------------------------------------------- platform

    private StubServer.Reply platform(String name, StubServer.Req r) {
        JsonObject q = r.params;
        switch (name) {
            case "getAppParams": {
                String base = server.baseUrl() + "rest/";
                JsonObject common = seed.getAsJsonObject("appparams").deepCopy();
                common.addProperty("business-rest-url", base + "business/");
                common.addProperty("oauth-rest-url", base + "oauth/");
                common.addProperty("oauth-client-id", oauth.get("client_id").getAsString());
                common.addProperty("oauth-client-secret", oauth.get("client_secret").getAsString());
                common.addProperty("oauth-client-scope", oauth.get("scope").getAsString());
                common.addProperty("message-rest-url", base + "message/");
                common.addProperty("message-mqtt-uri", "tcp://127.0.0.1:" + server.mqttPort());
                common.addProperty("dld_url", base + "dld/");
                common.addProperty("session_url", base + "session/");
                JsonObject c = new JsonObject();
                c.add("commonparams", common);
                c.add("entermenuparams", seed.get("entermenuparams"));
                return ok(c);
            }
            case "checkUser": {
                JsonObject u = byField(users, "loginid", str(q, "loginid"));
                JsonObject c = new JsonObject();
                boolean known = u != null && (str(q, "userid").isEmpty() || str(q, "userid").equals(str(u, "userguid")));
                c.addProperty("code", known ? 1 : 1001);
                c.addProperty("desc", known ? "" : "账号不存在，请重新登录");
                return ok(c);
            }
            case "update":
                return ok(seed.get("update"));
            case "feedback":
                q.addProperty("time", now());
                feedbacks.add(q);
                return ok(new JsonObject());
            case "uploaderrorlog":
                q.addProperty("time", now());
                errorLogs.add(q);
                return ok(new JsonObject());
            case "modulelist":
                return ok(seed.get("modules"));
            default:
                return error(404, "接口不存在: " + name);
        }
    }

    // ---------------------------------------------------------------- OAuth

    private StubServer.Reply oauth(String name, StubServer.Req r) {
        Map<String, String> f = r.form;
        if (name.equals("oauth2/cancelauthorize")) {
            String[] t = accessTokens.remove(f.containsKey("access_token") ? f.get("access_token") : r.bearer);
            if (t != null) refreshTokens.remove(t[1]);
            return ok(new JsonObject());
        }
        if (!name.equals("oauth2/token")) return error(404, "接口不存在: " + name);
        if (!str(oauth, "client_id").equals(f.get("client_id")) || !str(oauth, "client_secret").equals(f.get("client_secret"))) {
            return fail("客户端认证失败");
        }
        String userguid;
        if ("password".equals(f.get("grant_type"))) {
            JsonObject u = byField(users, "loginid", f.get("username"));
            if (u == null || !str(u, "_pwd").equalsIgnoreCase(f.get("password"))) return fail("用户名或密码错误");
            userguid = str(u, "userguid");
        } else if ("refresh_token".equals(f.get("grant_type"))) {
            String access = refreshTokens.remove(f.get("refresh_token"));
            if (access == null) return error(401, "refresh_token无效，请重新登录");
            userguid = accessTokens.get(access)[0]; // the old access token stays valid until it expires
        } else {
            return fail("不支持的grant_type");
        }
        long seconds = oauth.get("expires_in").getAsLong();
        String access = UUID.randomUUID().toString().replace("-", ""), refresh = UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(access, new String[]{userguid, refresh, String.valueOf(System.currentTimeMillis() + seconds * 1000)});
        refreshTokens.put(refresh, access);
        JsonObject t = new JsonObject();
        t.addProperty("access_token", access);
        t.addProperty("refresh_token", refresh);
        t.addProperty("expires_in", seconds);
        t.addProperty("token_type", "bearer");
        return ok(t);
    }

    void expireTokens() {
        for (String[] t : accessTokens.values()) t[2] = "0";
    }

    void addUser(JsonObject user) {
        user.addProperty("createtime", now());
        users.add(user);
    }

    // ---------------------------------------------------------------- business

    private StubServer.Reply business(String name, StubServer.Req r, JsonObject me) {
        JsonObject q = r.params, c = new JsonObject();
        switch (name) {
            case "getuserinfo_guid_v7": {
                for (String k : new String[]{"loginid", "ouguid", "displayname", "userguid", "photourl", "sequenceid"}) {
                    c.addProperty(k, str(me, k));
                }
                c.addProperty("previewurl", str(me, "photourl"));
                c.addProperty("ouname", str(byField(ous, "ouguid", str(me, "ouguid")), "ouname"));
                c.addProperty("usersignpicture", "");
                c.addProperty("oaversion", "7");
                return ok(c);
            }
            case "address_getalloulist_v7":
                c.add("oulist", ouList(all(ous)));
                return ok(c);
            case "address_getalluserlist_v7": {
                List<JsonObject> list = searchUsers(str(q, "keyword"));
                String parent = str(q, "parentouguid");
                if (!parent.isEmpty()) list.removeIf(u -> !str(u, "ouguid").equals(parent));
                c.add("userlist", details(page(list, q)));
                return ok(c);
            }
            case "org_makesame_ou_v7":
            case "org_makesame_user_v7": {
                long since = time(str(q, "lasttime"));
                boolean ou = name.equals("org_makesame_ou_v7");
                List<JsonObject> add = new ArrayList<>(), update = new ArrayList<>();
                for (JsonObject o : all(ou ? ous : users)) {
                    if (time(str(o, "createtime")) > since) add.add(o);
                    else if (time(str(o, "updatetime")) > since) update.add(o);
                }
                c.add("add", ou ? ouList(add) : details(add));
                c.add("update", ou ? ouList(update) : details(update));
                c.add("delete", new JsonArray()); // nothing here ever deletes an OU or a user
                return ok(c);
            }
            case "address_getoulistwithuser_v7": {
                String ouguid = str(q, "ouguid");
                List<JsonObject> children = new ArrayList<>(), members = new ArrayList<>();
                for (JsonObject o : all(ous)) if (str(o, "parentouguid").equals(ouguid)) children.add(o);
                for (JsonObject u : all(users)) if (str(u, "ouguid").equals(ouguid)) members.add(u);
                c.add("oulist", ouList(children));
                c.add("userlist", userBeans(members));
                return ok(c);
            }
            case "address_getallparentou_v7": {
                List<JsonObject> parents = new ArrayList<>();
                JsonObject o = byField(ous, "ouguid", str(q, "ouguid"));
                while (o != null && (o = byField(ous, "ouguid", str(o, "parentouguid"))) != null) parents.add(0, o);
                c.add("parentoulist", ouList(parents));
                return ok(c);
            }
            case "address_getuserdetail_v7": {
                JsonObject u = byField(users, "userguid", str(q, "userguid"));
                return u == null ? fail("用户不存在") : ok(detail(u));
            }
            case "address_searchuserbycondition_v7":
                c.add("userlist", userBeans(page(searchUsers(str(q, "keyword")), q)));
                return ok(c);
            case "personal_getdetail_v7":
                return ok(detail(me));
            case "personalinfo_edit_v7":
                for (Map.Entry<String, JsonElement> e : q.entrySet()) {
                    if (!EDITABLE.contains(e.getKey())) return fail("不能修改该信息: " + e.getKey());
                }
                for (Map.Entry<String, JsonElement> e : q.entrySet()) me.addProperty(e.getKey(), str(q, e.getKey()));
                me.addProperty("updatetime", now());
                return ok(c);
            case "personalpasswod_edit_v7":
                if (!str(q, "loginid").equals(str(me, "loginid"))) return fail("只能修改本人的密码");
                if (!str(me, "_pwd").equalsIgnoreCase(str(q, "oldpwd"))) return fail("原密码错误");
                if (str(q, "newpwd").isEmpty()) return fail("新密码不能为空");
                me.addProperty("_pwd", str(q, "newpwd").toLowerCase());
                return ok(c);
            case "personalphoto_edit_v7": {
                String ext = str(q, "piccontenttype").isEmpty() ? ".jpg" : str(q, "piccontenttype");
                byte[] bytes;
                try {
                    bytes = Base64.getMimeDecoder().decode(str(q, "piccontent"));
                } catch (IllegalArgumentException e) {
                    return fail("图片内容无效");
                }
                if (bytes.length == 0) return fail("图片内容为空");
                String file = str(me, "userguid") + "_" + System.currentTimeMillis() + ext;
                files.put(file, bytes);
                me.addProperty("photourl", "photo/" + file);
                me.addProperty("updatetime", now());
                c.addProperty("photourl", "photo/" + file);
                return ok(c);
            }
            case "uploadattach_v7": {
                if (r.fileBytes == null) return fail("没有附件");
                String guid = UUID.randomUUID().toString();
                String attachName = r.form.containsKey("attachfilename") ? r.form.get("attachfilename") : r.fileName;
                files.put(guid, r.fileBytes);
                c.addProperty("attachguid", guid);
                c.addProperty("attachfilename", attachName);
                c.addProperty("url", server.baseUrl() + "rest/file/getFile?fileName=" + guid + "&outname=" + attachName);
                return ok(c);
            }
            case "moduletips_v7": {
                String module = r.query.containsKey("moduleguid") ? r.query.get("moduleguid") : str(q, "moduleguid");
                int count = 0;
                for (JsonObject m : myMessages(me)) if (str(m, "moduleguid").equals(module) && num(m, "_status") == 0) count++;
                c.addProperty("cornercount", count);
                return ok(c);
            }
            default:
                return null;
        }
    }

    private List<JsonObject> searchUsers(String keyword) {
        List<JsonObject> list = new ArrayList<>();
        String k = keyword.toLowerCase();
        for (JsonObject u : all(users)) {
            for (String f : new String[]{"displayname", "loginid", "pinyininitials", "mobile"}) {
                if (str(u, f).toLowerCase().contains(k)) {
                    list.add(u);
                    break;
                }
            }
        }
        list.sort((a, b) -> num(a, "ordernumber") - num(b, "ordernumber"));
        return list;
    }

    private JsonArray ouList(List<JsonObject> list) {
        list.sort((a, b) -> num(a, "ordernum") - num(b, "ordernum"));
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            JsonObject b = new JsonObject();
            String guid = str(o, "ouguid");
            int childOus = 0, childUsers = 0;
            for (JsonObject x : all(ous)) if (str(x, "parentouguid").equals(guid)) childOus++;
            for (JsonObject u : all(users)) if (str(u, "ouguid").equals(guid)) childUsers++;
            String full = str(o, "ouname");
            for (JsonObject p = byField(ous, "ouguid", str(o, "parentouguid")); p != null; p = byField(ous, "ouguid", str(p, "parentouguid"))) {
                full = str(p, "ouname") + "/" + full;
            }
            b.addProperty("ouguid", guid);
            b.addProperty("fullouname", full);
            b.addProperty("ouname", str(o, "ouname"));
            b.addProperty("parentouguid", str(o, "parentouguid"));
            b.addProperty("haschilduser", String.valueOf(childUsers));
            b.addProperty("haschildou", String.valueOf(childOus));
            b.addProperty("ordernum", str(o, "ordernum"));
            b.addProperty("usercount", String.valueOf(userCount(guid)));
            out.add(b);
        }
        return out;
    }

    private int userCount(String ouguid) {
        int n = 0;
        for (JsonObject u : all(users)) if (str(u, "ouguid").equals(ouguid)) n++;
        for (JsonObject o : all(ous)) if (str(o, "parentouguid").equals(ouguid)) n += userCount(str(o, "ouguid"));
        return n;
    }

    private JsonObject detail(JsonObject u) {
        JsonObject d = new JsonObject();
        for (String k : DETAIL_FIELDS) d.addProperty(k, str(u, k));
        d.addProperty("ouname", str(byField(ous, "ouguid", str(u, "ouguid")), "ouname"));
        d.add("secondoulist", u.has("secondoulist") ? u.get("secondoulist") : new JsonArray());
        return d;
    }

    private JsonArray details(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject u : list) out.add(detail(u));
        return out;
    }

    private JsonArray userBeans(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject u : list) {
            JsonObject b = new JsonObject();
            for (String k : USER_FIELDS) b.addProperty(k, str(u, k));
            out.add(b);
        }
        return out;
    }

    // ---------------------------------------------------------------- messages

    private StubServer.Reply message(String name, JsonObject q, JsonObject me) {
        String typeid = str(q, "typeid");
        List<JsonObject> mine = myMessages(me);
        switch (name) {
            case "listfirstmessageeachtype_v7": {
                Map<String, JsonObject> first = new LinkedHashMap<>();
                Map<String, Integer> unread = new HashMap<>();
                for (JsonObject m : mine) {
                    String t = str(m, "typeid");
                    if (!first.containsKey(t)) first.put(t, m);
                    unread.put(t, (unread.containsKey(t) ? unread.get(t) : 0) + (num(m, "_status") == 0 ? 1 : 0));
                }
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject m : first.values()) {
                    JsonObject o = messageBean(m, me);
                    o.addProperty("tips", unread.get(str(m, "typeid")));
                    out.add(o);
                }
                out.sort((a, b) -> num(b, "istop") - num(a, "istop"));
                return ok(toArray(out));
            }
            case "listmessagebytype_v7": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject m : mine) if (str(m, "typeid").equals(typeid)) out.add(messageBean(m, me));
                return ok(toArray(page(out, q)));
            }
            case "delmessage_v7": {
                List<String> guids = new ArrayList<>();
                for (JsonElement g : q.has("messageguids") ? q.getAsJsonArray("messageguids") : new JsonArray()) guids.add(g.getAsString());
                for (JsonObject m : mine) if (guids.contains(str(m, "messageguid"))) remove(messages, m);
                return ok(new JsonObject());
            }
            case "delmessagebytype_v7":
                for (JsonObject m : mine) if (str(m, "typeid").equals(typeid)) remove(messages, m);
                return ok(new JsonObject());
            case "setstatus_v7":
                for (JsonObject m : mine) {
                    if (str(m, "messageguid").equals(str(q, "messageguid"))) m.addProperty("_status", q.has("status") ? num(q, "status") : 1);
                }
                return ok(new JsonObject());
            case "setistop_v7":
            case "setisenable_v7": {
                String key = name.equals("setistop_v7") ? "istop" : "isenable";
                setting(me, typeid).addProperty(key, num(q, key));
                return ok(new JsonObject());
            }
            case "getisenable_v7": {
                JsonObject c = new JsonObject();
                c.add("info", setting(me, typeid).deepCopy());
                return ok(c);
            }
            default:
                return null;
        }
    }

    /** The user's messages, newest first. */
    private List<JsonObject> myMessages(JsonObject me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : all(messages)) if (str(m, "userguid").equals(str(me, "userguid"))) list.add(m);
        list.sort((a, b) -> str(b, "sendtime").compareTo(str(a, "sendtime")));
        return list;
    }

    private JsonObject setting(JsonObject me, String typeid) {
        String key = str(me, "userguid") + "|" + typeid;
        if (!typeSettings.containsKey(key)) {
            JsonObject s = new JsonObject();
            s.addProperty("istop", 0);
            s.addProperty("isenable", 1);
            typeSettings.put(key, s);
        }
        return typeSettings.get(key);
    }

    private JsonObject messageBean(JsonObject m, JsonObject me) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"messageguid", "typeid", "typename", "moduleguid", "sendtime", "fromusername"}) o.addProperty(k, str(m, k));
        o.add("pushinfo", m.get("pushinfo"));
        JsonObject s = setting(me, str(m, "typeid"));
        o.add("istop", s.get("istop"));
        o.add("isenable", s.get("isenable"));
        o.addProperty("tips", 0);
        return o;
    }

    /** Admin: {"userguid" or "loginid", "typeid", "typename", "title", "content", "url", "fromusername", "moduleguid"}. */
    JsonObject sendMessage(JsonObject q) {
        JsonObject to = q.has("loginid") ? byField(users, "loginid", str(q, "loginid")) : byField(users, "userguid", str(q, "userguid"));
        if (to == null || str(q, "typeid").isEmpty() || str(q, "title").isEmpty()) return null;
        String typename = str(q, "typename");
        for (JsonObject m : all(messages)) if (typename.isEmpty() && str(m, "typeid").equals(str(q, "typeid"))) typename = str(m, "typename");
        JsonObject m = new JsonObject(), push = new JsonObject();
        m.addProperty("messageguid", UUID.randomUUID().toString());
        m.addProperty("userguid", str(to, "userguid"));
        m.addProperty("typeid", str(q, "typeid"));
        m.addProperty("typename", typename.isEmpty() ? str(q, "typeid") : typename);
        m.addProperty("moduleguid", str(q, "moduleguid"));
        m.addProperty("sendtime", now());
        m.addProperty("fromusername", str(q, "fromusername").isEmpty() ? "系统管理员" : str(q, "fromusername"));
        m.addProperty("_status", 0);
        push.addProperty("title", str(q, "title"));
        push.addProperty("content", str(q, "content"));
        push.addProperty("url", str(q, "url"));
        push.addProperty("icon", "");
        push.add("params", new JsonArray());
        m.add("pushinfo", push);
        messages.add(m);
        JsonObject bean = messageBean(m, to);
        JsonObject payload = bean.deepCopy();
        payload.addProperty("title", str(q, "title")); // the app reads title and typename at the top level
        payload.addProperty("content", str(q, "content"));
        server.publish("topic-common-message-" + str(to, "userguid"), payload.toString());
        return bean;
    }

    private StubServer.Reply admin(String name, StubServer.Req r) {
        if (name.equals("sendmessage")) {
            JsonObject bean = sendMessage(r.params);
            return bean == null ? fail("需要已知的userguid或loginid，以及typeid和title") : ok(bean);
        }
        if (name.equals("routes")) return ok(routes);
        if (name.equals("feedbacks")) return ok(feedbacks);
        if (name.equals("errorlogs")) return ok(errorLogs);
        return error(404, "接口不存在: " + name);
    }

    // ---------------------------------------------------------------- DLD and session

    private StubServer.Reply dld(String name, JsonObject q, JsonObject me) {
        switch (name) {
            case "getsystemconfig":
                return ok(seed.get("systemconfig"));
            case "getcodeitemslist":
                return ok(seed.get("codeitems"));
            case "getxzqhlist":
                return ok(seed.get("divisions"));
            case "gethomedata": {
                JsonObject home = seed.getAsJsonObject("homedata");
                return ok(home.has(str(q, "loginid")) ? home.get(str(q, "loginid")) : home.get("default"));
            }
            case "getpointslist": {
                double x = dbl(q, "gisx"), y = dbl(q, "gisy"), radius = seed.get("pointsradius").getAsDouble();
                List<JsonObject> near = new ArrayList<>();
                for (JsonObject pt : all(seed.getAsJsonArray("points"))) {
                    if (Math.hypot(dbl(pt, "gisx") - x, dbl(pt, "gisy") - y) <= radius) near.add(pt);
                }
                near.sort((a, b) -> Double.compare(Math.hypot(dbl(a, "gisx") - x, dbl(a, "gisy") - y),
                        Math.hypot(dbl(b, "gisx") - x, dbl(b, "gisy") - y)));
                return ok(toArray(near));
            }
            case "reportmaproute": {
                JsonObject route = q.deepCopy();
                route.addProperty("userguid", str(me, "userguid"));
                route.addProperty("reporttime", now());
                routes.add(route);
                return ok(new JsonObject());
            }
            case "getanychatid":
                me.addProperty("anychatid", str(q, "anychatid"));
                return ok(new JsonObject());
            default:
                return null;
        }
    }

    /** The reply has no envelope: the app reads success and acc_login_name from the body. */
    private StubServer.Reply sessionLoad(String sessionId) {
        JsonObject sessions = seed.getAsJsonObject("sessions"), o = new JsonObject();
        boolean known = sessionId != null && sessions.has(sessionId);
        o.addProperty("success", known ? "true" : "false");
        if (known) o.addProperty("acc_login_name", sessions.get(sessionId).getAsString());
        else o.addProperty("msg", "会话无效或已过期");
        return raw(200, o);
    }

    // ---------------------------------------------------------------- helpers

    static String str(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    static int num(JsonObject o, String k) {
        try {
            return Integer.parseInt(str(o, k).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double dbl(JsonObject o, String k) {
        try {
            return Double.parseDouble(str(o, k).trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    static List<JsonObject> all(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : a) list.add(e.getAsJsonObject());
        return list;
    }

    private static JsonObject byField(JsonArray a, String k, String v) {
        for (JsonElement e : a) if (str(e.getAsJsonObject(), k).equals(v)) return e.getAsJsonObject();
        return null;
    }

    private static void remove(JsonArray a, JsonObject o) {
        for (Iterator<JsonElement> it = a.iterator(); it.hasNext(); ) if (it.next() == o) it.remove();
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    /** 1-based currentpageindex / pagesize; no pagesize gives everything. */
    private static <T> List<T> page(List<T> list, JsonObject q) {
        int size = num(q, "pagesize"), index = Math.max(1, num(q, "currentpageindex"));
        if (size <= 0) return list;
        int from = Math.min(list.size(), (index - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Milliseconds of a "yyyy-MM-dd HH:mm:ss" (or shorter) time; empty or unreadable is 0. */
    private static long time(String s) {
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(f).parse(s.trim()).getTime();
            } catch (ParseException e) {
                // next format
            }
        }
        return 0;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
