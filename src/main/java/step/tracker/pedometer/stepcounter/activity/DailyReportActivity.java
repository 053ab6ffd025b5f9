/*
 * Reads an optional step record from the intent and opens the report dialog for it. The activity
 * shows nothing of its own and finishes when the dialog is dismissed.
 */
package step.tracker.pedometer.stepcounter.activity;

import android.os.Bundle;

import com.daltedex.business.base.BBaseActivity;

import step.tracker.pedometer.stepcounter.data.dao.http.bean.StepsRecordBean;
import step.tracker.pedometer.stepcounter.report.DailyReportDg;

/**
 * The daily report of one day's record (extra "bean_steps_record"), opened from the ranking and
 * history screens: the report dialog over this screen, which closes with it.
 */
public class DailyReportActivity extends BBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StepsRecordBean record = null;
        // The instanceof test means a missing or differently typed extra leaves record null, and
        // DailyReportDg is given null.
        if (getIntent() != null && getIntent().getSerializableExtra("bean_steps_record") instanceof StepsRecordBean) {
            record = (StepsRecordBean) getIntent().getSerializableExtra("bean_steps_record");
        }
        DailyReportDg dialog = new DailyReportDg(this, record, false);
        dialog.setDismissListener(d -> finish());
    }
}
