/*
 * Stand-in for the vendor's account server that Constants.BASE_URL_CN names (hxapi/*.aspx, the 12
 * calls of ApiService), and for the LiteOS firmware host that OsDeviceInfoActivity asks
 * (LiteOsDownloadUrl's list and the 301/302 redirect that ThreadCheckRedirect reads). Written from
 * the app's callers: a plain JDK HTTP server on 127.0.0.1, everything kept in memory, no text
 * messages sent (a check code is printed on the console instead).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountServer {
    /** Codes of the answer; the app's net_error_msg is indexed by them. */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_BAD_REQUEST = 1;
    public static final int CODE_ACCOUNT_EXISTS = 2;
    public static final int CODE_NO_ACCOUNT = 3;
    public static final int CODE_WRONG_PASSWORD = 4;
    public static final int CODE_WRONG_CHECK_CODE = 5;
    public static final int CODE_PASSWORDS_DIFFER = 6;
    public static final int CODE_DEVICE_BOUND = 7;
    public static final int CODE_TOKEN_INVALID = 8;
    public static final int CODE_NO_DEVICE = 9;
    public static final int CODE_BAD_PACKAGE = 10;
    private static final String[] MESSAGES = {"OK", "Bad request or missing field", "Account already exists",
            "Account does not exist", "Wrong password", "Wrong or expired check code",
            "The two passwords differ", "Device already bound", "Token no longer valid, please log in again",
            "Device not found", "Package cannot be decrypted"};

    /** The DES key of the envelope (HttpRequestFactory.getEncodeValue). */
    private static final String DES_KEY = "CHANGEME";
    private static final long CHECK_CODE_LIFE_MS = 10 * 60 * 1000L;

    private static class Account {
        int id;
        String name;
        String pwd;
        String token;
        final Map<String, JsonObject> devices = new LinkedHashMap<>();
    }

    private static class CheckCode {
        String code;
        long issued;
    }

    private static class Reply extends Exception {
        final int code;

        Reply(int code) {
            super(MESSAGES[code]);
            this.code = code;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, CheckCode> checkCodes = new HashMap<>();
    /** Devices bound to a number that has no account yet: they come with its registration. */
    private final Map<String, Map<String, JsonObject>> pendingDevices = new HashMap<>();
    private final List<String[]> firmware = new ArrayList<>();
    private final HttpServer http;
    private int nextUserId = 1;

    private AccountServer(HttpServer http) {
        this.http = http;
    }

    /** Starts on 127.0.0.1 at the given port (0 = any free port). */
    public static AccountServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        AccountServer server = new AccountServer(http);
        http.createContext("/hxapi/", server::api);
        http.createContext("/update/list", server::firmwareList);
        http.createContext("/", server::firmwareRedirect);
        http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/hxapi/";
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * A device already bound to the number, as after DvBind (loginPwd as DvBind carries it; filters
     * fill Filter0, Filter1... in order). A number without an account gets it when it registers.
     */
    public synchronized void addDevice(String ownerUserName, String uid, String deviceName, String loginName, String loginPwd, String... filters) {
        Account account = accounts.get(ownerUserName);
        JsonObject dev = new JsonObject();
        for (int i = 0; i < filters.length; i++) {
            dev.addProperty("Filter" + i, filters[i]);
        }
        dev.addProperty("UUID", uid);
        dev.addProperty("LoginName", loginName);
        dev.addProperty("LoginPwd", loginPwd);
        dev.addProperty("DeviceName", deviceName);
        (account != null ? account.devices : pendingDevices.computeIfAbsent(ownerUserName, k -> new LinkedHashMap<>())).put(uid, dev);
    }

    /** The check code last issued for a number (what its text message would carry), or null. */
    public synchronized String lastCheckCode(String number) {
        CheckCode c = checkCodes.get(number);
        return c == null ? null : c.code;
    }

    /** An entry of the firmware list at /update/list. */
    public synchronized void addFirmware(String ver, String url) {
        firmware.add(new String[]{ver, url});
    }

    // ---- hxapi ----

    private synchronized void api(HttpExchange ex) throws IOException {
        String call = ex.getRequestURI().getPath().substring("/hxapi/".length());
        JsonObject answer;
        try {
            JsonObject out = handle(call, readPackage(ex));
            answer = envelope(CODE_SUCCESS, out == null ? "" : des(Cipher.ENCRYPT_MODE, gson.toJson(out)));
        } catch (Reply r) {
            answer = envelope(r.code, "");
        }
        send(ex, 200, gson.toJson(answer));
    }

    private JsonObject readPackage(HttpExchange ex) throws IOException, Reply {
        String pkg;
        try (InputStream in = ex.getRequestBody()) {
            JsonElement body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            pkg = body.getAsJsonObject().get("Package").getAsString();
        } catch (RuntimeException e) {
            throw new Reply(CODE_BAD_REQUEST);
        }
        try {
            return JsonParser.parseString(des(Cipher.DECRYPT_MODE, pkg)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Reply(CODE_BAD_PACKAGE);
        }
    }

    private JsonObject envelope(int code, String pkg) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", code);
        o.addProperty("Msg", MESSAGES[code]);
        o.addProperty("Timeout", "");
        o.addProperty("Package", pkg);
        o.addProperty("Date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return o;
    }

    /** Does one call; returns the Package to answer, or null for none. */
    private JsonObject handle(String call, JsonObject req) throws Reply {
        switch (call) {
            case "UserLogin.aspx": {
                Account a = account(field(req, "UserName"));
                checkPwd(a, field(req, "UserEncodePwd"));
                return session(a);
            }
            case "GetCheckCode.aspx": {
                String number = field(req, "CheckValue");
                String type = field(req, "OperateType");
                if (type.equals("Reg") && accounts.containsKey(number)) {
                    throw new Reply(CODE_ACCOUNT_EXISTS);
                }
                if (type.equals("GetPwd") && !accounts.containsKey(number)) {
                    throw new Reply(CODE_NO_ACCOUNT);
                }
                CheckCode c = new CheckCode();
                c.code = String.format("%06d", random.nextInt(1000000));
                c.issued = System.currentTimeMillis();
                checkCodes.put(number, c);
                System.out.println("check code for " + number + ": " + c.code);
                JsonObject out = new JsonObject();
                out.addProperty("CheckType", req.has("CheckType") ? req.get("CheckType").getAsString() : "");
                out.addProperty("CheckValue", number);
                return out;
            }
            case "UserReg.aspx": {
                String name = field(req, "UserName");
                String pwd = newPwd(req, "UserEncodePwd", "UserEncodePwdAgain");
                if (accounts.containsKey(name)) {
                    throw new Reply(CODE_ACCOUNT_EXISTS);
                }
                useCheckCode(name, field(req, "CheckCode"));
                Account a = new Account();
                a.id = nextUserId++;
                a.name = name;
                a.pwd = pwd;
                if (pendingDevices.containsKey(name)) {
                    a.devices.putAll(pendingDevices.remove(name));
                }
                accounts.put(name, a);
                return session(a);
            }
            case "ResetPwd.aspx": {
                String pwd = newPwd(req, "NewEncodePwd", "NewEncodePwdAgain");
                Account a = account(field(req, "UserName"));
                useCheckCode(a.name, field(req, "CheckCode"));
                a.pwd = pwd;
                a.token = null;
                return null;
            }
            case "UserSearch.aspx": {
                JsonObject out = new JsonObject();
                out.addProperty("IsExists", accounts.containsKey(field(req, "SearchValue")));
                return out;
            }
            case "ChangePwd.aspx": {
                Account a = account(field(req, "UserName"));
                checkPwd(a, field(req, "OldEncodePwd"));
                a.pwd = newPwd(req, "NewEncodePwd", "NewEncodePwdAgain");
                a.token = null;
                return null;
            }
            case "userdel.aspx": {
                Account a = account(field(req, "UserName"));
                checkPwd(a, field(req, "UserEncodePwd"));
                accounts.remove(a.name);
                checkCodes.remove(a.name);
                return null;
            }
            case "DvList.aspx": {
                Account a = byToken(req);
                int index, size;
                try {
                    index = req.has("PageIndex") ? Integer.parseInt(req.get("PageIndex").getAsString()) : 1;
                    size = req.has("PageSize") ? Integer.parseInt(req.get("PageSize").getAsString()) : 20;
                } catch (NumberFormatException e) {
                    throw new Reply(CODE_BAD_REQUEST);
                }
                if (index < 1 || size < 1) {
                    throw new Reply(CODE_BAD_REQUEST);
                }
                List<JsonObject> all = new ArrayList<>(a.devices.values());
                JsonArray page = new JsonArray();
                for (int i = (index - 1) * size; i < all.size() && i < index * size; i++) {
                    page.add(all.get(i));
                }
                JsonObject out = new JsonObject();
                out.addProperty("PageIndex", index);
                out.addProperty("PageSize", size);
                out.addProperty("TotalCount", all.size());
                out.addProperty("TotalPage", (all.size() + size - 1) / size);
                out.add("DvInfos", page);
                return out;
            }
            case "DvBind.aspx": {
                Account a = byToken(req);
                String uid = field(req, "UUID");
                if (a.devices.containsKey(uid)) {
                    throw new Reply(CODE_DEVICE_BOUND);
                }
                JsonObject dev = req.deepCopy();
                dev.remove("Token");
                a.devices.put(uid, dev);
                JsonObject out = new JsonObject();
                out.addProperty("UserId", a.id);
                out.addProperty("UserName", a.name);
                out.addProperty("UserToken", a.token);
                out.addProperty("UUID", uid);
                out.add("DeviceName", dev.get("DeviceName"));
                return out;
            }
            case "DvUnBind.aspx": {
                Account a = byToken(req);
                String uid = field(req, "UUID");
                device(a, uid);
                a.devices.remove(uid);
                return null;
            }
            case "DvUpdate.aspx": {
                Account a = byToken(req);
                JsonObject dev = device(a, field(req, "UUID"));
                for (Map.Entry<String, JsonElement> e : req.entrySet()) {
                    if (!e.getKey().equals("Token") && !e.getValue().isJsonNull()) {
                        dev.add(e.getKey(), e.getValue());
                    }
                }
                return null;
            }
            case "DvSearch.aspx": {
                Account a = byToken(req);
                // QueryDevInfoBean spells the key UUId
                return device(a, req.has("UUId") ? field(req, "UUId") : field(req, "UUID"));
            }
            default:
                throw new Reply(CODE_BAD_REQUEST);
        }
    }

    private static String field(JsonObject req, String key) throws Reply {
        JsonElement e = req.get(key);
        if (e == null || e.isJsonNull() || e.getAsString().isEmpty()) {
            throw new Reply(CODE_BAD_REQUEST);
        }
        return e.getAsString();
    }

    private Account account(String name) throws Reply {
        Account a = accounts.get(name);
        if (a == null) {
            throw new Reply(CODE_NO_ACCOUNT);
        }
        return a;
    }

    private static void checkPwd(Account a, String pwd) throws Reply {
        if (!a.pwd.equals(pwd)) {
            throw new Reply(CODE_WRONG_PASSWORD);
        }
    }

    private static String newPwd(JsonObject req, String key, String againKey) throws Reply {
        String pwd = field(req, key);
        if (!pwd.equals(field(req, againKey))) {
            throw new Reply(CODE_PASSWORDS_DIFFER);
        }
        return pwd;
    }

    /** A check code is good once, for CHECK_CODE_LIFE_MS after it was issued. */
    private void useCheckCode(String number, String code) throws Reply {
        CheckCode c = checkCodes.get(number);
        if (c == null || !c.code.equals(code) || System.currentTimeMillis() - c.issued > CHECK_CODE_LIFE_MS) {
            throw new Reply(CODE_WRONG_CHECK_CODE);
        }
        checkCodes.remove(number);
    }

    /** A new token for the account; the one it had before is no longer valid. */
    private JsonObject session(Account a) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) {
            token.append(String.format("%02X", x));
        }
        a.token = token.toString();
        JsonObject out = new JsonObject();
        out.addProperty("UserId", a.id);
        out.addProperty("UserName", a.name);
        out.addProperty("UserToken", a.token);
        out.addProperty("Token", a.token);
        return out;
    }

    private Account byToken(JsonObject req) throws Reply {
        JsonElement t = req.get("Token");
        if (t != null && !t.isJsonNull()) {
            for (Account a : accounts.values()) {
                if (t.getAsString().equals(a.token)) {
                    return a;
                }
            }
        }
        throw new Reply(CODE_TOKEN_INVALID);
    }

    private static JsonObject device(Account a, String uid) throws Reply {
        JsonObject dev = a.devices.get(uid);
        if (dev == null) {
            throw new Reply(CODE_NO_DEVICE);
        }
        return dev;
    }

    /** DES/CBC/PKCS5Padding, key and IV the key's bytes, Base64 without line breaks (DesUtils). */
    private static String des(int mode, String text) {
        try {
            byte[] key = DES_KEY.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(key));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    // ---- firmware host ----

    private synchronized void firmwareList(HttpExchange ex) throws IOException {
        JsonArray list = new JsonArray();
        for (String[] f : firmware) {
            JsonObject o = new JsonObject();
            o.addProperty("url", f[1]);
            o.addProperty("ver", f[0]);
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        send(ex, 200, gson.toJson(out));
    }

    /** ThreadCheckRedirect asks "/" + ver + ".exe" and reads the Location of a 301/302. */
    private synchronized void firmwareRedirect(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        for (String[] f : firmware) {
            if (path.equals("/" + f[0] + ".exe")) {
                ex.getResponseHeaders().set("Location", "http://127.0.0.1:" + getPort() + "/firmware/" + f[0] + ".bin");
                ex.sendResponseHeaders(302, -1);
                ex.close();
                return;
            }
        }
        send(ex, 404, "not found");
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    public static void main(String[] args) throws Exception {
        AccountServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("account server at " + server.baseUrl());
        System.out.println("firmware list at http://127.0.0.1:" + server.getPort() + "/update/list");
    }
}
