/*
 * Stands in for the company's backend (not rebuilt; a small working replacement): sign-in,
 * locations, sections, supplier contacts, notifications, questionnaires and kiosk approval.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static standin.BackendStandIn.*;

/** system/login, setting/*, status/* and kiosk/approve. */
final class Accounts {
    private Accounts() {
    }

    static void register(BackendStandIn s) {
        s.on("system/login", r -> {
            JsonObject u = s.find("users", "userName", r.s("userName"));
            if (u == null || !str(u, "password").equals(r.s("password")))
                return obj("message", "failed");
            List<JsonObject> menus = new ArrayList<>();
            for (JsonElement id : arr(u, "menus"))
                if (s.find("menus", "id", id.getAsString()) != null)
                    menus.add(s.find("menus", "id", id.getAsString()));
            if (menus.isEmpty())
                return obj("message", "wrong");
            menus.sort(Comparator.comparingLong(m -> lng(m, "viewOrder")));
            u.addProperty("fcmToken", r.s("token"));
            String token = newToken();
            s.sessions.put(token, new Session(u));
            return obj("message", "success", "token", token, "userName", str(u, "displayName"), "userkey", str(u, "userkey"),
                    "divisionKey", str(u, "divisionKey"), "userRole", str(u, "userRole"), "multiRole", arr(u, "multiRole"), "menus", menus);
        });

        // LoginActivity sends {key} without a token, SettingActivity {userKey} with one.
        s.on("setting/getLocations", r -> {
            JsonObject u = r.session != null ? r.user() : s.find("users", "userkey", r.has("key") ? r.s("key") : r.s("userKey"));
            if (u == null)
                return obj("status", 102, "message", "Хэрэглэгч олдсонгүй. Та дахин нэвтэрнэ үү", "locations", new JsonArray());
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement k : arr(u, "locations")) {
                JsonObject l = s.find("locations", "locationKey", k.getAsString());
                if (l != null)
                    out.add(obj("locationKey", lng(l, "locationKey"), "locationId", str(l, "locationId"), "locationName", str(l, "locationName"),
                            "divisionId", str(l, "divisionId"), "divisionKey", lng(l, "divisionKey"), "isPicked", false));
            }
            return obj("status", 1, "message", "success", "locations", out);
        });

        // The body carries only a placeholder key: the sections of the session's location.
        s.on("setting/getSections", r -> {
            long loc = r.loc();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject sec : s.where("sections", x -> lng(x, "locationKey") == loc))
                out.add(obj("sectionKey", lng(sec, "sectionKey"), "sectionId", str(sec, "sectionId"), "sectionName", str(sec, "sectionName"), "locationKey", loc));
            return obj("status", 1, "message", "success", "sections", out);
        });

        // Supplier contacts (customerKey = supplier).
        s.on("setting/getCustomerInfo", r -> contacts(s, r.s("customerKey")));
        s.on("setting/addCustomerInfo", r -> {
            if (r.s("name").trim().isEmpty())
                return obj("message", "Нэр хоосон байна", "resultData", contacts(s, r.s("customerKey")).get("resultData"));
            s.all("contacts").add(obj("pkey", s.next(), "customerKey", r.s("customerKey"), "name", r.s("name"), "phone", r.s("phone")));
            return contacts(s, r.s("customerKey"));
        });
        s.on("setting/updateCustomerInfo", r -> {
            JsonObject c = s.find("contacts", "pkey", r.l("key"));
            if (c == null)
                return obj("message", "notfound", "resultData", new JsonArray());
            c.addProperty("name", r.s("name"));
            c.addProperty("phone", r.s("phone"));
            return contacts(s, str(c, "customerKey"));
        });
        s.on("setting/delCustomerInfo", r -> {
            JsonObject c = s.find("contacts", "pkey", r.l("key"));
            if (c == null)
                return obj("message", "notfound", "resultData", new JsonArray());
            s.all("contacts").remove(c);
            return contacts(s, str(c, "customerKey"));
        });

        s.on("setting/usertoken", r -> {
            r.user().addProperty("fcmToken", r.s("token"));
            return obj("message", "success", "resultData", new JsonArray());
        });

        s.on("setting/notiflist", r -> obj("message", "success", "resultData", notifications(s, r, false)));
        s.on("setting/notifcount", r -> obj("message", "success", "resultData", notifications(s, r, true)));
        s.on("setting/setseen", r -> {
            int marked = 0;
            for (JsonElement k : r.list("listKey")) {
                JsonObject n = s.find("notifications", "pKey", k.getAsString());
                if (n != null && str(n, "userKey").equals(str(r.user(), "userkey"))) {
                    n.addProperty("seen", 1);
                    marked++;
                }
            }
            return obj("message", marked > 0 ? "Success" : "notfound");
        });

        s.on("status/getAllQuestions", r -> questions(s, r));
        s.on("status/insertQuestion", r -> {
            JsonObject hdr = s.find("questionGroups", "key", r.s("questionHdrKey"));
            if (hdr == null)
                return obj("statusCode", 404, "resultData", "Асуулга олдсонгүй");
            if (r.list("data").size() == 0)
                return obj("statusCode", 400, "resultData", "Хариулт хоосон байна");
            JsonObject rep = r.l("reportKey") == 0 ? null : s.find("reports", "pkey", r.l("reportKey"));
            if (rep == null) {
                rep = obj("pkey", s.next(), "hdrKey", str(hdr, "key"), "locationKey", r.loc(), "answers", new JsonArray());
                s.all("reports").add(rep);
            }
            rep.addProperty("date", today());
            rep.addProperty("time", now());
            rep.addProperty("user", str(r.user(), "displayName"));
            JsonArray answers = arr(rep, "answers");
            for (JsonObject a : rows(r.list("data"))) {
                for (int i = answers.size() - 1; i >= 0; i--)
                    if (str(answers.get(i).getAsJsonObject(), "questionKey").equals(str(a, "questionKey")))
                        answers.remove(i);
                answers.add(a);
            }
            return obj("statusCode", 200, "resultData", "success");
        });

        // 200 approved; 400 {"message"} unknown or already used (KioskActivity reads both).
        s.on("kiosk/approve", r -> {
            JsonObject k = s.find("kiosk", "qr", r.s("qr"));
            if (k == null)
                return Reply.json(400, obj("message", "QR код олдсонгүй"));
            if (str(k, "status").equals("approved"))
                return Reply.json(400, obj("message", "QR код аль хэдийн баталгаажсан байна"));
            k.addProperty("status", "approved");
            k.addProperty("approvedBy", str(r.user(), "userkey"));
            k.addProperty("approvedAt", today() + " " + now());
            return obj("message", "success");
        });
    }

    private static JsonObject contacts(BackendStandIn s, String customerKey) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : s.where("contacts", c -> str(c, "customerKey").equals(customerKey)))
            out.add(obj("pkey", lng(c, "pkey"), "name", str(c, "name"), "phone", str(c, "phone"), "picked", false));
        return obj("message", "success", "resultData", out);
    }

    private static List<JsonObject> notifications(BackendStandIn s, Req r, boolean unseenOnly) {
        String user = str(r.user(), "userkey");
        List<JsonObject> mine = s.where("notifications", n -> str(n, "userKey").equals(user) && (!unseenOnly || lng(n, "seen") == 0));
        mine.sort(newestFirst("createdDate", "createdDate", "pKey"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : mine)
            out.add(obj("pKey", lng(n, "pKey"), "title", str(n, "title"), "body", str(n, "body"), "seen", lng(n, "seen"),
                    "createdDate", str(n, "createdDate"), "windowName", str(n, "windowName"), "isPicked", false));
        return out;
    }

    /** One path, switched by keyWord: List, Questions, Detail, ListItems; anything else groups. */
    private static JsonObject questions(BackendStandIn s, Req r) {
        String keyWord = r.s("keyWord");
        long loc = r.loc();
        if (keyWord.equals("List")) {
            List<JsonObject> reps = s.where("reports", x -> str(x, "hdrKey").equals(r.s("pkey")) && lng(x, "locationKey") == loc);
            reps.sort(newestFirst("date", "time", "pkey"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject x : reps)
                list.add(obj("pkey", str(x, "pkey"), "name", str(x, "user"), "date", str(x, "date"), "time", str(x, "time")));
            JsonObject last = reps.isEmpty() ? new JsonObject() : reps.get(0);
            return obj("message", "success", "data", List.of(obj("lastDate", str(last, "date"), "lastTime", str(last, "time"),
                    "lastUser", str(last, "user"), "list", list)));
        }
        if (keyWord.equals("Questions") || keyWord.equals("Detail")) {
            JsonObject rep = keyWord.equals("Detail") ? s.find("reports", "pkey", r.s("reportKey")) : null;
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject q : s.where("questions", x -> str(x, "hdrKey").equals(r.s("pkey")))) {
                JsonObject row = q.deepCopy();
                row.remove("hdrKey");
                row.addProperty("value", "");
                row.addProperty("comment", "");
                for (JsonObject a : rows(arr(rep, "answers")))
                    if (str(a, "questionKey").equals(str(q, "pkey"))) {
                        row.addProperty("value", str(a, "value"));
                        row.addProperty("comment", str(a, "comment"));
                        row.addProperty("score", lng(a, "score"));
                        // A chosen list entry decides whether the comment is required, as on the phone.
                        for (JsonObject o : rows(arr(q, "list")))
                            if (str(o, "value").equals(str(a, "value")))
                                row.addProperty("isRequiredComment", lng(o, "isRequiredComment"));
                    }
                out.add(row);
            }
            return obj("message", "success", "data", out);
        }
        if (keyWord.equals("ListItems")) {
            // The search text travels in deviceId.
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : rows(arr(s.find("questions", "pkey", r.s("pkey")), "list")))
                if (matches(r.s("deviceId"), str(o, "value")))
                    out.add(o);
            return obj("message", "success", "data", out);
        }
        // Groups of question headers with today's progress at the location.
        List<JsonObject> groups = new ArrayList<>();
        for (JsonObject h : s.all("questionGroups")) {
            JsonObject g = null;
            for (JsonObject x : groups)
                if (str(x, "name").equals(str(h, "group")))
                    g = x;
            if (g == null) {
                g = obj("name", str(h, "group"), "children", new JsonArray());
                groups.add(g);
            }
            long done = s.where("reports", x -> str(x, "hdrKey").equals(str(h, "key")) && lng(x, "locationKey") == loc && str(x, "date").equals(today())).size();
            long daily = Math.max(1, lng(h, "daily"));
            g.getAsJsonArray("children").add(obj("key", str(h, "key"), "name", str(h, "name"), "daily", daily, "percent", Math.min(100, done * 100 / daily)));
        }
        return obj("message", "success", "data", groups);
    }
}
