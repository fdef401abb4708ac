// Stand-in for the clinic's server (stubs/backend): its data, kept in memory. Patients, meters, care
// team, FAQ and logo come from stubs/backend/seed.json; sessions, readings with their analysis,
// alarm/borderline notices and chat messages come from what the app sends.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {

    static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /** A device kind: its upload path, the value keys of its readings and the suffixes the history views use (mean/avg + suffix). */
    static final class Kind {
        final String type;
        final String[][] keys; // {key in the uploaded reading, history suffix or null}

        Kind(String type, String[][] keys) {
            this.type = type;
            this.keys = keys;
        }

        String keyForSuffix(String suffix) {
            for (String[] k : keys) {
                if (k[1] != null && k[1].equalsIgnoreCase(suffix)) {
                    return k[0];
                }
            }
            return null;
        }
    }

    static final Map<String, Kind> KINDS = new LinkedHashMap<>();

    static {
        kind("COAGUCHECK", "INR", "INR", "PT", null, "QUICK", null);
        kind("BP", "sys", "Sys", "dia", "Dia", "heartRate", "HR");
        kind("ECG", "HR", "HR", "RR", "RR", "PR", "PR", "QRS", "QRS", "QT", "QT", "QTc", "QTc", "qrs_amp", "QRSamp");
        kind("PPG", "Pulse Rate", "PR", "SPO2", "SPO2", "Breath Rate", "BR", "Breath Depth", null, "Cardiac Output", "CO");
        kind("WEIGHT", "weight", "Weight", "bmi", "Bmi", "fat", "Fat", "muscle", "Muscle", "bone", "Bone", "water", "Water");
        kind("GLUCOMETER", "value", "Value");
        kind("THERMOMETER", "value", "Value");
    }

    private static void kind(String type, String... pairs) {
        String[][] keys = new String[pairs.length / 2][];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = new String[] {pairs[2 * i], pairs[2 * i + 1]};
        }
        KINDS.put(type, new Kind(type, keys));
    }

    static final class Range {
        double low;
        double high;
    }

    static final class Plan {
        String name;
        String validUntil;
    }

    static final class Device {
        long id;
        String type;
        boolean enabled;
        String macid;
        String encryptionKey;
        transient String category;
        /** The meter the key belongs to: the MAC in the seed. Another meter registered here gets no key. */
        transient String keyMacid;

        String keyOfRegisteredMeter() {
            return macid != null && macid.equalsIgnoreCase(keyMacid) ? encryptionKey : null;
        }
    }

    static final class Patient {
        String loginId;
        String dateOfBirth;
        String role;
        String id;
        String pid;
        String upi;
        String hospitalId;
        String pharmacistId;
        String lastUsedAndroidVersion;
        String username;
        Range targetRange;
        Plan plan;
        /** "unavailable": the clinic cannot reach this patient's data store, so uploads fail with 502. */
        String dataStore;
        List<Long> careTeam;
        List<Device> devices;
        transient Boolean consent;

        /** The month-year text the app's date picker makes, e.g. "Mar-1985". */
        String password() {
            LocalDate d = LocalDate.parse(dateOfBirth);
            return MONTHS[d.getMonthValue() - 1] + "-" + d.getYear();
        }

        boolean planExpired(LocalDate today) {
            return plan == null || plan.validUntil == null || LocalDate.parse(plan.validUntil).isBefore(today);
        }

        Device device(String type) {
            for (Device d : devices) {
                if (d.type.equalsIgnoreCase(type)) {
                    return d;
                }
            }
            return null;
        }
    }

    static final class Member {
        long userId;
        String name;
        String role;
        String specialization;
    }

    static final class Hospital {
        String id;
        String name;
        String logoHex;
    }

    static final class Faq {
        int id;
        String os;
        String question;
        String answer;
    }

    static final class Reading {
        String id;
        Patient patient;
        Kind kind;
        String date;
        String time;
        JsonObject measure;
        final Map<String, Double> values = new LinkedHashMap<>();
        JsonObject plain;
        boolean bleeding;
        boolean medicationChange;
        boolean plateletChange;
        JsonObject medication;
        JsonArray annotations;
        final List<String> alerts = new ArrayList<>();
        final List<String> borderlines = new ArrayList<>();
        /** INR result against the patient's range: region text and the app's colour name. */
        String region;
        String color;

        String stamp() {
            return date + " " + time;
        }
    }

    static final class Notice {
        String id;
        boolean alert;
        Reading reading;
        List<String> messages;
        boolean read;
    }

    static final class Message {
        long id;
        long senderId;
        long receiverId;
        String message;
        String date;
        String time;
        String zone;
        String ref;
        boolean read;
    }

    String uploadKey;
    double borderlineMargin;
    List<Hospital> hospitals;
    List<Member> careTeam;
    List<Patient> patients;
    List<Faq> faq;

    transient List<Reading> readings = new ArrayList<>();
    transient List<Notice> notices = new ArrayList<>();
    transient List<Message> messages = new ArrayList<>();
    transient Map<String, Patient> sessions = new HashMap<>();
    private transient long nextReading = 1001;
    private transient long nextNotice = 1;
    private transient long nextMessage = 1;
    private final transient SecureRandom random = new SecureRandom();

    static Store load(Path seed) throws IOException {
        Store s = new Gson().fromJson(Files.readString(seed), Store.class);
        if (s.uploadKey == null || s.uploadKey.length() != 16) {
            throw new IOException("seed: uploadKey must have 16 characters");
        }
        for (Patient p : s.patients) {
            p.password();
            if (p.devices == null) {
                p.devices = new ArrayList<>();
            }
            if (p.careTeam == null) {
                p.careTeam = new ArrayList<>();
            }
            for (Device d : p.devices) {
                d.keyMacid = d.macid;
            }
        }
        return s;
    }

    // ---- look-ups

    Patient byLogin(String loginId) {
        for (Patient p : patients) {
            if (p.loginId.equalsIgnoreCase(loginId.trim())) {
                return p;
            }
        }
        return null;
    }

    Patient byPid(String pid) {
        for (Patient p : patients) {
            if (p.pid.equals(pid)) {
                return p;
            }
        }
        return null;
    }

    Patient byUpi(String upi) {
        for (Patient p : patients) {
            if (p.upi.equals(upi)) {
                return p;
            }
        }
        return null;
    }

    Patient byUserId(long id) {
        for (Patient p : patients) {
            if (p.id.equals(String.valueOf(id))) {
                return p;
            }
        }
        return null;
    }

    Member member(long userId) {
        for (Member m : careTeam) {
            if (m.userId == userId) {
                return m;
            }
        }
        return null;
    }

    Hospital hospital(String id) {
        for (Hospital h : hospitals) {
            if (h.id.equals(id)) {
                return h;
            }
        }
        return null;
    }

    Reading reading(String id) {
        for (Reading r : readings) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    /** The patient's readings of one kind, oldest first. */
    List<Reading> readings(Patient p, String type) {
        List<Reading> list = new ArrayList<>();
        for (Reading r : readings) {
            if (r.patient == p && r.kind.type.equals(type)) {
                list.add(r);
            }
        }
        list.sort(Comparator.comparing(Reading::stamp));
        return list;
    }

    Reading latest(Patient p, String type) {
        List<Reading> list = readings(p, type);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    // ---- sessions: one per patient, a new login replaces the old one

    String login(Patient p) {
        sessions.values().removeIf(x -> x == p);
        byte[] b = new byte[24];
        random.nextBytes(b);
        String token = java.util.HexFormat.of().formatHex(b);
        sessions.put(token, p);
        return token;
    }

    boolean hasSession(Patient p) {
        return sessions.containsValue(p);
    }

    // ---- readings

    String newReadingId() {
        return "DD" + nextReading++;
    }

    /** Compares a CoaguChek reading with the patient's target range and files its alarm or borderline notice. */
    void analyse(Reading r) {
        if (r.kind.type.equals("COAGUCHECK")) {
            Double inr = r.values.get("INR");
            Range range = r.patient.targetRange;
            String span = fmt(range.low) + "-" + fmt(range.high);
            if (inr < range.low) {
                r.alerts.add("INR " + fmt(inr) + " is below the target range " + span);
                r.region = "Below target range";
                r.color = "red";
            } else if (inr > range.high) {
                r.alerts.add("INR " + fmt(inr) + " is above the target range " + span);
                r.region = "Above target range";
                r.color = "red";
            } else if (inr - range.low < borderlineMargin) {
                r.borderlines.add("INR " + fmt(inr) + " is close to the lower limit of the target range " + span);
                r.region = "Close to the lower limit";
                r.color = "orange";
            } else if (range.high - inr < borderlineMargin) {
                r.borderlines.add("INR " + fmt(inr) + " is close to the upper limit of the target range " + span);
                r.region = "Close to the upper limit";
                r.color = "orange";
            } else {
                r.region = "In target range";
                r.color = "green";
            }
            if (r.bleeding) {
                r.alerts.add("Bleeding reported with the INR reading");
            }
        }
        readings.add(r);
        if (!r.alerts.isEmpty()) {
            addNotice(r, true, r.alerts);
        }
        if (!r.borderlines.isEmpty()) {
            addNotice(r, false, r.borderlines);
        }
    }

    private void addNotice(Reading r, boolean alert, List<String> texts) {
        Notice n = new Notice();
        n.id = String.valueOf(nextNotice++);
        n.alert = alert;
        n.reading = r;
        n.messages = texts;
        notices.add(n);
    }

    Notice notice(String id, boolean alert) {
        for (Notice n : notices) {
            if (n.id.equals(id) && n.alert == alert) {
                return n;
            }
        }
        return null;
    }

    // ---- chat

    Message addMessage(long sender, long receiver, String text, String date, String time, String zone, String ref) {
        Message m = new Message();
        m.id = nextMessage++;
        m.senderId = sender;
        m.receiverId = receiver;
        m.message = text;
        m.date = date;
        m.time = time;
        m.zone = zone;
        m.ref = ref == null ? "" : ref;
        messages.add(m);
        return m;
    }

    /** Messages between two users, newest first; ref null means every conversation of the pair. */
    List<Message> conversation(long a, long b, String ref) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages) {
            boolean pair = (m.senderId == a && m.receiverId == b) || (m.senderId == b && m.receiverId == a);
            if (pair && (ref == null || ref.equals(m.ref))) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparingLong((Message m) -> m.id).reversed());
        return list;
    }

    static String fmt(double d) {
        if (d == Math.rint(d)) {
            return String.format(java.util.Locale.ROOT, "%.1f", d);
        }
        return String.valueOf(Math.round(d * 100) / 100.0);
    }
}
