/*
 * Stand-in for the shop's servers, which can't be had here: the account service (captcha token,
 * SMS code, sign-in) and the API gateway. A small HTTP server on this machine's loopback, seeded
 * from localserver/seed.json (one account, four shops; the third's service lapsed, the fourth is locked for risk; and a chain's
 * headquarters, whose branches are chosen from its own list; last, a plain shop that the goods config gives the
 * new goods editor). The app reaches it through the "kdt.server"
 * setting (CarmenServiceFactory.SERVER_PROPERTY), which keeps each request's path and query.
 * Sign-in checks the SMS code that this server sent, or the password where one arrives (which the
 * account's password change replaces, given the old one); a new shop is created for the account's
 * phone with the image captcha last shown to it, up to the account's shop limit; gateway
 * calls through "oauthentry" need an access token that this server issued. The IM socket
 * (ImSocketServer, port 7079, reached through the "LubanBoxIP" setting) runs beside it.
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocalShopServer {

    /** The account service's code for a wrong password, as LoginResult.passwordError() reads it. */
    static final int PASSWORD_ERROR = 135200000;
    static final int SMS_CODE_ERROR = 135200014;
    static final int CAPTCHA_ERROR = 135100001;
    static final int NO_ACCOUNT = 135200002;
    /** The gateway's code for a missing or unknown access token: the app signs in again. */
    static final int TOKEN_INVALID = 40010;
    /** The gateway's code for an account that may open no more shops. */
    static final int SHOP_LIMIT = 135300001;
    /** The gateway's code for a scanned code that nothing is verified by. */
    static final int VERIFY_CODE_UNKNOWN = 101000004;

    private static final Pattern SEND_SMS = Pattern.compile(".*/api/(.+)/native/send-sms\\.json$");
    /** The gateway's calls: through its oauthentry or entry, or (ZanRemote's base) straight under "/api/". */
    private static final Pattern GATEWAY = Pattern.compile(".*/(?:gw|api)/(?:(oauthentry|entry)/)?([^/]+/[^/]+/[^/]+?)/?$");

    private final HttpServer server;
    private final JsonObject account;
    private final JsonArray shops;
    private final JsonObject menus;
    private final JsonArray unreadWhiteList;
    private final JsonArray memberCards;
    /** The privacy policy in force (its url and version); the account keeps the version it agreed to. */
    private final JsonObject privacyPolicy;
    /** The countries whose phone numbers sign in, by the first letter of their names' pinyin. */
    private final JsonArray countryCodes;
    /** The business categories a new shop is filed under. */
    private final JsonArray businessScopes;
    /** The code of the last image captcha shown for each phone ("+86-138..."), until a shop creation takes it. */
    private final Map<String, String> shopCaptchas = new ConcurrentHashMap<>();
    /** The shop that each access token last chose; none for a call without a token (a null key). */
    private final Map<String, String> chosenShops = Collections.synchronizedMap(new HashMap<>());
    private final ImHandler im = new ImHandler();
    private final NoticeHandler notice = new NoticeHandler(chosenShops::get);
    private final TradeHandler trade = new TradeHandler(chosenShops::get);
    private final ShopHandler shop = new ShopHandler(chosenShops::get, (mobile, code) -> code != null && this.smsCodes.remove(mobile, code));
    private final RetailHandler retail = new RetailHandler(chosenShops::get);
    private final GoodsHandler goods = new GoodsHandler(chosenShops::get, this::url, this::attachmentUrl);
    private final StudyHandler study = new StudyHandler();
    private final DashboardHandler dashboard = new DashboardHandler(chosenShops::get);
    private final MarketingHandler marketing = new MarketingHandler(chosenShops::get);
    private final DevicesHandler devices = new DevicesHandler(chosenShops::get, p -> trade.gateway("kdt.trade/1.0.0/get", p));
    private final MediumHandler medium = new MediumHandler();
    private final LiveHandler live = new LiveHandler();
    private final Set<String> captchaTokens = Collections.synchronizedSet(new HashSet<String>());
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Set<String> accessTokens = Collections.synchronizedSet(new HashSet<String>());
    private final BaseHandler base = new BaseHandler(accessTokens::contains);
    private final SecureRandom random = new SecureRandom();
    private final ImSocketServer imSocket;

    private LocalShopServer(int port) throws IOException {
        JsonObject seed;
        try (InputStream in = LocalShopServer.class.getResourceAsStream("/localserver/seed.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        account = seed.getAsJsonObject("account");
        shops = seed.getAsJsonArray("shops");
        menus = seed.getAsJsonObject("menus");
        unreadWhiteList = seed.getAsJsonArray("unreadWhiteList");
        memberCards = seed.getAsJsonArray("memberCards");
        privacyPolicy = seed.getAsJsonObject("privacyPolicy");
        countryCodes = seed.getAsJsonArray("countryCodes");
        businessScopes = seed.getAsJsonArray("businessScopes");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
        server.createContext("/", this::handle);
        server.start();
        imSocket = ImSocketServer.start(7079, accessTokens::contains);
    }

    /** Starts a server on a free port of the address that localhost names, its URL's host. */
    public static LocalShopServer start() throws IOException {
        return new LocalShopServer(0);
    }

    /** Runs a server on the given port (default 8080) until the process ends. */
    public static void main(String[] args) throws IOException {
        LocalShopServer s = new LocalShopServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("shop server at " + s.url());
    }

    /** The base URL to give the "kdt.server" setting. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /** The code that the last SMS to this phone carried, as the phone would show it; null if none. */
    public String sentSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Whether a session with this access token is open (signed in and not signed out). */
    public boolean sessionOpen(String accessToken) {
        return accessTokens.contains(accessToken);
    }

    /** The code that the last image captcha for this phone ("+86-138...") showed, as the user reads it; null if none. */
    public String shownCaptcha(String mobile) {
        return shopCaptchas.get(mobile);
    }

    /** The printers that the shops' devices registered with the print service, as "kdtId/storeId connectionType number". */
    public java.util.List<String> registeredPrinters() {
        return devices.peripherals();
    }

    /** The print jobs that the print service took by order number, as "kdtId/storeId orderNo biz". */
    public java.util.List<String> orderPrintJobs() {
        return devices.printJobs();
    }

    /** The shop's certification as this server keeps it (state, type, the fields of its last submission); null if none. */
    public JsonObject certification(String kdtId) {
        return shop.certificationOf(kdtId);
    }

    /** Puts a new version of the privacy policy in force, which the account has not agreed to yet. */
    public synchronized void updatePrivacyPolicy() {
        privacyPolicy.addProperty("version", privacyPolicy.get("version").getAsInt() + 1);
    }

    /** Whether the account agreed to the privacy policy in force. */
    public synchronized boolean privacyPolicyAgreed() {
        return account.get("privacyPolicyAgreed").getAsInt() == privacyPolicy.get("version").getAsInt();
    }

    public void stop() {
        server.stop(0);
        imSocket.stop();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body.toString("UTF-8"), params);
        } else if (contentType != null && contentType.startsWith("multipart/form-data")) {
            parseMultipart(contentType, body.toByteArray(), params);
        }
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/vod/") && exchange.getRequestHeaders().containsKey("Authorization")) {
            params.put("Authorization", exchange.getRequestHeaders().getFirst("Authorization"));
        }
        Upload stored = uploads.get(path);
        String script = base.script(path);
        if (stored == null && script != null) stored = new Upload(script.getBytes(StandardCharsets.UTF_8), "application/javascript");
        if (stored != null && "GET".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Type", stored.type);
            exchange.sendResponseHeaders(200, stored.bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(stored.bytes);
            }
            return;
        }
        JsonObject reply;
        try {
            reply = path.equals("/") && params.containsKey("token") ? storeUpload(params) : route(path, params);
        } catch (RuntimeException e) {
            reply = null;
        }
        byte[] out = (reply == null ? "{\"code\":404,\"msg\":\"not found\"}" : new Gson().toJson(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** A file that arrived in a multipart body, served back at its path. */
    private static final class Upload {
        final byte[] bytes;
        final String type;

        Upload(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    /** Files received, in order, by the path they are served at ("/upload/n/name"). */
    private final Map<String, Upload> uploads = Collections.synchronizedMap(new java.util.LinkedHashMap<String, Upload>());
    private final java.util.concurrent.atomic.AtomicInteger uploadCount = new java.util.concurrent.atomic.AtomicInteger();

    /** The URLs of the files kept so far, oldest first, as the storage host would list them. */
    public java.util.List<String> uploadedUrls() {
        java.util.List<String> urls = new java.util.ArrayList<>();
        synchronized (uploads) {
            for (String path : uploads.keySet()) urls.add(url() + path.substring(1));
        }
        return urls;
    }

    /** The URL of the file kept under this attachment id (the n of "/upload/n/name"), or null. */
    private String attachmentUrl(String id) {
        synchronized (uploads) {
            for (String path : uploads.keySet()) if (path.startsWith("/upload/" + id + "/")) return url() + path.substring(1);
        }
        return null;
    }

    /**
     * Reads a multipart/form-data body: text parts go into the params as they are; a file part is
     * kept and its param is the URL that serves it back.
     */
    private void parseMultipart(String contentType, byte[] body, Map<String, String> into) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) return;
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') return;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headersEnd < 0 || next < 0) return;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
            Matcher name = Pattern.compile("(?i)content-disposition:[^\r\n]*?\\bname=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
            Matcher type = Pattern.compile("(?i)content-type:\\s*([^\r\n]+)").matcher(headers);
            if (name.find()) {
                if (file.find()) {
                    String stored = "/upload/" + uploadCount.incrementAndGet() + "/" + file.group(1).replaceAll("[^A-Za-z0-9._-]", "_");
                    uploads.put(stored, new Upload(content, type.find() ? type.group(1).trim() : "application/octet-stream"));
                    into.put(name.group(1), url() + stored.substring(1));
                } else {
                    into.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = from; i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (in[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /**
     * The storage host's answer to an upload (the app posts "token" and "file" to its root): with a
     * token that the gateway handed out, the file stays and its URL comes back; else it is dropped.
     */
    private JsonObject storeUpload(Map<String, String> p) {
        String fileUrl = p.get("file");
        String path = fileUrl == null ? null : "/" + fileUrl.substring(url().length());
        if (path == null || !uploads.containsKey(path)) return result(400, "no file");
        if (!dashboard.takesUploadToken(p.get("token"))) {
            uploads.remove(path);
            return result(401, "upload token invalid");
        }
        JsonObject data = new JsonObject();
        data.addProperty("attachment_url", fileUrl);
        data.addProperty("attachment_full_url", fileUrl);
        data.addProperty("attachment_file", path.substring(1)); // the file's key on this host
        data.addProperty("attachment_size", uploads.get(path).bytes.length);
        data.addProperty("attachment_title", path.substring(path.lastIndexOf('/') + 1));
        // the number the file is kept under ("/upload/n/name") is its attachment id; a picture's size
        data.addProperty("attachment_id", Long.parseLong(path.split("/")[2]));
        java.awt.image.BufferedImage image = null;
        try {
            image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(uploads.get(path).bytes));
        } catch (IOException ignored) {
            // not a picture
        }
        int width = image == null ? 0 : image.getWidth();
        int height = image == null ? 0 : image.getHeight();
        data.addProperty("width", width);
        data.addProperty("height", height);
        // and as the chat's uploader reads it, a JSON text; a voice recording (AMR) adds its length
        double seconds = amrSeconds(uploads.get(path).bytes);
        String audio = seconds < 0 ? "" : ",\"audio\":{\"duration\":\"" + String.format(java.util.Locale.ROOT, "%.3f", seconds) + "\"}";
        data.addProperty("meta", "{\"width\":" + width + ",\"height\":" + height + audio + "}");
        JsonObject r = result(0, "ok");
        r.add("data", data);
        return r;
    }

    /** AMR-NB frame sizes (header byte included) by frame type; 0 where the type is not used. */
    private static final int[] AMR_FRAME_BYTES = {13, 14, 16, 18, 20, 21, 27, 32, 6, 0, 0, 0, 0, 0, 0, 1};

    /** The length in seconds of an AMR-NB file (20 ms a frame), or -1 when the bytes are no AMR. */
    private static double amrSeconds(byte[] bytes) {
        byte[] magic = "#!AMR\n".getBytes(StandardCharsets.ISO_8859_1);
        if (bytes.length < magic.length || !java.util.Arrays.equals(java.util.Arrays.copyOf(bytes, magic.length), magic)) return -1;
        int frames = 0;
        for (int at = magic.length; at < bytes.length; frames++) {
            int size = AMR_FRAME_BYTES[(bytes[at] >> 3) & 0x0F];
            if (size == 0) return -1;
            at += size;
        }
        return frames * 0.02;
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private JsonObject route(String path, Map<String, String> p) {
        JsonObject own = base.route(path, p);
        if (own != null) return own;
        own = live.route(path, p);
        if (own != null) return own;
        if (path.startsWith("/vod/")) return goods.storeVideo(path, p.get("Authorization"), p.get("filecontent"));
        if (path.endsWith("/api/captcha/get-behavior-captcha-token.json")) {
            String token = newToken();
            captchaTokens.add(token);
            JsonObject r = result(0, "ok");
            r.addProperty("data", token);
            return r;
        }
        if (path.endsWith("/api/captcha/check-behavior-captcha-data.json")) {
            JsonObject data = new JsonObject();
            data.addProperty("captchaType", Integer.parseInt(p.getOrDefault("captchaType", "1")));
            data.addProperty("success", captchaTokens.contains(p.get("token")));
            JsonObject r = result(0, "ok");
            r.add("data", data);
            return r;
        }
        Matcher sms = SEND_SMS.matcher(path);
        if (sms.matches()) {
            if (!captchaTokens.contains(p.get("ticket"))) return result(CAPTCHA_ERROR, "Verification expired, try again");
            boolean known = isAccount(p.get("mobile"));
            if (sms.group(1).equals("login") && !known) return result(NO_ACCOUNT, "No account with this phone number");
            if (sms.group(1).equals("register") && known) return result(NO_ACCOUNT, "This phone number already has an account");
            smsCodes.put(p.get("mobile"), String.format("%06d", random.nextInt(1000000)));
            return result(0, "ok");
        }
        if (path.endsWith("/api/login/native/by-sms.json") || path.endsWith("/api/login-and-register/native/by-sms.json")) {
            String code = smsCodes.get(p.get("mobile"));
            if (code == null || !code.equals(p.get("smsCaptcha"))) return result(SMS_CODE_ERROR, "Wrong verification code");
            if (!isAccount(p.get("mobile"))) return result(NO_ACCOUNT, "No account with this phone number");
            smsCodes.remove(p.get("mobile"));
            return session();
        }
        if (path.endsWith("/api/login/native/by-password.json")) {
            if (!captchaTokens.contains(p.get("ticket"))) return result(CAPTCHA_ERROR, "Verification expired, try again");
            if (!isAccount(p.get("mobile")) || !account.get("password").getAsString().equals(p.get("password"))) {
                return result(PASSWORD_ERROR, "Wrong phone number or password");
            }
            return session();
        }
        Matcher gw = GATEWAY.matcher(path);
        if (gw.matches()) {
            if ("oauthentry".equals(gw.group(1)) && !accessTokens.contains(p.get("access_token"))) {
                return gatewayError(TOKEN_INVALID, "access token invalid");
            }
            // an SMS code check takes the code last sent to the phone, once; another is the gateway's error
            if (gw.group(2).equals("kdt.auth.sms/1.0.0/valid")
                    && (p.get("mobile") == null || !smsCodes.remove(p.get("mobile"), p.get("sms_code")))) {
                return gatewayError(SMS_CODE_ERROR, "Wrong verification code");
            }
            // a new shop: for the account's own phone, below its shop limit, with the captcha last shown (taken once)
            if (gw.group(2).equals("youzan.team.wsc/3.0.0/valid") || gw.group(2).equals("youzan.team.wsc/3.0.0/create")) {
                if (!isAccountPhone(p.get("mobile"))) return gatewayError(NO_ACCOUNT, "No account with this phone number");
                if (shops.size() >= account.get("shopLimit").getAsInt()) return gatewayError(SHOP_LIMIT, "This account holds as many shops as it may");
                if (gw.group(2).endsWith("/create") && (p.get("image_captcha") == null
                        || !p.get("image_captcha").equalsIgnoreCase(shopCaptchas.remove(p.get("mobile"))))) {
                    return gatewayError(CAPTCHA_ERROR, "Wrong verification code");
                }
            }
            JsonElement response = gateway(gw.group(2), p);
            // a scanned code the shop has nothing to verify for
            if (response == null && gw.group(2).startsWith("wsc.app.scan/")) return gatewayError(VERIFY_CODE_UNKNOWN, "No verification for this code, or it was used");
            if (response == null) return gatewayError(404, "no such service: " + gw.group(2));
            JsonObject r = new JsonObject();
            r.add("response", response);
            return r;
        }
        return null;
    }

    /** The gateway's services: "name/version/method" with their parameters, answered from the seed. */
    private JsonElement gateway(String service, Map<String, String> p) {
        switch (service) {
            case "wsc.app.shop.teams/2.0.0/get":
            case "kdtpartner.account.teams/1.0.0/get":
                return shopList(p);
            case "wsc.shop/1.0.0/choose": {
                JsonObject shop = shop(p.get("kdt_id"));
                if (shop != null) chosenShops.put(p.get("access_token"), p.get("kdt_id"));
                JsonObject r = new JsonObject();
                r.addProperty("is_success", shop != null);
                if (shop != null) r.add("data", shop);
                return r;
            }
            case "kdtpartner.account.team.category/1.0.0/get":
                return businessScopes;
            case "youzan.captcha/3.0.0/create": {
                String code = String.format("%04d", random.nextInt(10000));
                shopCaptchas.put(p.get("mobile"), code);
                JsonObject r = new JsonObject();
                r.addProperty("captcha", captchaImage(code));
                return r;
            }
            case "youzan.team.wsc/3.0.0/valid":
                return new JsonObject();
            case "youzan.team.wsc/3.0.0/create":
                return createShop(p);
            case "wsc.shop.chain/1.0.0/search":
                return chainShopList(p);
            case "wsc.app.shop.sid/1.0.0/update":
                return new JsonParser().parse(String.valueOf(shop(p.get("kdt_id")) != null));
            case "youzan.retail.sam.pad.menus/1.0.0/get": {
                JsonObject r = new JsonObject();
                r.add("padMenuVOS", menus.get("list"));
                r.add("version", menus.get("version"));
                return r;
            }
            case "wsc.staff.detail/1.0.0/get": {
                // the account as the chosen shop's staff: its name and its role there, of the shop's level for it
                JsonObject shop = shop(chosenShops.get(p.get("access_token")));
                if (shop == null) return null;
                JsonObject role = new JsonObject();
                role.addProperty("biz", p.get("biz"));
                role.addProperty("roleName", "DEFAULT_ROLE");
                role.add("roleType", shop.get("new_level"));
                JsonArray roles = new JsonArray();
                roles.add(role);
                JsonObject r = new JsonObject();
                r.add("staffName", account.get("nickName"));
                r.add("roleList", roles);
                return r;
            }
            case "youzan.retail.sam.staff.perms/1.0.0/get":
                return staffPerms(chosenShops.get(p.get("access_token")));
            case "youzan.rig.menu/1.0.0/get":
            case "youzan.rig.menu.mapperconfig/1.0.0/get":
            case "youzan.rig.gray/1.0.0/get": {
                // the staff member (third_user_id) of the shop (third_tenant_id) that the token chose
                String kdtId = p.get("third_tenant_id");
                boolean admin = kdtId != null && kdtId.equals(chosenShops.get(p.get("access_token")))
                        && account.get("adminId").getAsString().equals(p.get("third_user_id")) && isAdmin(shop(kdtId));
                return goods.rig(service, admin);
            }
            case "kdtpartner.account.password/1.0.0/update": {
                // the signed-in account's password, changed only when the old one is right
                boolean right = account.get("password").getAsString().equals(p.get("old_password"));
                if (right) account.addProperty("password", p.get("new_password"));
                JsonObject r = new JsonObject();
                r.addProperty("is_success", right);
                return r;
            }
            case "youzan.app/1.0.0/logout":
                // the session ends: its access token is refused from now on
                chosenShops.remove(p.get("access_token"));
                return new com.google.gson.JsonPrimitive(accessTokens.remove(p.get("access_token")));
            case "kdt.utility.time/1.0.0/get": {
                long now = System.currentTimeMillis();
                JsonObject r = new JsonObject();
                r.addProperty("stamp_second", now / 1000);
                r.addProperty("stamp_millisecond", now);
                return r;
            }
            case "kdt.auth.sms/1.0.0/send": {
                // a code for the signed-in account's phone, which a later request hands back
                boolean known = isAccount(p.get("mobile"));
                if (known) smsCodes.put(p.get("mobile"), String.format("%06d", random.nextInt(1000000)));
                JsonObject r = new JsonObject();
                r.addProperty("is_success", known);
                return r;
            }
            case "kdt.auth.sms/1.0.0/valid": {
                // reached only with the code last sent to the phone (route checks and uses it up)
                JsonObject r = new JsonObject();
                r.addProperty("is_success", true);
                r.addProperty("expire_at", System.currentTimeMillis() / 1000 + 600);
                return r;
            }
            case "youzan.app.tabmine.menu/1.0.0/get": {
                // the dashboard's menus and service state, with the shop part's name and logo of the shop
                JsonElement menus = dashboard.gateway(service, p);
                JsonElement profile = shop.gateway("kdt.shop/1.0.0/get", p);
                if (menus != null && profile != null && profile.getAsJsonObject().has("shop")) {
                    JsonObject info = menus.getAsJsonObject().getAsJsonObject("shopInfo");
                    info.add("shopName", profile.getAsJsonObject().getAsJsonObject("shop").get("name"));
                    info.add("shopLogo", profile.getAsJsonObject().getAsJsonObject("shop").get("logo"));
                }
                return menus;
            }
            case "account.countryCode.CountryCodeService/1.0.0/getFirstPyCountryMap": {
                JsonObject r = new JsonObject();
                r.add("data", countryCodes);
                return r;
            }
            case "youzan.privacy.policy/1.0.0/needupdate":
                // the account agreed to an older version than the one in force
                return new com.google.gson.JsonPrimitive(!privacyPolicyAgreed());
            case "youzan.privacy.policy/1.0.0/agree": {
                // an agreement to the policy in force (by its url) is kept as the account's
                boolean current = privacyPolicy.get("url").getAsString().equals(p.get("policy_url"));
                synchronized (this) {
                    if (current) account.add("privacyPolicyAgreed", privacyPolicy.get("version"));
                }
                return new com.google.gson.JsonPrimitive(current);
            }
            case "youzan.message.unread.whitelist/1.0.0/get":
                return unreadWhiteList;
            case "kdt.membercards/1.0.0/get":
                return memberCards(chosenShops.get(p.get("access_token")), p);
            case "kdt.membercard/1.0.0/get": {
                JsonObject card = memberCard(chosenShops.get(p.get("access_token")), p.get("membercard_id"));
                if (card == null) return null;
                JsonObject r = new JsonObject();
                r.add("membercard", card);
                return r;
            }
            default: {
                JsonElement r = im.gateway(service, p);
                if (r == null) r = notice.gateway(service, p);
                if (r == null) r = trade.gateway(service, p);
                if (r == null && service.equals("wsc.app.shop.address/1.0.0/get") && p.get("id") == null && p.get("type") != null) {
                    // asked by type (ship goods checks the return address), not by id: the shop's default of that type
                    Map<String, String> q = new java.util.HashMap<>(p);
                    q.put("page", "1");
                    q.put("pageSize", "1");
                    com.google.gson.JsonArray list = shop.gateway("wsc.app.shop.addresses/1.0.0/get", q).getAsJsonObject().getAsJsonArray("list");
                    r = list.size() == 0 ? new JsonObject() : list.get(0);
                }
                if (r == null) r = shop.gateway(service, p);
                if (r == null) r = retail.gateway(service, p);
                if (r == null) r = goods.gateway(service, p);
                // the goods editor's save carries the headquarters' choice of the branches that sell the goods
                if (r != null && (service.equals("wsc.item/1.0.0/update") || service.equals("wsc.item/1.0.0/add"))) {
                    retail.keepSaleStates(r.getAsJsonObject().getAsJsonObject("item").get("num_iid").getAsString(), p);
                }
                if (r == null) r = study.gateway(service, p);
                if (r == null) r = marketing.gateway(service, p);
                if (r == null) r = devices.gateway(service, p);
                if (r == null) r = medium.gateway(service, p);
                return r != null ? r : dashboard.gateway(service, p);
            }
        }
    }

    /**
     * The signed-in staff's permissions in the chosen shop: an admin holds every menu's, others none.
     * Each business's permissions are a bitmask in words (PermVerifier reads them position-wise), so
     * the menus' masks are OR-ed word by word.
     */
    private JsonObject staffPerms(String kdtId) {
        JsonObject shop = kdtId == null ? null : shop(kdtId);
        JsonObject byBiz = new JsonObject();
        if (isAdmin(shop)) {
            for (JsonElement menu : menus.getAsJsonArray("list")) {
                for (Map.Entry<String, JsonElement> biz : menu.getAsJsonObject().getAsJsonObject("mapBizPerms").entrySet()) {
                    if (!byBiz.has(biz.getKey())) byBiz.add(biz.getKey(), new JsonArray());
                    JsonArray mask = byBiz.getAsJsonArray(biz.getKey());
                    JsonArray words = biz.getValue().getAsJsonArray();
                    for (int i = 0; i < words.size(); i++) {
                        long word = words.get(i).getAsLong();
                        if (i < mask.size()) mask.set(i, new com.google.gson.JsonPrimitive(mask.get(i).getAsLong() | word));
                        else mask.add(word);
                    }
                }
            }
        }
        JsonObject r = new JsonObject();
        r.add("mapBizPerms", byBiz);
        r.add("adminId", account.get("adminId"));
        r.addProperty("kdtId", kdtId == null ? 0 : Long.parseLong(kdtId));
        return r;
    }

    /** The chosen shop's member cards, one page of "page_size" from "page_no" (1 first), with their total. */
    private JsonObject memberCards(String kdtId, Map<String, String> p) {
        int pageSize = Integer.parseInt(p.getOrDefault("page_size", "20"));
        int page = Integer.parseInt(p.getOrDefault("page_no", "1"));
        JsonArray all = new JsonArray();
        for (JsonElement card : memberCards) {
            if (card.getAsJsonObject().get("kdt_id").getAsString().equals(kdtId)) all.add(card);
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * pageSize; i >= 0 && i < all.size() && i < page * pageSize; i++) list.add(all.get(i));
        JsonObject r = new JsonObject();
        r.add("membercards", list);
        r.addProperty("total", all.size());
        return r;
    }

    /** One of the chosen shop's member cards by its id, or null. */
    private JsonObject memberCard(String kdtId, String cardId) {
        for (JsonElement card : memberCards) {
            JsonObject c = card.getAsJsonObject();
            if (c.get("kdt_id").getAsString().equals(kdtId) && c.get("membercard_id").getAsString().equals(cardId)) return c;
        }
        return null;
    }

    /** The account's shops whose names hold the keyword, one page of "perpage" from "page" (1 first); a chain's branches are listed by its headquarters instead. */
    private JsonObject shopList(Map<String, String> p) {
        String keyword = p.getOrDefault("keyword", "");
        int perPage = Integer.parseInt(p.getOrDefault("perpage", "20"));
        int page = Integer.parseInt(p.getOrDefault("page", "1"));
        JsonArray found = new JsonArray();
        for (JsonElement e : shops) {
            if (e.getAsJsonObject().has("hqKdtId")) continue;
            if (e.getAsJsonObject().get("name").getAsString().contains(keyword)) found.add(shopJson(e.getAsJsonObject()));
        }
        JsonArray pageShops = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(found.size(), page * perPage); i++) pageShops.add(found.get(i));
        JsonObject wrapper = new JsonObject();
        wrapper.add("team", pageShops);
        JsonArray list = new JsonArray();
        list.add(wrapper);
        JsonObject r = new JsonObject();
        r.add("list", list);
        r.addProperty("total", found.size());
        return r;
    }

    /** The account's chain headquarters "kdtId" itself and its branches, those whose names hold "shopName", one page of "pageSize" from "pageNum" (1 first). */
    private JsonObject chainShopList(Map<String, String> p) {
        String keyword = p.get("shopName") == null ? "" : p.get("shopName");
        int pageSize = Integer.parseInt(p.getOrDefault("pageSize", "20"));
        int page = Integer.parseInt(p.getOrDefault("pageNum", "1"));
        JsonArray found = new JsonArray();
        for (JsonElement e : shops) {
            JsonObject s = e.getAsJsonObject();
            boolean chain = s.get("kdtId").getAsString().equals(p.get("kdtId"))
                    || s.has("hqKdtId") && s.get("hqKdtId").getAsString().equals(p.get("kdtId"));
            if (chain && s.get("name").getAsString().contains(keyword)) {
                found.add(shopJson(s));
            }
        }
        JsonArray pageShops = new JsonArray();
        for (int i = (page - 1) * pageSize; i >= 0 && i < Math.min(found.size(), page * pageSize); i++) pageShops.add(found.get(i));
        JsonObject r = new JsonObject();
        r.add("data", pageShops);
        r.addProperty("total", found.size());
        return r;
    }

    private JsonObject shop(String kdtId) {
        for (JsonElement e : shops) {
            if (e.getAsJsonObject().get("kdtId").getAsString().equals(kdtId)) return shopJson(e.getAsJsonObject());
        }
        return null;
    }

    /**
     * A shop of the account's own (checked in route): its name, business category and address given;
     * the account is its senior admin. Answers the new shop's kdt_id, or null when a field is missing.
     */
    private JsonObject createShop(Map<String, String> p) {
        String name = p.get("team_name") == null ? "" : p.get("team_name").trim();
        boolean known = false;
        for (JsonElement b : businessScopes) known |= b.getAsJsonObject().get("id").getAsString().equals(p.get("business"));
        if (name.isEmpty() || !known) return null;
        long kdtId = 0;
        for (JsonElement e : shops) kdtId = Math.max(kdtId, e.getAsJsonObject().get("kdtId").getAsLong());
        JsonObject shop = new JsonObject();
        shop.addProperty("kdtId", ++kdtId);
        shop.addProperty("name", name);
        shop.addProperty("logo", "");
        shop.addProperty("role", "0");
        shop.addProperty("level", "1");
        shop.addProperty("business", p.get("business"));
        shop.addProperty("address", String.join(" ", p.getOrDefault("province", ""), p.getOrDefault("city", ""),
                p.getOrDefault("area", ""), p.getOrDefault("address", "")).trim());
        shops.add(shop);
        JsonObject r = new JsonObject();
        r.addProperty("kdt_id", String.valueOf(kdtId));
        return r;
    }

    /** The captcha's digits drawn as seven-segment figures with some noise, as a base64 PNG. */
    private String captchaImage(String code) {
        // segments a-g of each digit: top, upper right, lower right, bottom, lower left, upper left, middle
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] bars = {{2, 0, 10, 2}, {12, 2, 2, 10}, {12, 14, 2, 10}, {2, 24, 10, 2}, {0, 14, 2, 10}, {0, 2, 2, 10}, {2, 12, 10, 2}};
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(100, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 40; y++) image.setRGB(x, y, random.nextInt(8) == 0 ? 0xC0C0C0 : 0xFFFFFF);
        }
        for (int i = 0; i < code.length(); i++) {
            int digit = segments[code.charAt(i) - '0'];
            for (int s = 0; s < bars.length; s++) {
                if ((digit >> s & 1) == 0) continue;
                for (int x = 0; x < bars[s][2]; x++) {
                    for (int y = 0; y < bars[s][3]; y++) image.setRGB(10 + i * 22 + bars[s][0] + x, 7 + bars[s][1] + y, 0x303060);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return java.util.Base64.getEncoder().encodeToString(png.toByteArray());
    }

    /** Whether a phone with its area code ("+86-138...") is the account's. */
    private boolean isAccountPhone(String mobile) {
        return mobile != null && mobile.replace("+", "").equals(
                account.get("countryCode").getAsString().replace("+", "") + "-" + account.get("mobile").getAsString());
    }

    /** Whether the staff's level in the shop is an admin's: senior (1) or ordinary (0, 8), as UserPermissionManage reads it. */
    private static boolean isAdmin(JsonObject shop) {
        if (shop == null || !shop.has("new_level")) return false;
        String level = shop.get("new_level").getAsString();
        return level.equals("0") || level.equals("1") || level.equals("8");
    }

    private static JsonObject shopJson(JsonObject seed) {
        JsonObject shop = new JsonObject();
        shop.add("kdt_id", seed.get("kdtId"));
        shop.add("team_name", seed.get("name"));
        shop.add("logo", seed.get("logo"));
        shop.add("shop_role", seed.get("role"));
        if (seed.has("level")) shop.add("new_level", seed.get("level"));
        if (seed.has("hqKdtId")) shop.add("hqKdtId", seed.get("hqKdtId"));
        // the shop's type as the seed states it: "0" a WeChat mall shop, whose staff rights follow its permission version
        if (seed.has("teamType")) shop.add("team_type", seed.get("teamType"));
        shop.addProperty("certificate", 1);
        // the shop's lock as the seed states it: 1 locked for risk, 2/3/4 waiting, failed or lacking certification
        shop.addProperty("is_lock", seed.has("isLock") ? seed.get("isLock").getAsInt() : 0);
        // the shop's service as the seed states it: "close" once it lapsed, and then the team closed
        if (seed.has("lifecycleStatus")) shop.add("lifecycle_status", seed.get("lifecycleStatus"));
        shop.addProperty("team_close", seed.has("teamClose") ? seed.get("teamClose").getAsInt() : 0);
        return shop;
    }

    private boolean isAccount(String mobile) {
        return account.get("mobile").getAsString().equals(mobile);
    }

    private JsonObject session() {
        String accessToken = newToken();
        accessTokens.add(accessToken);
        JsonObject carmen = new JsonObject();
        carmen.addProperty("accessToken", accessToken);
        carmen.addProperty("expiresIn", 7 * 24 * 3600L);
        carmen.addProperty("refreshToken", newToken());
        carmen.addProperty("scope", "");
        carmen.addProperty("tokenType", "bearer");
        JsonObject data = new JsonObject();
        data.addProperty("riskLevel", 1);
        data.addProperty("sessionId", newToken());
        data.addProperty("userId", account.get("userId").getAsString());
        data.addProperty("isUserRegisted", 1);
        data.add("carmenClientSession", carmen);
        JsonObject r = result(0, "ok");
        r.add("data", data);
        return r;
    }

    private static JsonObject result(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        return r;
    }

    private static JsonObject gatewayError(int code, String msg) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("msg", msg);
        JsonObject r = new JsonObject();
        r.add("error_response", error);
        return r;
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
