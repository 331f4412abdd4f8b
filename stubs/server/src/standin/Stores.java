/*
 * Stands in for the company's backend (not rebuilt; a small working replacement): store-side
 * item lookup, goods receipts and purchase-refund requests, movements between branches and
 * stock-count (census) records.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.BackendStandIn.*;

/** store/* paths. Purchase documents: kind "purchase" or "refund"; PreRequest, Request, Confirm. */
final class Stores {
    private Stores() {
    }

    static final List<String> INV_TYPES = Arrays.asList("RegionMovementSend", "RegionMovementReceive", "VendorRefundSend",
            "VendorRefundReceive", "ConsignmentSend", "ConsignmentReceive");

    static void register(BackendStandIn s) {
        s.on("store/getItemInfo", r -> {
            long loc = r.loc();
            String code = r.s("barcode").trim();
            JsonObject i = s.itemByBarcode(code);
            if (i == null)
                return obj("status", 0, "message", "notfound");
            boolean box = str(i, "boxBarcode").equals(code);
            JsonObject sec = s.section(i, loc);
            String receive = "";
            String orderHdr = "";
            for (JsonObject o : s.openOrders(loc))
                for (JsonObject line : rows(arr(o, "lines")))
                    if (lng(line, "itemKey") == lng(i, "itemKey") && (receive.isEmpty() || str(o, "receive").compareTo(receive) < 0)) {
                        receive = str(o, "receive");
                        orderHdr = str(o, "pkey");
                    }
            return obj("status", 1, "message", "success", "itemInfo", obj("key", str(i, box ? "boxBarcodeKey" : "barcodeKey"),
                    "itemKey", str(i, "itemKey"), "barcode", code, "name", str(i, "name"), "price", dbl(i, "purchasePrice"),
                    "customerKey", str(i, "customerKey"), "customerName", s.supplierName(str(i, "customerKey")), "qty", 0, "boxQty", 0,
                    "boxInQty", dbl(i, "boxInQty"), "barCodeBox", box ? "Y" : "N", "sectionConfig", sec == null ? "NotConfig" : "Config",
                    "sectionKey", sec == null ? 0 : lng(sec, "sectionKey"), "orderQty", s.openOrderQty(lng(i, "itemKey"), loc),
                    "orderHdrKey", orderHdr, "receiveDate", receive));
        });

        // A goods receipt, checked against the supplier's open orders: any difference leaves it
        // PreRequest (reasons, then StoreChief via order/confirm), otherwise Request.
        s.on("store/setPurchaseRequest", r -> {
            List<JsonObject> data = rows(r.list("data"));
            String refused = checkLines(s, data);
            JsonObject doc = refused == null ? document(s, r, "purchase") : null;
            if (doc == null)
                return obj("status", 0, "message", refused != null ? refused : "Баталгаажсан баримтыг засах боломжгүй");
            long loc = r.loc();
            List<JsonObject> orders = new ArrayList<>();
            // The orders picked in ChooseOrderActivity (none: every line is unordered); without
            // the key, those the document already has.
            JsonArray keys = r.has("orderKey") ? r.list("orderKey") : arr(doc, "orderKeys");
            for (JsonElement k : keys)
                if (s.find("orders", "pkey", k.getAsString()) != null)
                    orders.add(s.find("orders", "pkey", k.getAsString()));
            Map<Long, Double> ordered = new LinkedHashMap<>();
            Map<Long, Double> got = new LinkedHashMap<>();
            for (JsonObject o : orders)
                for (JsonObject line : rows(arr(o, "lines")))
                    ordered.merge(lng(line, "itemKey"), dbl(line, "orderQty"), Double::sum);
            for (JsonObject d : data)
                got.merge(lng(d, "itemKey"), dbl(d, "qty"), Double::sum);
            int countOrder = 0, countPurchase = 0, missing = 0, more = 0;
            for (Long k : ordered.keySet())
                if (!got.containsKey(k))
                    countOrder++;
            for (Map.Entry<Long, Double> e : got.entrySet()) {
                Double o = ordered.get(e.getKey());
                if (o == null)
                    countPurchase++;
                else if (e.getValue() < o)
                    missing++;
                else if (e.getValue() > o)
                    more++;
            }
            JsonArray orderKeys = new JsonArray();
            for (JsonObject o : orders) {
                orderKeys.add(lng(o, "pkey"));
                o.addProperty("status", 2);
                for (JsonObject line : rows(arr(o, "lines")))
                    line.addProperty("status", got.containsKey(lng(line, "itemKey")) ? 2 : 1);
            }
            doc.add("orderKeys", orderKeys);
            doc.addProperty("status", countOrder + countPurchase + missing + more == 0 ? "Request" : "PreRequest");
            return obj("status", 1, "message", "success", "item", obj("message", "success", "purchaseKey", str(doc, "pkey"),
                    "countOrder", countOrder, "countPurchase", countPurchase, "qtyMissing", missing, "qtyMore", more));
        });

        // A purchase-refund request, linked to the refunds picked in ChooseOrderActivity. Lines
        // beyond the stock at the location come back to be explained ("Илүү" by how much).
        s.on("store/setRefundRequest", r -> {
            List<JsonObject> data = rows(r.list("data"));
            String refused = checkLines(s, data);
            JsonObject doc = refused == null ? document(s, r, "refund") : null;
            if (doc == null)
                return obj("status", 0, "message", refused != null ? refused : "Баталгаажсан баримтыг засах боломжгүй");
            doc.addProperty("status", "Request");
            for (JsonElement k : r.list("orderKey")) {
                JsonObject refund = s.find("refunds", "pkey", k.getAsString());
                if (refund != null)
                    refund.addProperty("linkedTo", str(doc, "pkey"));
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject line : rows(arr(doc, "lines"))) {
                JsonObject i = s.item(lng(line, "itemKey"));
                if (dbl(line, "qty") > s.stock(i, r.loc()))
                    out.add(obj("pkey", str(line, "pkey"), "itemName", str(i, "name"), "barcode", str(i, "barcode"),
                            "reasonType", "Илүү", "reasonMsg", "", "qty", dbl(line, "qty") - s.stock(i, r.loc())));
            }
            return obj("message", "success", "resultData", out);
        });

        s.on("store/getHeaderList", r -> documents(s, r, r.s("key"), ""));
        s.on("store/searchHeaderList", r -> documents(s, r, r.s("page"), r.s("key")));

        // The message carries the document's status (Request, PreRequest or Confirm).
        s.on("store/getPurchaseDetail", r -> {
            JsonObject doc = s.find("purchases", "pkey", r.s("pkey"));
            if (doc == null)
                return obj("message", "notfound", "resultData", new JsonArray());
            return obj("message", str(doc, "status"), "resultData", lineInfos(s, doc, str(doc, "customerKey")));
        });

        s.on("store/submitReason", r -> {
            JsonObject doc = s.find("purchases", "pkey", r.s("purchaseKey"));
            if (doc == null)
                throw new Refused("Баримт олдсонгүй");
            doc.add("reasons", obj("onlyPurchase", r.s("onlyPurchase"), "onlyOrder", r.s("onlyOrder"), "qtyMore", r.s("qtyMore"),
                    "qtyMissing", r.s("qtyMissing")));
            return "success";
        });

        s.on("store/submitRefund", r -> {
            int found = 0;
            for (JsonObject d : rows(r.list("data")))
                for (JsonObject doc : s.all("purchases"))
                    for (JsonObject line : rows(arr(doc, "lines")))
                        if (str(line, "pkey").equals(str(d, "pkey"))) {
                            line.addProperty("reasonType", str(d, "reasonType"));
                            line.addProperty("reasonMsg", str(d, "reasonMsg"));
                            found++;
                        }
            if (found == 0)
                throw new Refused("Мөр олдсонгүй");
            return "success";
        });

        // Confirmed orders of the supplier still waiting for goods, and those of the receipt being edited.
        s.on("store/getOrderHistory", r -> {
            long loc = r.loc();
            List<String> linked = new ArrayList<>();
            for (JsonElement k : arr(s.find("purchases", "pkey", r.s("headerKey")), "orderKeys"))
                linked.add(k.getAsString());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : s.where("orders", o -> lng(o, "locationKey") == loc && (lng(o, "status") == 1 || linked.contains(str(o, "pkey")))
                    && str(o, "customerKey").equals(r.s("vendorKey"))))
                out.add(obj("pKey", str(o, "pkey"), "date", str(o, "orderDate"), "ref", str(o, "orderRef"), "picked", false));
            return obj("message", "success", "resultData", out);
        });
        // Refunds to the supplier not yet in another refund request.
        s.on("store/getRefundHistory", r -> {
            long loc = r.loc();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : s.where("refunds", f -> lng(f, "locationKey") == loc && str(f, "customerKey").equals(r.s("vendorKey"))
                    && (str(f, "linkedTo").isEmpty() || str(f, "linkedTo").equals(r.s("headerKey")))))
                out.add(obj("pKey", str(f, "pkey"), "date", str(f, "refundDate"), "ref", str(f, "refundRef"), "picked", false));
            return obj("message", "success", "resultData", out);
        });

        // Movements between branches: new (hdrKey "0") or edited while still "Request".
        s.on("store/setMobileRequest", r -> {
            List<JsonObject> data = rows(r.list("data"));
            if (!INV_TYPES.contains(r.s("invType")))
                return "Хүсэлтийн төрөл буруу байна";
            if (s.find("locations", "locationKey", r.l("divisionKey")) == null)
                return "Салбар сонгоогүй байна";
            String refused = checkLines(s, data);
            if (refused != null)
                return refused;
            long loc = r.loc();
            JsonObject req;
            if (r.l("hdrKey") == 0) {
                long key = s.next();
                req = obj("pKey", key, "ref", "HS-" + key, "date", today(), "time", now(), "locationKey", loc);
                s.all("requests").add(req);
            } else {
                req = s.find("requests", "pKey", r.l("hdrKey"));
                if (req == null || !str(req, "status").equals("Request"))
                    return "Баталгаажсан хүсэлтийг засах боломжгүй";
            }
            req.addProperty("invType", r.s("invType"));
            req.addProperty("divisionKey", r.l("divisionKey"));
            req.addProperty("status", "Request");
            req.addProperty("userKey", str(r.user(), "userkey"));
            JsonArray lines = new JsonArray();
            for (JsonObject d : data)
                lines.add(obj("itemKey", lng(d, "itemKey"), "barcodeKey", str(d, "barcodeKey"), "qty", dbl(d, "qty"), "orderHdrKey", str(d, "orderHdrKey"),
                        "orderQty", dbl(d, "orderQty"), "boxQty", dbl(d, "boxQty"), "price", dbl(d, "price")));
            req.add("lines", lines);
            return "success";
        });

        // A branch's own requests of the type; a Receive list also shows the matching Send
        // requests other branches addressed to this one.
        s.on("store/getRequestList", r -> {
            long loc = r.loc();
            String type = r.s("key");
            String send = type.replace("Receive", "Send");
            List<JsonObject> list = s.where("requests", q -> (str(q, "invType").equals(type) && lng(q, "locationKey") == loc)
                    || (type.endsWith("Receive") && str(q, "invType").equals(send) && lng(q, "divisionKey") == loc));
            list.sort(newestFirst("date", "time", "pKey"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject q : list) {
                long other = lng(q, "locationKey") == loc ? lng(q, "divisionKey") : lng(q, "locationKey");
                double qty = 0;
                for (JsonObject line : rows(arr(q, "lines")))
                    qty += dbl(line, "qty");
                if (matches(r.s("searchValue"), str(q, "ref"), s.locationName(other)))
                    out.add(obj("pKey", str(q, "pKey"), "ref", str(q, "ref"), "date", str(q, "date"), "time", str(q, "time"),
                            "name", s.locationName(other), "divisionKey", "" + other, "itemCount", arr(q, "lines").size(), "totalQty", qty,
                            "status", str(q, "status"), "header", 0));
            }
            return obj("message", "success", "resultData", page(out, r.page()));
        });

        s.on("store/getRequestDetail", r -> {
            JsonObject q = s.find("requests", "pKey", r.l("key"));
            if (q == null)
                return obj("message", "notfound", "resultData", new JsonArray());
            return obj("message", str(q, "status"), "resultData", lineInfos(s, q, null));
        });

        // The body is a bare location key: every other branch.
        s.on("store/getAllDivision", r -> {
            long loc = r.body.isJsonPrimitive() ? lng(obj("v", r.body), "v") : r.loc();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject l : s.where("locations", l -> lng(l, "locationKey") != loc))
                out.add(obj("id", str(l, "locationId"), "key", str(l, "locationKey"), "name", str(l, "locationName")));
            return obj("status", 1, "message", "success", "divisions", out);
        });

        // Without hdrKey: the confirmed orders the division placed; with it: that order's lines.
        s.on("store/getDivisionOrders", r -> {
            List<JsonObject> out = new ArrayList<>();
            if (r.l("hdrKey") == 0) {
                for (JsonObject o : s.where("orders", o -> lng(o, "locationKey") == r.l("divisionKey") && lng(o, "status") >= 1))
                    out.add(obj("key", str(o, "pkey"), "date", str(o, "orderDate"), "invRef", str(o, "orderRef"), "ispicked", false));
            } else {
                JsonObject o = s.find("orders", "pkey", r.l("hdrKey"));
                for (JsonObject line : rows(arr(o, "lines"))) {
                    JsonObject i = s.item(lng(line, "itemKey"));
                    out.add(obj("key", str(i, "barcodeKey"), "itemKey", str(i, "itemKey"), "barcode", str(i, "barcode"), "name", str(i, "name"),
                            "price", dbl(i, "purchasePrice"), "qty", dbl(line, "orderQty"), "customerKey", str(i, "customerKey"),
                            "customerName", s.supplierName(str(i, "customerKey")), "orderHdrKey", str(o, "pkey"), "orderQty", dbl(line, "orderQty"),
                            "boxQty", dbl(line, "boxQty"), "boxInQty", dbl(i, "boxInQty")));
                }
            }
            return obj("status", 1, "message", "success", "orders", out);
        });

        // Type 6 rows are census (stock count) lines; other types are kept as store records.
        s.on("store/insertStoreKeeper", r -> {
            long loc = r.loc();
            List<JsonObject> data = rows(r.list("data"));
            if (data.isEmpty())
                return "Илгээх бараа алга";
            for (JsonObject d : data)
                if (s.itemByBarcode(str(d, "barcode")) == null)
                    return "Бараа олдсонгүй: " + str(d, "barcode");
            for (JsonObject d : data) {
                JsonObject i = s.itemByBarcode(str(d, "barcode"));
                double qty = dbl(d, "qty") * (str(i, "boxBarcode").equals(str(d, "barcode")) ? dbl(i, "boxInQty") : 1);
                if (r.l("type") == 6)
                    s.all("census").add(obj("pkey", s.next(), "locationKey", loc, "itemKey", lng(i, "itemKey"), "barcode", str(d, "barcode"),
                            "qty", qty, "type", str(d, "type"), "date", str(d, "mydate"), "sectionKey", lng(d, "sectionkey"),
                            "userKey", str(r.user(), "userkey")));
                else
                    s.all("records").add(obj("pkey", s.next(), "type", r.l("type"), "locationKey", loc, "itemKey", lng(i, "itemKey"),
                            "barcode", str(d, "barcode"), "qty", qty, "date", today(), "userKey", str(r.user(), "userkey")));
            }
            return "success";
        });

        s.on("store/getCensusList", r -> {
            long loc = r.loc();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.where("census", c -> lng(c, "locationKey") == loc)) {
                JsonObject i = s.item(lng(c, "itemKey"));
                if (matches(r.s("pkey"), str(i, "name"), str(c, "barcode"), str(i, "itemId")))
                    out.add(obj("pkey", str(c, "pkey"), "name", str(i, "name"), "barcode", str(c, "barcode"), "id", str(i, "itemId"), "qty", dbl(c, "qty")));
            }
            return obj("message", "success", "list", out);
        });
        s.on("store/getCensusInfo", r -> {
            long loc = r.loc();
            List<JsonObject> rows = s.where("census", c -> lng(c, "locationKey") == loc);
            double qty = 0;
            for (JsonObject c : rows)
                qty += dbl(c, "qty");
            return obj("message", "success", "sku", rows.stream().map(c -> lng(c, "itemKey")).distinct().count(), "qty", qty);
        });
        s.on("store/deleteCensusItem", r -> {
            long loc = r.loc();
            boolean all = r.s("key").equals("CensusAllDel");
            boolean removed = s.all("census").removeIf(c -> lng(c, "locationKey") == loc && (all || str(c, "pkey").equals(r.s("pkey"))));
            return removed || all ? "success" : "notfound";
        });
    }

    /** null when every line names a known item with a quantity, else the refusal text. */
    static String checkLines(BackendStandIn s, List<JsonObject> data) {
        if (data.isEmpty())
            return "Илгээх бараа алга";
        for (JsonObject d : data) {
            if (s.item(lng(d, "itemKey")) == null)
                return "Бараа олдсонгүй: " + str(d, "itemKey");
            if (dbl(d, "qty") <= 0)
                return "Тоо хэмжээ буруу: " + str(s.item(lng(d, "itemKey")), "itemId");
        }
        return null;
    }

    /** The new (hdrKey "0") or edited document with the request's lines; null if confirmed. */
    private static JsonObject document(BackendStandIn s, Req r, String kind) {
        JsonObject doc;
        if (r.l("hdrKey") == 0) {
            long key = s.next();
            doc = obj("pkey", key, "kind", kind, "ref", (kind.equals("purchase") ? "XA-" : "XB-") + key, "date", today(), "time", now(),
                    "locationKey", r.loc(), "orderKeys", new JsonArray());
            s.all("purchases").add(doc);
        } else {
            doc = s.find("purchases", "pkey", r.l("hdrKey"));
            if (doc == null || str(doc, "status").equals("Confirm"))
                return null;
        }
        doc.addProperty("customerKey", r.s("vendorKey"));
        doc.addProperty("userKey", str(r.user(), "userkey"));
        JsonArray lines = new JsonArray();
        for (JsonObject d : rows(r.list("data")))
            lines.add(obj("pkey", s.next(), "itemKey", lng(d, "itemKey"), "barcodeKey", str(d, "barcodeKey"), "price", dbl(d, "price"),
                    "qty", dbl(d, "qty"), "orderQty", dbl(d, "orderQty"), "boxQty", dbl(d, "boxQty"), "orderHdrKey", str(d, "orderHdrKey"),
                    "sectionConfig", str(d, "sectionConfig")));
        doc.add("lines", lines);
        return doc;
    }

    /** Purchase documents of a list name (PurchaseList, RefundRequestList, "" all), newest first. */
    private static JsonObject documents(BackendStandIn s, Req r, String listName, String text) {
        long loc = r.loc();
        String kind = listName.startsWith("Purchase") ? "purchase" : listName.startsWith("RefundRequest") ? "refund" : "";
        List<JsonObject> list = s.where("purchases", d -> lng(d, "locationKey") == loc && (kind.isEmpty() || str(d, "kind").equals(kind))
                && matches(text, str(d, "ref"), s.supplierName(str(d, "customerKey"))));
        list.sort(newestFirst("date", "time", "pkey"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : page(list, r.page())) {
            double qty = 0, amount = 0;
            for (JsonObject line : rows(arr(d, "lines"))) {
                qty += dbl(line, "qty");
                amount += dbl(line, "qty") * dbl(line, "price");
            }
            out.add(obj("pkey", str(d, "pkey"), "ref", str(d, "ref"), "date", str(d, "date"), "time", str(d, "time"),
                    "name", s.supplierName(str(d, "customerKey")), "customerKey", str(d, "customerKey"), "qty", qty, "amount", amount,
                    "status", str(d, "status"), "header", 0));
        }
        return obj("message", "success", "resultData", out);
    }

    /** The document's lines as ItemInfo rows (keys of models/store/ItemInfo). */
    private static List<JsonObject> lineInfos(BackendStandIn s, JsonObject doc, String customerKey) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject line : rows(arr(doc, "lines"))) {
            JsonObject i = s.item(lng(line, "itemKey"));
            boolean box = str(i, "boxBarcodeKey").equals(str(line, "barcodeKey"));
            String supplier = customerKey != null ? customerKey : str(i, "customerKey");
            out.add(obj("key", str(line, "barcodeKey"), "itemKey", str(i, "itemKey"), "barcode", str(i, box ? "boxBarcode" : "barcode"),
                    "name", str(i, "name"), "price", line.has("price") ? dbl(line, "price") : dbl(i, "purchasePrice"), "qty", dbl(line, "qty"),
                    "customerKey", supplier, "customerName", s.supplierName(supplier), "orderHdrKey", str(line, "orderHdrKey"),
                    "orderQty", dbl(line, "orderQty"), "boxQty", dbl(line, "boxQty"), "boxInQty", dbl(i, "boxInQty"), "barCodeBox", box ? "Y" : "N",
                    "sectionConfig", str(line, "sectionConfig")));
        }
        return out;
    }
}
