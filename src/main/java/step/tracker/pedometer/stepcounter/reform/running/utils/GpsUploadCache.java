/*
 * Database access for the three upload bookkeeping tables, all through DbHelper's LiteOrm:
 * pending-upload markers, the map from run to server id, and local image rows. Lookups go by
 * start_timestamp, the shared primary key, and return the first matching row or null. Deletes use
 * WhereBuilder with the key passed as a string argument. Each call blocks the calling thread.
 */
package step.tracker.pedometer.stepcounter.reform.running.utils;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;

import java.util.ArrayList;
import java.util.List;

import step.tracker.pedometer.stepcounter.data.dao.db.DbHelper;
import step.tracker.pedometer.stepcounter.reform.running.bean.GpsRunningImageTable;
import step.tracker.pedometer.stepcounter.reform.running.bean.GpsUploadUnCompletedRecord;
import step.tracker.pedometer.stepcounter.reform.running.bean.RunningImageMap;

public class GpsUploadCache {
    public void saveUncompletedRecord(GpsUploadUnCompletedRecord record) {
        DbHelper.getInstance().save(record);
    }

    public List<GpsUploadUnCompletedRecord> getUncompletedRecords() {
        return DbHelper.getInstance().queryAll(GpsUploadUnCompletedRecord.class);
    }

    /**
     * Deletes by start time rather than by object, so a new marker holding only the start time, as
     * built in saveAndUploadRecord, still matches the stored row. Returns the count of rows
     * removed, or 0 for null input.
     */
    public int deleteUncompletedRecord(GpsUploadUnCompletedRecord record) {
        int deleteCount = 0;

        if (record != null) {
            WhereBuilder where = new WhereBuilder(GpsUploadUnCompletedRecord.class)
                    .where("start_timestamp=?", String.valueOf(record.start_timestamp));
            deleteCount = DbHelper.getInstance().getLiteOrm().delete(where);
        }

        return deleteCount;
    }

    /**
     * Null is ignored, and because start_timestamp is the primary key a run keeps at most one map
     * row.
     */
    public void saveImageMap(RunningImageMap imageMap) {
        if (imageMap != null) {
            DbHelper.getInstance().save(imageMap);
        }
    }

    public RunningImageMap getImageMap(long startTime) {
        QueryBuilder qb = new QueryBuilder(RunningImageMap.class)
                .whereEquals("start_timestamp", startTime);
        ArrayList<RunningImageMap> imageMaps = DbHelper.getInstance().getLiteOrm().query(qb);

        if (imageMaps != null && imageMaps.size() > 0) {
            return imageMaps.get(0);
        }
        return null;
    }

    /**
     * Removes by server id rather than start time; uploadRunningImage calls it after the image
     * update for that id succeeds.
     */
    public void deleteImageMap(long imageId) {
        DbHelper.getInstance().getLiteOrm().delete(new WhereBuilder(RunningImageMap.class)
                .where("id=?", String.valueOf(imageId)));
    }

    public void saveImageTable(GpsRunningImageTable image) {
        if (image != null) {
            DbHelper.getInstance().save(image);
        }
    }

    public GpsRunningImageTable getImageTable(long start_timestamp) {
        QueryBuilder qb = new QueryBuilder(GpsRunningImageTable.class)
                .whereEquals("start_timestamp", start_timestamp);
        ArrayList<GpsRunningImageTable> images = DbHelper.getInstance().getLiteOrm().query(qb);

        if (images != null && images.size() > 0) {
            return images.get(0);
        }
        return null;
    }

    /**
     * Returns whichever row queryAll yields first. No ordering is requested, so it is not
     * guaranteed to be the earliest run.
     */
    public GpsRunningImageTable getFirstImageTable() {
        List<GpsRunningImageTable> imageTables = DbHelper.getInstance().queryAll(GpsRunningImageTable.class);

        if (imageTables != null && imageTables.size() > 0) {
            return imageTables.get(0);
        }

        return null;
    }

    /**
     * Removes the local image row for one run by its primary key.
     */
    public void deleteImageTableByStart(long startTime) {
        DbHelper.getInstance().getLiteOrm().delete(new WhereBuilder(GpsRunningImageTable.class)
                .where("start_timestamp=?", String.valueOf(startTime)));
    }
}
