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

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
