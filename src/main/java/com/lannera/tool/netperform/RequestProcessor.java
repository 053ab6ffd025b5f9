/*
 * Adds a time_zone header holding the device's current UTC offset, unless the request already
 * carries a non-empty one; an existing value is left untouched.
 */
package com.lannera.tool.netperform;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.Locale;

import okhttp3.Request;

class RequestProcessor {
    public Request addTimeZone(Request request) {
        String timeZoneHeader = request.header("time_zone");
        if (TextUtils.isEmpty(timeZoneHeader)) {
            Request newRequest = request.newBuilder()
                    .header("time_zone", buildTimeZone())
                    .build();
            return newRequest;
        } else {
            return request;
        }
    }

    private String buildTimeZone() {
        Calendar calendar = Calendar.getInstance();
        int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
        int dstOffset = calendar.get(Calendar.DST_OFFSET);
        // Daylight saving is included, so the header reflects the offset in effect now.
        int offset = zoneOffset + dstOffset;
        // Integer division keeps whole hours only: an offset of 5.5 hours formats as GMT+05:00,
        // and -3 hours as GMT-03:00.
        long timeZone = offset / (60 * 60 * 1000);
        return "GMT" + String.format(Locale.US, "%+03d:00", timeZone);
    }
}
