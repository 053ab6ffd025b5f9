/*
 * Keeps a repeating task that calls execute() on the IProcessMain binder obtained from
 * ProcessMainService, and keeps a binding to MainProcessSummonService. The timer and the binder
 * reference are static, so every instance of the service and the static startPolling/stopPolling
 * calls share one polling loop. onCreate binds the main service and starts the timer only when
 * polling is not already ready. Until onServiceConnected stores the binder, each timer tick does
 * nothing. The summon binding is set up on every create and again each time that connection drops.
 */
package com.daltedex.business.daemon;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cynoza.service.CompatService;
import com.daltedex.business.IProcessMain;

import java.util.Timer;
import java.util.TimerTask;

public class BBasePollingService extends CompatService {
    /**
     * Stays null until the main-service connection delivers a binder, so ticks before that are
     * skipped.
     */
    private static IProcessMain processMain;
    private static Timer timer;
    private ServiceConnection mainServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            processMain = IProcessMain.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    // Rebinds the summon service whenever its connection drops.
    private ServiceConnection summonServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            bindSummonService();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Both steps are skipped only when the timer exists and the binder is set; startPolling
        // also guards on its own against a second timer.
        if (!isPollingReady()) {
            bindService(new Intent(BBasePollingService.this, ProcessMainService.class), mainServiceConnection, BIND_AUTO_CREATE);
            startPolling();
        }
        bindSummonService();
    }

    public static void startPolling() {
        // Creating only when null keeps a single timer; the first run is after 1000 ms, then every
        // 3000 ms.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (processMain != null) {
                        // Exceptions are caught because an exception escaping a TimerTask ends the
                        // Timer thread and stops every later tick.
                        try {
                            processMain.execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }, 1000, 3000);
        }
    }

    public static void stopPolling() {
        if (timer != null) {
            timer.cancel();
            // Cleared because a cancelled Timer cannot schedule again, so the next startPolling
            // must build a new one.
            timer = null;
        }
    }

    public static boolean isPollingReady() {
        return timer != null && processMain != null;
    }

    /**
     * Called from onCreate and from onServiceDisconnected, which rebinds after each drop.
     */
    private void bindSummonService() {
        bindService(new Intent(BBasePollingService.this, MainProcessSummonService.class), summonServiceConnection, BIND_AUTO_CREATE);
    }
}
