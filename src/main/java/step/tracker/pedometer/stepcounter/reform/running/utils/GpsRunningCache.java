/*
 * Thin wrapper over the shared DbHelper for GpsRecord rows: it saves one or many, fetches one by
 * start time, or fetches all. Each call blocks the calling thread, which is why GpsUploadUtils
 * calls it inside io-scheduled observables.
 */
package step.tracker.pedometer.stepcounter.reform.running.utils;

import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import step.tracker.pedometer.stepcounter.data.dao.db.DbHelper;
import step.tracker.pedometer.stepcounter.reform.running.bean.GpsRecord;

public class GpsRunningCache {
    public void saveRecord(GpsRecord gpsRecord) {
        DbHelper.getInstance().save(gpsRecord);
    }

    public void saveRecords(ArrayList<GpsRecord> recordList) {
        DbHelper.getInstance().saveAll(recordList);
    }

    /**
     * Matches on the primary key column, so at most one row can match; the method returns null
     * when the query finds nothing or yields null.
     */
    public GpsRecord getRecord(long startTime) {
        QueryBuilder qb = new QueryBuilder(GpsRecord.class)
                .whereEquals("start_timestamp", startTime);
        ArrayList<GpsRecord> cabCardResponses = DbHelper.getInstance().getLiteOrm().query(qb);

        if (cabCardResponses != null && cabCardResponses.size() > 0) {
            return cabCardResponses.get(0);
        }
        return null;
    }

    public List<GpsRecord> getAllRecords() {
        return DbHelper.getInstance().queryAll(GpsRecord.class);
    }
}
