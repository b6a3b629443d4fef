// Part of the content-server stand-in: the app's REST server's PrayerTimes/list, computed for the mosque.
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.JulianFields;
import java.util.Locale;
import java.util.Map;

import static java.lang.Math.abs;
import static java.lang.Math.acos;
import static java.lang.Math.asin;
import static java.lang.Math.atan;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.tan;
import static java.lang.Math.toDegrees;
import static java.lang.Math.toRadians;

/**
 * Prayer times of the mosque (24.412604 N, 54.475340 E, UTC+4) from the sun's declination and the
 * equation of time: Fajr and Isha at 18.2 degrees below the horizon, sunrise and Maghrib at 0.833,
 * Asr at a shadow of one body length plus the noon shadow. Hijri dates follow the tabular
 * (arithmetical) Islamic calendar.
 */
final class PrayerTimes {

    static final ZoneOffset ZONE = ZoneOffset.ofHours(4);
    private static final double LATITUDE = toRadians(24.412604);
    private static final double LONGITUDE = 54.475340;
    private static final double FAJR_ANGLE = 18.2;
    private static final double ISHA_ANGLE = 18.2;
    private static final double HORIZON = 0.833;
    private static final String[] NAMES = {"Fajr", "Shurooq", "Zuhr", "Asr", "Maghrib", "Isha"};

    private PrayerTimes() {
    }

    /**
     * The days of the asked Month of this year: all of them, or with Monthly=false only the day
     * with today's day of the month. Texts follow Language ("arabic" or English); times are
     * "h:mm AM|PM", or "H:mm" with Twentyfour=1, always in Latin digits.
     */
    static JsonObject list(Map<String, String> query, LocalDate today) {
        YearMonth month = YearMonth.of(today.getYear(), Integer.parseInt(query.getOrDefault("Month", String.valueOf(today.getMonthValue()))));
        Locale locale = isArabic(query) ? new Locale("ar") : Locale.US;
        boolean twentyFour = "1".equals(query.get("Twentyfour"));
        JsonArray days = new JsonArray();
        if ("false".equalsIgnoreCase(query.get("Monthly"))) {
            days.add(day(month.atDay(Math.min(today.getDayOfMonth(), month.lengthOfMonth())), locale, twentyFour));
        } else {
            for (int day = 1; day <= month.lengthOfMonth(); day++) {
                days.add(day(month.atDay(day), locale, twentyFour));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("DATA", days);
        return answer;
    }

    static boolean isArabic(Map<String, String> query) {
        return query.getOrDefault("Language", "").toLowerCase(Locale.ROOT).startsWith("ar");
    }

    private static JsonObject day(LocalDate date, Locale locale, boolean twentyFour) {
        int[] hijri = hijri(date);
        String hijriMonth = DateTimeFormatter.ofPattern("MMMM", locale).format(HijrahDate.of(hijri[0], hijri[1], 1));
        JsonObject day = new JsonObject();
        day.addProperty("GregorianDate", DateTimeFormatter.ofPattern("d MMMM yyyy", locale).format(date));
        day.addProperty("GregorianDay", String.valueOf(date.getDayOfMonth()));
        day.addProperty("GregorianMonth", DateTimeFormatter.ofPattern("MMMM", locale).format(date));
        day.addProperty("GregorianYear", String.valueOf(date.getYear()));
        day.addProperty("HijriDate", hijri[2] + " " + hijriMonth + " " + hijri[0]);
        day.addProperty("HijriDay", String.valueOf(hijri[2]));
        day.addProperty("HijriMonth", hijriMonth);
        day.addProperty("HijriYear", String.valueOf(hijri[0]));
        DateTimeFormatter clock = DateTimeFormatter.ofPattern(twentyFour ? "H:mm" : "h:mm a", Locale.US);
        double[] times = times(date);
        for (int i = 0; i < NAMES.length; i++) {
            int minutes = (int) Math.round(times[i] * 60) % (24 * 60);
            day.addProperty(NAMES[i], clock.format(LocalTime.of(minutes / 60, minutes % 60)));
        }
        day.addProperty("Date", date.getMonthValue() + "/" + date.getDayOfMonth() + "/" + date.getYear());
        return day;
    }

    /** Fajr, sunrise, Dhuhr, Asr, Maghrib and Isha in hours of local time. */
    private static double[] times(LocalDate date) {
        // Days from J2000.0 at local noon.
        double d = date.getLong(JulianFields.JULIAN_DAY) - 0.5 + (12 - ZONE.getTotalSeconds() / 3600.0) / 24 - 2451545.0;
        double meanAnomaly = toRadians(357.529 + 0.98560028 * d);
        double meanLongitude = 280.459 + 0.98564736 * d;
        double longitude = toRadians(meanLongitude + 1.915 * sin(meanAnomaly) + 0.020 * sin(2 * meanAnomaly));
        double obliquity = toRadians(23.439 - 0.00000036 * d);
        double declination = asin(sin(obliquity) * sin(longitude));
        double rightAscension = toDegrees(atan2(cos(obliquity) * sin(longitude), cos(longitude))) / 15;
        double equationOfTime = meanLongitude / 15 - rightAscension;
        equationOfTime -= 24 * Math.round(equationOfTime / 24);
        double noon = 12 + ZONE.getTotalSeconds() / 3600.0 - LONGITUDE / 15 - equationOfTime;
        double asrAltitude = toDegrees(atan(1 / (1 + tan(abs(LATITUDE - declination)))));
        return new double[]{
                noon - hourAngle(-FAJR_ANGLE, declination),
                noon - hourAngle(-HORIZON, declination),
                noon,
                noon + hourAngle(asrAltitude, declination),
                noon + hourAngle(-HORIZON, declination),
                noon + hourAngle(-ISHA_ANGLE, declination)};
    }

    /** Hours between noon and the sun's reaching this altitude (degrees). */
    private static double hourAngle(double altitude, double declination) {
        return toDegrees(acos((sin(toRadians(altitude)) - sin(LATITUDE) * sin(declination))
                / (cos(LATITUDE) * cos(declination)))) / 15;
    }

    /** Year, month and day in the tabular Islamic calendar (civil epoch, 16 July 622 Julian). */
    private static int[] hijri(LocalDate date) {
        long l = date.getLong(JulianFields.JULIAN_DAY) - 1948440 + 10632;
        long n = (l - 1) / 10631;
        l = l - 10631 * n + 354;
        long j = ((10985 - l) / 5316) * ((50 * l) / 17719) + (l / 5670) * ((43 * l) / 15238);
        l = l - ((30 - j) / 15) * ((17719 * j) / 50) - (j / 16) * ((15238 * j) / 43) + 29;
        long month = (24 * l) / 709;
        return new int[]{(int) (30 * n + j - 30), (int) month, (int) (l - (709 * month) / 24)};
    }
}
