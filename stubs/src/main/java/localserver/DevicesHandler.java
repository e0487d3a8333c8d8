package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The devices part's gateway services: the shop's (or one store's) printer ticket styles, listed,
 * created, updated and deleted (the default style, "isDefault" 0, can't be deleted), seeded from
 * localserver/devices.json and kept in memory, for the shop that the request's access token chose.
 * The print service: a shop's upgrade to it, an order's receipt rendered as print instructions
 * (ESC/POS bytes, GBK text, in hex) for each printer kind asked that it knows, and the print jobs'
 * states as the app reports them; the printers that the shops' devices register with the cloud
 * print service ("peripherals", seeded too: kept per shop and store by the printer's own number, listed,
 * removed, each with its reported state, 1 online), and
 * the print jobs it takes by order number for the shop's orders. The shop's (or store's) Wi-Fi cloud
 * printers, bound by their number and key (seeded too; a number binds to one shop only), a test
 * ticket printed on one, and an order's ticket printed on a bound one that is linked. The shop's
 * print compensation records (seeded, each's time so many minutes before the server started): its
 * orders not yet printed (status 0), listed by that time, and marked done (status 2) when the app
 * prints or drops them.
 */
final class DevicesHandler {

    private final Function<String, String> shopOfToken;
    private final Function<Map<String, String>, JsonElement> tradeOf;
    private final List<JsonObject> ticketStyles = new ArrayList<>();
    private final JsonArray printUpgrades;
    private final JsonArray printers;
    private final Map<String, Integer> printJobStates = new HashMap<>();
    private final List<JsonObject> peripherals = new ArrayList<>();
    private final List<JsonObject> printJobs = new ArrayList<>();
    private final List<JsonObject> remotePrinters = new ArrayList<>();
    private final List<JsonObject> compensateRecords = new ArrayList<>();
    private long nextTicketId = 1000;
    private long nextPeripheralId = 5000;
    private long nextPrintJobId = 9000;
    private long nextRemotePrinterId = 7000;

    /** tradeOf: the trade service's answer for the order "tid" of the request's shop, or null. */
    DevicesHandler(Function<String, String> shopOfToken, Function<Map<String, String>, JsonElement> tradeOf) {
        this.shopOfToken = shopOfToken;
        this.tradeOf = tradeOf;
        JsonObject seed;
        try (InputStream in = DevicesHandler.class.getResourceAsStream("/localserver/devices.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement e : seed.getAsJsonArray("ticketStyles")) ticketStyles.add(e.getAsJsonObject());
        printUpgrades = seed.getAsJsonArray("printUpgrades");
        printers = seed.getAsJsonArray("printers");
        for (JsonElement e : seed.getAsJsonArray("peripherals")) peripherals.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("remotePrinters")) remotePrinters.add(e.getAsJsonObject());
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (JsonElement e : seed.getAsJsonArray("compensateRecords")) {
            JsonObject r = e.getAsJsonObject();
            r.addProperty("created", format.format(new java.util.Date(System.currentTimeMillis() - r.remove("minutesAgo").getAsLong() * 60_000)));
            compensateRecords.add(r);
        }
    }

    /** The answer's "response" element for a devices service, or null when the service is not one of these. */
    synchronized JsonElement gateway(String service, Map<String, String> p) {
        String kdtId = shopOfToken.apply(p.get("access_token"));
        if (kdtId == null) kdtId = "";
        String storeId = p.getOrDefault("store_id", "");
        switch (service) {
            case "youzan.ebiz.mallshop.printer.ticketstyle/1.0.0/query":
            case "youzan.ebiz.mallshop.printer.multistore.ticketstyle/1.0.0/query": {
                JsonArray list = new JsonArray();
                for (JsonObject t : ticketStyles) if (mine(t, kdtId, storeId)) list.add(t);
                return list;
            }
            case "youzan.ebiz.mallshop.printer.ticketstyle/1.0.0/create":
            case "youzan.ebiz.mallshop.printer.multistore.ticketstyle/1.0.0/create":
                return createTicket(kdtId, storeId, p);
            case "youzan.ebiz.mallshop.printer.ticketstyle/1.0.0/update": {
                JsonObject t = ticket(kdtId, p.get("id"));
                if (t == null || !fill(t, kdtId, p)) return new JsonPrimitive(false);
                return new JsonPrimitive(true);
            }
            case "youzan.ebiz.mallshop.printer.ticketstyle/1.0.0/delete":
            case "youzan.ebiz.mallshop.printer.multistore.ticketstyle/1.0.0/delete": {
                JsonObject t = ticket(kdtId, p.get("id"));
                if (t == null || t.get("isDefault").getAsInt() == 0) return new JsonPrimitive(false);
                ticketStyles.remove(t);
                return new JsonPrimitive(true);
            }
            case "youzan.iot.arena.printupgrade.upgradestatus/1.0.0/query": {
                JsonObject r = new JsonObject();
                r.addProperty("status", 0);
                r.addProperty("desc", "");
                for (JsonElement e : printUpgrades) {
                    if (e.getAsJsonObject().get("kdtId").getAsString().equals(kdtId)) r = e.getAsJsonObject().deepCopy();
                }
                r.remove("kdtId");
                return r;
            }
            case "youzan.iot.arena.cloudprinter/1.0.0/pullprintinstructions":
                return instructions(p);
            case "youzan.iot.arena.cloudprinter.printjob/1.0.0/stateupdate": {
                if (kdtId.isEmpty()) return null;
                int state = Integer.parseInt(p.get("job_state"));
                for (JsonElement no : new JsonParser().parse(p.get("keywords")).getAsJsonArray()) {
                    printJobStates.put(kdtId + "/" + storeId(p) + "/" + no.getAsString(), state);
                }
                return new JsonArray();
            }
            case "youzan.iot.arena.peripheral/1.0.0/saveorupdate":
                return kdtId.isEmpty() ? null : savePeripheral(kdtId, p);
            case "youzan.iot.arena.cloudprinter/1.0.0/printbyorderno":
                return kdtId.isEmpty() ? null : printByOrderNo(kdtId, p);
            case "youzan.retail.peripheral.equipment/1.0.0/querypage":
                return kdtId.isEmpty() ? null : peripheralPage(kdtId, p);
            case "youzan.iot.arena.cloudprinter/1.0.0/querydevicestatus": {
                JsonObject printer = peripheral(kdtId, number(p, "secondary_unit_id"), p.get("equipment_number"));
                if (printer == null || !printer.get("equipmentTypeId").getAsString().equals(number(p, "equipment_type_id"))) return null;
                JsonObject r = new JsonObject();
                r.add("status_code", printer.get("status"));
                r.addProperty("description", printer.get("status").getAsInt() == 1 ? "online" : "offline");
                return r;
            }
            case "youzan.iot.arena.peripheral/1.0.0/delete": {
                if (kdtId.isEmpty() || p.get("ids") == null) return null;
                List<JsonObject> gone = new ArrayList<>();
                for (JsonElement id : new JsonParser().parse(p.get("ids")).getAsJsonArray()) {
                    for (JsonObject e : peripherals) {
                        if (e.get("kdtId").getAsString().equals(kdtId) && e.get("id").getAsLong() == id.getAsBigDecimal().longValue()) gone.add(e);
                    }
                }
                peripherals.removeAll(gone);
                return new JsonPrimitive(!gone.isEmpty());
            }
            case "youzan.ebiz.mallshop.printer/1.0.0/create":
            case "youzan.ebiz.mallshop.printer.multistore/1.0.0/create":
                return kdtId.isEmpty() ? null : createRemotePrinter(kdtId, p);
            case "youzan.ebiz.mallshop.printer/1.0.0/listalllinkedprinters": {
                JsonArray list = new JsonArray();
                for (JsonObject e : remotePrinters) {
                    if (e.get("kdtId").getAsString().equals(kdtId) && e.get("storeId").getAsString().equals(number(p, "store_id"))) list.add(e);
                }
                return list;
            }
            case "youzan.ebiz.mallshop.printer/1.0.0/printorder":
            case "youzan.ebiz.mallshop.printer.multistore/1.0.0/printorder":
                return kdtId.isEmpty() ? null : printOnRemotePrinter(kdtId, p);
            case "youzan.ebiz.mallshop.printer.compensate.orders/1.0.0/search":
            case "youzan.ebiz.mallshop.printer.multistore.compensate.orders/1.0.0/search":
                return kdtId.isEmpty() ? null : compensateOrders(kdtId, p);
            case "youzan.ebiz.mallshop.printer.compensaterecord.status/1.0.0/update":
                return kdtId.isEmpty() ? null : markRecords(kdtId, p.get("status"), new String[] {p.getOrDefault("order_no", "")});
            case "youzan.ebiz.mallshop.printer.compensaterecord.status.batch/1.0.0/update":
                return kdtId.isEmpty() ? null : markRecords(kdtId, p.get("status"), p.getOrDefault("order_nos", "").split(","));
            case "youzan.ebiz.mallshop.printer.test/1.0.0/print": {
                boolean styleKnown = "0".equals(p.get("ticket_style_id")) || ticket(kdtId, p.get("ticket_style_id")) != null;
                return new JsonPrimitive(!kdtId.isEmpty() && styleKnown && BRANDS.contains(p.get("printer_brand"))
                        && !p.getOrDefault("device_no", "").isEmpty() && !p.getOrDefault("device_key", "").isEmpty()
                        && p.getOrDefault("print_times", "").matches("[1-4]"));
            }
            default:
                return null;
        }
    }

    private static String storeId(Map<String, String> p) {
        return p.getOrDefault("secondary_unit_id", "");
    }

    /** The form's number ("secondary_unit_id": 0 or 0.0 for none), as the text of a whole number. */
    private static String number(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.isEmpty() ? "0" : new BigDecimal(v).toBigInteger().toString();
    }

    /**
     * Registers a printer of the shop's store, or updates the one of the same number (its name and
     * kind, connection and key); its id, or null when the form names no printer number or kind.
     */
    private JsonElement savePeripheral(String kdtId, Map<String, String> p) {
        String numberOfPrinter = p.get("equipment_number");
        String store = number(p, "secondary_unit_id");
        if (numberOfPrinter == null || numberOfPrinter.isEmpty() || number(p, "equipment_type_id").equals("0")) return null;
        JsonObject printer = peripheral(kdtId, store, numberOfPrinter);
        if (printer == null) {
            printer = new JsonObject();
            printer.addProperty("id", nextPeripheralId++);
            printer.addProperty("kdtId", Long.parseLong(kdtId));
            printer.addProperty("storeId", Long.parseLong(store));
            printer.addProperty("equipmentNumber", numberOfPrinter);
            // the printer reports in once bound
            printer.addProperty("status", 1);
            peripherals.add(printer);
        }
        printer.addProperty("equipmentTypeId", Long.parseLong(number(p, "equipment_type_id")));
        printer.addProperty("peripheralTypeId", Long.parseLong(number(p, "peripheral_type_id")));
        printer.addProperty("name", p.getOrDefault("name", ""));
        printer.addProperty("connectionType", p.getOrDefault("connection_type", ""));
        printer.addProperty("equipmentKey", p.getOrDefault("equipment_key", ""));
        return printer.get("id");
    }

    /**
     * One page ("page" from 1, "size") of the shop's (the form's store's) orders whose compensation
     * record has the "status" asked and came in from "start_time" to "end_time", with
     * their total; each order as the print service describes it (amounts in cents, times in ms).
     */
    private JsonObject compensateOrders(String kdtId, Map<String, String> p) {
        String start = p.getOrDefault("start_time", "");
        String end = p.getOrDefault("end_time", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : compensateRecords) {
            String created = r.get("created").getAsString();
            if (!r.get("kdtId").getAsString().equals(kdtId) || !r.get("storeId").getAsString().equals(number(p, "store_id"))
                    || !r.get("status").getAsString().equals(p.getOrDefault("status", "0"))
                    || created.compareTo(start) < 0 || created.compareTo(end) > 0) continue;
            Map<String, String> q = new HashMap<>(p);
            q.put("tid", r.get("orderNo").getAsString());
            JsonElement detail = tradeOf.apply(q);
            if (detail != null) found.add(detail.getAsJsonObject().getAsJsonObject("trade"));
        }
        int page = Integer.parseInt(p.getOrDefault("page", "1"));
        int size = Integer.parseInt(p.getOrDefault("size", "10"));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < found.size() && i < page * size; i++) items.add(orderEntity(kdtId, found.get(i)));
        JsonObject r = new JsonObject();
        r.add("items", items);
        r.addProperty("total", found.size());
        return r;
    }

    /** An order (the trade service's form) as the print service lists it. */
    private static JsonObject orderEntity(String kdtId, JsonObject trade) {
        String orderNo = trade.get("tid").getAsString();
        JsonObject main = new JsonObject();
        main.addProperty("orderNo", orderNo);
        main.addProperty("kdtId", Long.parseLong(kdtId));
        main.addProperty("stateDesc", trade.get("status_str").getAsString());
        main.addProperty("createTime", millis(trade.get("created").getAsString()));
        main.addProperty("payTime", millis(trade.get("pay_time").getAsString()));
        JsonObject payment = new JsonObject();
        payment.addProperty("orderNo", orderNo);
        payment.addProperty("kdtId", Long.parseLong(kdtId));
        payment.addProperty("postage", cents(trade.get("post_fee")));
        payment.addProperty("pay", cents(trade.get("payment")));
        payment.addProperty("realPay", cents(trade.get("payment")));
        JsonObject buyer = new JsonObject();
        buyer.addProperty("orderNo", orderNo);
        buyer.addProperty("kdtId", Long.parseLong(kdtId));
        buyer.addProperty("customerName", trade.get("buyer_nick").getAsString());
        JsonObject address = new JsonObject();
        address.addProperty("orderNo", orderNo);
        address.addProperty("kdtId", Long.parseLong(kdtId));
        address.addProperty("receiverName", trade.get("receiver_name").getAsString());
        address.addProperty("receiverTel", trade.get("receiver_mobile").getAsString());
        address.addProperty("deliveryProvince", trade.get("receiver_state").getAsString());
        address.addProperty("deliveryCity", trade.get("receiver_city").getAsString());
        address.addProperty("deliveryDistrict", trade.get("receiver_district").getAsString());
        address.addProperty("deliveryStreet", trade.get("receiver_address").getAsString());
        JsonArray items = new JsonArray();
        for (JsonElement e : trade.getAsJsonArray("orders")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject goods = new JsonObject();
            goods.addProperty("img_url", line.get("pic_thumb_path").getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("orderNo", orderNo);
            item.addProperty("itemId", line.get("item_id").getAsString());
            item.addProperty("goodsName", line.get("title").getAsString());
            item.addProperty("goodsInfo", goods.toString());
            item.addProperty("num", line.get("num").getAsInt());
            item.addProperty("unitPrice", cents(line.get("price")));
            item.addProperty("realPay", cents(line.get("payment")));
            items.add(item);
        }
        JsonObject r = new JsonObject();
        r.add("mainOrderInfo", main);
        r.add("paymentInfo", payment);
        r.add("buyerInfo", buyer);
        r.add("orderAddressInfo", address);
        r.add("itemInfo", items);
        return r;
    }

    private static long cents(JsonElement amount) {
        return amount.getAsBigDecimal().movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact();
    }

    /** The time ("yyyy-MM-dd HH:mm:ss", this machine's zone) in ms since 1970; 0 for none. */
    private static long millis(String time) {
        try {
            return time.isEmpty() ? 0 : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(time, e);
        }
    }

    /** Sets the status (0 to 2) of the shop's compensation records of these orders; false, nothing set, when one has none. */
    private JsonElement markRecords(String kdtId, String status, String[] orderNos) {
        if (status == null || !status.matches("[0-2]")) return new JsonPrimitive(false);
        List<JsonObject> marked = new ArrayList<>();
        for (String orderNo : orderNos) {
            int before = marked.size();
            for (JsonObject r : compensateRecords) {
                if (r.get("kdtId").getAsString().equals(kdtId) && r.get("orderNo").getAsString().equals(orderNo)) marked.add(r);
            }
            if (marked.size() == before) return new JsonPrimitive(false);
        }
        for (JsonObject r : marked) r.addProperty("status", Integer.parseInt(status));
        return new JsonPrimitive(true);
    }

    private static final List<String> BRANDS = java.util.Arrays.asList("365", "feie", "yilianyun");

    /**
     * Binds a Wi-Fi printer of a known brand ("printer_brand") by its number and key to the shop (and
     * the form's store), named, with its copies (1 to 4) and ticket style (the shop's; none for the
     * default), linked; its id, or null when the form is refused or the number is bound already.
     */
    private JsonElement createRemotePrinter(String kdtId, Map<String, String> p) {
        String deviceNo = p.getOrDefault("device_no", "");
        String styleId = p.getOrDefault("ticket_style_id", "0");
        if (!BRANDS.contains(p.get("printer_brand")) || deviceNo.isEmpty() || p.getOrDefault("device_key", "").isEmpty()
                || p.getOrDefault("printer_name", "").trim().isEmpty() || !p.getOrDefault("print_times", "").matches("[1-4]")
                || (!styleId.equals("0") && ticket(kdtId, styleId) == null)) return null;
        for (JsonObject e : remotePrinters) {
            if (e.get("deviceNo").getAsString().equals(deviceNo)) return null;
        }
        JsonObject printer = new JsonObject();
        printer.addProperty("id", nextRemotePrinterId++);
        printer.addProperty("kdtId", kdtId);
        printer.addProperty("storeId", Long.parseLong(number(p, "store_id")));
        printer.addProperty("printerName", p.get("printer_name").trim());
        printer.addProperty("printerBrand", p.get("printer_brand"));
        printer.addProperty("deviceNo", deviceNo);
        printer.addProperty("deviceKey", p.get("device_key"));
        printer.addProperty("printTimes", Integer.parseInt(p.get("print_times")));
        printer.addProperty("paperWidth", p.getOrDefault("paper_width", "58"));
        printer.addProperty("ticketStyleId", Long.parseLong(styleId));
        printer.addProperty("linkStatus", 0);
        remotePrinters.add(printer);
        return printer.get("id");
    }

    /**
     * An order's ticket on one of the shop's (the form's store's) bound printers: a print job for the
     * order on that printer's number when the printer is linked; false when it is not, null for a
     * printer or order the shop doesn't have.
     */
    private JsonElement printOnRemotePrinter(String kdtId, Map<String, String> p) {
        JsonObject printer = null;
        for (JsonObject e : remotePrinters) {
            if (e.get("kdtId").getAsString().equals(kdtId) && e.get("storeId").getAsString().equals(number(p, "store_id"))
                    && e.get("id").getAsString().equals(p.get("printer_id"))) printer = e;
        }
        Map<String, String> q = new HashMap<>(p);
        q.put("tid", p.get("order_no"));
        if (printer == null || p.getOrDefault("order_no", "").isEmpty() || tradeOf.apply(q) == null) return null;
        if (printer.get("linkStatus").getAsInt() != 0) return new JsonPrimitive(false);
        JsonObject job = new JsonObject();
        job.addProperty("id", nextPrintJobId++);
        job.addProperty("kdtId", Long.parseLong(kdtId));
        job.add("storeId", printer.get("storeId"));
        job.addProperty("orderNo", p.get("order_no"));
        job.addProperty("biz", "printer:" + printer.get("deviceNo").getAsString());
        printJobs.add(job);
        return new JsonPrimitive(true);
    }

    /** The shop's store's printer of that number, or null. */
    private JsonObject peripheral(String kdtId, String store, String numberOfPrinter) {
        for (JsonObject e : peripherals) {
            if (e.get("kdtId").getAsString().equals(kdtId) && e.get("storeId").getAsString().equals(store)
                    && e.get("equipmentNumber").getAsString().equals(numberOfPrinter)) return e;
        }
        return null;
    }

    /**
     * The shop's store's printers of the kind asked ("peripheral_type_id", all when none), the first
     * "page_size" of them, each with its model's name, with the paginator.
     */
    private JsonObject peripheralPage(String kdtId, Map<String, String> p) {
        String kind = number(p, "peripheral_type_id");
        int size = Integer.parseInt(number(p, "page_size"));
        JsonArray items = new JsonArray();
        int total = 0;
        for (JsonObject e : peripherals) {
            if (!e.get("kdtId").getAsString().equals(kdtId) || !e.get("storeId").getAsString().equals(number(p, "secondary_unit_id"))
                    || (!kind.equals("0") && !e.get("peripheralTypeId").getAsString().equals(kind))) continue;
            if (total++ >= size) continue;
            JsonObject item = new JsonObject();
            item.add("id", e.get("id"));
            item.add("kdt_id", e.get("kdtId"));
            item.add("equipment_type_id", e.get("equipmentTypeId"));
            item.addProperty("equipment_type_name", "");
            for (JsonElement model : printers) {
                if (model.getAsJsonObject().get("equipmentTypeId").equals(e.get("equipmentTypeId"))) item.add("equipment_type_name", model.getAsJsonObject().get("name"));
            }
            item.add("name", e.get("name"));
            item.add("equipment_key", e.get("equipmentKey"));
            item.add("equipment_number", e.get("equipmentNumber"));
            item.add("peripheral_type_id", e.get("peripheralTypeId"));
            item.add("status", e.get("status"));
            items.add(item);
        }
        JsonObject paginator = new JsonObject();
        paginator.addProperty("page", 1);
        paginator.addProperty("page_size", size);
        paginator.addProperty("total_count", total);
        JsonObject r = new JsonObject();
        r.add("paginator", paginator);
        r.add("items", items);
        return r;
    }

    /** A print job for one of the shop's orders ("order_no"); its id, or null for an order the shop doesn't have. */
    private JsonElement printByOrderNo(String kdtId, Map<String, String> p) {
        String orderNo = p.get("order_no");
        Map<String, String> q = new HashMap<>(p);
        q.put("tid", orderNo);
        if (orderNo == null || orderNo.isEmpty() || tradeOf.apply(q) == null) return null;
        JsonObject job = new JsonObject();
        job.addProperty("id", nextPrintJobId++);
        job.addProperty("kdtId", Long.parseLong(kdtId));
        job.addProperty("storeId", Long.parseLong(number(p, "secondary_unit_id")));
        job.addProperty("orderNo", orderNo);
        job.addProperty("biz", p.getOrDefault("biz", ""));
        printJobs.add(job);
        return new JsonPrimitive(job.get("id").getAsString());
    }

    /** The printers registered so far, each as "kdtId/storeId connectionType equipmentNumber". */
    synchronized List<String> peripherals() {
        List<String> list = new ArrayList<>();
        for (JsonObject e : peripherals) {
            list.add(e.get("kdtId").getAsString() + "/" + e.get("storeId").getAsString() + " "
                    + e.get("connectionType").getAsString() + " " + e.get("equipmentNumber").getAsString());
        }
        return list;
    }

    /** The print jobs taken by order number, each as "kdtId/storeId orderNo biz" (a Wi-Fi printer's as "printer:" and its number). */
    synchronized List<String> printJobs() {
        List<String> list = new ArrayList<>();
        for (JsonObject e : printJobs) {
            list.add(e.get("kdtId").getAsString() + "/" + e.get("storeId").getAsString() + " "
                    + e.get("orderNo").getAsString() + " " + e.get("biz").getAsString());
        }
        return list;
    }

    /**
     * The order's receipt for each printer kind asked ("equipment_type_ids") that the print service
     * knows, as its paper's width lays it out; none for an order the shop doesn't have.
     */
    private JsonArray instructions(Map<String, String> p) {
        JsonArray list = new JsonArray();
        Map<String, String> q = new HashMap<>(p);
        q.put("tid", p.get("order_no"));
        JsonElement detail = tradeOf.apply(q);
        if (detail == null || !"shopping-receipt-v1".equals(p.get("biz"))) return list;
        JsonObject trade = detail.getAsJsonObject().getAsJsonObject("trade");
        for (JsonElement id : new JsonParser().parse(p.get("equipment_type_ids")).getAsJsonArray()) {
            for (JsonElement e : printers) {
                JsonObject printer = e.getAsJsonObject();
                if (printer.get("equipmentTypeId").getAsLong() != id.getAsLong()) continue;
                JsonObject r = new JsonObject();
                r.addProperty("equipmentTypeId", id.getAsLong());
                JsonArray contents = new JsonArray();
                contents.add(receipt(trade, printer.get("width").getAsInt()));
                r.add("printContents", contents);
                list.add(r);
            }
        }
        return list;
    }

    /** The receipt in ESC/POS: the order, its goods with their amounts, the total and the receiver. */
    private static String receipt(JsonObject trade, int width) {
        StringBuilder text = new StringBuilder();
        text.append(line("Order No: " + trade.get("tid").getAsString(), width));
        text.append(line("Ordered: " + trade.get("created").getAsString(), width));
        text.append(line("Paid: " + trade.get("pay_time").getAsString(), width));
        String rule = new String(new char[width]).replace('\0', '-') + "\n";
        text.append(rule);
        for (JsonElement e : trade.getAsJsonArray("orders")) {
            JsonObject item = e.getAsJsonObject();
            String sku = item.get("sku_properties_name").getAsString();
            text.append(line(item.get("title").getAsString() + (sku.isEmpty() ? "" : " (" + sku + ")"), width));
            text.append(columns("  " + item.get("price").getAsString() + " x" + item.get("num").getAsInt(),
                    item.get("payment").getAsString(), width));
        }
        text.append(rule);
        text.append(columns("Postage", money(trade.get("post_fee")), width));
        text.append(columns("Total", money(trade.get("payment")), width));
        text.append(line("Receiver: " + trade.get("receiver_name").getAsString() + " " + trade.get("receiver_mobile").getAsString(), width));
        text.append(line("Address: " + trade.get("receiver_state").getAsString() + " " + trade.get("receiver_city").getAsString()
                + " " + trade.get("receiver_district").getAsString() + " " + trade.get("receiver_address").getAsString(), width));
        if (!trade.get("buyer_message").getAsString().isEmpty()) {
            text.append(line("Message: " + trade.get("buyer_message").getAsString(), width));
        }
        StringBuilder hex = new StringBuilder("1B40");
        for (byte b : text.toString().getBytes(Charset.forName("GBK"))) hex.append(String.format("%02X", b & 0xff));
        // feed three lines, then cut
        return hex.append("1B6403").append("1D5601").toString();
    }

    private static String money(JsonElement amount) {
        return amount.getAsBigDecimal().setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The text wrapped at the paper's width. */
    private static String line(String s, int width) {
        StringBuilder out = new StringBuilder();
        while (s.length() > width) {
            out.append(s, 0, width).append('\n');
            s = s.substring(width);
        }
        return out.append(s).append('\n').toString();
    }

    /** Left text and right-aligned amount on one line. */
    private static String columns(String left, String right, int width) {
        int gap = Math.max(1, width - left.length() - right.length());
        return left + new String(new char[gap]).replace('\0', ' ') + right + "\n";
    }

    private static boolean mine(JsonObject t, String kdtId, String storeId) {
        String store = t.has("storeId") ? t.get("storeId").getAsString() : "";
        return t.get("kdtId").getAsString().equals(kdtId) && store.equals(storeId);
    }

    private JsonObject ticket(String kdtId, String id) {
        for (JsonObject t : ticketStyles) {
            if (t.get("kdtId").getAsString().equals(kdtId) && t.get("id").getAsString().equals(id)) return t;
        }
        return null;
    }

    /** A new style's id, or 0 when its form is refused. */
    private JsonElement createTicket(String kdtId, String storeId, Map<String, String> p) {
        JsonObject t = new JsonObject();
        t.addProperty("id", nextTicketId);
        t.addProperty("kdtId", Long.parseLong(kdtId.isEmpty() ? "0" : kdtId));
        if (!storeId.isEmpty()) t.addProperty("storeId", storeId);
        t.addProperty("isDefault", 1);
        if (kdtId.isEmpty() || !fill(t, kdtId, p)) return new JsonPrimitive(0);
        ticketStyles.add(t);
        return new JsonPrimitive(nextTicketId++);
    }

    /**
     * Takes a style's form: a name not blank and not another style's of the shop, the font (0 large,
     * 1 small) and the goods printed (0 all, 1 the groups "item_group_ids"). False when refused.
     */
    private boolean fill(JsonObject t, String kdtId, Map<String, String> p) {
        String name = p.get("ticket_style_name");
        if (name == null || name.trim().isEmpty()) return false;
        for (JsonObject other : ticketStyles) {
            if (other != t && other.get("kdtId").getAsString().equals(kdtId)
                    && other.get("ticketStyleName").getAsString().equals(name.trim())) return false;
        }
        String font = p.getOrDefault("ticket_style_font", "1");
        String groupType = p.getOrDefault("item_group_type", "0");
        if (!font.matches("[01]") || !groupType.matches("[01]")) return false;
        String groups = groupType.equals("1") ? p.get("item_group_ids") : "null";
        if (groups == null || groups.isEmpty()) return false;
        t.addProperty("ticketStyleName", name.trim());
        t.addProperty("ticketStyleFont", Integer.parseInt(font));
        t.addProperty("itemGroupType", Integer.parseInt(groupType));
        t.addProperty("itemGroupIds", groups);
        return true;
    }
}
