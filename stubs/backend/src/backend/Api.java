// Stand-in for the clinic's server (stubs/backend): one handler for each path the app calls,
// answering from the Store with the bodies, types and status codes the app's callers read.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class Api {

    /** NONE: the app sends no token; REQUIRED: a known token; IF_SENT: some callers send none, a sent one must be known. */
    enum Auth { NONE, REQUIRED, IF_SENT }

    static final class Req {
        String path;
        String body = "";
        String token;
        JsonObject json;
        Map<String, String> form;
        Store.Patient session;

        /** A form field or a JSON member as text; "" when absent or null. */
        String p(String name) {
            if (form != null) {
                String v = form.get(name);
                return v == null ? "" : v;
            }
            if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
                JsonElement e = json.get(name);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return "";
        }
    }

    static final class Res {
        final int status;
        final String type;
        final String body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Res(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private record Route(Auth auth, Function<Req, Res> handler) {
    }

    static final String JSON = "application/json; charset=utf-8";
    static final String TEXT = "text/plain; charset=utf-8";
    static final String NO_DATA = "No data available";

    private final Store store;
    private final UploadCipher cipher;
    private final Map<String, Route> routes = new HashMap<>();

    Api(Store store) {
        this.store = store;
        this.cipher = new UploadCipher(store.uploadKey);
        on("web/checkforalreadylogin", Auth.NONE, this::alreadyLoggedIn);
        on("auth", Auth.NONE, this::login);
        on("updatemobileversion", Auth.REQUIRED, this::acceptConsent);
        on("cancelconsentform", Auth.REQUIRED, this::cancelConsent);
        on("checksettingsformobile", Auth.REQUIRED, this::settings);
        on("setusernameforpatient", Auth.REQUIRED, this::setUsername);
        on("app/logout", Auth.REQUIRED, this::logout);
        on("faqconfig", Auth.REQUIRED, this::faq);
        on("getuserimage", Auth.REQUIRED, this::logo);
        on("getAllDevicesForThisPatient", Auth.REQUIRED, this::devices);
        on("deviceRegistrationForthisPatient", Auth.REQUIRED, this::registerDevice);
        on("deviceDeleteForthisPatient", Auth.REQUIRED, this::deleteDevice);
        upload("coaguCheckDataFromMobile", "COAGUCHECK");
        upload("ecgdatafrommobile", "ECG");
        upload("ppgdatafrommobile", "PPG");
        upload("bpdatafrommobile", "BP");
        upload("glucometerdatafrommobile", "GLUCOMETER");
        upload("thermometerDataFromMobile", "THERMOMETER");
        upload("weightdatafrommobile", "WEIGHT");
        routes.put("/NotificationEngine/webresources/fetchformessage", new Route(Auth.NONE, this::analysisResult));
        on("summarydata", Auth.REQUIRED, this::summary);
        on("summarydataParameter", Auth.REQUIRED, this::summaryParameters);
        on("latestcoagudata", Auth.REQUIRED, this::latestCoagu);
        latest("latestbpdatadescmobile", "BP");
        latest("latestecgdescmobile", "ECG");
        latest("latestglucometerdatadescmobile", "GLUCOMETER");
        latest("latestppgdescmobile", "PPG");
        latest("latestthermometerdata", "THERMOMETER");
        latest("latestweightdatadescmobile", "WEIGHT");
        history("coagu", "COAGUCHECK", true, "secondlevelcoagudaysignals");
        history("bp", "BP", true, "secondlevelbpdaysignals");
        history("ecg", "ECG", true, "secondlevelecgdaysignals");
        history("ppg", "PPG", true, "secondlevelppgdaysignals");
        history("weight", "WEIGHT", true, "secondlevelweightdaysignals");
        history("glucometer", "GLUCOMETER", true, "secondlevelglucometerdaysignals");
        history("thermometer", "THERMOMETER", false, "secondlevelthermometersignals");
        on("thermometeranalysis", Auth.REQUIRED, q -> analysis(q, Store.KINDS.get("THERMOMETER")));
        on("historyanalysisresultcontroller", Auth.REQUIRED, this::readingResult);
        on("getcoagudata", Auth.REQUIRED, this::symptomsLog);
        on("coagusignalalert", Auth.REQUIRED, this::readingReport);
        on("getAllAlertsf", Auth.REQUIRED, q -> notices(q, true));
        on("markThisAlertAsRead", Auth.REQUIRED, q -> markRead(q, true));
        on("getAllBoarderline", Auth.IF_SENT, q -> notices(q, false));
        on("markThisNotificationAsRead", Auth.IF_SENT, q -> markRead(q, false));
        on("getAllChatMessageForThisUsers", Auth.IF_SENT, this::chatMessages);
        on("newsignalfromchatwithmessagewithdateandtime", Auth.IF_SENT, this::sendChat);
        on("chattable", Auth.IF_SENT, this::chatPartners);
        on("secondlevelchattable", Auth.IF_SENT, this::chatSignals);
    }

    private void on(String path, Auth auth, Function<Req, Res> handler) {
        routes.put("/coagu/" + path, new Route(auth, handler));
    }

    private void upload(String path, String type) {
        on(path, Auth.REQUIRED, q -> upload(q, Store.KINDS.get(type)));
    }

    private void latest(String path, String type) {
        on(path, Auth.REQUIRED, q -> latestOther(q, Store.KINDS.get(type)));
    }

    /** analysis{name} (level 1, where the app has one), secondlevel{name} (tree) and the day readings path. */
    private void history(String name, String type, boolean level1, String dayPath) {
        Store.Kind kind = Store.KINDS.get(type);
        if (level1) {
            on("analysis" + name, Auth.REQUIRED, q -> analysis(q, kind));
        }
        on("secondlevel" + name, Auth.REQUIRED, q -> drillDown(q, kind));
        on(dayPath, Auth.REQUIRED, q -> dayReadings(q, kind));
    }

    Res handle(Req q) {
        Route route = routes.get(q.path);
        if (route == null) {
            return error(404, "No such path: " + q.path);
        }
        if (route.auth() != Auth.NONE && !(route.auth() == Auth.IF_SENT && q.token == null)) {
            q.session = q.token == null ? null : store.sessions.get(q.token);
            if (q.session == null) {
                return error(401, "Unauthorized");
            }
        }
        Res res;
        try {
            res = route.handler().apply(q);
        } catch (Fail f) {
            res = error(f.status, f.getMessage());
        } catch (NumberFormatException | java.time.DateTimeException e) {
            res = error(400, "Bad request: " + e.getMessage());
        }
        if (q.session != null && q.session.planExpired(LocalDate.now())) {
            res.headers.put("Package", "NO_ACTIVE_PLAN_OR_PLAN_EXPIRED");
        }
        return res;
    }

    // ---- answers

    static Res ok(JsonElement e) {
        return new Res(200, JSON, e.toString());
    }

    static Res text(String s) {
        return new Res(200, TEXT, s);
    }

    static Res response(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("response", message);
        return ok(o);
    }

    static Res error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("response", message);
        return new Res(status, JSON, o.toString());
    }

    // ---- look-ups from the request

    private Store.Patient patientByPid(String pid) {
        Store.Patient p = store.byPid(pid);
        if (p == null) {
            throw new Fail(404, "Unknown patient " + pid);
        }
        return p;
    }

    private Store.Patient patientByUpi(Req q) {
        Store.Patient p = store.byUpi(q.p("upi"));
        if (p == null) {
            throw new Fail(404, "Unknown patient");
        }
        return p;
    }

    /** A stored reading, if it is one of the calling patient's. */
    private Store.Reading readingFor(Req q, String id) {
        Store.Reading r = store.reading(id);
        if (r == null || (q.session != null && r.patient != q.session)) {
            return null;
        }
        return r;
    }

    private static long number(Req q, String name) {
        try {
            return Long.parseLong(q.p(name).trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, name + " must be a number");
        }
    }

    // ---- session and account

    private Store.Patient credentials(Req q) {
        Store.Patient p = store.byLogin(q.p("username"));
        if (p == null || !p.password().equals(q.p("password"))) {
            throw new Fail(400, "Invalid Patient Id or Date of Birth");
        }
        return p;
    }

    private Res alreadyLoggedIn(Req q) {
        JsonObject o = new JsonObject();
        o.addProperty("isAlreadyLogin", store.hasSession(credentials(q)));
        return ok(o);
    }

    private Res login(Req q) {
        Store.Patient p = credentials(q);
        JsonObject o = new JsonObject();
        o.addProperty("token", store.login(p));
        o.addProperty("role", p.role);
        o.addProperty("id", p.id);
        o.addProperty("pid", p.pid);
        o.addProperty("upi", p.upi);
        o.addProperty("pharmacistId", p.pharmacistId);
        o.addProperty("lastUsedAndroidVersion", p.lastUsedAndroidVersion);
        o.addProperty("hospitalId", p.hospitalId);
        return ok(o);
    }

    private Res acceptConsent(Req q) {
        Store.Patient p = patientByUpi(q);
        String version = q.p("androidVersion");
        if (version.isEmpty()) {
            throw new Fail(400, "androidVersion is missing");
        }
        p.lastUsedAndroidVersion = version;
        p.consent = true;
        return response("Success");
    }

    private Res cancelConsent(Req q) {
        patientByUpi(q).consent = false;
        return response("Success");
    }

    private static Store.Device keyedDevice(Store.Patient p) {
        for (Store.Device d : p.devices) {
            if (d.keyOfRegisteredMeter() != null) {
                return d;
            }
        }
        return null;
    }

    private Res settings(Req q) {
        Store.Patient p = patientByUpi(q);
        JsonObject o = new JsonObject();
        Store.Device d = keyedDevice(p);
        if (d != null) {
            o.addProperty("encryptionKey", d.keyOfRegisteredMeter());
        }
        boolean set = p.username != null && !p.username.isEmpty();
        if (set) {
            o.addProperty("username", p.username);
        }
        o.addProperty("isUsernameSet", set);
        return ok(o);
    }

    private Res setUsername(Req q) {
        Store.Patient p = patientByUpi(q);
        String name = q.p("username").trim();
        if (name.length() < 3) {
            throw new Fail(400, "The username needs at least 3 characters");
        }
        for (Store.Patient other : store.patients) {
            if (other != p && name.equalsIgnoreCase(other.username)) {
                throw new Fail(409, "The username " + name + " is already taken");
            }
        }
        p.username = name;
        return response("Success");
    }

    private Res logout(Req q) {
        store.sessions.remove(q.token);
        Store.Patient named = store.byLogin(q.p("username"));
        if (named != null) {
            store.sessions.values().removeIf(x -> x == named);
        }
        return response("Success");
    }

    private Res faq(Req q) {
        String os = q.p("os");
        JsonArray a = new JsonArray();
        for (Store.Faq f : store.faq) {
            if (os.isEmpty() || f.os.equalsIgnoreCase(os) || f.os.equalsIgnoreCase("all")) {
                JsonObject o = new JsonObject();
                o.addProperty("id", f.id);
                o.addProperty("question", f.question);
                o.addProperty("answer", f.answer);
                o.addProperty("os", f.os);
                a.add(o);
            }
        }
        return ok(a);
    }

    private Res logo(Req q) {
        if (!q.p("type").equalsIgnoreCase("LOGO")) {
            throw new Fail(400, "Unknown image type " + q.p("type"));
        }
        String id = q.p("id");
        Store.Hospital h = store.hospital(id);
        if (h == null) {
            throw new Fail(404, "Unknown hospital " + id);
        }
        boolean none = h.logoHex == null || h.logoHex.isEmpty();
        JsonObject o = new JsonObject();
        o.addProperty("image", none ? "No Image" : h.logoHex);
        o.addProperty("key", h.id + "-" + (none ? "none" : Integer.toHexString(h.logoHex.hashCode())));
        return ok(o);
    }

    // ---- devices

    private Res devices(Req q) {
        Store.Patient p = patientByPid(q.p("patientId"));
        JsonArray a = new JsonArray();
        for (Store.Device d : p.devices) {
            JsonObject o = new JsonObject();
            o.addProperty("id", d.id);
            o.addProperty("type", d.type);
            o.addProperty("enabled", d.enabled);
            if (d.macid != null) {
                o.addProperty("macid", d.macid);
                if (d.keyOfRegisteredMeter() != null) {
                    o.addProperty("encryptionKey", d.keyOfRegisteredMeter());
                }
            }
            a.add(o);
        }
        return ok(a);
    }

    private Res registerDevice(Req q) {
        Store.Patient p = patientByPid(q.p("patientId"));
        String mac = q.p("macId").trim();
        String type = q.p("type");
        if (mac.isEmpty()) {
            throw new Fail(400, "macId is missing");
        }
        Store.Device d = p.device(type);
        if (d == null || !d.enabled) {
            throw new Fail(404, "No " + type + " device is assigned to this patient");
        }
        for (Store.Patient other : store.patients) {
            for (Store.Device od : other.devices) {
                if (od != d && mac.equalsIgnoreCase(od.macid)) {
                    throw new Fail(409, "This device is registered to another patient");
                }
            }
        }
        d.macid = mac;
        d.category = q.p("catagory");
        return response("Device Registered Successfully");
    }

    private Res deleteDevice(Req q) {
        Store.Patient p = patientByPid(q.p("patientId"));
        Store.Device d = p.device(q.p("type"));
        if (!q.p("key").equals("macid")) {
            throw new Fail(400, "Unknown key " + q.p("key"));
        }
        if (d == null || d.macid == null) {
            throw new Fail(404, "This device is not registered");
        }
        d.macid = null;
        return response("Device Deleted Successfully");
    }

    // ---- readings

    private static Double numberOf(JsonObject o, String key) {
        if (o == null || !o.has(key) || !o.get(key).isJsonPrimitive()) {
            return null;
        }
        JsonPrimitive v = o.getAsJsonPrimitive(key);
        try {
            return v.isNumber() ? v.getAsDouble() : Double.valueOf(v.getAsString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String textOf(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    private static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() && o.get(key).getAsString().equalsIgnoreCase("true");
    }

    /** The measurement of an upload: the first object of an array of objects that has a date (bloodCoagulation[0]), else the upload itself. */
    private static JsonObject measureOf(JsonObject plain) {
        for (Map.Entry<String, JsonElement> e : plain.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonArray() && v.getAsJsonArray().size() > 0 && v.getAsJsonArray().get(0).isJsonObject()
                    && v.getAsJsonArray().get(0).getAsJsonObject().has("date")) {
                return v.getAsJsonArray().get(0).getAsJsonObject();
            }
        }
        return plain;
    }

    private Res upload(Req q, Store.Kind kind) {
        String text;
        try {
            text = cipher.decrypt(q.body);
        } catch (Exception e) {
            throw new Fail(400, "The upload could not be decrypted");
        }
        JsonObject plain;
        try {
            plain = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(400, "The upload is not a JSON object");
        }
        Store.Patient p = patientByPid(textOf(plain, "username"));
        if ("unavailable".equals(p.dataStore)) {
            throw new Fail(502, "The data store of patient " + p.pid + " cannot be reached");
        }
        Store.Reading r = new Store.Reading();
        r.patient = p;
        r.kind = kind;
        r.plain = plain;
        r.measure = measureOf(plain);
        for (String[] k : kind.keys) {
            Double v = numberOf(r.measure, k[0]);
            if (v == null) {
                v = numberOf(plain, k[0]);
            }
            if (v != null) {
                r.values.put(k[0], v);
            }
        }
        r.date = textOf(r.measure, "date").isEmpty() ? textOf(plain, "date") : textOf(r.measure, "date");
        r.time = textOf(r.measure, "time").isEmpty() ? textOf(plain, "time") : textOf(r.measure, "time");
        try {
            LocalDate.parse(r.date);
            LocalTime.parse(r.time);
        } catch (RuntimeException e) {
            throw new Fail(400, "The reading has no valid date (yyyy-MM-dd) and time (HH:mm:ss)");
        }
        if (kind.type.equals("COAGUCHECK") && !r.values.containsKey("INR")) {
            throw new Fail(400, "The reading has no INR value");
        }
        for (Store.Reading old : store.readings(p, kind.type)) {
            if (old.date.equals(r.date) && old.time.equals(r.time)) {
                throw new Fail(409, "This reading of " + r.date + " " + r.time + " has already been uploaded");
            }
        }
        r.bleeding = flag(plain, "bleeding");
        r.medicationChange = flag(plain, "isMedicationChange");
        r.plateletChange = flag(plain, "isPlateletChange");
        if (plain.has("medication") && plain.get("medication").isJsonObject()) {
            r.medication = plain.getAsJsonObject("medication");
        } else {
            r.medication = new JsonObject();
            r.medication.add("Warfarin", new JsonArray());
        }
        if (plain.has("Annotations") && plain.get("Annotations").isJsonArray() && plain.getAsJsonArray("Annotations").size() > 0) {
            r.annotations = plain.getAsJsonArray("Annotations");
        } else {
            r.annotations = new JsonArray();
            r.annotations.add(new JsonArray());
        }
        r.id = store.newReadingId();
        store.analyse(r);
        JsonObject o = new JsonObject();
        o.addProperty("msg", "Ok");
        o.addProperty("deviceDataId", r.id);
        return ok(o);
    }

    private static JsonObject range(Store.Reading r) {
        JsonObject inr = new JsonObject();
        inr.addProperty("low", r.patient.targetRange.low);
        inr.addProperty("high", r.patient.targetRange.high);
        inr.addProperty("region", r.region);
        inr.addProperty("color", r.color);
        JsonObject o = new JsonObject();
        o.add("INR", inr);
        return o;
    }

    /** A CoaguChek reading as the result, latest and report views read it. */
    private static JsonObject coaguAnalysis(Store.Reading r) {
        JsonObject o = new JsonObject();
        JsonArray bc = new JsonArray();
        bc.add(r.measure.deepCopy());
        o.add("bloodCoagulation", bc);
        o.add("Annotations", r.annotations.deepCopy());
        o.addProperty("bleeding", r.bleeding);
        o.addProperty("isMedicationChange", r.medicationChange);
        o.addProperty("isPlateletChange", r.plateletChange);
        o.add("medication", r.medication.deepCopy());
        o.add("Range", range(r));
        return o;
    }

    private static JsonObject values(Store.Reading r) {
        JsonObject o = new JsonObject();
        o.addProperty("date", r.date);
        o.addProperty("time", r.time);
        for (Map.Entry<String, Double> e : r.values.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        return o;
    }

    private Res analysisResult(Req q) {
        Store.Reading r = store.reading(q.p("ip"));
        if (r == null) {
            throw new Fail(404, "No reading with id " + q.p("ip"));
        }
        JsonObject desc = new JsonObject();
        JsonArray present = new JsonArray();
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        if (r.kind.type.equals("COAGUCHECK")) {
            JsonObject a = coaguAnalysis(r);
            a.remove("Range");
            present.add(a);
            desc.add("Present value", present);
            desc.add("Range", range(r));
            list.add(desc);
            data.add("coagu_desc", list);
        } else {
            present.add(values(r));
            desc.add("Present value", present);
            list.add(desc);
            data.add(r.kind.type.toLowerCase() + "_desc", list);
        }
        JsonObject o = new JsonObject();
        o.addProperty("message", "success");
        o.add("data", data);
        return ok(o);
    }

    private Res summary(Req q) {
        Store.Patient p = patientByPid(q.p("patientId"));
        JsonArray a = new JsonArray();
        for (Store.Kind kind : Store.KINDS.values()) {
            Store.Reading r = store.latest(p, kind.type);
            if (r == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("date", r.date);
            o.addProperty("time", r.time);
            if (kind.type.equals("COAGUCHECK")) {
                o.addProperty("inr", textOf(r.measure, "INR"));
                o.addProperty("pt", textOf(r.measure, "PT").isEmpty() ? "NA" : textOf(r.measure, "PT"));
            } else {
                for (Map.Entry<String, Double> e : r.values.entrySet()) {
                    o.addProperty(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            JsonObject item = new JsonObject();
            item.add(kind.type, o);
            a.add(item);
        }
        return ok(a);
    }

    private Res summaryParameters(Req q) {
        Store.Patient p = patientByPid(q.p("patientId"));
        JsonArray a = new JsonArray();
        for (Store.Device d : p.devices) {
            JsonObject o = new JsonObject();
            o.addProperty("type", d.type);
            a.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("patientId", p.pid);
        o.add("devices", a);
        return ok(o);
    }

    private Res latestCoagu(Req q) {
        Store.Patient p = patientByPid(q.p("username"));
        String type = q.p("parameter").isEmpty() ? "COAGUCHECK" : q.p("parameter").toUpperCase();
        if (!type.equals("COAGUCHECK")) {
            throw new Fail(400, "Unknown parameter " + q.p("parameter"));
        }
        Store.Reading r = store.latest(p, type);
        if (r == null) {
            return response(NO_DATA);
        }
        JsonObject coagu = new JsonObject();
        coagu.add("Analysis", coaguAnalysis(r));
        JsonObject o = new JsonObject();
        o.addProperty("date", r.date);
        o.add("COAGUCHECK", coagu);
        return ok(o);
    }

    /** No range is kept for these kinds, so each value carries that fact. */
    private static JsonObject noRange() {
        JsonObject o = new JsonObject();
        o.addProperty("color", "green");
        o.addProperty("region", "No range set");
        o.addProperty("rang", "");
        return o;
    }

    private static JsonArray noRanges() {
        JsonArray a = new JsonArray();
        a.add(noRange());
        return a;
    }

    private static String valueText(Store.Reading r, String key) {
        Double v = r.values.get(key);
        return v == null ? "NA" : String.valueOf(v);
    }

    private Res latestOther(Req q, Store.Kind kind) {
        Store.Patient p = patientByPid(q.p("username"));
        Store.Reading r = store.latest(p, kind.type);
        if (r == null) {
            return response(NO_DATA);
        }
        JsonObject o = new JsonObject();
        JsonObject ranges = new JsonObject();
        String unit = textOf(r.measure, "unit").isEmpty() ? textOf(r.plain, "unit") : textOf(r.measure, "unit");
        switch (kind.type) {
            case "BP": {
                JsonObject bp = new JsonObject();
                bp.addProperty("time", r.time);
                bp.addProperty("sys", valueText(r, "sys"));
                bp.addProperty("dia", valueText(r, "dia"));
                bp.addProperty("heartRate", valueText(r, "heartRate"));
                ranges.add("BP", noRange());
                ranges.add("HR", noRanges());
                bp.add("Range", ranges);
                o.addProperty("date", r.date);
                o.add("BP", bp);
                break;
            }
            case "ECG": {
                JsonObject mean = new JsonObject();
                for (String[] k : kind.keys) {
                    mean.addProperty(k[0], valueText(r, k[0]));
                    ranges.add(k[0], noRanges());
                }
                JsonObject ecg = new JsonObject();
                ecg.addProperty("time", r.time);
                ecg.addProperty("vent_flag", 0);
                ecg.add("Mean", mean);
                ecg.add("Range", ranges);
                o.addProperty("date", r.date);
                o.add("ecg", ecg);
                break;
            }
            case "PPG": {
                JsonObject ppg = new JsonObject();
                ppg.addProperty("date", r.date);
                ppg.addProperty("time", r.time);
                ppg.addProperty("flags", 0);
                for (String[] k : kind.keys) {
                    ppg.addProperty(k[0], valueText(r, k[0]));
                    ranges.add(k[0], noRanges());
                }
                ppg.add("Range", ranges);
                o.add("ppg", ppg);
                break;
            }
            case "GLUCOMETER": {
                JsonObject g = new JsonObject();
                g.addProperty("date", r.date);
                g.addProperty("time", r.time);
                g.addProperty("value", valueText(r, "value"));
                g.addProperty("unit", unit);
                JsonObject range = noRange();
                range.addProperty("range", "");
                range.addProperty("condition", textOf(r.plain, "condition"));
                ranges.add("GLUCOMETER", range);
                g.add("Range", ranges);
                JsonArray a = new JsonArray();
                a.add(g);
                o.add("Glucometer", a);
                break;
            }
            case "THERMOMETER": {
                JsonObject range = new JsonObject();
                range.addProperty("region", "No range set");
                JsonObject color = new JsonObject();
                color.addProperty("color", "green");
                range.add("rangeValue", color);
                JsonObject thermo = new JsonObject();
                thermo.add("Range", range);
                JsonObject vals = new JsonObject();
                vals.addProperty("time", r.time);
                vals.addProperty("unit", unit);
                vals.addProperty("value", valueText(r, "value"));
                o.addProperty("date", r.date);
                o.add("THERMOMETER", thermo);
                o.add("Values", vals);
                break;
            }
            default: {
                JsonObject w = new JsonObject();
                w.addProperty("time", r.time);
                w.addProperty("bmi", valueText(r, "bmi"));
                w.addProperty("weight", valueText(r, "weight"));
                ranges.add("weight", noRange());
                w.add("Range", ranges);
                o.addProperty("date", r.date);
                o.add("Weightdata", w);
            }
        }
        return ok(o);
    }

    // ---- history

    private Res analysis(Req q, Store.Kind kind) {
        Store.Patient p = patientByPid(q.p("patientId"));
        JsonObject o = History.level1(kind, store.readings(p, kind.type), q.p("value"), q.p("dayNo"), q.p("yearNo"), LocalDate.now());
        if (o == null) {
            throw new Fail(400, "Unknown range " + q.p("value"));
        }
        if (kind.type.equals("ECG") || kind.type.equals("PPG")) {
            o.add("doctorRange", JsonNull.INSTANCE);
            o.add("patientRange", JsonNull.INSTANCE);
        }
        return ok(o);
    }

    private Res drillDown(Req q, Store.Kind kind) {
        Store.Patient p = patientByPid(q.p("patientId"));
        JsonArray a = History.tree(kind, store.readings(p, kind.type), q.p("value"), q.p("parameter"), LocalDate.now());
        if (a == null) {
            throw new Fail(400, "Unknown range " + q.p("value"));
        }
        return ok(a);
    }

    private Res dayReadings(Req q, Store.Kind kind) {
        Store.Patient p = patientByPid(q.p("patientId"));
        return ok(History.dayReadings(kind, store.readings(p, kind.type), q.p("parameter"), q.p("dayNo"), q.p("yearNo"), LocalDate.now()));
    }

    private Res readingResult(Req q) {
        Store.Reading r = readingFor(q, q.p("deviceId"));
        if (r == null) {
            return response(NO_DATA);
        }
        JsonObject inner = new JsonObject();
        inner.add("Analysis", r.kind.type.equals("COAGUCHECK") ? coaguAnalysis(r) : values(r));
        JsonObject o = new JsonObject();
        o.add(r.kind.type, inner);
        return ok(o);
    }

    // ---- symptoms log and report

    private Res symptomsLog(Req q) {
        Store.Patient p = patientByPid(q.p("patientId"));
        List<Store.Reading> list = store.readings(p, "COAGUCHECK");
        JsonArray a = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            Store.Reading r = list.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("time", r.time);
            o.addProperty("date", r.date);
            o.addProperty("deviceDataId", r.id);
            o.addProperty("bleeding", r.bleeding);
            o.add("medication", r.medication.deepCopy());
            a.add(o);
        }
        return ok(a);
    }

    private Res readingReport(Req q) {
        Store.Reading r = readingFor(q, q.p("deviceDataId"));
        if (r == null || !r.kind.type.equals("COAGUCHECK")) {
            return response(NO_DATA);
        }
        JsonObject inner = new JsonObject();
        inner.add("Analysis", coaguAnalysis(r));
        JsonObject o = new JsonObject();
        o.add("COAGUCHECK", inner);
        return ok(o);
    }

    // ---- alarms and borderline notices

    private Res notices(Req q, boolean alert) {
        Store.Patient p = patientByPid(q.p("patientId"));
        JsonArray a = new JsonArray();
        for (int i = store.notices.size() - 1; i >= 0; i--) {
            Store.Notice n = store.notices.get(i);
            if (n.alert != alert || n.reading.patient != p) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("patientId", p.pid);
            o.addProperty("deviceType", n.reading.kind.type);
            o.addProperty("deviceDataId", n.reading.id);
            o.addProperty("id", n.id);
            o.addProperty("timeInString", n.reading.time);
            o.addProperty("dateInString", n.reading.date);
            o.addProperty("readStatus", n.read);
            JsonArray texts = new JsonArray();
            n.messages.forEach(texts::add);
            o.add(alert ? "alertArray" : "notificationArray", texts);
            a.add(o);
        }
        return new Res(200, JSON, a.toString());
    }

    private Res markRead(Req q, boolean alert) {
        String id = q.p(alert ? "alertId" : "notificationId");
        Store.Notice n = store.notice(id, alert);
        if (n == null || (q.session != null && n.reading.patient != q.session)) {
            throw new Fail(404, "No " + (alert ? "alert" : "notification") + " with id " + id);
        }
        n.read = true;
        return text("Success");
    }

    // ---- chat

    private boolean knownUser(long id) {
        return store.byUserId(id) != null || store.member(id) != null;
    }

    private Res chatMessages(Req q) {
        long me = number(q, "senderId");
        long other = number(q, "receiverId");
        int page = q.p("pageno").isEmpty() ? 0 : (int) number(q, "pageno");
        String ref = q.p("deviceDataId");
        List<Store.Message> conv = store.conversation(me, other, ref.isEmpty() || ref.equals("null") ? null : ref);
        if (conv.isEmpty()) {
            return text("");
        }
        int size = 20;
        JsonArray list = new JsonArray();
        for (int i = page * size; i < Math.min(conv.size(), (page + 1) * size); i++) {
            Store.Message m = conv.get(i);
            if (m.receiverId == me) {
                m.read = true;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", m.id);
            o.addProperty("message", m.message);
            o.addProperty("dateInString", m.date);
            o.addProperty("timeInString", m.time);
            o.addProperty("dateTimeZone", m.zone);
            o.addProperty("senderId", m.senderId);
            o.addProperty("receiverId", m.receiverId);
            o.addProperty("refDeviceDataId", m.ref);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalNoOfPages", (conv.size() + size - 1) / size);
        o.addProperty("currentPage", page);
        o.add("listOfMessageDatas", list);
        return ok(o);
    }

    private Res sendChat(Req q) {
        long sender = number(q, "senderId");
        long receiver = number(q, "receiverId");
        if (!knownUser(sender) || !knownUser(receiver)) {
            throw new Fail(400, "Unknown sender or receiver");
        }
        String message = q.p("message");
        if (message.trim().isEmpty()) {
            throw new Fail(400, "The message is empty");
        }
        try {
            LocalDate.parse(q.p("date"));
        } catch (RuntimeException e) {
            throw new Fail(400, "date must be yyyy-MM-dd");
        }
        if (q.p("time").isEmpty()) {
            throw new Fail(400, "time is missing");
        }
        String ref = q.p("refDeviceDataId");
        Store.Message m = store.addMessage(sender, receiver, message, q.p("date"), q.p("time"), q.p("dateTimeZone"),
                ref.equals("null") ? "" : ref);
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("response", "Message sent");
        return new Res(201, JSON, o.toString());
    }

    private Res chatPartners(Req q) {
        Store.Patient p = patientByPid(q.p("patientId"));
        long me = Long.parseLong(p.id);
        JsonArray a = new JsonArray();
        for (long memberId : p.careTeam) {
            Store.Member member = store.member(memberId);
            if (member == null) {
                continue;
            }
            List<Store.Message> conv = store.conversation(me, memberId, null);
            Store.Message last = conv.isEmpty() ? null : conv.get(0);
            long unread = conv.stream().filter(m -> m.receiverId == me && !m.read).count();
            JsonObject o = new JsonObject();
            o.addProperty("userId", member.userId);
            o.addProperty("name", member.name);
            o.addProperty("specizalization", member.specialization);
            o.addProperty("chatmessage", last == null ? "" : last.message);
            o.addProperty("unreadcount", unread == 0 ? "" : String.valueOf(unread));
            o.addProperty("date", last == null ? "" : last.date);
            o.addProperty("time", last == null ? "" : last.time);
            a.add(o);
        }
        return ok(a);
    }

    private Res chatSignals(Req q) {
        long me = number(q, "Id");
        long target = number(q, "targetId");
        Store.Member member = store.member(target);
        if (store.byUserId(me) == null || member == null) {
            throw new Fail(404, "Unknown user");
        }
        Map<String, List<Store.Message>> byReading = new LinkedHashMap<>();
        for (Store.Message m : store.conversation(me, target, null)) {
            byReading.computeIfAbsent(m.ref, k -> new ArrayList<>()).add(m);
        }
        int size = 10;
        int page = q.p("pageNo").isEmpty() ? 1 : (int) number(q, "pageNo"); // the app counts these pages from 1
        List<String> refs = new ArrayList<>(byReading.keySet());
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(refs.size(), page * size); i++) {
            List<Store.Message> conv = byReading.get(refs.get(i));
            Store.Message last = conv.get(0);
            Store.Reading r = store.reading(last.ref);
            String type = "NORMAL";
            JsonArray flagged = new JsonArray();
            if (r != null) {
                type = !r.alerts.isEmpty() ? "ALERT" : !r.borderlines.isEmpty() ? "BORDERLINE" : "NORMAL";
                if (r.color != null && !r.color.equals("green")) {
                    flagged.add("INR");
                }
                if (r.bleeding) {
                    flagged.add("Bleeding");
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("userId", member.userId);
            o.addProperty("username", member.name);
            o.addProperty("specialization", member.specialization);
            o.addProperty("lastmessage", last.message);
            long unread = conv.stream().filter(m -> m.receiverId == me && !m.read).count();
            o.addProperty("unreadcount", unread == 0 ? "" : String.valueOf(unread));
            o.addProperty("type", type);
            o.add("array", flagged);
            o.addProperty("deviceType", r == null ? "" : r.kind.type);
            o.addProperty("deviceDataId", last.ref);
            o.addProperty("date", last.date);
            o.addProperty("time", last.time);
            o.addProperty("signalDate", r == null ? "" : r.date);
            o.addProperty("signalTime", r == null ? "" : r.time);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalNoOfPages", (refs.size() + size - 1) / size);
        o.addProperty("currentPage", page);
        o.add("listOfChatDatas", list);
        return ok(o);
    }
}
