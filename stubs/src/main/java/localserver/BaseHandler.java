package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The base part's services: the config centre (a client token from the sign-on service's
 * "open/initToken", then "wsc.appconfigs/1.0.2/get", which answers a config package with its
 * version, or only "no newer version" when the client already holds the latest one), and the
 * link shortener ("kdt.shorturl/1.0.0/get": one short link per long link, kept, so the same link
 * always gets the same short one). Config packages are seeded from localserver/base.json.
 * <p>Weex and JS pages ("weex.config/2.0.0/list"): each config key ("uri": a Weex service such as
 * "com.youzan.wsc", or a JS library's) lists its pages (base.json "weexConfigs"), each with its id,
 * page id, the address of its script and that script's md5; an unknown key lists none. The scripts
 * are served as text at their addresses' paths, and the md5 the list gives is that of the text.
 * <p>App update ("youzan.hotfix.versioninfo/1.0.0/get"): the newest published version of the app
 * ("bundle_id", base.json "appVersions") when it is newer than "app_version" (compared number by
 * number), else no data; "youzan.hotfix.currentversion/1.0.0/get" answers the version asked for.
 */
final class BaseHandler {

    private final JsonObject configs;
    private final String shortUrlBase;
    private final Predicate<String> userTokens;
    /** Tokens that "open/initToken" gave out to clients. */
    private final Set<String> clientTokens = Collections.synchronizedSet(new HashSet<String>());
    /** Long link -> short code, in the order they were shortened. */
    private final Map<String, String> shortCodes = new LinkedHashMap<>();
    /** How many config fetches each package has answered. */
    private final Map<String, Integer> configFetches = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final com.google.gson.JsonArray appVersions;
    /** Config key -> page address -> its config (id, pageId, js, md5, configParams). */
    private final JsonObject weexConfigs = new JsonObject();
    /** Script path -> the script's text. */
    private final Map<String, String> scripts = new LinkedHashMap<>();

    BaseHandler(Predicate<String> userTokens) {
        this.userTokens = userTokens;
        JsonObject seed;
        try (InputStream in = BaseHandler.class.getResourceAsStream("/localserver/base.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        configs = seed.getAsJsonObject("configs");
        shortUrlBase = seed.get("shortUrlBase").getAsString();
        appVersions = seed.getAsJsonArray("appVersions");
        for (Map.Entry<String, JsonElement> key : seed.getAsJsonObject("weexConfigs").entrySet()) {
            JsonObject pages = new JsonObject();
            for (JsonElement e : key.getValue().getAsJsonArray()) {
                JsonObject page = e.getAsJsonObject();
                String script = page.get("script").getAsString();
                String js = page.get("js").getAsString();
                scripts.put(java.net.URI.create(js).getPath(), script);
                JsonObject config = new JsonObject();
                for (String f : new String[]{"id", "pageId", "js", "configParams"}) config.add(f, page.get(f));
                config.addProperty("md5", md5(script));
                pages.add(page.get("url").getAsString(), config);
            }
            weexConfigs.add(key.getKey(), pages);
        }
    }

    /** The whole answer for one of these paths, or null when the path is not one of them. */
    synchronized JsonObject route(String path, Map<String, String> p) {
        if (path.endsWith("/sso/open/initToken")) {
            JsonObject r = new JsonObject();
            if (p.get("client_id") == null) {
                r.add("error_response", error(40001, "client_id missing"));
                return r;
            }
            String token = token();
            clientTokens.add(token);
            JsonObject data = new JsonObject();
            data.addProperty("access_token", token);
            data.addProperty("expires_in", 7 * 24 * 3600);
            r.add("data", data);
            return r;
        }
        if (path.endsWith("/oauthentry/wsc.appconfigs/1.0.2/get")) {
            String token = p.get("access_token");
            if (token == null || !clientTokens.contains(token) && !userTokens.test(token)) {
                return errorAnswer(LocalShopServer.TOKEN_INVALID, "access token invalid");
            }
            return wrap(appConfigs(p.get("configKey"), number(p.get("localVersionId"))));
        }
        if (path.endsWith("/oauthentry/weex.config/2.0.0/list")) {
            String token = p.get("access_token");
            if (token == null || !clientTokens.contains(token) && !userTokens.test(token)) {
                return errorAnswer(LocalShopServer.TOKEN_INVALID, "access token invalid");
            }
            if (p.get("uri") == null || p.get("version") == null || p.get("version").isEmpty()) {
                return errorAnswer(10001, "uri and version required");
            }
            JsonElement pages = weexConfigs.get(p.get("uri"));
            return wrap(pages == null ? new JsonObject() : pages.deepCopy());
        }
        if (path.endsWith("/entry/youzan.hotfix.versioninfo/1.0.0/get")
                || path.endsWith("/entry/youzan.hotfix.currentversion/1.0.0/get")) {
            if (p.get("bundle_id") == null || p.get("app_version") == null) {
                return errorAnswer(10001, "bundle_id and app_version required");
            }
            boolean newest = path.contains("versioninfo");
            JsonObject found = null;
            for (JsonElement e : appVersions) {
                JsonObject v = e.getAsJsonObject();
                if (!v.get("bundleId").getAsString().equals(p.get("bundle_id"))) continue;
                int cmp = compareVersions(v.get("version").getAsString(), p.get("app_version"));
                if (newest ? cmp > 0 && (found == null || compareVersions(v.get("version").getAsString(),
                        found.get("version").getAsString()) > 0) : cmp == 0) {
                    found = v;
                }
            }
            JsonObject biz = new JsonObject();
            biz.addProperty("code", 0);
            if (found != null) {
                JsonObject data = found.deepCopy();
                data.remove("bundleId");
                biz.add("data", data);
            }
            return wrap(biz);
        }
        if (path.endsWith("/oauthentry/kdt.shorturl/1.0.0/get")) {
            if (!userTokens.test(p.get("access_token"))) {
                return errorAnswer(LocalShopServer.TOKEN_INVALID, "access token invalid");
            }
            String url = p.get("url");
            if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
                return errorAnswer(10001, "not a web link: " + url);
            }
            String code = shortCodes.get(url);
            if (code == null) {
                code = Integer.toString(shortCodes.size() + 1000, 36);
                shortCodes.put(url, code);
            }
            JsonObject r = new JsonObject();
            r.addProperty("short_url", shortUrlBase + code);
            return wrap(r);
        }
        return null;
    }

    /** The long link that a short link of this server stands for, or null. */
    synchronized String longUrl(String shortUrl) {
        for (Map.Entry<String, String> e : shortCodes.entrySet()) {
            if ((shortUrlBase + e.getValue()).equals(shortUrl)) return e.getKey();
        }
        return null;
    }

    /** The text of the page script served at this path, or null. */
    String script(String path) {
        return scripts.get(path);
    }

    /** How many times the app fetched the config package. */
    synchronized int configFetches(String configKey) {
        return configFetches.getOrDefault(configKey, 0);
    }

    private JsonObject appConfigs(String configKey, int localVersionId) {
        configFetches.merge(String.valueOf(configKey), 1, Integer::sum);
        JsonObject r = new JsonObject();
        JsonElement pack = configKey == null ? null : configs.get(configKey);
        if (pack == null) {
            r.addProperty("hasNewVersion", false);
            r.addProperty("versionId", 0);
            return r;
        }
        int version = pack.getAsJsonObject().get("versionId").getAsInt();
        r.addProperty("versionId", version);
        r.addProperty("hasNewVersion", localVersionId < version);
        if (localVersionId < version) r.add("configs", pack.getAsJsonObject().get("configs").deepCopy());
        return r;
    }

    private static JsonObject wrap(JsonElement response) {
        JsonObject r = new JsonObject();
        r.add("response", response);
        return r;
    }

    private static JsonObject errorAnswer(int code, String msg) {
        JsonObject r = new JsonObject();
        r.add("error_response", error(code, msg));
        return r;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("msg", msg);
        return e;
    }

    private static int number(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Compares dotted versions number by number ("1.10" after "1.9"; a missing part counts 0). */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? number(x[i]) : 0, i < y.length ? number(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private static String md5(String text) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new java.math.BigInteger(1, d));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
