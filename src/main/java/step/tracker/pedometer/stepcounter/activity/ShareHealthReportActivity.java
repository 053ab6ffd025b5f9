/*
 * Shows the latest stored BMI record as a shareable card: the BMI value, a category label, and
 * weight and height in the units each was recorded in. The record is read synchronously from the
 * database in onCreate. If none exists, the text views keep their layout contents. Each share
 * action renders captureView into the inherited filePath before handing off to the superclass.
 */
package step.tracker.pedometer.stepcounter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.business.bbase;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.SMBMI;
import step.tracker.pedometer.stepcounter.share.AbstractShareActivity;
import step.tracker.pedometer.stepcounter.utils.SendUtils;

public class ShareHealthReportActivity extends AbstractShareActivity {
    private ImageView closeButton;
    private LinearLayout captureView;
    private SMBMI healthRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        captureView = findViewById(R.id.capture_view);
        closeButton = findViewById(R.id.iv_share_health_close);
        closeButton.setOnClickListener(this::onCloseClick);

        TextView bmi = findViewById(R.id.currentBMI);
        TextView height = findViewById(R.id.currentHeight);
        TextView weight = findViewById(R.id.currentWeight);
        TextView status = findViewById(R.id.currentStatus);

        // Database read on the main thread during onCreate; a null result leaves the card
        // unfilled.
        healthRecord = STDbUtils.queryLatestBmi();
        if (healthRecord == null){
            return;
        }

        bmi.setText(healthRecord.getBmi()+"");

        status.setText(getBmiStatus(healthRecord.getBmi()));

        // Weight and height carry separate unit flags, so one record can mix kilograms with feet
        // and inches.
        if (healthRecord.isWeightMetric()){
            weight.setText(healthRecord.getWeightInKg() + "KG");
        } else {
            weight.setText(healthRecord.getWeightInPound() + "LB");
        }

        if (healthRecord.isHeightMetric()){
            height.setText(healthRecord.getHeightInCm() + "CM");
        } else {
            // Imperial height is shown in two parts, for example 5FT 9IN.
            height.setText(healthRecord.getHeightFootPart()+"FT "+healthRecord.getHeightInchPart()+"IN");
        }
    }

    private void onCloseClick(View view) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_health_report;
    }

    @Override
    protected SmToolbarType getToolbarType() {
        return SmToolbarType.MAIN_PAGE;
    }

    @Override
    protected void shareToFacebook() {
        // Each channel captures the view again, so the file reflects the card as currently drawn.
        filePath = SendUtils.saveViewToFile(captureView);
        super.shareToFacebook();
    }

    @Override
    protected void shareToTwitter() {
        filePath = SendUtils.saveViewToFile(captureView);
        super.shareToTwitter();
    }

    @Override
    protected void shareToInstagram() {
        filePath = SendUtils.saveViewToFile(captureView);
        super.shareToInstagram();
    }

    @Override
    protected void shareToOthers() {
        filePath = SendUtils.saveViewToFile(captureView);
        super.shareToOthers();
    }

    /**
     * Maps a BMI to a label through bands with an inclusive lower bound: above 0 and below 15, 15
     * to 16, 16 to 18.5, 18.5 to 25, 25 to 30, 30 to 35 and 35 to 40. Anything else, including 40
     * and up, reaches the last branch. Example: 22.4 fails the first three tests and satisfies
     * 18.5 <= 22.4 < 25, giving the healthy string. Labels come from the application's resources
     * rather than the activity's.
     */
    public String getBmiStatus(float bmi) {
        if (bmi > 0 && bmi < 15) {
            return bbase.getApplication().getResources().getString(R.string.severely_underweight);
        } else if (bmi >= 15 && bmi < 16) {
            return bbase.getApplication().getResources().getString(R.string.very_underweight);
        } else if (bmi >= 16 && bmi < 18.5) {
            return bbase.getApplication().getResources().getString(R.string.underweight);
        } else if (bmi >= 18.5 && bmi < 25) {
            return bbase.getApplication().getResources().getString(R.string.healthy);
        } else if (bmi >= 25 && bmi < 30) {
            return bbase.getApplication().getResources().getString(R.string.overweight);
        } else if (bmi >= 30 && bmi < 35) {
            return bbase.getApplication().getResources().getString(R.string.moderately_obese);
        } else if (bmi >= 35 && bmi < 40) {
            return bbase.getApplication().getResources().getString(R.string.very_obese);
        } else {
            return bbase.getApplication().getResources().getString(R.string.severely_obese);
        }
    }

}
