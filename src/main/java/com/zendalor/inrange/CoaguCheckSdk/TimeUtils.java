/*
 * Converts device timestamps, counted in seconds since 01-Jan-2001 00:00:00 local time, into
 * "dd-MMM-yyyy HH:mm:ss" strings, from either a hex string or raw bytes. Both getDateString
 * overloads parse the base date each call and add the seconds times 1000 to its epoch
 * milliseconds. bytesToLong supplies the byte overload's count. main prints the span to
 * 31-Dec-2099 and two sample conversions.
 */
package com.zendalor.inrange.CoaguCheckSdk;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /**
     * Reads the bytes as one big-endian long and needs exactly eight: fewer underflow on getLong,
     * more overflow on put; e.g. seven zeros then 0x3c give 60.
     */
    public static long bytesToLong(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.put(bytes);
        // flip sets position back to 0 and the limit to the bytes written; without it getLong
        // would start at position 8.
        buffer.flip();//need flip
        return buffer.getLong();
    }

    /**
     * timeStamp is a hex count of seconds since 01-Jan-2001 00:00:00, e.g. "3c" (60) gives
     * "01-Jan-2001 00:01:00". The base date is parsed with English month names; formatting uses the
     * default locale, and both use the default time zone.
     */
    public static String getDateString(String timeStamp) 
    {
        SimpleDateFormat originalFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");

        Date date = null;

        try {
            date = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH).parse("01-Jan-2001 00:00:00");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // longValue keeps only the low 64 bits, so a hex string longer than 16 digits wraps.
        BigInteger b = new BigInteger(timeStamp, 16);

        long val = b.longValue();

        long newDateVal =  date.getTime() + (val * 1000);

        String formattedDate = originalFormat.format(new Date(newDateVal));

        return formattedDate;        
    }

    /**
     * Same conversion as the hex overload but with the seconds taken from exactly eight big-endian
     * bytes, e.g. seven zero bytes then 0x3c give "01-Jan-2001 00:01:00".
     */
    public static String getDateString(byte[] timeStamp)
    {
        SimpleDateFormat originalFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");

        Date date = null;

        try {
            date = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH).parse("01-Jan-2001 00:00:00");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long val = bytesToLong(timeStamp);

        long newDateVal =  date.getTime() + (val * 1000);

        String formattedDate = originalFormat.format(new Date(newDateVal));

        return formattedDate;
    }

    /**
     * Standalone check that prints the span from the base date to 31-Dec-2099 23:59:59 and formats
     * two sample second counts, all with English month names.
     */
    public static void main(String[] args) {
        SimpleDateFormat originalFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);


        try {
            Date d1 = originalFormat.parse("01-Jan-2001 00:00:00");
            Date d2 = originalFormat.parse("31-Dec-2099 23:59:59");

            long diff = d2.getTime() - d1.getTime();

            // Seconds and minutes are remainders within the next larger unit, while hours is the
            // whole span in hours.
            long diffSeconds = diff / 1000 % 60;
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000);

            System.out.println("Time in seconds: " + diffSeconds + " seconds.");
            System.out.println("Time in minutes: " + diffMinutes + " minutes.");
            System.out.println("Time in hours: " + diffHours + " hours.");

            System.out.println("Seconds : " + String.valueOf(diff / 1000));
            System.out.println("Base : " + String.valueOf(d1.getTime()));

            long newDateVal =  d1.getTime() + (3124137599L * 1000);

            Date d3 = new Date(newDateVal);
            System.out.println("Out : " + originalFormat.format(d3));

            BigInteger b = new BigInteger("208a1988", 16);
            long val = b.longValue();

            newDateVal =  d1.getTime() + (val * 1000);

            System.out.println("val = " + newDateVal);

            d3 = new Date(newDateVal);
            System.out.println("Out : " + originalFormat.format(d3));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
