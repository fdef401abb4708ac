// Stand-in for the clinic's server (stubs/backend): the history views computed from the stored
// readings. Level 1 (analysis*) gives one point per reading of a day or per day/week/month/year of a
// range; level 2 (secondlevel*) gives the year > month > week > day tree of the same range, so the
// index tapped on level 1 picks the same point there; *daysignals give the readings of one day.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

final class History {

    private History() {
    }

    /** A labelled span of days, both ends included. */
    record Span(String label, LocalDate from, LocalDate to) {
    }

    static String dayLabel(LocalDate d) {
        return String.format("%02d %s", d.getDayOfMonth(), Store.MONTHS[d.getMonthValue() - 1]);
    }

    static Span month(YearMonth ym) {
        return new Span(Store.MONTHS[ym.getMonthValue() - 1], ym.atDay(1), ym.atEndOfMonth());
    }

    static List<Span> weeks(YearMonth ym) {
        List<Span> list = new ArrayList<>();
        for (int start = 1, w = 1; start <= ym.lengthOfMonth(); start += 7, w++) {
            list.add(new Span("W" + w, ym.atDay(start), ym.atDay(Math.min(start + 6, ym.lengthOfMonth()))));
        }
        return list;
    }

    static List<Span> days(LocalDate from, LocalDate to) {
        List<Span> list = new ArrayList<>();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            list.add(new Span(dayLabel(d), d, d));
        }
        return list;
    }

    static int firstYear(List<Store.Reading> rs, LocalDate today) {
        return rs.isEmpty() ? today.getYear() : Math.min(today.getYear(), LocalDate.parse(rs.get(0).date).getYear());
    }

    /** The points of a level-1 range key; null for a key the app does not send. */
    static List<Span> spans(String value, List<Store.Reading> rs, LocalDate today) {
        YearMonth now = YearMonth.from(today);
        List<Span> list = new ArrayList<>();
        switch (value.toUpperCase()) {
            case "DAYS":
                return days(today.minusDays(6), today);
            case "WEEKS":
                return weeks(now);
            case "MONTH":
                for (int m = 1; m <= 12; m++) {
                    list.add(month(YearMonth.of(today.getYear(), m)));
                }
                return list;
            case "THREE-MONTH":
            case "SIX-MONTH":
                int n = value.toUpperCase().startsWith("THREE") ? 3 : 6;
                for (int i = n - 1; i >= 0; i--) {
                    list.add(month(now.minusMonths(i)));
                }
                return list;
            case "YEAR":
                for (int y = firstYear(rs, today); y <= today.getYear(); y++) {
                    list.add(new Span(String.valueOf(y), LocalDate.of(y, 1, 1), LocalDate.of(y, 12, 31)));
                }
                return list;
            default:
                return null;
        }
    }

    static List<Store.Reading> within(List<Store.Reading> rs, LocalDate from, LocalDate to) {
        List<Store.Reading> list = new ArrayList<>();
        for (Store.Reading r : rs) {
            LocalDate d = LocalDate.parse(r.date);
            if (!d.isBefore(from) && !d.isAfter(to)) {
                list.add(r);
            }
        }
        return list;
    }

    /** Day dayNo counted from 1 January of yearNo; a tree node of a range reaching into the year before gets a dayNo below 1. */
    static LocalDate day(String dayNo, String yearNo, LocalDate today) {
        int year = yearNo == null || yearNo.isEmpty() ? today.getYear() : Integer.parseInt(yearNo.trim());
        int no = dayNo == null || dayNo.isEmpty() ? today.getDayOfYear() : Integer.parseInt(dayNo.trim());
        return LocalDate.of(year, 1, 1).plusDays(no - 1);
    }

    static String dayNo(LocalDate d, int year) {
        return String.valueOf(ChronoUnit.DAYS.between(LocalDate.of(year, 1, 1), d) + 1);
    }

    static Double average(List<Store.Reading> rs, String key) {
        double sum = 0;
        int n = 0;
        for (Store.Reading r : rs) {
            Double v = key == null ? null : r.values.get(key);
            if (v != null) {
                sum += v;
                n++;
            }
        }
        return n == 0 ? null : Math.round(sum / n * 100) / 100.0;
    }

    static void put(JsonObject o, String name, Double v) {
        if (v == null) {
            o.add(name, JsonNull.INSTANCE);
        } else {
            o.addProperty(name, v);
        }
    }

    /** Counts and averages of the readings of one span; every field null when it holds none. */
    static JsonObject aggregate(Store.Kind kind, List<Store.Reading> rs) {
        JsonObject o = new JsonObject();
        boolean none = rs.isEmpty();
        for (String[] k : kind.keys) {
            if (k[1] != null) {
                put(o, "avg" + k[1], average(rs, k[0]));
            }
        }
        int alarms = 0;
        int border = 0;
        int medication = 0;
        boolean bleeding = false;
        for (Store.Reading r : rs) {
            alarms += r.alerts.size();
            border += r.borderlines.size();
            medication += r.medicationChange ? 1 : 0;
            bleeding |= r.bleeding;
        }
        if (none) {
            o.add("alarm", JsonNull.INSTANCE);
            o.add("boarderline", JsonNull.INSTANCE);
            o.add("bleeding", JsonNull.INSTANCE);
            o.add("medication", JsonNull.INSTANCE);
        } else {
            o.addProperty("alarm", String.valueOf(alarms));
            o.addProperty("boarderline", String.valueOf(border));
            o.addProperty("bleeding", bleeding);
            o.addProperty("medication", String.valueOf(medication));
        }
        return o;
    }

    /** analysis*: {"key", "analysedResult"}; DAY-SIGNAL lists the readings of dayNo/yearNo. */
    static JsonObject level1(Store.Kind kind, List<Store.Reading> rs, String value, String dayNo, String yearNo, LocalDate today) {
        JsonObject out = new JsonObject();
        JsonArray result = new JsonArray();
        if (value.equalsIgnoreCase("DAY-SIGNAL")) {
            LocalDate d = day(dayNo, yearNo, today);
            for (Store.Reading r : within(rs, d, d)) {
                JsonObject o = new JsonObject();
                o.addProperty("timeInString", r.time);
                o.addProperty("deviceDataId", r.id);
                for (String[] k : kind.keys) {
                    if (k[1] != null && r.values.containsKey(k[0])) {
                        o.addProperty("mean" + k[1], r.values.get(k[0]));
                    }
                }
                o.addProperty("alarm", String.valueOf(r.alerts.size()));
                o.addProperty("boarderline", String.valueOf(r.borderlines.size()));
                o.addProperty("bleeding", r.bleeding);
                o.addProperty("medication", r.medicationChange ? "1" : "0");
                result.add(o);
            }
            out.addProperty("key", "day-signal");
        } else {
            List<Span> spans = spans(value, rs, today);
            if (spans == null) {
                return null;
            }
            for (Span s : spans) {
                JsonObject o = aggregate(kind, within(rs, s.from(), s.to()));
                o.addProperty("_id", s.label());
                o.addProperty("id", s.label());
                result.add(o);
            }
            out.addProperty("key", value);
        }
        out.add("analysedResult", result);
        return out;
    }

    static JsonObject node(Store.Kind kind, List<Store.Reading> rs, Span s, String avgKey) {
        List<Store.Reading> in = within(rs, s.from(), s.to());
        JsonObject o = aggregate(kind, in);
        put(o, "avg", average(in, avgKey));
        o.addProperty("id", s.label());
        return o;
    }

    static JsonObject monthNode(Store.Kind kind, List<Store.Reading> rs, Span month, String avgKey, int year) {
        JsonObject m = node(kind, rs, month, avgKey);
        JsonArray weeks = new JsonArray();
        for (Span w : weeks(YearMonth.from(month.from()))) {
            weeks.add(weekNode(kind, rs, w, days(w.from(), w.to()), avgKey, year));
        }
        m.add("listOfWeeks", weeks);
        return m;
    }

    static JsonObject weekNode(Store.Kind kind, List<Store.Reading> rs, Span week, List<Span> dayList, String avgKey, int year) {
        JsonObject w = node(kind, rs, week, avgKey);
        JsonArray days = new JsonArray();
        for (Span d : dayList) {
            JsonObject o = node(kind, rs, d, avgKey);
            o.addProperty("dayNo", dayNo(d.from(), year));
            days.add(o);
        }
        w.add("listOfDays", days);
        return w;
    }

    /** secondlevel*: the tree of the range the level-1 view showed, as a top-level array of years. */
    static JsonArray tree(Store.Kind kind, List<Store.Reading> rs, String value, String parameter, LocalDate today) {
        String avgKey = null;
        if (parameter != null && parameter.startsWith("mean")) {
            avgKey = kind.keyForSuffix(parameter.substring(4));
        }
        String v = value.toUpperCase();
        List<Span> spans = spans(v, rs, today);
        if (spans == null) {
            return null;
        }
        JsonArray years = new JsonArray();
        if (v.equals("YEAR")) {
            for (Span y : spans) {
                JsonObject year = node(kind, rs, y, avgKey);
                JsonArray months = new JsonArray();
                for (int m = 1; m <= 12; m++) {
                    months.add(monthNode(kind, rs, month(YearMonth.of(y.from().getYear(), m)), avgKey, y.from().getYear()));
                }
                year.add("listOfMonths", months);
                years.add(year);
            }
            return years;
        }
        // One year node, this year, holding just the points of the range.
        int thisYear = today.getYear();
        Span all = new Span(String.valueOf(thisYear), spans.get(0).from(), spans.get(spans.size() - 1).to());
        JsonObject year = node(kind, rs, all, avgKey);
        JsonArray months = new JsonArray();
        if (v.contains("MONTH")) {
            for (Span m : spans) {
                months.add(monthNode(kind, rs, m, avgKey, thisYear));
            }
        } else {
            YearMonth ym = YearMonth.from(today);
            JsonObject month = node(kind, rs, new Span(Store.MONTHS[ym.getMonthValue() - 1], all.from(), all.to()), avgKey);
            JsonArray weeks = new JsonArray();
            if (v.equals("WEEKS")) {
                for (Span w : spans) {
                    weeks.add(weekNode(kind, rs, w, days(w.from(), w.to()), avgKey, thisYear));
                }
            } else {
                weeks.add(weekNode(kind, rs, new Span("W", all.from(), all.to()), spans, avgKey, thisYear));
            }
            month.add("listOfWeeks", weeks);
            months.add(month);
        }
        year.add("listOfMonths", months);
        years.add(year);
        return years;
    }

    /** *daysignals: the readings of one day, with the value of the asked parameter. */
    static JsonObject dayReadings(Store.Kind kind, List<Store.Reading> rs, String parameter, String dayNo, String yearNo, LocalDate today) {
        String key = null;
        if (parameter != null && parameter.startsWith("mean")) {
            key = kind.keyForSuffix(parameter.substring(4));
        }
        LocalDate d = day(dayNo, yearNo, today);
        JsonArray result = new JsonArray();
        for (Store.Reading r : within(rs, d, d)) {
            JsonObject o = new JsonObject();
            o.addProperty("timeInString", r.time);
            o.addProperty("deviceDataId", r.id);
            put(o, "value", key == null ? null : r.values.get(key));
            for (String[] k : kind.keys) {
                if (k[1] != null) {
                    put(o, "mean" + k[1], r.values.get(k[0]));
                }
            }
            o.addProperty("alarm", String.valueOf(r.alerts.size()));
            o.addProperty("boarderline", String.valueOf(r.borderlines.size()));
            o.addProperty("medication", r.medicationChange ? "1" : "0");
            o.addProperty("bleeding", String.valueOf(r.bleeding));
            o.addProperty("deviceType", kind.type);
            result.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("primaryKey", "DAY-SIGNAL");
        out.add("analysedResult", result);
        return out;
    }
}
