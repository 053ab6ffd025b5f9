/*
 * Serializable record of one gesture. The constructor captures locale, IP, time zone, timestamp,
 * network type, SIM operator, battery level and screen size alongside the sampled points, storing
 * them as strings. Java serialization writes it to the cache, and Gson later emits its field names
 * as JSON keys, so renaming a field changes both the cache format and the uploaded keys.
 */
package com.daltedex.business.anticheat;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.NetworkUtils;
import com.daltedex.business.utils.Utility;
import com.daltedex.business.utils.Utils;
import com.crashlytics.android.Crashlytics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

class UploadInfo implements Serializable {
    public String le;
    public String ip;
    public String tz;
    public String ts;
    public String nt;
    public String type;
    public String is_s;
    public ArrayList<MotionEventInfo> mes;
    public String mnc;
    public String cap;
    public String sx;
    public String sy;
    public String mlen;

    public UploadInfo(Context context, int position, ArrayList<MotionEventInfo> info, int mLen) {
        // If any step throws, the remaining fields stay null. The exception is reported to
        // Crashlytics and counted as a usage event, and the object is still created.
        try{
            Locale locale = Locale.getDefault();
            this.le = locale.getLanguage() + "-" + locale.getCountry();
            this.ip = NetworkUtils.getIpAddress();
            TimeZone timeZone = TimeZone.getDefault();
            long timeZoneOffset = timeZone.getRawOffset();
            // Integer division truncates toward zero, and getRawOffset leaves out daylight saving.
            // For example, +5:30 gives "utc+5", -3:30 gives "utc-3" and UTC gives "utc0".
            long offsetHour = timeZoneOffset/3600000;
            if (offsetHour > 0) {
                this.tz = "utc+" + offsetHour;
            }else {
                this.tz = "utc" + offsetHour;
            }
            this.ts = String.valueOf(System.currentTimeMillis());

            this.nt = NetworkUtils.getNetworkType(context);
            this.type = String.valueOf(position);
            this.is_s = String.valueOf(0);

            this.mes = info;

            // is_s becomes "1" if any sample has keyword 1.
            for (MotionEventInfo info2 : info) {
                if (info2.keyword == 1) {
                    this.is_s = String.valueOf(1);
                    break;
                }
            }

            String temp = Utility.getSimOperator(bbase.getApplication());
            // A null or empty operator is stored as "".
            if (TextUtils.isEmpty(temp)) {
                temp = "";
            }
            this.mnc = temp;

            // Can be "-1" when no battery reading is available.
            this.cap = String.valueOf(BBaseBatteryReceiver.BatteryHolder.getLevel());

            this.sx = String.valueOf(Utils.getScreenWidth(bbase.getApplication()));
            this.sy = String.valueOf(Utils.getScreenHeight(bbase.getApplication()));

            this.mlen = String.valueOf(mLen);
        } catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
            bbase.getUsage().recordEventValue("exception_create_uploadinfo", "1");
        }
    }

    @Override
    public String toString() {
        return "UploadInfo{" +
                "\n le='" + le + '\'' +
                "\n ip='" + ip + '\'' +
                "\n tz='" + tz + '\'' +
                "\n ts=" + ts +
                "\n nt='" + nt + '\'' +
                "\n type=" + type +
                "\n is_s=" + is_s +
                "\n cap=" + cap +
                "\n mnc=" + mnc +
                "\n sx=" + sx +
                "\n sy=" + sy +
                "\n mlen=" + mlen +
                "\n mes=" + mes +
                "\n}";
    }
}
