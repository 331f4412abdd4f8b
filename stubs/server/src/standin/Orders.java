/*
 * Stands in for the company's backend (not rebuilt; a small working replacement): supplier
 * orders, suggested order lines, night orders and interrupted (undeliverable) items.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.BackendStandIn.*;

/** order/* paths. Order status: 0 new (awaits StoreChief), 1 confirmed, 2 received. */
final class Orders {
    private Orders() {
    }

    static void register(BackendStandIn s) {
        // Suppliers to order from / return to, with the date of the last order at the location.
        s.on("order/getOrderCust", r -> {
            long loc = r.loc();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.where("suppliers", c -> matches(r.s("searchValue"), str(c, "name"), str(c, "register")))) {
                int n = s.where("items", i -> str(i, "customerKey").equals(str(c, "pkey"))).size();
                String last = "";
                for (JsonObject o : s.where("orders", o -> lng(o, "locationKey") == loc && str(o, "customerKey").equals(str(c, "pkey"))))
                    last = str(o, "orderDate").compareTo(last) > 0 ? str(o, "orderDate") : last;
                out.add(obj("pkey", lng(c, "pkey"), "name", str(c, "name"), "register", str(c, "register"), "orderDate", last, "qtyText", "" + n, "qty", n));
            }
            return obj("message", "success", "resultData", page(out, r.page()));
        });

        // Both item lists answer jsonData: the JSON array as a string.
        s.on("order/getOrderCustomerItems", r -> {
            long loc = r.loc();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject i : s.searchItems(r.s("searchValue"), false))
                if (str(i, "customerKey").equals(r.s("vendorKey")))
                    out.add(orderItem(s, i, loc, false));
            return obj("message", "success", "jsonData", GSON.toJson(page(out, r.page())));
        });
        s.on("order/getOrderItemsList", r -> {
            long loc = r.loc();
            boolean exact = r.s("isBarCode").equals("Y");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject i : s.searchItems(r.s("searchValue"), exact))
                out.add(orderItem(s, i, loc, exact && str(i, "boxBarcode").equals(r.s("searchValue").trim())));
            return obj("message", "success", "jsonData", GSON.toJson(page(out, r.page())));
        });

        // The catalogue in the shape of an interrupted row (the interrupted-item picker).
        s.on("order/getAllItemList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject i : s.searchItems(r.s("searchValue"), r.s("isBarCode").equals("Y")))
                out.add(interrupted(s, obj("pKey", lng(i, "itemKey"), "itemKey", lng(i, "itemKey")), r.loc()));
            return obj("message", "success", "resultData", page(out, r.page()));
        });

        s.on("order/createOrder", r -> {
            String refused = createOrders(s, r, rows(r.list("data")));
            return refused == null ? "isSuccess" : refused;
        });

        s.on("order/getOrders", r -> {
            long loc = r.loc();
            List<JsonObject> list = s.where("orders", o -> lng(o, "locationKey") == loc
                    && matches(r.s("searchValue"), str(o, "orderRef"), s.supplierName(str(o, "customerKey"))));
            list.sort(newestFirst("orderDate", "orderTime", "pkey"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : page(list, r.page())) {
                double qty = 0;
                for (JsonObject line : rows(arr(o, "lines")))
                    qty += dbl(line, "orderQty");
                out.add(obj("pkey", lng(o, "pkey"), "orderRef", str(o, "orderRef"), "orderDate", str(o, "orderDate"), "orderTime", str(o, "orderTime"),
                        "name", s.supplierName(str(o, "customerKey")), "customerKey", str(o, "customerKey"), "sku", arr(o, "lines").size(),
                        "qty", qty, "status", lng(o, "status"), "header", 0));
            }
            return obj("message", "success", "resultData", out);
        });

        s.on("order/getOrderDetail", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject line : rows(arr(s.find("orders", "pkey", r.l("pkey")), "lines"))) {
                JsonObject i = s.item(lng(line, "itemKey"));
                JsonObject src = line.has("sourceItemKey") ? s.item(lng(line, "sourceItemKey")) : null;
                out.add(obj("name", str(i, "name"), "barcode", str(i, "barcode"), "id", str(i, "itemId"), "qty", dbl(line, "orderQty"),
                        "quotationQty", dbl(line, "quotationQty"), "qtyText", str(i, "measure"), "boxQty", lng(line, "boxQty"),
                        "status", lng(line, "status"), "sourceItemName", str(src, "name"), "sourceBarCodeId", str(src, "barcode"),
                        "sourceOrderQty", dbl(line, "sourceOrderQty")));
            }
            return obj("message", "success", "resultData", out);
        });

        // StoreChief confirms a new order (invType Order) or a pre-request purchase (Purchase).
        s.on("order/confirm", r -> {
            if (!arr(r.user(), "multiRole").toString().contains("StoreChief"))
                return "Эрх хүрэлцэхгүй байна";
            boolean purchase = r.s("invType").equals("Purchase");
            JsonObject doc = s.find(purchase ? "purchases" : "orders", "pkey", r.l("key"));
            if (doc == null)
                return "notfound";
            String from = purchase ? "PreRequest" : "0";
            if (!str(doc, "status").equals(from))
                return "Баримт батлагдсан байна";
            doc.addProperty("status", purchase ? "Request" : "1");
            doc.addProperty("confirmedBy", str(r.user(), "userkey"));
            return "Success";
        });

        // Suggested order lines (low stock) per supplier, as a jsonData string.
        s.on("order/getOrderQuotationItem", r -> {
            long loc = r.loc();
            boolean exact = r.s("isBarCode").equals("Y");
            List<JsonObject> out = new ArrayList<>();
            List<JsonObject> sugg = s.where("suggestions", x -> lng(x, "locationKey") == loc);
            sugg.sort(Comparator.comparing(x -> str(s.item(lng(x, "itemKey")), "customerKey")));
            for (JsonObject x : sugg) {
                JsonObject i = s.item(lng(x, "itemKey"));
                if (i == null || !(exact ? s.searchItems(r.s("searchValue"), true).contains(i)
                        : matches(r.s("searchValue"), str(i, "name"), str(i, "itemId"), str(i, "barcode"), s.supplierName(str(i, "customerKey")))))
                    continue;
                JsonObject c = s.find("suppliers", "pkey", str(i, "customerKey"));
                out.add(obj("custPkey", str(c, "pkey"), "custReg", str(c, "register"), "custName", str(c, "name"),
                        "custLastDate", lastOrderDate(s, lng(i, "itemKey"), loc), "itemBkey", str(i, "barcodeKey"), "itemPkey", str(i, "itemKey"),
                        "itemName", str(i, "name"), "itemQty", dbl(x, "qty"), "itemId", str(i, "itemId"), "itemBarcode", str(i, "barcode"),
                        "boxQty", 0, "isNew", lng(x, "isNew"), "barCodeBox", "N", "boxInQty", lng(i, "boxInQty"), "endQty", s.stock(i, loc),
                        "whEndQty", dbl(i, "whStock"), "orderQty", s.openOrderQty(lng(i, "itemKey"), loc)));
            }
            return obj("message", "success", "jsonData", GSON.toJson(page(out, r.page())));
        });

        // Ordered quantity per item over the listed orders.
        s.on("order/orderItemPurchase", r -> {
            Map<Long, Double> sum = new LinkedHashMap<>();
            for (com.google.gson.JsonElement k : r.list("listOrderKey"))
                for (JsonObject line : rows(arr(s.find("orders", "pkey", k.getAsString()), "lines")))
                    sum.merge(lng(line, "itemKey"), dbl(line, "orderQty"), Double::sum);
            List<JsonObject> out = new ArrayList<>();
            sum.forEach((k, v) -> out.add(obj("itemKey", k, "orderQty", v)));
            return obj("message", "success", "resultData", out);
        });

        // A non-empty invDate confirms every night order of that date at the location first.
        s.on("order/getNightOrders", r -> {
            long loc = r.loc();
            int page = r.page();
            if (!r.s("invDate").isEmpty()) {
                for (JsonObject n : s.where("nightOrders", n -> lng(n, "locationKey") == loc && str(n, "invDate").equals(r.s("invDate"))))
                    n.addProperty("isConfirmed", 1);
                page = 0;
            }
            List<JsonObject> list = s.where("nightOrders", n -> lng(n, "locationKey") == loc && matches(r.s("searchValue"), s.supplierName(str(n, "customerKey"))));
            list.sort(newestFirst("invDate", "orderDate", "pkey"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject n : page(list, page)) {
                double qty = 0;
                for (JsonObject line : rows(arr(n, "lines")))
                    qty += dbl(line, "quotationQty");
                out.add(obj("pkey", lng(n, "pkey"), "orderDate", str(n, "orderDate"), "invDate", str(n, "invDate"),
                        "customerName", s.supplierName(str(n, "customerKey")), "customerKey", str(n, "customerKey"),
                        "sku", arr(n, "lines").size(), "qty", qty, "status", lng(n, "status"), "header", 0, "isConfirmed", lng(n, "isConfirmed")));
            }
            return obj("message", "success", "resultData", out);
        });

        s.on("order/getNightOrderDetail", r -> {
            long loc = r.loc();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject line : rows(arr(s.find("nightOrders", "pkey", r.l("key")), "lines")))
                if (matches(r.s("searchValue"), str(s.item(lng(line, "itemKey")), "name"), str(s.item(lng(line, "itemKey")), "barcode")))
                    out.add(nightDetail(s, s.item(lng(line, "itemKey")), line, loc));
            return obj("message", "success", "resultData", out);
        });

        // Items of the night order's supplier matching a barcode or text.
        s.on("order/getNightOrderItem", r -> {
            long loc = r.loc();
            List<JsonObject> out = new ArrayList<>();
            List<JsonObject> found = s.searchItems(r.s("searchValue"), true);
            if (found.isEmpty())
                found = s.searchItems(r.s("searchValue"), false);
            for (JsonObject i : found)
                if (str(i, "customerKey").equals(r.s("vendorKey")))
                    out.add(nightDetail(s, i, new JsonObject(), loc));
            return obj("message", "success", "resultData", out);
        });

        // "Added" rows become new lines, "Modified" rows update theirs by pKey.
        s.on("order/saveNightOrderChange", r -> {
            JsonObject n = s.find("nightOrders", "pkey", r.l("hdrKey"));
            if (n == null)
                return "notfound";
            JsonArray lines = arr(n, "lines");
            for (JsonObject d : rows(r.list("data"))) {
                JsonObject line = null;
                if (str(d, "status").equals("Added") && s.item(lng(d, "itemKey")) != null) {
                    line = obj("pKey", s.next(), "itemKey", lng(d, "itemKey"));
                    lines.add(line);
                } else if (str(d, "status").equals("Modified")) {
                    for (JsonObject l : rows(lines))
                        if (lng(l, "pKey") == lng(d, "pKey"))
                            line = l;
                }
                if (line != null) {
                    line.addProperty("quotationQty", dbl(d, "quotationQty"));
                    line.addProperty("quotationBoxQty", dbl(d, "quotationBoxQty"));
                    line.addProperty("quotationNote", str(d, "quotationNote"));
                }
            }
            n.add("lines", lines);
            return "success";
        });

        s.on("order/getItemInterruptedList", r -> {
            long loc = r.loc();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : s.where("interrupted", x -> lng(x, "locationKey") == loc))
                if (matches(r.s("searchValue"), str(s.item(lng(x, "itemKey")), "name"), str(s.item(lng(x, "itemKey")), "barcode")))
                    out.add(interrupted(s, x, loc));
            return obj("message", "success", "resultData", page(out, r.page()));
        });
        s.on("order/getItemInterruptOfferList", r -> {
            long loc = r.loc();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : s.where("offers", x -> lng(x, "locationKey") == loc))
                if (matches(r.s("searchValue"), str(s.item(lng(x, "itemKey")), "name"), str(s.item(lng(x, "itemKey")), "barcode")))
                    out.add(interrupted(s, x, loc));
            return obj("message", "success", "resultData", page(out, r.page()));
        });
        s.on("order/getSuggestItemInterruptedList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (com.google.gson.JsonElement k : arr(s.find("interrupted", "pKey", r.l("hdrKey")), "substitutes")) {
                JsonObject i = s.item(k.getAsLong());
                if (i != null)
                    out.add(obj("itemId", str(i, "itemId"), "itemName", str(i, "name")));
            }
            return obj("message", "success", "list", out);
        });

        // New interrupted rows (status 1 sent); offers of those items are taken off.
        s.on("order/saveItemInterrupt", r -> {
            long loc = r.loc();
            for (JsonObject d : rows(r.list("data"))) {
                long itemKey = lng(d, "itemKey");
                if (s.item(itemKey) == null)
                    return "Error;Бараа олдсонгүй: " + str(d, "itemId");
                if (s.where("interrupted", x -> lng(x, "locationKey") == loc && lng(x, "itemKey") == itemKey).isEmpty())
                    s.all("interrupted").add(obj("pKey", s.next(), "itemKey", itemKey, "locationKey", loc, "note", str(d, "note"),
                            "decisionStatus", 0, "itemStatus", 1, "qty", 0, "boxQty", 0, "substitutes", new JsonArray()));
                s.all("offers").removeIf(x -> lng(x, "locationKey") == loc && lng(x, "itemKey") == itemKey);
            }
            return "success";
        });

        // Only rows decided "order" (status 3, decision 1) can be ordered; they become done (4).
        s.on("order/saveInterruptOrder", r -> {
            List<JsonObject> lines = new ArrayList<>();
            List<JsonObject> rowsToClose = new ArrayList<>();
            for (JsonObject d : rows(r.list("data"))) {
                JsonObject x = s.find("interrupted", "pKey", lng(d, "pKey"));
                if (x == null || lng(x, "itemStatus") != 3 || lng(x, "decisionStatus") != 1)
                    return "Error;Захиалах боломжгүй бараа: " + str(d, "itemName");
                JsonObject i = s.item(lng(x, "itemKey"));
                lines.add(obj("itemKey", lng(i, "itemKey"), "barcodeKey", str(i, "barcodeKey"), "customerKey", str(i, "customerKey"),
                        "receive", r.s("receiveDate"), "orderQty", dbl(d, "qty"), "quatationQty", 0, "boxQty", lng(d, "boxQty")));
                rowsToClose.add(x);
            }
            String refused = createOrders(s, r, lines);
            if (refused != null)
                return refused;
            for (JsonObject x : rowsToClose)
                x.addProperty("itemStatus", 4);
            return "success";
        });
    }

    /**
     * Creates one new order (status 0) per supplier and receive date from the lines (keys of
     * OrderCreateItem); returns null, or the refusal text when a line is unknown or has no
     * quantity ("Error;msg" is shown as is, other text flags the drafts whose code it names).
     */
    static String createOrders(BackendStandIn s, Req r, List<JsonObject> lines) {
        long loc = r.loc();
        List<String> bad = new ArrayList<>();
        for (JsonObject l : lines) {
            JsonObject i = s.item(lng(l, "itemKey"));
            if (i == null)
                return "Error;Бараа олдсонгүй: " + str(l, "itemKey");
            if (dbl(l, "orderQty") <= 0)
                bad.add(str(i, "itemId"));
        }
        if (lines.isEmpty())
            bad.add("Захиалах бараа алга");
        if (!bad.isEmpty())
            return "Тоо хэмжээ буруу: " + String.join(", ", bad);
        Map<String, JsonObject> byGroup = new LinkedHashMap<>();
        for (JsonObject l : lines) {
            String supplier = str(l, "customerKey").isEmpty() ? str(s.item(lng(l, "itemKey")), "customerKey") : str(l, "customerKey");
            JsonObject o = byGroup.computeIfAbsent(supplier + "|" + str(l, "receive"), g -> {
                long key = s.next();
                JsonObject h = obj("pkey", key, "orderRef", "ZH-" + key, "orderDate", today(), "orderTime", now(), "customerKey", supplier,
                        "locationKey", loc, "status", 0, "receive", str(l, "receive"), "userKey", str(r.user(), "userkey"), "lines", new JsonArray());
                s.all("orders").add(h);
                return h;
            });
            o.getAsJsonArray("lines").add(obj("itemKey", lng(l, "itemKey"), "barcodeKey", str(l, "barcodeKey"), "orderQty", dbl(l, "orderQty"),
                    "quotationQty", dbl(l, "quatationQty"), "boxQty", lng(l, "boxQty"), "status", 0));
            s.all("suggestions").removeIf(x -> lng(x, "locationKey") == loc && lng(x, "itemKey") == lng(l, "itemKey"));
        }
        return null;
    }

    static String lastOrderDate(BackendStandIn s, long itemKey, long loc) {
        String last = "";
        for (JsonObject o : s.where("orders", o -> lng(o, "locationKey") == loc))
            for (JsonObject line : rows(arr(o, "lines")))
                if (lng(line, "itemKey") == itemKey && str(o, "orderDate").compareTo(last) > 0)
                    last = str(o, "orderDate");
        return last;
    }

    /** OrderItem (keys of models/OrderItem) of an item at a location. */
    private static JsonObject orderItem(BackendStandIn s, JsonObject i, long loc, boolean box) {
        double suggested = 0;
        for (JsonObject x : s.where("suggestions", x -> lng(x, "locationKey") == loc && lng(x, "itemKey") == lng(i, "itemKey")))
            suggested = dbl(x, "qty");
        return obj("pkey", str(i, "itemKey"), "bkey", str(i, box ? "boxBarcodeKey" : "barcodeKey"), "name", str(i, "name"),
                "groupName", str(i, "groupName"), "qty", suggested, "itemId", str(i, "itemId"), "barcode", str(i, box ? "boxBarcode" : "barcode"),
                "orderDate", lastOrderDate(s, lng(i, "itemKey"), loc), "clientKey", str(i, "customerKey"),
                "clientName", s.supplierName(str(i, "customerKey")), "boxQty", 0, "boxInQty", lng(i, "boxInQty"), "barCodeBox", box ? "Y" : "N",
                "endQty", s.stock(i, loc), "whEndQty", dbl(i, "whStock"), "orderQty", s.openOrderQty(lng(i, "itemKey"), loc));
    }

    /** NightDetail (keys of models/NightDetail): every Double present. */
    private static JsonObject nightDetail(BackendStandIn s, JsonObject i, JsonObject line, long loc) {
        return obj("pKey", lng(line, "pKey"), "itemKey", lng(i, "itemKey"), "itemBarCodeKey", lng(i, "barcodeKey"), "itemName", str(i, "name"),
                "barCode", str(i, "barcode"), "itemId", str(i, "itemId"), "status", "UnChanged", "quotationNote", str(line, "quotationNote"),
                "quotationQty", dbl(line, "quotationQty"), "quotationBoxQty", dbl(line, "quotationBoxQty"), "purchasePrice", dbl(i, "purchasePrice"),
                "endQty", s.stock(i, loc), "qtyInBox", lng(i, "boxInQty"), "weekQty", dbl(line, "weekQty"), "week1Qty", dbl(line, "week1Qty"),
                "week2Qty", dbl(line, "week2Qty"));
    }

    /** ItemInterrupted (keys of models/ItemInterrupted) of an interrupted row, offer or item. */
    private static JsonObject interrupted(BackendStandIn s, JsonObject x, long loc) {
        JsonObject i = s.item(lng(x, "itemKey"));
        return obj("pKey", lng(x, "pKey"), "itemKey", lng(i, "itemKey"), "itemId", str(i, "itemId"), "itemName", str(i, "name"),
                "itemBarCodeKey", lng(i, "barcodeKey"), "itemBarCodeId", str(i, "barcode"), "vendor", s.supplierName(str(i, "customerKey")),
                "vendorKey", lng(i, "customerKey"), "itemCategory", str(i, "groupName"), "note", str(x, "note"),
                "orderDate", x.has("orderDate") ? str(x, "orderDate") : lastOrderDate(s, lng(i, "itemKey"), loc), "orderCount", lng(x, "orderCount"),
                "boxQty", lng(x, "boxQty"), "boxInQty", lng(i, "boxInQty"), "barCodeBox", "N", "decisionStatus", lng(x, "decisionStatus"),
                "itemStatus", lng(x, "itemStatus"), "qty", dbl(x, "qty"));
    }
}
