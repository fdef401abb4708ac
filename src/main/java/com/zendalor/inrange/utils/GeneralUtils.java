/*
 * Static helpers that reformat date and time strings for summaries, map a device type to the
 * endpoint that takes its readings, and check for a network connection. devicesList is a public
 * static list shared across the whole process with no synchronization.
 */
package com.zendalor.inrange.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class GeneralUtils {


    public static ArrayList<String> devicesList = new ArrayList<>();

    /**
     * Parses yyyy-MM-dd and reformats it as dd MMM yy, with the month name in the device's default
     * locale; on a parse error the input comes back unchanged after the stack trace is printed.
     */
    public static String dateFormatterForSummary(String date) {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format2 = new SimpleDateFormat("dd MMM yy");
        Calendar cal = Calendar.getInstance();
        try {
            Date d = format1.parse(date);
            cal.setTime(d);
            date = format2.format(cal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Converts a 24-hour HH:mm:ss string to 12-hour hh:mm a, so 14:05:00 becomes 02:05 PM, with
     * the marker text taken from the default locale; input that cannot be parsed comes back
     * unchanged.
     */
    public static String timeFormatterForSummary(String time) {
        SimpleDateFormat format1 = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat format2 = new SimpleDateFormat("hh:mm a");
        Calendar cal = Calendar.getInstance();
        try {
            Date d = format1.parse(time);
            cal.setTime(d);
            time = format2.format(cal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Keys must match exactly, case included. An unknown key returns the empty string, and a null
     * key throws NullPointerException from the string switch. body_scale and weigh_scale both map
     * to the weight endpoint.
     */
    public static String getDataInsertionUrl(String deviceThisCardIsLinkedTo) {
        String url = "";
        switch (deviceThisCardIsLinkedTo) {
            case "ecg":
                url = "https://health.example/coagu/ecgdatafrommobile";
                break;
            case "ppg":
                url = "https://health.example/coagu/ppgdatafrommobile";
                break;
            case "bp":
                url = "https://health.example/coagu/bpdatafrommobile";
                break;
            case "glucometer":
                url = "https://health.example/coagu/glucometerdatafrommobile";
                break;
            case "thermometer":
                url = "https://health.example/coagu/thermometerDataFromMobile";
                break;
            case "body_scale":
                url = "https://health.example/coagu/weightdatafrommobile";
                break;
            case "weigh_scale":
                url = "https://health.example/coagu/weightdatafrommobile";
                break;
            case "coagucheck":
                url = "https://health.example/coagu/coaguCheckDataFromMobile";
                break;
        }
        return url;
    }

    public static boolean isOnline(Context context) {
        // A null context gives false without touching any system service.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A network that is still only connecting already counts as online.
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


}
