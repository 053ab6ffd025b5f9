/*
 * Measures the offset between the device clock and a server's clock and stores it so usage times
 * can be corrected. setTimeCalibration applies a stored on/off switch, a minimum interval and a
 * network check, then posts a message to a private HandlerThread. The handler calls run there. run
 * fetches the server's HTTP Date header once and saves server minus device time with a done flag.
 * On later runs it only logs the corrected time in debug mode. getUrl builds the request address
 * from the assist's configured value.
 */
package com.daltedex.veeu.usage;

import com.daltedex.veeu.util.NetworkUtil;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

class TimeCalibration {

    private static final int WHAT_TIME_CALIBRATION = 9;
    private Handler mWorkingHandler;
    private AbsUsageAssist mAssist;
    private static final String TIME_DIFFERENT = "correcttime";
    private static final String BEFORE_TIME_CALIBRATION = "before";
    private static final String TIMECALIBRATION = "timecalibration";
    private static final String CORRECT = "correct";
    
    private static final char PORT_SEPERARTOR = ':';
    
    
    private static final String HTTP = "http://";
    private static final String SERVER_API = "/statistic/usage/";
    
    private HandlerThread mThread;
    
    /**
     * Each instance starts its own "usage" HandlerThread and binds the handler to that looper, so
     * the network work in run happens off the caller's thread.
     */
    TimeCalibration(AbsUsageAssist assist) {
        mAssist = assist;
        mThread = new HandlerThread("usage");
        mThread.start();
        mWorkingHandler = new WorkingHandler(mThread.getLooper());
    }
    
    void setTimeCalibration() {
         // The stored flag "has_timecalibration" being 0, which is also its default when never
         // set, turns calibration off entirely.
         if (Settings.getInst().getTimeCalibration(TIMECALIBRATION) == 0) {
             if (mAssist.isDebugMode()) {
                 Log.i("Usage/TimeCalibration","not TimeCalibration");
             }
             return;
         }
         
         long currentTime = System.currentTimeMillis();
         long lastTime = Settings.getInst().getCalibrationTimeInterval(BEFORE_TIME_CALIBRATION);
         
         
        // The first call proceeds at once. The attempt time is saved before the network check, so
        // an attempt skipped while offline still starts a new interval. E.g. with an interval of
        // 3,600,000 ms, a saved time of 1,000,000 and now 2,000,000, the difference of 1,000,000
        // is below the interval and the call returns.
        if (lastTime == 0) {
           Settings.getInst().setCalibrationTimeInterval(BEFORE_TIME_CALIBRATION, currentTime);
        }else {
           if (currentTime - lastTime < mAssist.getCalibrationTimeInterval()) {
               return;
           }
           Settings.getInst().setCalibrationTimeInterval(BEFORE_TIME_CALIBRATION, currentTime);
        }
        //如果网络为断开状态，则不进行校准 
        if (!mAssist.canSetTimeCalibrationByNetWork()) {
            return;
        }
         
        Message msg = mWorkingHandler.obtainMessage(WHAT_TIME_CALIBRATION);
        mWorkingHandler.sendMessage(msg);
    }
    
    
    private void run() {
        // While "has_correct" stays 1, the offset is not fetched again; this branch only logs.
        if (Settings.getInst().getHasTimeCalibration(CORRECT) == 0) {
            if (NetworkUtil.getNetworkState(UsageRecorder.sAssist.getContext()) > 0) {
                long dateTime = 0;
                try {
                    URL url = new URL(getUrl());
                    if (mAssist.isDebugMode()) {
                        Log.i("Usage/TimeCalibration",getUrl().toString());
                    }
                    URLConnection urlConnection = url.openConnection();
                    urlConnection.setReadTimeout(UsageRecorder.sAssist.getUrlReadTimeout());
                    urlConnection.setConnectTimeout(UsageRecorder.sAssist.getUrlConnectTimeout());
                    urlConnection.connect();
                    
                    // getDate gives the response's Date header in milliseconds since the epoch, or
                    // 0 if it is missing. Any exception in this block returns without storing
                    // anything, so a later allowed call tries again.
                    dateTime = urlConnection.getDate();

                } catch (Exception e) {
                    if (UsageRecorder.sAssist.isDebugMode()) {
                        Log.i("Usage/TimeCalibration", "123" + e.toString());
                        Log.i("Usage/TimeCalibration",getUrl().toString());
                    }
                    return;
                }
                
                if (dateTime != 0) {
                    
                    long sysTime = System.currentTimeMillis();
                    
                    Settings.getInst().setHasTimeCalibration(CORRECT, 1);
                    // The offset is server minus device time, e.g. server 1,000,600 and device
                    // 1,000,000 store 600. That value is added to currentTimeMillis to get the
                    // corrected time.
                    Settings.getInst().setCorrectTime(TIME_DIFFERENT, dateTime - sysTime);
                    //如果打开调试模式，则进行网络时间的打印
                    if (UsageRecorder.sAssist.isDebugMode()) {
                        String time = Long.toString(dateTime);
                        Log.i("Usage/TimeCalibration", new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date(Long.parseLong(time))));
                        Log.i("Usage/TimeCalibration", Long.toString(dateTime));
                    }
                }
            }
        }else {
            //如果已经获取到时间差，直接打印
            if (UsageRecorder.sAssist.isDebugMode()) {
                long currentDifferTime = Settings.getInst().getCorrectTime(TIME_DIFFERENT);
                long clickeTime = System.currentTimeMillis() + currentDifferTime;
                String time = Long.toString(clickeTime);
                Log.i("Usage/TimeCalibration","clicked time is " + new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date(Long.parseLong(time))));
                Log.i("Usage/TimeCalibration", "clicked time is " + Long.toString(clickeTime));
            }
        }
    }
    
    

    class WorkingHandler extends Handler {
        
        public WorkingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // Catching RuntimeException keeps a failure in run from ending the looper thread, so
            // later messages are still handled.
            try {
                switch (msg.what) {
                    case WHAT_TIME_CALIBRATION:
                        run();
                        break;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        };
    }
    
    private String getUrl() {
        String url = UsageRecorder.sAssist.getForCorrectTimeUrl();
        // Any value containing "http" is used verbatim, with no port or path added.
        if (url.contains("http")) {
            return url;
        }
        StringBuilder s = new StringBuilder(HTTP);
        int ip = url.indexOf('/');
        if (ip == -1) {
            s.append(url);
            s.append(PORT_SEPERARTOR);
            s.append(mAssist.getHttpPort());
            s.append(SERVER_API);
            s.append(TIMECALIBRATION);
        } else {
            s.append(url.substring(0, url.indexOf('/')));
            s.append(PORT_SEPERARTOR);
            s.append(mAssist.getHttpPort());
            s.append(SERVER_API);
            s.append(TIMECALIBRATION);
        }
        
        s.append('/');
        
        return s.toString();
    }
}
