/*
 * Login by password, unexpired SMS code or one-tap token creates a session id, binds the account's
 * three push ids and hands out a game token. Later mail, settings and game requests find the
 * account through that sid or through the RMKEY cookie. Status sync ends a session, and push
 * unbind removes bindings. Wrong logins are counted per account, and from the fifth in a row the
 * account must send a picture code, which works only once. Each catch is recorded with its account
 * and day, and these records set the game's limits and fill its pages. Handlers hold the class
 * lock while they read or change the shared maps.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/**
 * Stand-in for the services the app talks to (the mail service, the push service and the AR game
 * service), not the real ones. It keeps its data in memory, seeded from stubs/server/stubdata.txt
 * (path relative to the working directory, or the second argument of main), and starts fresh on
 * every start().
 *
 * Mail service (answers are JSON: {"code":"S_OK","var":{...}} or {"code":"...","summary":"..."}):
 *   POST /login          account, password[, agentid, verifycode, autologin, targetlink]
 *                        account is a name or a phone; password is the password or an SMS code
 *   POST /umclogin       token (from the sign-in service stand-in mail139.umcsdk.UMCSDK)
 *   POST /sms/send       phone: a new SMS code for that phone, printed on the console
 *   GET  /verifycode/pic a new picture code as PNG; its id is in the "agentid" header
 *   GET  /ad/info        splash ads; GET /ad/{position}.png and /ad/{position}.html
 *   GET  /mail/index.html?sid=...   the mailbox page of a session
 *   POST /status/sync    account, sid, status=LOGOUT: the launcher signed out, the session sid ends
 *   GET  /app/version    the latest version of the app (seed record appversion)
 *   POST /user/save      sid, name, mobile: the session's card gets this name and phone
 *   GET  /folder/list?sid=...       the session's folders {"var":[{"fid","name"},..]}
 *   GET  /user/info?sid=...         the session's card {"var":{"AddrFirstName","Mobile":[{..}],"ImageUrl"}}
 *   GET  /mail/folder.html, compose.html, calendar.html, linkman.html?sid=...   the mail screen's
 *                        pages (folder: fid, its attachments; compose: to, subject, body)
 *   GET  /mail/attach/{sid}/{file name}  an attachment, as a download
 *   GET  /images{ImageUrl}   a user's picture as PNG
 * AR game service (GET; access_token and the RMKEY cookie = the login's token, sid where sent;
 * answers {"returnCode":"200|100|101|201|400|401|402|405","msg":..,"tag_append":..,"result":{..}}):
 *   /game/chkIsActivityOpen.do      the game is open today (gameactivity days)
 *   /game/chkIsCmccPhoneNumber.do   phonenumber is a China Mobile number
 *   /game/queryCapturableSprite.do  sprite_type 0|1|2: a sprite to catch (100 none left, 101 not open: dates)
 *   /game/captureSprite.do          sprite_id (200 caught, 201 plan kept, 401 caught before or day's limit, 402 missed)
 *   /game/captureSpriteByPoi.do     poi_id, sprite_id, user_latitude, user_longtitude: the same at a place
 *   /game/h5/collection.html, mysprites.html, prize.html?sid=...   the game's pages
 *   /game/queryCapturePicturesByUser.do   the pictures the image AR recognises (result: [{pictureUrl}])
 *   /game/captureSpriteByImageScan.do     image_sid: a recognised picture catches its sprite (as captureSprite)
 *   /game/queryNearbySprites.do           latitude, longitude: the places near it with their sprites (result: [..])
 *   /game/target/{imageId}.png            a target picture (no session needed)
 * Push service:
 *   POST /push/unbind    XML body &lt;unbind&gt;&lt;uid&gt;...&lt;/uid&gt;...&lt;/unbind&gt;
 */
public class StubServer {
    static final String DATA_FILE = "stubs/server/stubdata.txt";
    /** Wrong logins of one account after which it must send a picture code. */
    static final int FAILS_BEFORE_PICTURE_CODE = 5;
    static final long SMS_CODE_LIFETIME_MS = 5 * 60 * 1000;

    static final class Account {
        String name, password, phone, pushUserName, pstnUid, gUid;
    }

    static final class SmsCode {
        final String code;
        final long expiresAt;

        SmsCode(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    private static HttpServer server;
    private static final SecureRandom random = new SecureRandom();

    // Seed data
    private static String appId;
    private static final Map<String, Account> accounts = new LinkedHashMap<>();
    private static final Map<String, String> ads = new LinkedHashMap<>();
    /** The latest app version: versionCode, versionName, download url, description; null if none. */
    private static String[] appVersion;

    // State
    private static final Map<String, Integer> failures = new HashMap<>();
    private static final List<String> needPictureCode = new ArrayList<>();
    private static final Map<String, String> pictureCodes = new HashMap<>();
    private static String lastAgentId;
    private static final Map<String, SmsCode> smsCodes = new HashMap<>();
    private static final Map<String, String> sessions = new HashMap<>();
    private static final Map<String, String> bindings = new LinkedHashMap<>();
    // AR game
    private static String gameOpenFrom, gameOpenTo;
    private static final Map<String, Sprite> sprites = new LinkedHashMap<>();
    private static final Map<String, Place> places = new LinkedHashMap<>();
    private static final Map<String, String> gameTokens = new HashMap<>();
    private static final List<Catch> catches = new ArrayList<>();
    private static final Map<String, Target> targets = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port, args.length > 1 ? args[1] : DATA_FILE);
        System.out.println("StubServer listening on http://localhost:" + port + "/");
    }

    public static void start(int port) throws IOException {
        start(port, DATA_FILE);
    }

    static synchronized void start(int port, String dataFile) throws IOException {
        System.setProperty("java.awt.headless", "true");
        load(dataFile);
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/login", ex -> json(ex, login(form(ex), base(ex))));
        server.createContext("/umclogin", ex -> json(ex, umcLogin(form(ex), base(ex))));
        server.createContext("/sms/send", ex -> json(ex, sendSms(form(ex))));
        server.createContext("/verifycode/pic", StubServer::pictureCode);
        server.createContext("/ad/", StubServer::ad);
        server.createContext("/mail/", StubServer::mailPage);
        server.createContext("/push/unbind", StubServer::unbind);
        server.createContext("/game/", StubServer::game);
        server.createContext("/game/target/", StubServer::targetPicture);
        server.createContext("/app/version", ex -> json(ex, appVersion()));
        server.createContext("/user/save", ex -> json(ex, saveUserInfo(form(ex))));
        server.createContext("/status/sync", ex -> json(ex, syncStatus(form(ex))));
        server.createContext("/folder/list", ex -> json(ex, folderList(query(ex).get("sid"))));
        server.createContext("/user/info", ex -> json(ex, userInfo(query(ex).get("sid"))));
        server.createContext("/mail/folder.html", StubServer::mailScreenPage);
        server.createContext("/mail/compose.html", StubServer::mailScreenPage);
        server.createContext("/mail/calendar.html", StubServer::mailScreenPage);
        server.createContext("/mail/linkman.html", StubServer::mailScreenPage);
        server.createContext("/mail/attach/", StubServer::attachment);
        server.createContext("/images/", StubServer::avatar);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    // ---- launcher exit status ----

    static synchronized String syncStatus(Map<String, String> p) {
        String account = p.get("account");
        String sid = p.get("sid");
        if (!"LOGOUT".equals(p.get("status"))) {
            return error("STATUS_UNKNOWN", "未知的登录状态");
        }
        Account a = account == null ? null : findAccount(account);
        if (a == null || sid == null || !a.name.equals(sessions.get(sid))) {
            System.out.println("[status] " + account + ": no session " + sid);
            return error("SESSION_INVALID", "会话已失效");
        }
        sessions.remove(sid);
        System.out.println("[status] " + a.name + " logged out, sid " + sid + " ended");
        return ok(new LinkedHashMap<>());
    }

    /** For tests: the account a session belongs to, or null once it ended (or never began). */
    public static synchronized String sessionAccount(String sid) {
        return sessions.get(sid);
    }

    // ---- me page and settings: latest app version, saving user info ----

    static synchronized String appVersion() {
        if (appVersion == null) {
            return error("NO_VERSION", "暂无版本信息");
        }
        Map<String, String> var = new LinkedHashMap<>();
        var.put("versionCode", appVersion[1]);
        var.put("versionName", appVersion[2]);
        var.put("url", appVersion[3]);
        var.put("description", appVersion.length > 4 ? appVersion[4] : "");
        return ok(var);
    }

    /** The user edited the card of the session's account (kept in the mail screen's userInfos). */
    static synchronized String saveUserInfo(Map<String, String> p) {
        String account = sessions.get(p.get("sid"));
        if (account == null) {
            return sessionError();
        }
        UserInfo info = userInfoOf(account);
        info.name = p.getOrDefault("name", "");
        info.mobile = p.getOrDefault("mobile", "");
        System.out.println("[user] " + account + " saved name=" + info.name + ", mobile=" + info.mobile);
        return ok(new LinkedHashMap<>());
    }

    // ---- AR game: entry checks, capture by sprite or place, game pages ----

    /** Sprites one user may catch in a day. */
    static final int DAILY_CATCH_LIMIT = 10;
    /** How near, in metres, a user must be to a place to catch the sprite waiting there. */
    static final double PLACE_CATCH_RANGE_M = 1000;
    /** China Mobile number ranges. */
    static final java.util.regex.Pattern CMCC_NUMBER =
            java.util.regex.Pattern.compile("1(3[4-9]|47|5[0-27-9]|78|8[2-478]|98)\\d{8}");

    static final class Sprite {
        String id, name, plan, from, to;
        int number, type, balance;
    }

    static final class Place {
        String id, spriteId, name;
        double latitude, longitude;
    }

    /** One capture answer that counts: 200 (caught) or 201 (the sprite left its plan). */
    static final class Catch {
        String account, spriteId, code, day;
    }

    private static void loadGame(String[] f, String line) {
        if (f[0].equals("gameactivity")) {
            gameOpenFrom = f[1];
            gameOpenTo = f[2];
        } else if (f[0].equals("sprite")) {
            Sprite s = new Sprite();
            s.id = f[1];
            s.number = Integer.parseInt(f[2]);
            s.type = Integer.parseInt(f[3]);
            s.balance = Integer.parseInt(f[4]);
            s.from = f[5];
            s.to = f[6];
            s.plan = f[7].equals("-") ? null : f[7];
            s.name = line.trim().split("\\s+", 9)[8];
            sprites.put(s.id, s);
        } else if (f[0].equals("poi")) {
            Place p = new Place();
            p.id = f[1];
            p.spriteId = f[2];
            p.latitude = Double.parseDouble(f[3]);
            p.longitude = Double.parseDouble(f[4]);
            p.name = line.trim().split("\\s+", 6)[5];
            places.put(p.id, p);
        }
    }

    /** Remembers the token a login hands out: the game service takes it back as the RMKEY cookie. */
    private static String gameToken(String sid) {
        String token = newId(16);
        gameTokens.put(token, sid);
        return token;
    }

    private static void game(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/game/".length());
        Map<String, String> q = query(ex);
        if (path.startsWith("h5/")) {
            gamePage(ex, path.substring(3), q);
            return;
        }
        String answer;
        synchronized (StubServer.class) {
            String account = gameAccount(ex, q);
            if (account == null) {
                answer = gameAnswer("405", "请先登录", null, null);
            } else if (path.equals("chkIsActivityOpen.do")) {
                answer = isToday(gameOpenFrom, gameOpenTo)
                        ? gameAnswer("200", "活动进行中", null, null)
                        : gameAnswer("101", "活动未开放", null, null);
            } else if (path.equals("chkIsCmccPhoneNumber.do")) {
                String phone = q.get("phonenumber");
                answer = phone != null && CMCC_NUMBER.matcher(phone).matches()
                        ? gameAnswer("200", "中国移动号码", null, null)
                        : gameAnswer("400", "非中国移动号码", null, null);
            } else if (path.equals("queryCapturableSprite.do")) {
                answer = queryCapturable(q.get("sprite_type"));
            } else if (path.equals("captureSprite.do")) {
                Sprite s = sprites.get(q.get("sprite_id"));
                answer = s == null ? gameAnswer("400", "没有这个邮差", null, null) : capture(account, s);
            } else if (path.equals("captureSpriteByPoi.do")) {
                answer = captureAtPlace(account, q);
            } else if (path.equals("queryCapturePicturesByUser.do")) {
                answer = targetPictures(base(ex));
            } else if (path.equals("captureSpriteByImageScan.do")) {
                answer = captureByImage(account, q.get("image_sid"));
            } else if (path.equals("queryNearbySprites.do")) {
                answer = nearbySprites(q);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "no such game service".getBytes(StandardCharsets.UTF_8));
                return;
            }
            System.out.println("[game] " + account + " " + path + " -> " + answer);
        }
        json(ex, answer);
    }

    /**
     * The account a game request speaks for: access_token must be sent, the RMKEY cookie must be a
     * token handed out at login, and a sid sent with it must be that login's session.
     */
    private static String gameAccount(HttpExchange ex, Map<String, String> q) {
        String accessToken = q.get("access_token");
        String sid = gameTokens.get(cookie(ex, "RMKEY"));
        if (accessToken == null || accessToken.isEmpty() || sid == null
                || (q.containsKey("sid") && !sid.equals(q.get("sid")))) {
            return null;
        }
        return sessions.get(sid);
    }

    private static String cookie(HttpExchange ex, String name) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String c : header.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    /**
     * A sprite of the type that can be caught today and is not caught out, the first in the data.
     * A query of common sprites gets an open time-limited one first (tag_append 1).
     */
    static String queryCapturable(String type) {
        if ("0".equals(type)) {
            Sprite timed = firstCatchable(1);
            if (timed != null) {
                return gameAnswer("200", "限时邮差", "1", target(timed));
            }
        }
        int t;
        try {
            t = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            return gameAnswer("400", "sprite_type 错误", null, null);
        }
        String tag = t == 1 ? "1" : "0";
        Sprite s = firstCatchable(t);
        if (s != null) {
            return gameAnswer("200", "可捕捉", tag, target(s));
        }
        Sprite open = null;
        Sprite any = null;
        for (Sprite x : sprites.values()) {
            if (x.type == t) {
                any = any == null ? x : any;
                open = open == null && isToday(x.from, x.to) ? x : open;
            }
        }
        if (any != null && open == null) {
            Map<String, Object> dates = new LinkedHashMap<>();
            dates.put("effectiveStartDate", any.from);
            dates.put("effectiveEndDate", any.to);
            return gameAnswer("101", "未到开放捕捉时间", tag, dates);
        }
        return gameAnswer("100", "无可用邮差", tag, null);
    }

    private static Sprite firstCatchable(int type) {
        for (Sprite s : sprites.values()) {
            if (s.type == type && s.balance > 0 && isToday(s.from, s.to)) {
                return s;
            }
        }
        return null;
    }

    static String captureAtPlace(String account, Map<String, String> q) {
        Place p = places.get(q.get("poi_id"));
        Sprite s = p == null ? null : sprites.get(p.spriteId);
        if (s == null || !s.id.equals(q.get("sprite_id"))) {
            return gameAnswer("400", "没有这个地点的邮差", null, null);
        }
        double distance;
        try {
            distance = metres(Double.parseDouble(q.get("user_latitude")), Double.parseDouble(q.get("user_longtitude")),
                    p.latitude, p.longitude);
        } catch (RuntimeException e) {
            return gameAnswer("400", "位置错误", null, null);
        }
        if (distance > PLACE_CATCH_RANGE_M) {
            return gameAnswer("402", "离邮差太远了", null, null);
        }
        return capture(account, s);
    }

    /**
     * 401 when the user caught this sprite before or reached the day's limit; a caught-out sprite
     * leaves its plan (201) or is missed (402); otherwise it is caught (200).
     */
    static String capture(String account, Sprite s) {
        String today = java.time.LocalDate.now().toString();
        int todays = 0;
        for (Catch c : catches) {
            if (c.account.equals(account) && c.spriteId.equals(s.id)) {
                return gameAnswer("401", "您已经成功收集该邮差", null, null);
            }
            todays += c.account.equals(account) && c.day.equals(today) ? 1 : 0;
        }
        if (todays >= DAILY_CATCH_LIMIT) {
            return gameAnswer("401", "今天已达捕捉上限", null, null);
        }
        String code;
        if (s.balance > 0) {
            s.balance--;
            code = "200";
        } else if (s.plan != null) {
            code = "201";
        } else {
            return gameAnswer("402", "没捉到", null, null);
        }
        Catch c = new Catch();
        c.account = account;
        c.spriteId = s.id;
        c.code = code;
        c.day = today;
        catches.add(c);
        Map<String, Object> result = target(s);
        if (code.equals("201")) {
            result.put("planName", s.plan);
        }
        return gameAnswer(code, code.equals("200") ? "捕捉成功" : "邮差跑了", null, result);
    }

    private static Map<String, Object> target(Sprite s) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("spriteId", s.id);
        t.put("spriteNumber", s.number);
        t.put("spriteName", s.name);
        t.put("effectiveStartDate", s.from);
        t.put("effectiveEndDate", s.to);
        return t;
    }

    private static boolean isToday(String from, String to) {
        String today = java.time.LocalDate.now().toString();
        return from != null && today.compareTo(from) >= 0 && today.compareTo(to) <= 0;
    }

    /** Great-circle distance in metres. */
    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }

    /** The game service's answer: {"returnCode":..,"success":..,"msg":..,"tag_append":..,"result":{..}}. */
    private static String gameAnswer(String code, String msg, String tag, Map<String, Object> result) {
        StringBuilder sb = new StringBuilder("{\"returnCode\":\"").append(code).append("\",\"success\":\"")
                .append(code.equals("200")).append("\",\"msg\":\"").append(escape(msg)).append('"');
        if (tag != null) {
            sb.append(",\"tag_append\":\"").append(tag).append('"');
        }
        if (result != null) {
            sb.append(",\"result\":{");
            boolean first = true;
            for (Map.Entry<String, Object> e : result.entrySet()) {
                sb.append(first ? "" : ",").append('"').append(e.getKey()).append("\":");
                sb.append(e.getValue() instanceof Number ? e.getValue().toString()
                        : "\"" + escape(String.valueOf(e.getValue())) + "\"");
                first = false;
            }
            sb.append('}');
        }
        return sb.append('}').toString();
    }

    /** The game's web pages of a session: collection.html, mysprites.html and prize.html. */
    private static void gamePage(HttpExchange ex, String page, Map<String, String> q) throws IOException {
        StringBuilder body = new StringBuilder();
        String title;
        synchronized (StubServer.class) {
            String account = sessions.get(q.get("sid"));
            if (account == null) {
                title = "邮差";
                body.append("<p>会话已失效，请重新登录</p>");
            } else if (page.equals("collection.html")) {
                title = "邮差图鉴";
                for (Sprite s : sprites.values()) {
                    body.append("<li>").append(escapeHtml(s.name))
                            .append(caught(account, s.id, "200") ? " · 已收集" : " · 未收集").append("</li>");
                }
            } else if (page.equals("mysprites.html")) {
                title = "我的邮差";
                for (Catch c : catches) {
                    if (c.account.equals(account) && c.code.equals("200")) {
                        body.append("<li>").append(escapeHtml(sprites.get(c.spriteId).name)).append(" · ")
                                .append(c.day).append("</li>");
                    }
                }
            } else if (page.equals("prize.html")) {
                title = "我的奖品";
                for (Catch c : catches) {
                    if (c.account.equals(account) && c.code.equals("201")) {
                        body.append("<li>").append(escapeHtml(sprites.get(c.spriteId).plan)).append("</li>");
                    }
                }
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "no such page".getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><ul>" + (body.length() == 0 ? "<li>暂无</li>" : body) + "</ul></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean caught(String account, String spriteId, String code) {
        for (Catch c : catches) {
            if (c.account.equals(account) && c.spriteId.equals(spriteId) && c.code.equals(code)) {
                return true;
            }
        }
        return false;
    }

    // ---- AR game: image AR (target pictures, capture by a recognised picture), sprites near a place ----

    /** How near, in metres, a place must be to be listed as near the user. */
    static final double NEARBY_RANGE_M = 5000;

    /** A picture the image AR recognises; scanning it catches its sprite. */
    static final class Target {
        String imageId, spriteId;
        Color color;
    }

    static String targetPictures(String base) {
        StringBuilder items = new StringBuilder();
        for (Target t : targets.values()) {
            items.append(items.length() == 0 ? "" : ",").append("{\"pictureUrl\":\"").append(base)
                    .append("game/target/").append(t.imageId).append(".png\"}");
        }
        return listAnswer("可识别的图片", items);
    }

    static String captureByImage(String account, String imageId) {
        Target t = targets.get(imageId);
        Sprite s = t == null ? null : sprites.get(t.spriteId);
        return s == null ? gameAnswer("400", "没有这张图片的邮差", null, null) : capture(account, s);
    }

    /** The places within NEARBY_RANGE_M whose sprite is out today, nearest first. */
    static String nearbySprites(Map<String, String> q) {
        final double lat;
        final double lon;
        try {
            lat = Double.parseDouble(q.get("latitude"));
            lon = Double.parseDouble(q.get("longitude"));
        } catch (RuntimeException e) {
            return gameAnswer("400", "位置错误", null, null);
        }
        List<Place> near = new ArrayList<>();
        for (Place p : places.values()) {
            Sprite s = sprites.get(p.spriteId);
            if (s != null && isToday(s.from, s.to) && metres(lat, lon, p.latitude, p.longitude) <= NEARBY_RANGE_M) {
                near.add(p);
            }
        }
        near.sort((a, b) -> Double.compare(metres(lat, lon, a.latitude, a.longitude), metres(lat, lon, b.latitude, b.longitude)));
        StringBuilder items = new StringBuilder();
        for (Place p : near) {
            items.append(items.length() == 0 ? "{" : ",{")
                    .append("\"spriteId\":\"").append(escape(p.spriteId))
                    .append("\",\"spriteName\":\"").append(escape(sprites.get(p.spriteId).name))
                    .append("\",\"poiId\":\"").append(escape(p.id))
                    .append("\",\"poiName\":\"").append(escape(p.name))
                    .append("\",\"latitude\":\"").append(p.latitude)
                    .append("\",\"longitude\":\"").append(p.longitude).append("\"}");
        }
        return listAnswer("附近的邮差", items);
    }

    /** A 200 game answer whose result is the list of JSON objects given. */
    private static String listAnswer(String msg, CharSequence items) {
        String answer = gameAnswer("200", msg, null, null);
        return answer.substring(0, answer.length() - 1) + ",\"result\":[" + items + "]}";
    }

    /** /game/target/{imageId}.png: a square in the picture's colour with its id on it. */
    private static void targetPicture(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/game/target/".length());
        Target t;
        synchronized (StubServer.class) {
            t = targets.get(name.endsWith(".png") ? name.substring(0, name.length() - 4) : name);
        }
        if (t == null) {
            send(ex, 404, "text/plain; charset=utf-8", "no such picture".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "image/png", labelPicture(120, 120, t.color, false, 20, t.imageId));
    }

    // ---- mail screen: folders, user info, its pages, attachments, avatars ----

    /** A user's card as the mail service keeps it; GET /user/info answers it. */
    static final class UserInfo {
        String name, mobile, imageUrl;
    }

    static final class MailFolder {
        String id, name;
    }

    static final class Attachment {
        String folderId, fileName, text;
    }

    /**
     * Each account's card, by account name: the one place the user's name and phone live (saving
     * user info changes them here; use userInfoOf).
     */
    static final Map<String, UserInfo> userInfos = new LinkedHashMap<>();
    /** Each account's folders, in the order the server lists them (the first is the inbox). */
    private static final Map<String, List<MailFolder>> mailFolders = new LinkedHashMap<>();
    /** Each account's attachments, listed on their folder's page. */
    private static final Map<String, List<Attachment>> attachments = new LinkedHashMap<>();

    private static void loadMailScreen(String[] f, String line) {
        if (f[0].equals("folder")) {
            MailFolder folder = new MailFolder();
            folder.id = f[2];
            folder.name = line.trim().split("\\s+", 4)[3];
            mailFolders.computeIfAbsent(f[1], k -> new ArrayList<>()).add(folder);
        } else if (f[0].equals("userinfo")) {
            UserInfo info = new UserInfo();
            info.mobile = f[2];
            info.imageUrl = f[3];
            info.name = line.trim().split("\\s+", 5)[4];
            userInfos.put(f[1], info);
        } else if (f[0].equals("attachment")) {
            Attachment a = new Attachment();
            a.folderId = f[2];
            a.fileName = f[3];
            a.text = line.trim().split("\\s+", 5)[4];
            attachments.computeIfAbsent(f[1], k -> new ArrayList<>()).add(a);
        }
    }

    /** The account's card; an account without one gets its name and phone, and no picture. */
    static synchronized UserInfo userInfoOf(String account) {
        return userInfos.computeIfAbsent(account, name -> {
            UserInfo info = new UserInfo();
            info.name = name;
            info.mobile = accounts.get(name).phone;
            return info;
        });
    }

    private static String sessionError() {
        return error("FA_INVALID_SESSION", "会话已失效，请重新登录");
    }

    /** {"code":"S_OK","var":[{"fid":..,"name":..},..]}: the folders of the session's account. */
    static synchronized String folderList(String sid) {
        String account = sessions.get(sid);
        if (account == null) {
            return sessionError();
        }
        StringBuilder sb = new StringBuilder("{\"code\":\"S_OK\",\"var\":[");
        for (MailFolder folder : mailFolders.getOrDefault(account, new ArrayList<>())) {
            sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",")
                    .append("{\"fid\":\"").append(escape(folder.id)).append("\",\"name\":\"")
                    .append(escape(folder.name)).append("\"}");
        }
        return sb.append("]}").toString();
    }

    /** The session's card as AddressCard reads it: AddrFirstName, Mobile [{mobile}], ImageUrl. */
    static synchronized String userInfo(String sid) {
        String account = sessions.get(sid);
        if (account == null) {
            return sessionError();
        }
        UserInfo info = userInfoOf(account);
        StringBuilder sb = new StringBuilder("{\"code\":\"S_OK\",\"var\":{\"AddrFirstName\":\"")
                .append(escape(info.name)).append("\",\"Mobile\":[{\"mobile\":\"")
                .append(escape(info.mobile == null ? "" : info.mobile)).append("\"}]");
        if (info.imageUrl != null) {
            sb.append(",\"ImageUrl\":\"").append(escape(info.imageUrl)).append('"');
        }
        return sb.append("}}").toString();
    }

    /** The mail screen's pages of a session: a folder (its attachments), compose, calendar, contacts. */
    private static void mailScreenPage(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String path = ex.getRequestURI().getPath();
        StringBuilder body = new StringBuilder();
        synchronized (StubServer.class) {
            String sid = q.get("sid");
            String account = sessions.get(sid);
            if (account == null) {
                body.append("<p>会话已失效，请重新登录</p>");
            } else if (path.equals("/mail/folder.html")) {
                MailFolder folder = null;
                for (MailFolder f : mailFolders.getOrDefault(account, new ArrayList<>())) {
                    folder = f.id.equals(q.get("fid")) ? f : folder;
                }
                body.append("<h1>").append(escapeHtml(folder == null ? "没有这个邮件夹" : folder.name)).append("</h1><ul>");
                for (Attachment a : attachments.getOrDefault(account, new ArrayList<>())) {
                    if (folder != null && a.folderId.equals(folder.id)) {
                        body.append("<li><a href=\"/mail/attach/").append(sid).append('/').append(escapeHtml(a.fileName))
                                .append("\">").append(escapeHtml(a.fileName)).append("</a></li>");
                    }
                }
                body.append("</ul>");
            } else if (path.equals("/mail/compose.html")) {
                body.append("<h1>写信</h1><p>收件人 <input name=\"to\" value=\"").append(escapeHtml(q.getOrDefault("to", "")))
                        .append("\"></p><p>主题 <input name=\"subject\" value=\"")
                        .append(escapeHtml(q.getOrDefault("subject", "")))
                        .append("\"></p><div contenteditable=\"true\">")
                        // the body is the mail's HTML as the app wrote it
                        .append(q.getOrDefault("body", "")).append("</div>");
            } else if (path.equals("/mail/calendar.html")) {
                body.append("<h1>").append(escapeHtml(account)).append("@139.com 的日历</h1>");
            } else {
                body.append("<h1>").append(escapeHtml(account)).append("@139.com 的通讯录</h1>");
            }
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>139邮箱</title></head><body>"
                + body + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** /mail/attach/{sid}/{file name}: an attachment of the session's account, as a download. */
    private static void attachment(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().substring("/mail/attach/".length()).split("/", 2);
        Attachment found = null;
        synchronized (StubServer.class) {
            String account = sessions.get(parts[0]);
            for (Attachment a : attachments.getOrDefault(account, new ArrayList<>())) {
                found = parts.length == 2 && a.fileName.equals(parts[1]) ? a : found;
            }
        }
        if (found == null) {
            send(ex, 404, "text/plain; charset=utf-8", "no such attachment".getBytes(StandardCharsets.UTF_8));
            return;
        }
        System.out.println("[mail] download " + found.fileName);
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + found.fileName + "\"");
        send(ex, 200, "text/plain; charset=utf-8", found.text.getBytes(StandardCharsets.UTF_8));
    }

    /** /images{ImageUrl}: a user's picture, drawn as the first letter of the account on a disc. */
    private static void avatar(HttpExchange ex) throws IOException {
        String imageUrl = ex.getRequestURI().getPath().substring("/images".length());
        String owner = null;
        synchronized (StubServer.class) {
            for (Map.Entry<String, UserInfo> e : userInfos.entrySet()) {
                owner = imageUrl.equals(e.getValue().imageUrl) ? e.getKey() : owner;
            }
        }
        if (owner == null) {
            send(ex, 404, "text/plain; charset=utf-8", "no such picture".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "image/png", labelPicture(96, 96, new Color(0x1A, 0x73, 0xE8), true, 48,
                owner.substring(0, 1).toUpperCase()));
    }

    // =========================================================================
    // For tests: what the server issued and holds
    // =========================================================================

    /** The SMS code last sent to this phone and not used yet, or null. */
    public static synchronized String smsCode(String phone) {
        SmsCode sms = smsCodes.get(phone);
        return sms == null ? null : sms.code;
    }

    /** The code of a picture not used yet, or null. */
    public static synchronized String pictureCode(String agentId) {
        return pictureCodes.get(agentId);
    }

    /** The code of the latest picture, or null once it was used. */
    public static synchronized String lastPictureCode() {
        return pictureCodes.get(lastAgentId);
    }

    /** Push ids bound now, each to its account name. */
    public static synchronized Map<String, String> bindings() {
        return new LinkedHashMap<>(bindings);
    }

    // =========================================================================
    // Data
    // =========================================================================

    private static synchronized void load(String dataFile) throws IOException {
        accounts.clear();
        ads.clear();
        failures.clear();
        needPictureCode.clear();
        pictureCodes.clear();
        lastAgentId = null;
        smsCodes.clear();
        sessions.clear();
        bindings.clear();
        gameOpenFrom = gameOpenTo = null;
        sprites.clear();
        places.clear();
        gameTokens.clear();
        catches.clear();
        targets.clear();
        userInfos.clear();
        mailFolders.clear();
        attachments.clear();
        appVersion = null;
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            loadGame(f, line);
            loadMailScreen(f, line);
            if (f[0].equals("appid")) {
                appId = f[1];
            } else if (f[0].equals("account")) {
                Account a = new Account();
                a.name = f[1];
                a.password = f[2];
                a.phone = f[3];
                a.pushUserName = f[4];
                a.pstnUid = f[5];
                a.gUid = f[6];
                accounts.put(a.name, a);
            } else if (f[0].equals("ad")) {
                ads.put(f[1], line.trim().split("\\s+", 3)[2]);
            } else if (f[0].equals("appversion")) {
                appVersion = line.trim().split("\\s+", 5);
            } else if (f[0].equals("target")) {
                Target t = new Target();
                t.imageId = f[1];
                t.spriteId = f[2];
                t.color = new Color(Integer.parseInt(f[3], 16));
                targets.put(t.imageId, t);
            }
        }
    }

    private static Account findAccount(String nameOrPhone) {
        for (Account a : accounts.values()) {
            if (a.name.equals(nameOrPhone) || a.phone.equals(nameOrPhone)) {
                return a;
            }
        }
        return null;
    }

    // =========================================================================
    // Mail service
    // =========================================================================

    static synchronized String login(Map<String, String> p, String base) {
        String name = p.get("account");
        String password = p.get("password");
        String agentId = p.get("agentid");
        Account a = findAccount(name);
        // Failures count per mailbox, whether it is named by name or phone.
        String key = a != null ? a.name : name;
        if (agentId != null) {
            String expected = pictureCodes.remove(agentId);
            if (expected == null || !expected.equalsIgnoreCase(p.get("verifycode"))) {
                System.out.println("[login] " + name + ": wrong picture code");
                return error("VERIFY_CODE_ERROR", "图片验证码错误");
            }
        } else if (needPictureCode.contains(key)) {
            System.out.println("[login] " + name + ": picture code needed");
            return error("VERIFY_CODE_NEEDED", "请输入图片验证码");
        }
        if (a == null) {
            failed(key, "unknown account");
            return error("USER_NOT_EXIST", "帐号不存在");
        }
        boolean bySms = false;
        if (!a.password.equals(password)) {
            SmsCode sms = smsCodes.get(a.phone);
            if (sms != null && sms.code.equals(password) && sms.expiresAt > System.currentTimeMillis()) {
                smsCodes.remove(a.phone);
                bySms = true;
            } else {
                failed(key, "wrong password");
                return error("PWD_ERROR", "用户名或密码错误");
            }
        }
        failures.remove(key);
        needPictureCode.remove(key);
        return loggedIn(a, base, p.get("targetlink"), bySms ? "SMS code" : "password");
    }

    private static void failed(String name, String why) {
        int count = failures.getOrDefault(name, 0) + 1;
        failures.put(name, count);
        if (count >= FAILS_BEFORE_PICTURE_CODE && !needPictureCode.contains(name)) {
            needPictureCode.add(name);
        }
        System.out.println("[login] " + name + ": " + why + " (" + count + " in a row)");
    }

    static synchronized String umcLogin(Map<String, String> p, String base) {
        String token = p.get("token");
        String[] parts;
        try {
            parts = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8).split("\\|");
        } catch (RuntimeException e) {
            parts = new String[0];
        }
        if (parts.length != 3 || !parts[0].equals("umc")) {
            System.out.println("[umclogin] bad token " + token);
            return error("UMC_TOKEN_INVALID", "一键登录失败，请使用其他方式登录");
        }
        String phone = parts[1].startsWith("+86") ? parts[1].substring(3) : parts[1];
        Account a = findAccount(phone);
        if (a == null || !a.phone.equals(phone)) {
            System.out.println("[umclogin] unknown number " + phone);
            return error("PHONE_NOT_EXIST", "本机号码未开通139邮箱");
        }
        return loggedIn(a, base, null, "one-tap token");
    }

    private static String loggedIn(Account a, String base, String targetLink, String how) {
        String sid = newId(16);
        sessions.put(sid, a.name);
        bindings.put(a.pushUserName, a.name);
        bindings.put(a.pstnUid, a.name);
        bindings.put(a.gUid, a.name);
        String mailUrl = targetLink != null
                ? targetLink + (targetLink.contains("?") ? "&" : "?") + "sid=" + sid
                : base + "mail/index.html?sid=" + sid;
        System.out.println("[login] " + a.name + " logged in by " + how + ", sid=" + sid + ", bound "
                + a.pushUserName + " " + a.pstnUid + " " + a.gUid);
        Map<String, String> var = new LinkedHashMap<>();
        var.put("account", a.name);
        var.put("phone", a.phone);
        var.put("sid", sid);
        var.put("mailUrl", mailUrl);
        var.put("token", gameToken(sid));
        var.put("appId", appId);
        var.put("pushUserName", a.pushUserName);
        var.put("pstnUid", a.pstnUid);
        var.put("gUid", a.gUid);
        return ok(var);
    }

    static synchronized String sendSms(Map<String, String> p) {
        String phone = p.get("phone");
        Account a = findAccount(phone);
        if (a == null || !a.phone.equals(phone)) {
            System.out.println("[sms] no mailbox for " + phone);
            return error("PHONE_NOT_EXIST", "该手机号码未开通139邮箱");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new SmsCode(code, System.currentTimeMillis() + SMS_CODE_LIFETIME_MS));
        System.out.println("[sms] to " + phone + ": 您的139邮箱登录验证码是 " + code + "，5分钟内有效。");
        return ok(new LinkedHashMap<>());
    }

    private static void pictureCode(HttpExchange ex) throws IOException {
        String agentId;
        String code;
        synchronized (StubServer.class) {
            agentId = newId(8);
            String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                sb.append(letters.charAt(random.nextInt(letters.length())));
            }
            code = sb.toString();
            pictureCodes.put(agentId, code);
            lastAgentId = agentId;
        }
        System.out.println("[verifycode] agentid=" + agentId + " code=" + code);
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(235, 240, 245));
        g.fillRect(0, 0, 100, 40);
        g.setStroke(new BasicStroke(1));
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            g.drawString(String.valueOf(code.charAt(i)), 8 + i * 22, 28 + random.nextInt(6) - 3);
        }
        g.dispose();
        ex.getResponseHeaders().add("agentid", agentId);
        send(ex, 200, "image/png", png(img));
    }

    private static void ad(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String base = base(ex);
        String title;
        synchronized (StubServer.class) {
            if (path.equals("/ad/info")) {
                StringBuilder sb = new StringBuilder("{\"code\":\"S_OK\",\"var\":{");
                for (Map.Entry<String, String> e : ads.entrySet()) {
                    // The app cuts this text by position: after the position name it reads
                    // "content": "<url>", and "hreflink": "<url>", up to the "]," ending the entry.
                    sb.append('"').append(e.getKey()).append("\":[{")
                            .append("\"content\": \"").append(base).append("ad/").append(e.getKey()).append(".png\",")
                            .append("\"hreflink\": \"").append(base).append("ad/").append(e.getKey()).append(".html\",")
                            .append("\"title\": \"").append(escape(e.getValue())).append("\"}],");
                }
                sb.append("\"count\":").append(ads.size()).append("}}");
                send(ex, 200, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name = path.substring("/ad/".length());
            String position = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
            title = ads.get(position);
        }
        if (title == null) {
            send(ex, 404, "text/plain; charset=utf-8", "no such ad".getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith(".png")) {
            send(ex, 200, "image/png", labelPicture(180, 320, new Color(0, 120, 215), false, 12, title));
        } else {
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escapeHtml(title)
                    + "</title></head><body><h1>" + escapeHtml(title) + "</h1></body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void mailPage(HttpExchange ex) throws IOException {
        String account;
        synchronized (StubServer.class) {
            account = sessions.get(query(ex).get("sid"));
        }
        String body = account == null
                ? "<p>会话已失效，请重新登录</p>"
                : "<h1>" + escapeHtml(account) + "@139.com</h1><p>收件箱</p>";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>139邮箱</title></head><body>"
                + body + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // =========================================================================
    // Push service
    // =========================================================================

    private static void unbind(HttpExchange ex) throws IOException {
        NodeList uids;
        try {
            uids = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(readAll(ex.getRequestBody())))
                    .getElementsByTagName("uid");
        } catch (Exception e) {
            System.out.println("[push] unbind: bad body " + e);
            send(ex, 400, "application/xml; charset=utf-8",
                    "<?xml version=\"1.0\" encoding=\"utf-8\"?><result><error>bad body</error></result>"
                            .getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><result>");
        synchronized (StubServer.class) {
            for (int i = 0; i < uids.getLength(); i++) {
                String uid = uids.item(i).getTextContent().trim();
                String account = bindings.remove(uid);
                if (account != null) {
                    System.out.println("[push] unbind " + uid + " (" + account + ")");
                    sb.append("<uid state=\"unbound\">");
                } else {
                    System.out.println("[push] unbind " + uid + ": not bound");
                    sb.append("<uid state=\"notbound\">");
                }
                sb.append(escapeHtml(uid)).append("</uid>");
            }
        }
        sb.append("</result>");
        send(ex, 200, "application/xml; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    // =========================================================================
    // HTTP helpers
    // =========================================================================

    private static void json(HttpExchange ex, String answer) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The server's base url as the client reached it, e.g. "http://localhost:8089/". */
    private static String base(HttpExchange ex) {
        return "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
    }

    private static Map<String, String> query(HttpExchange ex) {
        return parse(ex.getRequestURI().getRawQuery());
    }

    /** Query and form body parameters together. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> p = query(ex);
        p.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
        return p;
    }

    private static Map<String, String> parse(String s) {
        Map<String, String> p = new HashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return p;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    /** A PNG of one solid shape (oval or rectangle) with white text in its middle. */
    private static byte[] labelPicture(int w, int h, Color color, boolean oval, int fontSize, String text)
            throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color);
        if (oval) {
            g.fillOval(0, 0, w, h);
        } else {
            g.fillRect(0, 0, w, h);
        }
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, fontSize));
        g.drawString(text, Math.max(4, (w - g.getFontMetrics().stringWidth(text)) / 2), (h + fontSize) / 2);
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String newId(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String ok(Map<String, String> var) {
        StringBuilder sb = new StringBuilder("{\"code\":\"S_OK\",\"var\":{");
        boolean first = true;
        for (Map.Entry<String, String> e : var.entrySet()) {
            if (!first) {
                sb.append(',');
            }
            first = false;
            sb.append('"').append(e.getKey()).append("\":\"").append(escape(e.getValue())).append('"');
        }
        return sb.append("}}").toString();
    }

    private static String error(String code, String summary) {
        return "{\"code\":\"" + code + "\",\"summary\":\"" + escape(summary) + "\"}";
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
