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
 * Stand-in for the services the app talks to (the mail service and the push service), not the real
 * ones. It keeps its data in memory, seeded from stubs/server/stubdata.txt (path relative to the
 * working directory, or the second argument of main), and starts fresh on every start().
 *
 * Mail service (answers are JSON: {"code":"S_OK","var":{...}} or {"code":"...","summary":"..."}):
 *   POST /login          account, password[, agentid, verifycode, autologin, targetlink]
 *                        account is a name or a phone; password is the password or an SMS code
 *   POST /umclogin       token (from the sign-in service stand-in mail139.umcsdk.UMCSDK)
 *   POST /sms/send       phone: a new SMS code for that phone, printed on the console
 *   GET  /verifycode/pic a new picture code as PNG; its id is in the "agentid" header
 *   GET  /ad/info        splash ads; GET /ad/{position}.png and /ad/{position}.html
 *   GET  /mail/index.html?sid=...   the mailbox page of a session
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

    // State
    private static final Map<String, Integer> failures = new HashMap<>();
    private static final List<String> needPictureCode = new ArrayList<>();
    private static final Map<String, String> pictureCodes = new HashMap<>();
    private static String lastAgentId;
    private static final Map<String, SmsCode> smsCodes = new HashMap<>();
    private static final Map<String, String> sessions = new HashMap<>();
    private static final Map<String, String> bindings = new LinkedHashMap<>();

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
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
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
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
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
        var.put("token", newId(16));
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
            BufferedImage img = new BufferedImage(180, 320, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(new Color(0, 120, 215));
            g.fillRect(0, 0, 180, 320);
            g.setColor(Color.WHITE);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 12));
            g.drawString(title, Math.max(4, (180 - g.getFontMetrics().stringWidth(title)) / 2), 160);
            g.dispose();
            send(ex, 200, "image/png", png(img));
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
