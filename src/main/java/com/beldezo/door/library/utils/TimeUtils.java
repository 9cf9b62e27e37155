/*
 * Returns the current local time as zero-padded hour and minute strings, plus an AM/PM suffix with
 * a leading space that stays empty in 24-hour mode.
 */
package com.beldezo.door.library.utils;

import java.util.Calendar;

public class TimeUtils {
    public static String[] getTimes(boolean is24) {
        String[] times = new String[3];
        Calendar c = Calendar.getInstance();
        int hr = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);


        String am = "";
        if (!is24) {
            if (hr >= 12) {
                hr -= 12;
                am = " PM";
            } else {
                am = " AM";
            }
            // Maps hour 0 to 12, so midnight reads 12 AM, noon 12 PM after 12 is subtracted, and
            // 13 becomes 01 PM.
            if (hr == 0) {
                hr = 12;
            }
        }

        if (hr < 10) {
            times[0] = "0" + String.valueOf(hr);
        } else {
            times[0] = String.valueOf(hr);
        }

        if (minute < 10) {
            times[1] = "0" + String.valueOf(minute);
        } else {
            times[1] = String.valueOf(minute);
        }

        times[2] = am;


        return times;
    }
}
