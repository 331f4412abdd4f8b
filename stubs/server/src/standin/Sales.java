/*
 * Stands in for the company's backend (not rebuilt; a small working replacement): returns to
 * suppliers and expiry notices, prices and price tags, and POS sales with their bills.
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

/** refund/*, pricing/* and pos/* paths. Refund type 1 return, 2 expiry ("time"); status 1, 2. */
final class Sales {
    private Sales() {
    }

    static void register(BackendStandIn s) {
        // One refund per supplier from the drafts.
        s.on("refund/create", r -> {
            List<JsonObject> data = rows(r.list("data"));
            if (data.isEmpty())
                return "Илгээх бараа алга";
            for (JsonObject d : data) {
                if (s.item(lng(d, "itemKey")) == null)
                    return "Бараа олдсонгүй: " + str(d, "itemKey");
                if (dbl(d, "refundQty") <= 0)
                    return "Тоо хэмжээ буруу: " + str(s.item(lng(d, "itemKey")), "itemId");
            }
            long loc = r.loc();
            Map<String, JsonObject> bySupplier = new LinkedHashMap<>();
            for (JsonObject d : data) {
                String supplier = str(d, "customerKey").isEmpty() ? str(s.item(lng(d, "itemKey")), "customerKey") : str(d, "customerKey");
                JsonObject f = bySupplier.computeIfAbsent(supplier, k -> {
                    long key = s.next();
                    JsonObject h = obj("pkey", key, "refundRef", "BT-" + key, "refundDate", today(), "refundTime", now(), "customerKey", k,
                            "locationKey", loc, "type", r.l("type") == 2 ? 2 : 1, "status", 1, "reason", r.s("reason"),
                            "userKey", str(r.user(), "userkey"), "lines", new JsonArray());
                    s.all("refunds").add(h);
                    return h;
                });
                f.getAsJsonArray("lines").add(obj("itemKey", lng(d, "itemKey"), "barcodeKey", str(d, "barcodeKey"), "qty", dbl(d, "refundQty"),
                        "reason", str(d, "reason")));
            }
            return "isSuccess";
        });

        s.on("refund/getList", r -> refunds(s, r, r.s("key").startsWith("Time") ? 2 : 1, ""));
        s.on("refund/searchRefunds", r -> refunds(s, r, r.s("page").startsWith("Time") ? 2 : 1, r.s("key")));

        s.on("refund/getDetail", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject line : rows(arr(s.find("refunds", "pkey", r.s("pkey")), "lines"))) {
                JsonObject i = s.item(lng(line, "itemKey"));
                out.add(obj("name", str(i, "name"), "barcode", str(i, "barcode"), "id", str(i, "itemId"), "qty", dbl(line, "qty"), "reason", str(line, "reason")));
            }
            return obj("message", "success", "resultData", out);
        });

        // Items that can be returned: those of the supplier (pkey; all when empty) in stock.
        s.on("refund/getItems", r -> refundItems(s, r, "", false));
        s.on("refund/searchItems", r -> refundItems(s, r, r.s("key"), r.s("page").endsWith("Barcode")));
        s.on("refund/getListItems", r -> refundItems(s, r, "", false));
        s.on("refund/searchListItems", r -> refundItems(s, r, r.s("key"), r.s("page").endsWith("Barcode")));

        s.on("pricing/check", r -> {
            JsonObject i = s.itemByBarcode(r.s("barcode").trim());
            if (i == null)
                return obj("status", 0, "message", "Бараа олдсонгүй");
            return obj("status", 1, "message", "success", "pricing", obj("pkey", lng(i, "itemKey"), "name", str(i, "name"), "id", str(i, "itemId"),
                    "measure", str(i, "measure"), "price", dbl(i, "price"), "wholePrice", dbl(i, "wholePrice"), "wholeQty", dbl(i, "wholeQty"),
                    "disPrice", dbl(i, "disPrice"), "disWholePrice", dbl(i, "disWholePrice"), "disWholeQty", dbl(i, "disWholeQty")));
        });
        // A report that the shelf price of the item differs.
        s.on("pricing/update", r -> {
            JsonObject i = s.item(r.l("pkey"));
            if (i == null)
                return obj("status", 0, "message", "Бараа олдсонгүй");
            s.all("priceReports").add(obj("pkey", s.next(), "itemKey", lng(i, "itemKey"), "locationKey", r.loc(),
                    "userKey", str(r.user(), "userkey"), "date", today(), "time", now()));
            return obj("status", 1, "message", "success");
        });

        // TagClient (Jackson, pricePrintDate in the body) gets exactly {"tags":[...]}; the Retrofit
        // form gets {status, message, tagTemp}.
        s.on("pricing/tag", r -> r.has("pricePrintDate") ? tags(s, r) : tagTemp(s, r, "tagTemp"));
        // PriceClient reads {status, message, tag} with Jackson; IPricing.getTagDbInfo {"tags"}.
        s.on("pricing/taginfo", r -> r.has("pricePrintDate") ? tags(s, r) : tagTemp(s, r, "tag"));

        s.on("pos/getItemInfo", r -> {
            String code = r.s("barcode").trim();
            JsonObject i = s.itemByBarcode(code);
            if (i == null)
                return obj("status", 0, "message", "success");
            return obj("status", 1, "message", "success", "itemInfo", obj("key", str(i, "barcodeKey"), "itemKey", str(i, "itemKey"),
                    "name", str(i, "name"), "id", str(i, "itemId"), "barcode", code, "qty", s.stock(i, r.loc()), "price", dbl(i, "price"),
                    "disPrice", dbl(i, "disPrice"), "wholePrice", dbl(i, "wholePrice"), "disWholePrice", dbl(i, "disWholePrice"),
                    "wholeQty", dbl(i, "wholeQty"), "disWholeQty", dbl(i, "disWholeQty"), "customerKey", str(i, "customerKey"),
                    "customerName", s.supplierName(str(i, "customerKey"))));
        });

        // The body is the bare register number (raw text or JSON string).
        s.on("pos/checkCustomer", r -> {
            String reg = r.body.isJsonPrimitive() ? r.body.getAsString().trim() : r.s("register");
            JsonObject c = s.find("companies", "register", reg);
            return c == null ? obj("message", "notfound", "resultData", "") : obj("message", "success", "resultData", str(c, "name"));
        });

        s.on("pos/createSales", r -> createSale(s, r));

        s.on("pos/getSalesList", r -> sales(s, r, ""));
        s.on("pos/searchSalesList", r -> sales(s, r, r.s("key")));
        s.on("pos/getSalesDetail", r -> {
            JsonObject sale = s.find("sales", "pkey", r.s("pkey"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject line : rows(arr(sale, "lines"))) {
                JsonObject i = s.item(lng(line, "itemKey"));
                out.add(obj("barcode", str(i, "barcode"), "name", str(i, "name"), "price", str(line, "price"), "qty", str(line, "qty"),
                        "amount", money(dbl(line, "price") * dbl(line, "qty")), "customer", str(sale, "customer")));
            }
            return obj("message", "success", "list", out);
        });
    }

    private static JsonObject refunds(BackendStandIn s, Req r, int type, String text) {
        long loc = r.loc();
        List<JsonObject> list = s.where("refunds", f -> lng(f, "locationKey") == loc && lng(f, "type") == type
                && matches(text, str(f, "refundRef"), s.supplierName(str(f, "customerKey"))));
        list.sort(newestFirst("refundDate", "refundTime", "pkey"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : page(list, r.page())) {
            double qty = 0;
            for (JsonObject line : rows(arr(f, "lines")))
                qty += dbl(line, "qty");
            out.add(obj("pkey", str(f, "pkey"), "refundRef", str(f, "refundRef"), "name", s.supplierName(str(f, "customerKey")),
                    "key", str(f, "customerKey"), "qty", qty, "status", lng(f, "status"), "refundDate", str(f, "refundDate"),
                    "refundTime", str(f, "refundTime"), "header", 0, "reason", str(f, "reason")));
        }
        return obj("message", "success", "resultData", out);
    }

    /** RefundItem rows (keys of models/RefundItem), grouped by groupName. */
    private static JsonObject refundItems(BackendStandIn s, Req r, String text, boolean byBarcode) {
        long loc = r.loc();
        String supplier = r.s("pkey");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject i : s.searchItems(text, byBarcode))
            if ((supplier.isEmpty() || str(i, "customerKey").equals(supplier)) && s.stock(i, loc) > 0)
                list.add(i);
        list.sort(Comparator.comparing((JsonObject i) -> str(i, "groupName")).thenComparing(i -> str(i, "name")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : page(list, r.page()))
            out.add(obj("pkey", str(i, "itemKey"), "bkey", str(i, "barcodeKey"), "name", str(i, "name"), "groupName", str(i, "groupName"),
                    "endQty", (long) s.stock(i, loc), "qty", 0, "itemId", str(i, "itemId"), "barcode", str(i, "barcode"), "header", 0,
                    "picked", false, "reason", "", "clientName", s.supplierName(str(i, "customerKey")), "clientKey", str(i, "customerKey")));
        return obj("message", "success", "resultData", out);
    }

    /**
     * Tags (Jackson properties of models/tag/Tag): the price changes of pricePrintDate at the
     * location (isChangedDate "Y"), else the item of the barcode (itemKey "-1", typed: or of the code).
     */
    private static JsonObject tags(BackendStandIn s, Req r) {
        long loc = r.loc();
        List<JsonObject> out = new ArrayList<>();
        if (r.s("isChangedDate").equals("Y")) {
            for (JsonObject t : s.where("priceTags", t -> str(t, "date").equals(r.s("pricePrintDate")) && lng(t, "locationKey") == loc))
                out.add(tag(s, s.item(lng(t, "itemKey")), t));
        } else {
            String code = r.s("barCode").trim();
            JsonObject byCode = r.s("itemKey").equals("-1") ? s.find("items", "itemId", code) : null;
            JsonObject i = s.itemByBarcode(code) != null ? s.itemByBarcode(code) : byCode;
            if (i != null) {
                JsonObject change = null;
                for (JsonObject t : s.where("priceTags", t -> lng(t, "itemKey") == lng(i, "itemKey") && lng(t, "locationKey") == loc))
                    change = t;
                out.add(tag(s, i, change));
            }
        }
        return obj("tags", out);
    }

    private static JsonObject tag(BackendStandIn s, JsonObject i, JsonObject change) {
        boolean discount = dbl(i, "disPrice") > 0;
        double measure100 = dbl(i, "weightGrams") > 0 ? dbl(i, "price") * 100 / dbl(i, "weightGrams") : 0;
        return obj("pkey", lng(i, "barcodeKey"), "itemKey", lng(i, "itemKey"), "itemType", "1", "itemCode", str(i, "itemId"),
                "barcode", str(i, "barcode"), "itemDesc", str(i, "name"), "measureCode", str(i, "measure"), "measureDesc", str(i, "measure"),
                "itemGroupDescL", str(i, "groupName"), "itemGroupDescF", str(i, "groupName"), "itemDescF", str(i, "name"), "isCityTax", "N",
                "price100", measure100 > 0 ? "(100гр)" : "", "measure100Desc", "100гр", "isCityPrice", "N", "salePrice100", measure100,
                "wholePrice100", 0, "salePrice", discount ? dbl(i, "disPrice") : dbl(i, "price"), "wholePrice", dbl(i, discount ? "disWholePrice" : "wholePrice"),
                "wholeQty", dbl(i, "wholeQty"), "basePrice", change != null && change.has("oldPrice") ? dbl(change, "oldPrice") : dbl(i, "price"),
                "isDiscount", discount ? "Y" : "N", "discountDate", discount ? str(i, "disEndDate") : "", "cityTaxPercent", 0);
    }

    private static JsonObject tagTemp(BackendStandIn s, Req r, String key) {
        JsonObject i = s.itemByBarcode(r.s("barcode").trim());
        if (i == null)
            return obj("status", 0, "message", "Бараа олдсонгүй");
        return obj("status", 1, "message", "success", key, obj("itemName", str(i, "name"), "itemId", str(i, "itemId"), "barcode", str(i, "barcode"),
                "price", dbl(i, "price"), "disPrice", dbl(i, "disPrice"), "startDate", today(), "endDate", str(i, "disEndDate"), "image", ""));
    }

    /**
     * A sale and its bill (keys of BillInfo): each price must be one the item has; lines split
     * into a VAT bill and a VAT-free bill ("0.00"); the stock at the location goes down.
     */
    private static JsonObject createSale(BackendStandIn s, Req r) {
        long loc = r.loc();
        List<JsonObject> data = rows(r.list("data"));
        if (data.isEmpty())
            return obj("status", 0, "message", "Борлуулах бараа алга");
        for (JsonObject d : data) {
            JsonObject i = s.item(lng(d, "itemKey"));
            if (i == null)
                return obj("status", 0, "message", "Бараа олдсонгүй: " + str(d, "itemKey"));
            double p = dbl(d, "price");
            if (dbl(d, "qty") <= 0 || !(p == dbl(i, "price") || p == dbl(i, "wholePrice") || p == dbl(i, "disPrice") || p == dbl(i, "disWholePrice")))
                return obj("status", 0, "message", "Үнэ эсвэл тоо буруу: " + str(i, "itemId"));
        }
        JsonObject location = s.find("locations", "locationKey", loc);
        long key = s.next();
        String billNo = String.format("%s%06d", today().replace("-", ""), key);
        JsonArray lines = new JsonArray();
        List<JsonObject> vat = new ArrayList<>(), free = new ArrayList<>();
        double total = 0, vatTotal = 0;
        for (JsonObject d : data) {
            JsonObject i = s.item(lng(d, "itemKey"));
            double qty = dbl(d, "qty"), price = dbl(d, "price"), amount = qty * price;
            total += amount;
            lines.add(obj("itemKey", lng(i, "itemKey"), "barcodeKey", str(d, "barcodeKey"), "qty", qty, "price", price));
            s.addStock(i, loc, -qty);
            JsonObject sec = s.section(i, loc);
            // The receipt prints the section in 5 columns and the quantity in 4: the section's code, "12".
            (i.has("vat") && !i.get("vat").getAsBoolean() ? free : vat).add(obj("sectionName", str(sec, "sectionId"), "itemName", str(i, "name"),
                    "itemQty", "" + json(qty), "itemPrice", money(price), "amount", money(amount)));
        }
        List<JsonObject> bills = new ArrayList<>();
        for (List<JsonObject> group : List.of(vat, free)) {
            if (group.isEmpty())
                continue;
            double amount = 0;
            for (JsonObject x : group)
                amount += dbl(x, "amount");
            double v = group == vat ? amount / 11 : 0;
            vatTotal += v;
            bills.add(obj("amount", money(amount), "ddtd", billNo + (group == vat ? "1" : "2"), "vatAmount", money(v), "sales", group));
        }
        boolean company = !r.s("register").isEmpty();
        JsonObject bill = obj("status", 1, "message", "success", "posCode", str(location, "locationId"), "name", str(location, "locationName"),
                "ttd", str(location, "register"), "registerNo", company ? r.s("register") : "0", "date", today(), "time", now(),
                "posName", str(r.user(), "displayName"), "posId", "POS-" + loc, "amount", money(total), "count", "" + data.size(),
                "vatAmount", money(vatTotal), "pay", money(total), "bank", money(0), "cash", money(total), "response", "",
                "billNo", billNo, "lottery", company ? "" : "LT " + String.format("%08d", key * 7919 % 100000000),
                "lotteryAmount", company ? "" : money(total), "qrCode", billNo + ";" + money(total) + ";" + money(vatTotal), "bills", bills);
        s.all("sales").add(obj("pkey", key, "ref", "SL-" + key, "date", today(), "time", now(), "locationKey", loc,
                "userKey", str(r.user(), "userkey"), "register", r.s("register"), "customer", r.s("name"), "lines", lines, "bill", bill));
        return bill;
    }

    private static JsonObject sales(BackendStandIn s, Req r, String text) {
        long loc = r.loc();
        List<JsonObject> list = s.where("sales", x -> lng(x, "locationKey") == loc && matches(text, str(x, "ref"), str(x, "customer")));
        list.sort(newestFirst("date", "time", "pkey"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : page(list, r.page())) {
            double qty = 0, amount = 0;
            for (JsonObject line : rows(arr(x, "lines"))) {
                qty += dbl(line, "qty");
                amount += dbl(line, "qty") * dbl(line, "price");
            }
            out.add(obj("pkey", str(x, "pkey"), "date", str(x, "date"), "ref", str(x, "ref"), "qty", "" + json(qty), "amount", money(amount),
                    "customer", str(x, "customer"), "header", 0));
        }
        return obj("message", "success", "list", out);
    }
}
