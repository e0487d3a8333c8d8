package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.function.Function;

/**
 * The shop part's gateway services: one shop admin (get, change level, remove), the shop's
 * addresses (list by type, one by id, add, update), the certification rows of the shop screen and
 * the certification submit (kept with its fields, it goes to review), WeChat-paid submit and payment check, the company or organisation
 * certification (kept with its fields, it goes to review), the team name's check for the words only an
 * official certification allows, the shop's profile, its multi-store setting and its
 * offline stores' tags, the goods tags and the offline stores' goods with their stock; the signed-in
 * admins' own account profiles (nickname, sign, QQ, gender), read and changed; the shop's wallet
 * (balance, income waiting for settlement, frozen funds), its figures computed from the seed's cents,
 * the subsidy programme it takes part in and its quick settlement;
 * the shop's offline stores (list by kind and name, one by id, update with their local delivery, and delete),
 * whether the shop is on a white list; its WeChat mini program's versions (released, newest, committed)
 * and whether it may be shared; the wallet's
 * transactions, newest first (or those of one state: waiting for settlement), one trade's detail,
 * the frozen funds; withdrawing: the team's withdrawal rules, the certification as the wallet reads it (and as the
 * management hub reads it through the pay adapter), the shop's merchant number and account switch, its bank cards (one added or
 * changed with the SMS code sent to the shop's contact phone, one removed, the default one chosen), the banks a card may be of, the consult line,
 * the withdrawal itself (it leaves the balance and shows in the transactions); the check assistant
 * (a check run on the shop's own data, projects switched on; the workbench's overview of its checks still to do); whether the shop joined the consumer guarantee, and whether its profile lacks its business; the admin's push sounds; the shop's payment switches (read, and one turned on or off). Seeded from localserver/shop.json
 * and kept in memory, for the shop that the request's access token chose. Nothing here pays: a
 * WeChat-paid certification stays unpaid, as no payment reaches this server.
 */
final class ShopHandler {

    /** The admin level that may change or remove other admins. */
    private static final int SUPER_ADMIN = 1;
    /** The certification type paid through WeChat before it is submitted. */
    private static final String TYPE_PERSON_QUICK = "4";

    private final Function<String, String> shopOfToken;
    private final BiPredicate<String, String> smsCodeTaken;
    private final List<JsonObject> admins = new ArrayList<>();
    private final List<JsonObject> addresses = new ArrayList<>();
    private final List<JsonObject> certifications = new ArrayList<>();
    private final List<JsonObject> guarantees = new ArrayList<>();
    private final JsonObject stateNames;
    /** The words a team name may hold only with an official certification, each with its error code. */
    private final JsonObject teamNameMarks;
    private final List<JsonObject> profiles = new ArrayList<>();
    private final List<JsonObject> storeTags = new ArrayList<>();
    private final List<JsonObject> multiStoreSettings = new ArrayList<>();
    private final List<JsonObject> goodsTags = new ArrayList<>();
    private final List<JsonObject> storeGoods = new ArrayList<>();
    private final List<JsonObject> accountProfiles = new ArrayList<>();
    private final List<JsonObject> wallets = new ArrayList<>();
    private final List<JsonObject> stores = new ArrayList<>();
    private final List<JsonObject> payTrades = new ArrayList<>();
    private final List<JsonObject> freezes = new ArrayList<>();
    private final List<JsonObject> bankCards = new ArrayList<>();
    private final List<JsonObject> supportBanks = new ArrayList<>();
    private final JsonObject withdrawConsult;
    private final List<JsonObject> detectionProjects = new ArrayList<>();
    private final List<JsonObject> pushSettings = new ArrayList<>();
    /** Per shop: its payment switches, 1 on and 0 off, and whether WeChat Pay is its own account (weixin_pay_origin 1). */
    private final List<JsonObject> paySwitches = new ArrayList<>();
    /** Per shop: its WeChat mini program, the template (and version) it released and the one it last committed. */
    private final List<JsonObject> miniPrograms = new ArrayList<>();
    /** The newest mini program template ("templateId", "version") that shops may commit. */
    private final JsonObject miniProgramTemplate;
    /** Per white-list key: the shops on it. */
    private final JsonObject whitelists;
    /** Per shop: the check assistant's last check ("status" 0 none, 1 running, 3 done) and the projects switched on. */
    private final Map<String, JsonObject> detections = new HashMap<>();
    private long nextWithdrawNo = 1;
    private final SecureRandom random = new SecureRandom();
    private long nextAddressId = 1;

    /**
     * @param shopOfToken the kdt_id of the shop that an access token chose, or null
     * @param smsCodeTaken whether the code is the one last sent to the phone, which it then uses up
     */
    ShopHandler(Function<String, String> shopOfToken, BiPredicate<String, String> smsCodeTaken) {
        this.shopOfToken = shopOfToken;
        this.smsCodeTaken = smsCodeTaken;
        JsonObject seed;
        try (InputStream in = ShopHandler.class.getResourceAsStream("/localserver/shop.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement e : seed.getAsJsonArray("admins")) admins.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("addresses")) {
            addresses.add(e.getAsJsonObject());
            nextAddressId = Math.max(nextAddressId, e.getAsJsonObject().get("id").getAsLong() + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("certifications")) certifications.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("guarantees")) guarantees.add(e.getAsJsonObject());
        stateNames = seed.getAsJsonObject("stateNames");
        teamNameMarks = seed.getAsJsonObject("teamNameMarks");
        for (JsonElement e : seed.getAsJsonArray("profiles")) profiles.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("storeTags")) storeTags.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("multiStoreSettings")) multiStoreSettings.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("goodsTags")) goodsTags.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("storeGoods")) storeGoods.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("accountProfiles")) accountProfiles.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("wallets")) wallets.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("stores")) stores.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("payTrades")) payTrades.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("freezes")) freezes.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("bankCards")) bankCards.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("supportBanks")) supportBanks.add(e.getAsJsonObject());
        withdrawConsult = seed.getAsJsonObject("withdrawConsult");
        for (JsonElement e : seed.getAsJsonArray("detectionProjects")) detectionProjects.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("pushSettings")) pushSettings.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("paySwitches")) paySwitches.add(e.getAsJsonObject());
        whitelists = seed.getAsJsonObject("whitelists");
        for (JsonElement e : seed.getAsJsonArray("miniPrograms")) miniPrograms.add(e.getAsJsonObject());
        miniProgramTemplate = seed.getAsJsonObject("miniProgramTemplate");
    }

    /** The answer's "response" element for a shop service, or null when the service is not one of these. */
    synchronized JsonElement gateway(String service, Map<String, String> p) {
        switch (service) {
            case "kdt.shop.admin/1.0.0/get":
            case "wsc.app.shop.admin/1.0.0/get": {
                JsonObject admin = admin(shop(p), p.get("account_id"));
                JsonObject r = new JsonObject();
                if (admin != null) r.add("admin", adminJson(admin));
                return r;
            }
            case "kdt.shop.admin/1.0.0/update":
                return success(updateAdminLevel(shop(p), p));
            case "kdt.shop.admin/1.0.0/delete":
                return success(deleteAdmin(shop(p), p));
            case "wsc.app.shop.addresses/1.0.0/get":
            case "kdt.shop.addresses/1.0.0/get":
                return addressList(shop(p), p);
            case "wsc.app.shop.address/1.0.0/get":
            case "kdt.shop.address/1.0.0/get": {
                JsonObject a = address(shop(p), p.get("id"));
                return a == null ? new JsonObject() : addressJson(a);
            }
            case "wsc.app.shop.address/1.0.0/add":
            case "kdt.shop.address/1.0.0/add":
                return saveAddress(shop(p), null, p);
            case "wsc.app.shop.address/1.0.0/update":
            case "kdt.shop.address/1.0.0/update": {
                JsonObject a = address(shop(p), p.get("id"));
                return a == null ? success(false) : saveAddress(shop(p), a, p);
            }
            case "wsc.shop.certinfo/1.0.0/get":
                return certInfo(shop(p));
            case "kdtpartner.account.team.certification/1.0.1/update":
            case "kdtpartner.account.team.certification/1.0.1/post":
                return submitCertification(shop(p), p);
            case "wsc.shop.certification.group/1.0.0/submit":
                return submitGroupCertification(shop(p), p);
            case "wsc.account.teamname/1.0.1/checkreturncode": {
                JsonObject r = new JsonObject();
                r.addProperty("code", teamNameCode(p.get("team_name")));
                return r;
            }
            case "kdtpartner.account.team.certification/1.0.1/redirect": {
                JsonObject cert = certification(shop(p));
                JsonObject r = new JsonObject();
                r.addProperty("pay_success", cert != null && cert.get("paid").getAsBoolean());
                return r;
            }
            case "kdt.shop/1.0.0/get": {
                // The chosen shop's profile, with no extra member menu entries.
                JsonObject r = new JsonObject();
                for (JsonObject profile : profiles) {
                    if (profile.get("kdt_id").getAsString().equals(shop(p))) r.add("shop", profile.deepCopy());
                }
                r.add("menu", new JsonArray());
                return r;
            }
            case "kdt.shop/1.0.0/update":
            case "wsc.app.shop/1.0.0/update":
                return success(updateProfile(shop(p), p));
            case "kdt.multistore.offline.tags/1.0.0/get": {
                JsonArray tags = new JsonArray();
                for (JsonObject tag : storeTags) {
                    if (tag.get("kdt_id").getAsString().equals(shop(p))) tags.add(tag.deepCopy());
                }
                return tags;
            }
            case "kdt.multistore.setting/1.0.0/get": {
                // the shop's multi-store setting; a shop that never switched it on has status 0
                JsonObject r = new JsonObject();
                r.addProperty("status", 0);
                for (JsonObject setting : multiStoreSettings) {
                    if (str(setting, "kdtId").equals(shop(p))) r = setting.deepCopy();
                }
                return r;
            }
            case "kdt.itemcategories.tags/1.0.0/getpage":
                return goodsTagPage(shop(p), p);
            case "youzan.multistore.goods/2.0.0/gets":
                return storeGoodsPage(shop(p), p);
            case "kdt.account/1.0.1/get": {
                JsonObject profile = accountProfile(p.get("account_id"));
                JsonObject r = new JsonObject();
                if (profile != null) r.add("account", profile.deepCopy());
                return r;
            }
            case "kdt.account/1.0.1/update":
                return success(updateAccountProfile(accountProfile(p.get("account_id")), p));
            case "wsc.app.account.money/1.0.0/get":
            case "pay.account.money/1.0.0/get": {
                JsonObject w = wallet(shop(p));
                JsonObject r = new JsonObject();
                if (w == null) return r;
                long available = w.get("available").getAsLong();
                long unsettled = w.get("unsettled").getAsLong();
                r.addProperty("available", yuan(available));
                r.addProperty("unsettled_income", yuan(unsettled));
                r.addProperty("total_income", yuan(w.get("income").getAsLong()));
                r.add("acct_no", w.get("acct_no"));
                return r;
            }
            case "pay.trade.list/1.0.0/get": {
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject t : payTrades) {
                    // "status" asks for one state: "wait_settle" the income not yet settled; a trade
                    // without one is settled
                    String status = t.has("status") ? str(t, "status") : "settled";
                    boolean asked = p.get("status") == null || status.equals(p.get("status"));
                    if (str(t, "kdtId").equals(shop(p)) && asked) found.add(t);
                }
                found.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
                List<JsonObject> shown = new ArrayList<>();
                for (JsonObject t : found) {
                    JsonObject out = t.deepCopy();
                    out.remove("kdtId");
                    out.addProperty("create_time", t.get("create_time").getAsString());
                    shown.add(out);
                }
                JsonObject r = new JsonObject();
                r.add("pay_trades", page(shown, intParam(p, "page", 1), intParam(p, "page_size", 20)));
                return r;
            }
            case "pay.trade.detail/1.0.0/get": {
                // one of the shop's trades, as its detail rows; its order page when it came from an order
                for (JsonObject t : payTrades) {
                    if (str(t, "kdtId").equals(shop(p)) && str(t, "trade_no").equals(p.get("trade_no"))) {
                        JsonObject row = t.deepCopy();
                        row.remove("kdtId");
                        row.addProperty("create_time", t.get("create_time").getAsString());
                        JsonArray rows = new JsonArray();
                        rows.add(row);
                        JsonObject r = new JsonObject();
                        r.add("trade_detail", rows);
                        r.addProperty("detail_url", t.has("tid") ? "https://trade.example/order/detail?order_number=" + str(t, "tid") : "");
                        return r;
                    }
                }
                return null;
            }
            case "pay.freeze.list/1.0.0/get": {
                // the shop's frozen funds, newest first
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject f : freezes) {
                    if (str(f, "kdt_id").equals(shop(p))) found.add(f);
                }
                found.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
                JsonObject r = new JsonObject();
                r.add("list", page(found, intParam(p, "page", 1), intParam(p, "page_size", 20)));
                return r;
            }
            case "pay.account.money/1.0.1/get": {
                JsonObject w = wallet(shop(p));
                JsonObject r = new JsonObject();
                if (w == null) return r;
                long available = w.get("available").getAsLong();
                long unsettled = w.get("unsettled").getAsLong();
                long frozen = w.get("frozen").getAsLong();
                r.addProperty("cash", yuan(available));
                r.addProperty("credits", yuan(0));
                r.addProperty("freeze", yuan(frozen + unsettled));
                r.addProperty("real_freeze", yuan(frozen));
                r.addProperty("settled", yuan(unsettled));
                r.addProperty("total", yuan(available + frozen + unsettled));
                r.addProperty("yzcoin_balance", w.get("yzcoin").getAsString());
                r.addProperty("yzcoin_url", "");
                return r;
            }
            case "kdt.offlines/1.0.0/get":
                return storePage(shop(p), p);
            case "kdt.offline/1.0.0/get": {
                JsonObject store = store(shop(p), p.get("id"));
                return store == null ? new JsonObject() : storeJson(store);
            }
            case "kdt.offline/1.0.0/update":
                return success(updateStore(store(shop(p), p.get("id")), p));
            case "youzan.shop.config.whitelist/1.0.0/query": {
                JsonArray shops = whitelists.getAsJsonArray(String.valueOf(p.get("key")));
                return new JsonPrimitive(shops != null && shops.contains(new JsonPrimitive(Long.parseLong(shop(p)))));
            }
            case "wsc.shop.config/1.0.0/get": {
                // the shop's mini program is there to share once it released a version
                JsonObject mp = miniProgram(shop(p));
                JsonObject r = new JsonObject();
                r.addProperty("weappAvailable", mp != null && mp.get("releaseTemplateId").getAsLong() > 0);
                return r;
            }
            case "wsc.app.shop/1.0.0/wxinfo":
                return miniProgramInfo(shop(p));
            case "kdt.offline/1.0.0/delete": {
                JsonObject store = store(shop(p), p.get("id"));
                return success(store != null && stores.remove(store));
            }
            case "kdtpartner.account.team/1.0.0/get": {
                JsonObject w = shop(p).equals(p.get("kdt_id")) ? wallet(shop(p)) : null;
                JsonObject r = new JsonObject();
                if (w == null) return r;
                JsonObject team = new JsonObject();
                for (String key : new String[]{"allow_withdrawal", "team_try", "team_protect"}) team.add(key, w.get(key));
                r.add("is_success", team); // where the app reads the team
                return r;
            }
            case "kdt.shop.certification/1.0.0/get":
                return walletCertification(shop(p));
            case "youzan.pay.adapter/1.0.0/invoke":
                return payAdapter(shop(p), p);
            case "youzan.pay.merchant.user.userno/1.0.0/convert": {
                JsonObject w = shop(p).equals(p.get("kdt_id")) ? wallet(shop(p)) : null;
                return w == null ? JsonNull.INSTANCE : w.get("merchant_no");
            }
            case "youzan.pay.withdraw/1.0.0/switch": {
                // the account moves to the new withdrawal service only where that service holds it
                JsonObject w = wallet(shop(p));
                return new JsonPrimitive(w != null && str(w, "merchant_no").equals(p.get("merchant_no"))
                        && w.get("new_withdraw").getAsBoolean());
            }
            case "pay.customer.user.card.list/1.0.0/get":
                return bankCardList(shop(p));
            case "pay.config.withdraw.supportbank/1.0.0/get": {
                JsonArray banks = new JsonArray();
                for (JsonObject b : supportBanks) banks.add(b.deepCopy());
                return banks;
            }
            case "pay.customer.user.card/1.0.0/add": {
                JsonObject r = success(addBankCard(shop(p), null, p));
                r.add("list", bankCardList(shop(p)));
                return r;
            }
            case "pay.customer.user.card/1.0.0/update": {
                JsonObject card = bankCard(shop(p), p);
                JsonObject r = success(card != null && addBankCard(shop(p), card, p));
                r.add("list", bankCardList(shop(p)));
                return r;
            }
            case "pay.customer.user.card/1.0.0/delete": {
                JsonObject card = bankCard(shop(p), p);
                JsonObject r = success(card != null && bankCards.remove(card));
                r.add("list", bankCardList(shop(p)));
                return r;
            }
            case "pay.customer.user.card.defaultwithdraw/1.0.0/set": {
                JsonObject card = bankCard(shop(p), p);
                if (card != null) {
                    for (JsonObject c : bankCards) {
                        if (str(c, "kdtId").equals(shop(p))) c.addProperty("is_default", c == card ? "1" : "0");
                    }
                }
                return success(card != null);
            }
            case "youzan.pay.credit.prod.quick.upgrade/1.0.0/queryUpgradeInfo":
            case "youzan.pay.credit.prod.quick.manage/1.0.0/queryServiceStatus": {
                // the shop's quick settlement (payment ahead of settlement): whether its wallet moved to it, and its state there
                JsonObject w = shop(p).equals(p.get("kdt_id")) ? wallet(shop(p)) : null;
                if (w == null || !w.has("quick_settle")) return null;
                JsonObject q = w.getAsJsonObject("quick_settle");
                JsonObject r = new JsonObject();
                if (service.contains("upgrade")) {
                    r.addProperty("canUpgrade", !q.get("upgraded").getAsBoolean());
                    r.add("isUpgraded", q.get("upgraded"));
                } else {
                    r.addProperty("canApply", q.get("upgraded").getAsBoolean() && !"APPLY_SUC".equals(str(q, "status")));
                    r.add("status", q.get("status"));
                }
                return r;
            }
            case "wsc.activity.fund.bottom/1.0.0/get": {
                // the subsidy programme the shop's wallet takes part in, if any
                JsonObject w = wallet(shop(p));
                JsonObject r = w != null && w.has("subsidy") ? w.getAsJsonObject("subsidy").deepCopy() : new JsonObject();
                r.addProperty("is_show", r.has("title"));
                return r;
            }
            case "wsc.shop.withdrawals.consultway/1.0.0/get":
                return withdrawConsult.deepCopy();
            case "pay.withdraw.apply/1.0.1/add":
                return success(applyWithdraw(shop(p), p));
            case "wsc.app.detection.status/1.0.0/get": {
                if (shop(p).isEmpty()) return null;
                JsonObject d = detection(shop(p));
                if (d.get("status").getAsInt() == 1) d.addProperty("status", 3); // a check is done by the next look
                JsonObject r = new JsonObject();
                r.add("status", d.get("status"));
                r.addProperty("pendingCount", d.get("status").getAsInt() == 3 ? detectionResult(shop(p)).getAsJsonArray("pendingTags").size() : 0);
                return r;
            }
            case "wsc.app.detection/1.0.0/start":
                if (shop(p).isEmpty()) return null;
                detection(shop(p)).addProperty("status", 1);
                return success(true);
            case "wsc.app.detection.result/1.0.0/get":
                if (shop(p).isEmpty()) return null;
                return detection(shop(p)).get("status").getAsInt() == 3 ? detectionResult(shop(p)) : new JsonObject();
            case "fuwu.business.profile.status/1.0.0/get": {
                // whether the workbench asks the shop to fill in its business: a profile without one
                boolean ask = false;
                for (JsonObject profile : profiles) {
                    ask |= str(profile, "kdt_id").equals(shop(p)) && str(profile, "business").isEmpty();
                }
                JsonObject r = new JsonObject();
                r.addProperty("isSuccess", ask);
                return r;
            }
            case "wsc.app.secured.status/1.0.0/get": {
                // whether the shop has joined the consumer guarantee
                boolean secured = false;
                for (JsonObject g : guarantees) {
                    secured |= str(g, "kdtId").equals(shop(p)) && "已加入".equals(str(g, "tool_value"));
                }
                JsonObject r = new JsonObject();
                r.addProperty("isSecured", secured);
                return r;
            }
            case "wsc.app.detection.overview/1.0.0/get": {
                // the workbench's assistant card: the shop's checks still to do, then the projects
                // waiting to be switched on, as they stand now
                if (shop(p).isEmpty()) return null;
                JsonObject result = detectionResult(shop(p));
                JsonArray list = new JsonArray();
                for (JsonElement g : result.getAsJsonArray("pendingTags")) {
                    list.addAll(g.getAsJsonObject().getAsJsonArray("details"));
                }
                int pending = list.size();
                for (JsonElement g : result.getAsJsonArray("waitActivateTags")) {
                    list.addAll(g.getAsJsonObject().getAsJsonArray("details"));
                }
                JsonObject r = new JsonObject();
                r.addProperty("pendingCount", pending);
                r.add("detectionResultList", list);
                return r;
            }
            case "wsc.app.detection/1.0.0/active": {
                if (shop(p).isEmpty()) return null;
                JsonArray active = detection(shop(p)).getAsJsonArray("active");
                boolean known = false;
                for (JsonObject project : detectionProjects) known |= str(project, "projectId").equals(p.get("projectId"));
                boolean ok = known && !active.contains(new JsonPrimitive(p.get("projectId")));
                if (ok) active.add(p.get("projectId"));
                return success(ok);
            }
            case "youzan.courier.push.setting/1.0.0/get": {
                JsonObject s = pushSetting(shop(p), p.get("setting_name"));
                JsonObject r = new JsonObject();
                if (s != null) r.add("setting", s.get("setting"));
                return r;
            }
            case "youzan.courier.push.setting/1.0.0/set": {
                // the admin's sound for new orders or payments: a sound the app ships, or "close"
                String value = p.get("setting_value");
                String name = p.get("setting_name");
                if (shop(p).isEmpty() || !"admin".equals(p.get("setting_type"))
                        || !("wscOrderNotice".equals(name) || "wscCashierNotice".equals(name))
                        || !java.util.Arrays.asList("default.mp3", "silent.mp3", "close",
                        "wscOrderNotice".equals(name) ? "trade_human_voice.mp3" : "cashier_human_voice.mp3").contains(value)) {
                    return null;
                }
                JsonObject s = pushSetting(shop(p), name);
                if (s == null) {
                    s = new JsonObject();
                    s.addProperty("kdtId", Long.parseLong(shop(p)));
                    s.addProperty("setting_name", name);
                    pushSettings.add(s);
                }
                s.addProperty("setting", value);
                return success(true);
            }
            case "pay.account.payswtich/1.0.0/get":
                return paySwitch(shop(p));
            case "pay.account.payswitch/1.0.0/change": {
                // one of the four switches turned on (1) or off (0), for the shop the token chose
                JsonObject s = paySwitch(shop(p));
                String type = p.get("type");
                boolean ok = s != null && java.util.Arrays.asList("wxpay", "alipay", "unionpay", "codpay").contains(type)
                        && shop(p).equals(p.get("kdt_id")) && ("0".equals(p.get("state")) || "1".equals(p.get("state")));
                if (ok) s.addProperty(type, Integer.parseInt(p.get("state")));
                return new JsonPrimitive(ok);
            }
            default:
                return null;
        }
    }

    // ---- the shop's profile ----

    /**
     * Changes the chosen shop's profile: a name ("team_name") of 1 to 30 characters that no other
     * shop has, an intro, a logo. Nothing is changed when one is refused.
     */
    private boolean updateProfile(String kdtId, Map<String, String> p) {
        JsonObject profile = null;
        for (JsonObject pr : profiles) {
            if (str(pr, "kdt_id").equals(kdtId)) profile = pr;
        }
        if (profile == null) return false;
        String name = p.get("team_name");
        if (name != null) {
            name = name.trim();
            if (name.isEmpty() || name.length() > 30) return false;
            for (JsonObject other : profiles) {
                if (other != profile && str(other, "name").equals(name)) return false;
            }
        }
        if (name == null && !p.containsKey("intro") && !p.containsKey("logo")) return false;
        if (name != null) profile.addProperty("name", name);
        if (p.containsKey("intro")) profile.addProperty("intro", p.get("intro"));
        if (p.containsKey("logo")) profile.addProperty("logo", p.get("logo"));
        return true;
    }

    // ---- offline stores ----

    private JsonObject store(String kdtId, String id) {
        for (JsonObject st : stores) {
            if (str(st, "kdt_id").equals(kdtId) && str(st, "id").equals(id)) return st;
        }
        return null;
    }

    private static JsonObject storeJson(JsonObject st) {
        JsonObject r = st.deepCopy();
        JsonArray thumbs = new JsonArray();
        for (JsonElement img : st.getAsJsonArray("image")) thumbs.add(img.getAsString() + "!100x100.jpg");
        r.add("image_thumb", thumbs);
        return r;
    }

    /** The flag that puts a store into the list of a kind ("is_online", "store", "self_fetch"; other: every store). */
    private static String storeKindFlag(String type) {
        if ("is_online".equals(type)) return "is_online";
        if ("store".equals(type)) return "is_store";
        if ("self_fetch".equals(type)) return "is_self_fetch";
        return null;
    }

    /** One page ("page_no" from 1, "page_size") of the shop's stores of the kind whose names hold the keyword. */
    private JsonObject storePage(String kdtId, Map<String, String> p) {
        String flag = storeKindFlag(p.get("type"));
        String keyword = p.getOrDefault("keyword", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject st : stores) {
            if (!str(st, "kdt_id").equals(kdtId)) continue;
            if (flag != null && !"1".equals(str(st, flag))) continue;
            if (!str(st, "name").contains(keyword)) continue;
            found.add(st);
        }
        int pageNo = intParam(p, "page_no", 1);
        int pageSize = intParam(p, "page_size", 20);
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, (pageNo - 1) * pageSize); i < Math.min(found.size(), pageNo * pageSize); i++) {
            list.add(storeJson(found.get(i)));
        }
        JsonObject r = new JsonObject();
        r.add("list", list);
        r.addProperty("total", found.size());
        return r;
    }

    /**
     * Changes a store from its form: a name, a phone number, an address, at least one picture, and
     * at least one kind (a store or a self-pick point). Nothing is changed when one is missing.
     */
    private static boolean updateStore(JsonObject st, Map<String, String> p) {
        if (st == null || isEmpty(p.get("name")) || isEmpty(p.get("phone2")) || isEmpty(p.get("address"))
                || isEmpty(p.get("image"))
                || !("1".equals(p.get("is_store")) || "1".equals(p.get("is_self_fetch")))) {
            return false;
        }
        for (String field : new String[]{"name", "phone1", "phone2", "province", "city", "area", "county_id", "address",
                "description", "lng", "lat", "is_self_fetch", "is_store", "business_hours_type", "only_business_hours_open",
                "support_local_delivery", "local_delivery_scope", "local_delivery_start_amount", "local_delivery_fee"}) {
            if (p.containsKey(field)) st.addProperty(field, p.get(field).trim());
        }
        JsonArray images = new JsonArray();
        for (String img : p.get("image").split(",")) {
            if (!img.trim().isEmpty()) images.add(img.trim());
        }
        st.add("image", images);
        String hours = p.get("business_hours_advanced");
        if (hours != null) {
            try {
                JsonElement parsed = new JsonParser().parse(hours);
                st.add("business_hours_advanced", parsed.isJsonArray() ? parsed : new JsonArray());
            } catch (RuntimeException e) {
                return false;
            }
        }
        return true;
    }

    // ---- wallet ----

    /** The certification as the wallet reads it: type 1 when the shop never applied; status 0 passed, 2 in review, -1 refused. */
    private JsonObject walletCertification(String kdtId) {
        JsonObject cert = certification(kdtId);
        JsonObject r = new JsonObject();
        if (cert == null) return r;
        String state = str(cert, "state");
        boolean none = state.equals("CERTIFICATION_NOT_APPLY");
        JsonObject c = new JsonObject();
        c.addProperty("type", none ? 1 : cert.get("type").getAsInt());
        c.addProperty("status", state.equals("CERTIFICATION_WORKING") ? 2 : state.endsWith("_NOT_PASS") ? -1 : 0);
        r.add("certification", c);
        return r;
    }

    /**
     * A withdrawal ("money" in yuan) from the shop's account ("acct_no") to one of its cards
     * ("bank_id"): above 0 and not above what is available, for a shop allowed to withdraw. It
     * leaves the balance at once and shows in the transactions as in progress.
     */
    private boolean applyWithdraw(String kdtId, Map<String, String> p) {
        JsonObject w = wallet(kdtId);
        JsonObject card = null;
        for (JsonObject c : bankCards) {
            if (str(c, "kdtId").equals(kdtId) && str(c, "id").equals(p.get("bank_id"))) card = c;
        }
        if (w == null || card == null || !str(w, "acct_no").equals(p.get("acct_no"))) return false;
        if (w.get("allow_withdrawal").getAsInt() == 0
                && (w.get("team_try").getAsInt() != 0 || w.get("team_protect").getAsInt() != 0)) {
            return false;
        }
        long cents;
        try {
            cents = new java.math.BigDecimal(p.get("money").trim()).movePointRight(2)
                    .setScale(0, java.math.RoundingMode.HALF_UP).longValueExact();
        } catch (RuntimeException e) {
            return false;
        }
        long available = w.get("available").getAsLong();
        if (cents <= 0 || cents > available) return false;
        w.addProperty("available", available - cents);
        JsonObject t = new JsonObject();
        t.addProperty("kdtId", Long.parseLong(kdtId));
        t.addProperty("trade_no", String.format("W%s%06d", kdtId, nextWithdrawNo++));
        t.addProperty("name", "提现 至" + str(card, "bank_name"));
        t.addProperty("money", yuan(cents));
        t.addProperty("in_out", 2);
        t.addProperty("type_name", "提现");
        t.addProperty("state_name", "处理中");
        t.addProperty("create_time", System.currentTimeMillis() / 1000);
        payTrades.add(t);
        return true;
    }

    // ---- the check assistant ----

    private JsonObject detection(String kdtId) {
        return detections.computeIfAbsent(kdtId, k -> {
            JsonObject d = new JsonObject();
            d.addProperty("status", 0);
            d.add("active", new JsonArray());
            return d;
        });
    }

    /**
     * The check of the shop's own data: its certification, its return addresses, its withdrawal
     * cards (to do or done), and the marketing projects (waiting to be switched on, or done).
     */
    private JsonObject detectionResult(String kdtId) {
        JsonArray pending = new JsonArray();
        JsonArray waiting = new JsonArray();
        JsonArray finished = new JsonArray();
        JsonObject cert = certification(kdtId);
        String state = cert == null ? "CERTIFICATION_NOT_APPLY" : str(cert, "state");
        boolean certified = !state.equals("CERTIFICATION_NOT_APPLY") && !state.equals("CERTIFICATION_WORKING")
                && !state.endsWith("_NOT_PASS");
        addCheck(certified ? finished : pending, "店铺基础", 1,
                certified ? "已完成主体认证" : "未完成主体认证", "去认证", null);
        int returns = 0;
        for (JsonObject a : addresses) {
            if (str(a, "kdtId").equals(kdtId) && "1".equals(str(a, "is_return"))) returns++;
        }
        addCheck(returns > 0 ? finished : pending, "店铺基础", 1,
                returns > 0 ? "已设置" + returns + "个退货地址" : "未设置退货地址", "去设置", null);
        int cards = 0;
        for (JsonObject c : bankCards) {
            if (str(c, "kdtId").equals(kdtId)) cards++;
        }
        addCheck(cards > 0 ? finished : pending, "资金", 2,
                cards > 0 ? "已绑定" + cards + "张提现银行卡" : "未绑定提现银行卡", "去绑定", null);
        JsonArray active = detection(kdtId).getAsJsonArray("active");
        for (JsonObject project : detectionProjects) {
            boolean on = active.contains(new JsonPrimitive(str(project, "projectId")));
            addCheck(on ? finished : waiting, str(project, "group"), 3, str(project, "desc"), "", project.get("projectId"));
        }
        JsonObject r = new JsonObject();
        r.add("pendingTags", pending);
        r.add("waitActivateTags", waiting);
        r.add("finishedTags", finished);
        return r;
    }

    /** Adds a checked item to its group (made on first use) in one of the result's lists. */
    private static void addCheck(JsonArray groups, String group, int type, String desc, String actionDesc,
                                 JsonElement projectId) {
        JsonObject g = null;
        for (JsonElement e : groups) {
            if (str(e.getAsJsonObject(), "name").equals(group)) g = e.getAsJsonObject();
        }
        if (g == null) {
            g = new JsonObject();
            g.addProperty("type", type);
            g.addProperty("name", group);
            g.addProperty("iconUrl", "");
            g.add("details", new JsonArray());
            groups.add(g);
        }
        JsonObject item = new JsonObject();
        item.addProperty("type", type);
        item.addProperty("desc", desc);
        item.addProperty("actionType", 0); // done on the PC
        item.addProperty("actionDesc", actionDesc);
        item.addProperty("actionUrl", "");
        if (projectId != null) item.add("projectId", projectId);
        g.getAsJsonArray("details").add(item);
    }

    // ---- payment switches ----

    /** The shop's payment switches; a shop the seed doesn't name starts with all of them off. */
    private JsonObject paySwitch(String kdtId) {
        if (kdtId.isEmpty()) return null;
        for (JsonObject s : paySwitches) {
            if (str(s, "kdtId").equals(kdtId)) return s;
        }
        JsonObject s = new JsonObject();
        s.addProperty("kdtId", Long.parseLong(kdtId));
        paySwitches.add(s);
        return s;
    }

    // ---- push settings ----

    private JsonObject pushSetting(String kdtId, String name) {
        for (JsonObject s : pushSettings) {
            if (str(s, "kdtId").equals(kdtId) && str(s, "setting_name").equals(name)) return s;
        }
        return null;
    }

    /**
     * The shop's mini program: its status, the released template and version, and the newest
     * template, with whether the shop already committed it. Empty when the shop has none.
     */
    private JsonObject miniProgramInfo(String kdtId) {
        JsonObject r = new JsonObject();
        JsonObject mp = miniProgram(kdtId);
        if (mp != null) {
            long newest = miniProgramTemplate.get("templateId").getAsLong();
            JsonObject info = new JsonObject();
            info.add("mpId", mp.get("mpId"));
            info.add("status", mp.get("status"));
            info.add("releaseTemplateId", mp.get("releaseTemplateId"));
            info.add("releaseVersion", mp.get("releaseVersion"));
            info.addProperty("newTemplateId", newest);
            info.add("newVersion", miniProgramTemplate.get("version"));
            info.addProperty("alreadyCommitLatestVersion", mp.get("committedTemplateId").getAsLong() >= newest);
            r.add("versionInfo", info);
        }
        return r;
    }

    private JsonObject miniProgram(String kdtId) {
        for (JsonObject mp : miniPrograms) {
            if (str(mp, "kdtId").equals(kdtId)) return mp;
        }
        return null;
    }

    private JsonObject wallet(String kdtId) {
        for (JsonObject w : wallets) {
            if (str(w, "kdtId").equals(kdtId)) return w;
        }
        return null;
    }

    /** The shop's bank cards, each with the wallet's account number. */
    private JsonObject bankCardList(String kdtId) {
        JsonObject w = wallet(kdtId);
        JsonArray list = new JsonArray();
        for (JsonObject c : bankCards) {
            if (w == null || !str(c, "kdtId").equals(kdtId)) continue;
            JsonObject out = c.deepCopy();
            out.remove("kdtId");
            out.addProperty("kdt_id", kdtId);
            out.add("acct_no", w.get("acct_no"));
            list.add(out);
        }
        JsonObject r = new JsonObject();
        r.add("bank", list);
        return r;
    }

    /** The shop's card "card_id" of its wallet's account "acct_no" (where given), or null. */
    private JsonObject bankCard(String kdtId, Map<String, String> p) {
        JsonObject w = wallet(kdtId);
        if (w == null || p.get("acct_no") != null && !str(w, "acct_no").equals(p.get("acct_no"))) return null;
        for (JsonObject c : bankCards) {
            if (str(c, "kdtId").equals(kdtId) && str(c, "id").equals(p.get("card_id"))) return c;
        }
        return null;
    }

    /**
     * A card added to the shop's wallet (or one of its cards changed: "changed"): of a bank that
     * withdrawals go to, with its holder and a number of 12 to 19 digits that the shop has no other
     * card of; with its branch and region where the bank takes them for the account's type (0
     * personal, 1 company); and with the SMS code last sent to the shop's contact phone. Nothing is
     * added or changed when one is missing.
     */
    private boolean addBankCard(String kdtId, JsonObject changed, Map<String, String> p) {
        JsonObject bank = null;
        for (JsonObject b : supportBanks) {
            if (str(b, "id").equals(p.get("register_bank"))) bank = b;
        }
        String type = p.getOrDefault("account_type", "");
        String number = p.getOrDefault("card_no", "");
        if (wallet(kdtId) == null || bank == null || !(type.equals("0") || type.equals("1"))
                || isEmpty(p.get("card_holder")) || !number.matches("\\d{12,19}")) {
            return false;
        }
        for (JsonObject c : bankCards) {
            if (c != changed && str(c, "kdtId").equals(kdtId) && str(c, "account_no").equals(number)) return false;
        }
        boolean branchTaken = bank.get(type.equals("0") ? "to_private" : "to_public").getAsBoolean();
        if (branchTaken && (isEmpty(p.get("branch_name")) || isEmpty(p.get("region_id")))) return false;
        String contactMobile = null;
        for (JsonObject profile : profiles) {
            if (str(profile, "kdt_id").equals(kdtId)) contactMobile = str(profile, "contact_mobile");
        }
        if (contactMobile == null || !contactMobile.equals(p.get("sms_mobile"))
                || !smsCodeTaken.test(contactMobile, p.get("sms_captcha"))) {
            return false;
        }
        long id = 1;
        for (JsonObject c : bankCards) id = Math.max(id, Long.parseLong(str(c, "id")) + 1);
        JsonObject card = changed != null ? changed : new JsonObject();
        if (changed != null) id = Long.parseLong(str(changed, "id"));
        card.addProperty("kdtId", Long.parseLong(kdtId));
        card.addProperty("id", String.valueOf(id));
        card.addProperty("account_name", p.get("card_holder"));
        card.addProperty("account_no", number);
        card.addProperty("account_type", type);
        card.add("bank_name", bank.get("name"));
        card.add("bank_code", bank.get("id"));
        card.addProperty("bank_logo", "");
        card.addProperty("branch_name", branchTaken ? p.get("branch_name") : "");
        card.addProperty("region_id", branchTaken ? p.get("region_id") : "");
        if (changed == null) card.addProperty("is_default", "0");
        if (changed == null) bankCards.add(card);
        return true;
    }

    /** Cents as yuan with two decimals: 128050 is "1280.50". */
    private static String yuan(long cents) {
        return String.format(java.util.Locale.ROOT, "%d.%02d", cents / 100, Math.abs(cents % 100));
    }

    // ---- account profiles ----

    private JsonObject accountProfile(String accountId) {
        for (JsonObject a : accountProfiles) {
            if (str(a, "admin_id").equals(accountId)) return a;
        }
        return null;
    }

    /**
     * Changes the fields sent: a nickname of 1 to 20 characters, a sign of up to 100, a QQ number
     * of 5 to 12 digits (or none), a gender 0 unknown, 1 male, 2 female. Nothing is changed when
     * one of them is refused.
     */
    private static boolean updateAccountProfile(JsonObject profile, Map<String, String> p) {
        if (profile == null) return false;
        String nickname = p.get("nick_name");
        String sign = p.get("sign");
        String qq = p.get("qq");
        String gender = p.get("gender");
        String avatar = p.get("avatar");
        if (nickname == null && sign == null && qq == null && gender == null && avatar == null) return false;
        if (nickname != null && (nickname.trim().isEmpty() || nickname.trim().length() > 20)) return false;
        if (sign != null && sign.length() > 100) return false;
        if (qq != null && !qq.isEmpty() && !qq.matches("[0-9]{5,12}")) return false;
        if (gender != null && !gender.matches("[012]")) return false;
        if (nickname != null) profile.addProperty("nickname", nickname.trim());
        if (sign != null) profile.addProperty("sign", sign);
        if (qq != null) profile.addProperty("qq", qq);
        if (gender != null) profile.addProperty("gender", Integer.parseInt(gender));
        if (avatar != null) profile.addProperty("avatar", avatar);
        return true;
    }

    // ---- goods tags and the offline stores' goods ----

    /** One page ("page_no" from 1, "page_size") of the shop's goods tags; order_by "created:asc" or newest first. */
    private JsonObject goodsTagPage(String kdtId, Map<String, String> p) {
        List<JsonObject> tags = new ArrayList<>();
        for (JsonObject tag : goodsTags) {
            if (str(tag, "kdt_id").equals(kdtId)) tags.add(tag);
        }
        final boolean ascending = "created:asc".equals(p.get("order_by"));
        tags.sort((a, b) -> ascending ? str(a, "created").compareTo(str(b, "created"))
                : str(b, "created").compareTo(str(a, "created")));
        JsonObject r = new JsonObject();
        r.addProperty("total_results", tags.size());
        r.add("tags", page(tags, intParam(p, "page_no", 1), intParam(p, "page_size", 20)));
        return r;
    }

    /**
     * One page of an offline store's goods ("store_id"; every store of the shop when empty) in a
     * sold status: 0 some stock left, 1 no stock in any sku, 2 some skus sold out; "tag_id" filters.
     */
    private JsonObject storeGoodsPage(String kdtId, Map<String, String> p) {
        String storeId = p.get("store_id");
        int status = intParam(p, "sold_status", 0);
        String tagId = p.get("tag_id");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject g : storeGoods) {
            if (!str(g, "kdt_id").equals(kdtId)) continue;
            if (storeId != null && !storeId.isEmpty() && !str(g, "storeId").equals(storeId)) continue;
            if (tagId != null && !tagId.isEmpty() && !hasTag(g, tagId)) continue;
            long stock = 0;
            int soldOutSkus = 0;
            JsonArray skus = g.getAsJsonArray("skuStocks");
            for (JsonElement sku : skus) {
                stock += sku.getAsLong();
                if (sku.getAsLong() <= 0) soldOutSkus++;
            }
            int itemStatus = stock <= 0 ? 1 : soldOutSkus > 0 ? 2 : 0;
            boolean match = status == 0 ? stock > 0 : itemStatus == status;
            if (!match) continue;
            JsonObject item = new JsonObject();
            item.add("itemId", g.get("itemId"));
            item.add("title", g.get("title"));
            item.add("price", g.get("price"));
            item.addProperty("stockNum", stock);
            item.add("soldNum", g.get("soldNum"));
            item.add("storeId", g.get("storeId"));
            item.addProperty("kdtId", Long.parseLong(kdtId));
            item.addProperty("thumbUrl", "");
            item.addProperty("itemType", 0);
            item.addProperty("itemPlatform", 0);
            item.addProperty("isLock", 0);
            items.add(item);
        }
        JsonObject r = new JsonObject();
        r.add("items", page(items, intParam(p, "page_no", 1), intParam(p, "page_size", 20)));
        return r;
    }

    private static boolean hasTag(JsonObject goods, String tagId) {
        for (JsonElement t : goods.getAsJsonArray("tagIds")) {
            if (t.getAsString().equals(tagId)) return true;
        }
        return false;
    }

    private static JsonArray page(List<JsonObject> all, int pageNo, int pageSize) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, (pageNo - 1) * pageSize);
        for (int i = from; i < Math.min(all.size(), from + pageSize); i++) out.add(all.get(i).deepCopy());
        return out;
    }

    private String shop(Map<String, String> p) {
        String kdtId = shopOfToken.apply(p.get("access_token"));
        return kdtId == null ? "" : kdtId;
    }

    private static JsonObject success(boolean success) {
        JsonObject r = new JsonObject();
        r.addProperty("is_success", success);
        return r;
    }

    // ---- admins ----

    private JsonObject admin(String kdtId, String adminId) {
        for (JsonObject a : admins) {
            if (str(a, "kdtId").equals(kdtId) && str(a, "admin_id").equals(adminId)) return a;
        }
        return null;
    }

    private static JsonObject adminJson(JsonObject a) {
        JsonObject r = new JsonObject();
        r.add("admin_id", a.get("admin_id"));
        r.add("nick_name", a.get("nick_name"));
        r.add("account", a.get("account"));
        r.add("avatar", a.get("avatar"));
        r.add("level", a.get("level"));
        return r;
    }

    /** Whether the operator is a super admin of the shop, and the admin is another one of its admins. */
    private JsonObject otherAdminOfSuper(String kdtId, Map<String, String> p) {
        JsonObject operator = admin(kdtId, p.get("operator_id"));
        if (operator == null || operator.get("level").getAsInt() != SUPER_ADMIN) return null;
        JsonObject admin = admin(kdtId, p.get("account_id"));
        return admin == null || admin == operator ? null : admin;
    }

    private boolean updateAdminLevel(String kdtId, Map<String, String> p) {
        JsonObject admin = otherAdminOfSuper(kdtId, p);
        int level = intParam(p, "level", -1);
        if (admin == null || level < 0 || level > 3) return false;
        admin.addProperty("level", level);
        return true;
    }

    private boolean deleteAdmin(String kdtId, Map<String, String> p) {
        JsonObject admin = otherAdminOfSuper(kdtId, p);
        return admin != null && admins.remove(admin);
    }

    // ---- addresses ----

    private JsonObject address(String kdtId, String id) {
        for (JsonObject a : addresses) {
            if (str(a, "kdtId").equals(kdtId) && str(a, "id").equals(id)) return a;
        }
        return null;
    }

    /** The flag that puts an address into the list of a type ("return", "invoice"; other: every address). */
    private static String typeFlag(String type) {
        if ("return".equals(type)) return "is_return";
        if ("invoice".equals(type)) return "is_invoice";
        return null;
    }

    /** One page ("page" from 1, "pageSize") of the shop's addresses of the type, defaults first. */
    private JsonObject addressList(String kdtId, Map<String, String> p) {
        String type = p.get("type");
        String flag = typeFlag(type);
        String defaultFlag = flag == null ? "is_default" : flag + "_default";
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : addresses) {
            if (!str(a, "kdtId").equals(kdtId)) continue;
            if (flag != null && a.get(flag).getAsInt() != 1) continue;
            found.add(a);
        }
        found.sort((a, b) -> b.get(defaultFlag).getAsInt() - a.get(defaultFlag).getAsInt());
        int page = intParam(p, "page", 1);
        int size = intParam(p, "pageSize", 20);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < found.size() && i < page * size; i++) {
            JsonObject a = addressJson(found.get(i));
            if (type != null && !type.isEmpty()) a.addProperty("type", type);
            list.add(a);
        }
        JsonObject r = new JsonObject();
        r.add("list", list);
        r.addProperty("total", found.size());
        return r;
    }

    private static JsonObject addressJson(JsonObject a) {
        JsonObject r = a.deepCopy();
        r.remove("kdtId");
        return r;
    }

    /** Adds an address (existing == null) or updates one from the form's fields; the answer holds its id. */
    private JsonObject saveAddress(String kdtId, JsonObject existing, Map<String, String> p) {
        if (existing == null && (isEmpty(p.get("contact_name")) || isEmpty(p.get("mobile")) || isEmpty(p.get("address")))) {
            return success(false);
        }
        JsonObject a = existing;
        if (a == null) {
            a = new JsonObject();
            a.addProperty("kdtId", Long.parseLong(kdtId));
            a.addProperty("id", nextAddressId++);
            a.addProperty("region_id", 0L);
            a.addProperty("area", "");
            for (String flag : new String[]{"is_default", "is_return", "is_invoice", "is_return_default", "is_invoice_default"}) {
                a.addProperty(flag, 0);
            }
        }
        for (String field : new String[]{"contact_name", "mobile", "address", "area", "area_code", "telephone",
                "extension_number", "country_code", "province", "city"}) {
            if (p.containsKey(field)) a.addProperty(field, p.get(field));
        }
        if (p.containsKey("region_id")) a.addProperty("region_id", Long.parseLong(p.get("region_id")));
        String flag = typeFlag(p.get("type"));
        if (flag != null) a.addProperty(flag, 1);
        for (String defaultFlag : new String[]{"is_default", "is_return_default", "is_invoice_default"}) {
            if (!p.containsKey(defaultFlag)) continue;
            boolean on = "1".equals(p.get(defaultFlag));
            if (on) {
                // a shop has one default address of each kind
                for (JsonObject other : addresses) {
                    if (str(other, "kdtId").equals(kdtId)) other.addProperty(defaultFlag, 0);
                }
            }
            a.addProperty(defaultFlag, on ? 1 : 0);
        }
        if (existing == null) addresses.add(a);
        JsonObject r = success(true);
        r.add("id", a.get("id"));
        return r;
    }

    // ---- certification ----

    private JsonObject certification(String kdtId) {
        for (JsonObject c : certifications) {
            if (str(c, "kdtId").equals(kdtId)) return c;
        }
        return null;
    }

    /** A copy of the shop's certification (state, type, the fields of the last submission); null if none. */
    synchronized JsonObject certificationOf(String kdtId) {
        JsonObject cert = certification(kdtId);
        return cert == null ? null : cert.deepCopy();
    }

    /** The shop screen's certification rows: groups of rows, the first holding the shop's certification state. */
    private JsonObject certInfo(String kdtId) {
        JsonObject cert = certification(kdtId);
        JsonArray groups = new JsonArray();
        if (cert != null) {
            String state = str(cert, "state");
            JsonObject row = new JsonObject();
            row.addProperty("tool_title", "主体认证");
            row.addProperty("tool_value", stateNames.has(state) ? stateNames.get(state).getAsString() : "");
            row.addProperty("tool_icon", "");
            row.addProperty("tool_type", "goto_native:" + state);
            JsonArray first = new JsonArray();
            first.add(row);
            groups.add(first);
        }
        JsonArray second = new JsonArray();
        for (JsonObject g : guarantees) {
            if (!str(g, "kdtId").equals(kdtId)) continue;
            JsonObject row = g.deepCopy();
            row.remove("kdtId");
            second.add(row);
        }
        if (second.size() > 0) groups.add(second);
        JsonObject r = new JsonObject();
        r.add("certificationinfo", groups);
        return r;
    }

    /**
     * A certification submit: the WeChat-paid type answers an unpaid prepay order for the WeChat
     * client; the others, with their names and photos, go to review.
     */
    private JsonObject submitCertification(String kdtId, Map<String, String> p) {
        JsonObject cert = certification(kdtId);
        String type = p.getOrDefault("type", "");
        if (cert == null || isEmpty(type) || isEmpty(p.get("id_name"))) return success(false);
        if (TYPE_PERSON_QUICK.equals(type)) {
            if (isEmpty(p.get("id_number"))) return success(false);
            cert.addProperty("type", Integer.parseInt(type));
            cert.addProperty("paid", false);
            JsonObject order = new JsonObject();
            order.addProperty("partnerid", kdtId);
            order.addProperty("prepayid", newToken());
            order.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            order.addProperty("noncestr", newToken());
            order.addProperty("sign", sign(order));
            cert.add("order", order);
            return order;
        }
        boolean company = "2".equals(type);
        if (company ? isEmpty(p.get("company_name")) || isEmpty(p.get("license")) : isEmpty(p.get("identity_front"))
                || "3".equals(type) && (isEmpty(p.get("identity_hold")) || isEmpty(p.get("id_number")))) {
            return success(false);
        }
        JsonObject submission = new JsonObject();
        for (String field : new String[]{"id_type", "id_name", "id_number", "identity_hold", "identity_front",
                "company_name", "license"}) {
            if (!isEmpty(p.get(field))) submission.addProperty(field, p.get(field).trim());
        }
        cert.addProperty("type", Integer.parseInt(type));
        cert.addProperty("state", "CERTIFICATION_WORKING");
        cert.add("submission", submission);
        return success(true);
    }

    /** The fields each group certification type needs: company (2), organisation (10). */
    private static final Map<String, String[]> GROUP_FIELDS = new HashMap<>();

    static {
        GROUP_FIELDS.put("2", new String[]{"company_name", "business_license", "id_card_name",
                "business_license_photo_uri", "id_card_front_photo_uri", "id_card_back_photo_uri"});
        GROUP_FIELDS.put("10", new String[]{"organization_name", "id_card_name",
                "credential_photo_uri", "id_card_front_photo_uri", "id_card_back_photo_uri"});
    }

    /**
     * A company or organisation certification ("cert_type" 2 or 10) with its names and the links of
     * its uploaded photos: recorded with its fields, the shop's certification goes to review. One
     * lacking a field is refused ("err" and "msg").
     */
    private JsonObject submitGroupCertification(String kdtId, Map<String, String> p) {
        JsonObject cert = certification(kdtId);
        String[] fields = GROUP_FIELDS.get(p.get("cert_type"));
        if (cert == null) return certificationAnswer(1, "no such shop");
        if (fields == null) return certificationAnswer(1, "no such certification type");
        for (String field : fields) {
            if (isEmpty(p.get(field))) return certificationAnswer(1, "missing " + field);
        }
        JsonObject submission = new JsonObject();
        for (String field : fields) submission.addProperty(field, p.get(field).trim());
        cert.addProperty("type", Integer.parseInt(p.get("cert_type")));
        cert.addProperty("state", "CERTIFICATION_WORKING");
        cert.add("submission", submission);
        return certificationAnswer(0, "");
    }

    /**
     * The pay adapter's one method here, the certification state of a shop ("appQueryMJCertStatus" of
     * the unified certification query, "biz_content" naming the shop by its kdt_id): its state as the
     * hub reads it (none, in review, refused), a passed one as its type's name. The answer is a JSON
     * text; null for any other method.
     */
    private JsonElement payAdapter(String kdtId, Map<String, String> p) {
        if (!"youzan.pay.customer.api.cert.UnifiedCertQueryCarmenService".equals(p.get("service"))
                || !"appQueryMJCertStatus".equals(p.get("method"))) {
            return null;
        }
        JsonObject query = new JsonParser().parse(p.getOrDefault("biz_content", "{}")).getAsJsonObject();
        JsonObject answer = new JsonObject();
        JsonObject cert = "KDT_ID".equals(str(query, "sourceIdType")) && str(query, "sourceId").equals(kdtId)
                ? certification(kdtId) : null;
        if (cert != null) {
            String state = str(cert, "state");
            JsonObject view = new JsonObject();
            view.addProperty("certType", str(cert, "type"));
            if (state.equals("CERTIFICATION_NOT_APPLY")) {
                view.addProperty("certStateView", "NONE");
            } else if (state.equals("CERTIFICATION_WORKING")) {
                view.addProperty("certStateView", "WAIT_AUDIT");
            } else if (state.endsWith("_NOT_PASS")) {
                view.addProperty("certStateView", "REJECT");
            } else {
                view.addProperty("certStateView", "CUSTOM_TYPE");
                view.addProperty("customTypeValue", stateNames.has(state) ? stateNames.get(state).getAsString() : "");
            }
            answer.add("merchantJoinCertStateView", view);
        }
        return new JsonPrimitive(answer.toString());
    }

    private static JsonObject certificationAnswer(int err, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("err", err);
        r.addProperty("msg", msg);
        r.addProperty("result", err == 0 ? 1 : 0);
        return r;
    }

    /** 0 for a team name anyone may hold, else the error code of the first official word it holds. */
    private int teamNameCode(String name) {
        for (Map.Entry<String, JsonElement> mark : teamNameMarks.entrySet()) {
            if (name != null && name.contains(mark.getKey())) return mark.getValue().getAsInt();
        }
        return 0;
    }

    /** The order's fields in key order, joined and hashed. */
    private static String sign(JsonObject order) {
        StringBuilder sb = new StringBuilder();
        for (String key : new String[]{"noncestr", "partnerid", "prepayid", "timestamp"}) {
            sb.append(key).append('=').append(order.get(key).getAsString()).append('&');
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static int intParam(Map<String, String> p, String key, int fallback) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
