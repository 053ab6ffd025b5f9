/*
 * Stand-in for Google Fit's HistoryClient (see Fitness): keeps the data points given to it for the
 * account and answers the daily total from them.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HistoryClient {

    private final GoogleSignInAccount account;

    HistoryClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Void> insertData(DataSet dataSet) {
        Exception refused = refusal(dataSet.getDataType());
        if (refused != null) {
            return Tasks.forException(refused);
        }
        List<DataPoint> history = Fitness.history(account);
        synchronized (Fitness.HISTORY) {
            history.addAll(dataSet.getDataPoints());
        }
        return Tasks.forResult(null);
    }

    /** The total of the type's points that ended since midnight, as one point (none without data). */
    public Task<DataSet> readDailyTotal(DataType dataType) {
        Exception refused = refusal(dataType);
        if (refused != null) {
            return Tasks.forException(refused);
        }
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long from = midnight.getTimeInMillis();
        long now = System.currentTimeMillis();
        int total = 0;
        boolean any = false;
        synchronized (Fitness.HISTORY) {
            for (DataPoint point : Fitness.history(account)) {
                long end = point.getEndTime(TimeUnit.MILLISECONDS);
                if (point.getDataType() == dataType && end >= from && end <= now) {
                    // Every type is summed through FIELD_STEPS, while Google Fit totals each type
                    // over its own fields.
                    total += point.getValue(Field.FIELD_STEPS).asInt();
                    any = true;
                }
            }
        }
        DataSet result = DataSet.create(dataType);
        if (any) {
            DataPoint point = result.createDataPoint().setTimeInterval(from, now, TimeUnit.MILLISECONDS);
            point.getValue(Field.FIELD_STEPS).setInt(total);
            result.add(point);
        }
        return Tasks.forResult(result);
    }

    private Exception refusal(DataType dataType) {
        if (!Fitness.available) {
            return new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED, "Fit service down"));
        }
        // One scope check serves both reads and inserts, where Google Fit asks for write access to
        // insert and read access to read.
        if (!GoogleSignIn.hasPermissions(account, FitnessOptions.builder().addDataType(dataType).build())) {
            return new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "Fit not authorised"));
        }
        return null;
    }
}
