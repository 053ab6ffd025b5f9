/*
 * Drives the Presentation data update through the AraratData lifecycle. The constructor wires the
 * conf, request, result and version objects, and the start, no-update and failure hooks report to
 * PresentationSystem. After a successful update, and only when fid checking or syncing is enabled,
 * it reconciles the stored fids against the new promotion data. It then schedules a follow-up fid
 * check whose delay depends on the average check count of the fids still stored.
 */
package com.daltedex.noah.presentation.ararat;

import android.util.Log;

import com.daltedex.noah.ararat.AraratData;
import com.daltedex.noah.ararat.DataVersionManager;
import com.daltedex.presentation.service.PresentationSystem;
import com.daltedex.presentation.service.history.PresentHistoryManager;

import java.util.Set;

public class PresentationAraratData extends AraratData {

    static final String DATA_NAME = "Presentation";

    private static final String TAG = "PresentationAraratData";

    private static final int VERSION = 10;

    private static final String LOG_TAG = "PresentationAraratData";

    private static final int FIRST_CHECK_INTERVAL = 70000;

    private static final int SECOND_CHECK_INTERVAL = 20000;

    private static final int THIRD_CHECK_INTERVAL = 10000;

    public PresentationAraratData() {
        super(DATA_NAME);
        dataConf = new PresentationDataConf();
        // The request is built from the same dataConf instance, so dataConf has to be assigned
        // before this line.
        dataRequest = new PresentationDataRequest(dataConf);
        dataResult = new PresentationDataResult();
        versionManager = new DataVersionManager(DATA_NAME, VERSION);
    }

    @Override
    protected void onDataStart() {
        super.onDataStart();
        PresentationSystem.getInstance().onDataUpdateStarted();
    }

    @Override
    protected void onNoUpdate() {
        super.onNoUpdate();
        if (PresentationSystem.DEBUG) {
            Log.d(LOG_TAG, "no update");
        }
        // Both the no-update path and the failure path end the update that onDataStart began, so
        // every start is paired with an end.
        PresentationSystem.getInstance().onDataUpdateEnded();
    }

    @Override
    protected void onUpdateFailed() {
        super.onUpdateFailed();
        if (PresentationSystem.DEBUG) {
            Log.d(LOG_TAG, "update failed");
        }
        PresentationSystem.getInstance().onDataUpdateEnded();
    }

    @Override
    protected void onDataUpdated() {
        super.onDataUpdated();
        if (!PresentationSystem.isFidCheckEnabled() && !PresentationSystem.isFidSyncEnabled())
            return;

        // remove the fids that the updated data already contains, add the others again
        String promotions = PresentationSystem.getInstance().getPromotionData();
        PresentHistoryManager manager = PresentationSystem.getInstance().getHistoryManager();
        for (String fid : manager.getFids()) {
            // Matching is a plain substring test on the whole promotion text, so a fid that
            // appears anywhere in that text counts as contained.
            if (promotions.contains(fid)) {
                manager.removeFid(fid);
                if (PresentationSystem.DEBUG) Log.i("jdoe", "remove fid = " + fid);
            } else {
                manager.addFid(fid);
            }
        }
        // Scheduling runs after the reconciliation, so it averages only the fids that are still
        // stored.
        scheduleCheck();
    }

    private void scheduleCheck() {
        PresentHistoryManager manager = PresentationSystem.getInstance().getHistoryManager();
        Set<String> fids = manager.getFids();
        int count = fids.size();
        if (count == 0)
            return;

        int times = 0;
        for (String fid : fids) {
            times += manager.getCheckTimes(fid);
        }

        // Average check count, rounded to the nearest integer. For counts 1, 2 and 2 this gives
        // 5/3 ≈ 1.67, which rounds to 2 and selects SECOND_CHECK_INTERVAL.
        int scheduleTimes = Math.round((float)times / count);
        applyCheckInterval(scheduleTimes);
    }

    /**
     * Maps an average check count to a delay: 1 gives 70000, 2 gives 20000 and 3 gives 10000.
     * Zero, or any count above 3, schedules nothing.
     */
    private void applyCheckInterval(int times) {
        if (PresentationSystem.DEBUG) Log.i("jdoe", "check times = " + String.valueOf(times));
        if (times == 1) {
            PresentationSystem.getInstance().scheduleFidCheck(FIRST_CHECK_INTERVAL);
        } else if (times == 2) {
            PresentationSystem.getInstance().scheduleFidCheck(SECOND_CHECK_INTERVAL);
        } else if (times == 3) {
            PresentationSystem.getInstance().scheduleFidCheck(THIRD_CHECK_INTERVAL);
        }
    }
}
