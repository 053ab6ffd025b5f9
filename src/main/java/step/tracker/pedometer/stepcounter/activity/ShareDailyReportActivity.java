/*
 * Shows a shareable card for one day's step record, with the step count, a rank placement, and a
 * winner badge for first place. The record comes from the launching Intent; otherwise yesterday's
 * record is fetched on an io thread and delivered on the main thread through setRecord. bindRecord
 * fills the views from mBean. For a logged-in user, loadRank then asks the ranking list for that
 * date and replaces the placement with the user's own rank. Each share action logs a usage event,
 * renders captureLayout to a file, stores its path in the inherited filePath and hands off to the
 * superclass.
 */
package step.tracker.pedometer.stepcounter.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.business.bbase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.common.callback.PageLoadCallback;
import step.tracker.pedometer.stepcounter.common.config.UsageConstant;
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils;
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException;
import step.tracker.pedometer.stepcounter.data.dao.http.STHttpDaoFactory;
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.RankingBean;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.StepsRecordBean;
import step.tracker.pedometer.stepcounter.share.AbstractShareActivity;
import step.tracker.pedometer.stepcounter.utils.Compressor;
import step.tracker.pedometer.stepcounter.utils.FontHelper;
import step.tracker.pedometer.stepcounter.utils.SendUtils;
import step.tracker.pedometer.stepcounter.utils.StringUtil;

public class ShareDailyReportActivity extends AbstractShareActivity {

    private ImageView closeButton;
    /**
     * Record on display, set from the Intent extra or from the fetch; bindRecord and loadRank both
     * read it.
     */
    private StepsRecordBean mBean;

    private RelativeLayout captureLayout;
    private TextView dateText;
    private TextView placeText;
    private TextView stepsText;
    private ImageView winImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // If the extra is absent, mBean stays null and the fetch path below is taken instead.
            mBean = (StepsRecordBean) getIntent().getSerializableExtra("bean_steps_record");
        }
        captureLayout = findViewById(R.id.rl_share_capture);
        dateText = findViewById(R.id.tv_share_daily_date);
        placeText = findViewById(R.id.tv_share_daily_place);
        stepsText = findViewById(R.id.tv_share_daily_steps);
        // Only the step count uses the font loaded from assets.
        stepsText.setTypeface(FontHelper.loadTypeface(this,"fonts/CenturyGothic.ttf"));
        winImage = findViewById(R.id.iv_share_daily_win);
        closeButton = findViewById(R.id.iv_share_daily_close);
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Calendar c = Calendar.getInstance();
        // Subtracting a day through Calendar rolls over month and year boundaries, so the first of
        // a month gives the last day of the previous month.
        c.add(Calendar.DAY_OF_MONTH, -1);
        // Formatted as eight digits, year then month then day, with Locale.US so the digits stay
        // ASCII whatever the device language.
        final String yersterday = sdf.format(c.getTime());
        if (mBean != null) {
            bindRecord();
        } else {
            // fetchRecord blocks on the network, so it runs on an io thread; results are moved to
            // the main thread because setRecord touches views.
            Observable.create((ObservableOnSubscribe<StepsRecordBean>) e -> fetchRecord(yersterday,e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StepsRecordBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(StepsRecordBean stepDataBean) {
                        setRecord(stepDataBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every fetch failure arrives here as null, which closes the screen.
                        setRecord(null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        }
        closeButton.setOnClickListener(this::onCloseClick);

        // The page view is logged once per onCreate, whether the record came from the Intent or is
        // still loading.
        bbase.getUsage().recordEventValue("Share_Daily_Report_PV", UsageConstant.getDefaultValue());
    }

    /**
     * Emits the single record for the given day. A DAO exception reaches onError through
     * Observable.create. A null result does too, because RxJava 2 turns onNext(null) into a
     * NullPointerException error.
     */
    private static void fetchRecord(String yersterday,  ObservableEmitter<StepsRecordBean> e) throws Exception {
        e.onNext(STHttpDaoFactory.getRecordHttpDao().findStepsRecord(yersterday));
    }

    /**
     * Main-thread sink for the fetch; the isFinishing check drops results that arrive after the
     * screen is already closing.
     */
    private void setRecord(StepsRecordBean stepsRecordBean) {
        if (isFinishing()) {
            return;
        }
        if (stepsRecordBean == null) {
            // finish() does not return, so mBean becomes null and bindRecord exits at its null
            // check, leaving the views as they were.
            finish();
        }
        mBean = stepsRecordBean;
        bindRecord();
    }

    private void onCloseClick(View view) {
        bbase.getUsage().recordEventValue("Share_Daily_Close_Click", UsageConstant.getDefaultValue());
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_daily_report;
    }

    /**
     * Fills the card from mBean, using the rank stored on the record; loadRank may overwrite it.
     * Example: rank 1 shows the win image, while rank 3 sets it GONE so it takes no layout space.
     */
    private void bindRecord() {
        if (mBean == null) {
            return;
        }
        dateText.setText(StringUtil.formatYyyyMmdd(mBean.getDateName()));
        stepsText.setText(mBean.getSteps()+"");
        placeText.setText(String.format(getString(R.string.rank_place), mBean.getRank()));
        if (mBean.getRank() == 1) {
            winImage.setVisibility(View.VISIBLE);
        } else {
            winImage.setVisibility(View.GONE);
        }
        loadRank();
    }

    /**
     * Guests keep the record's own rank. For a logged-in user, the ranking for the record's date
     * is scanned for the row whose user id equals the cached current user's, and only the
     * placement text is updated. A failed request changes nothing.
     */
    private void loadRank() {
        if (!STLoginManager.getInstance().isLoggedIn()) {
            return;
        }
        STHttpDaoFactory.getRankListHttpDao().getRankList(mBean.getDateName(), new PageLoadCallback<RankingBean>() {
            @Override
            public void onPageLoaded(List<RankingBean> datas, int page, int totalPage) {
                if (datas != null && datas.size() > 0) {
                    // Stays -1 when no user is cached, in which case only a row carrying id -1
                    // could match.
                    long userId = -1;
                    if (STLoginManager.getInstance().getLoginUserCache() != null
                        && STLoginManager.getInstance().getLoginUserCache().getCurrentUser() != null) {
                        userId = STLoginManager.getInstance().getLoginUserCache().getCurrentUser().getUserId();
                    }
                    for (RankingBean bean : datas) {
                        if (userId == bean.getUserId()) {
                            int rank = bean.getRank();
                            placeText.setText(String.format(getString(R.string.rank_place), rank));
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailed(HttpFailedException e) {

            }
        });
    }

    @Override
    protected SmToolbarType getToolbarType() {
        return SmToolbarType.MAIN_PAGE;
    }

    @Override
    protected void shareToFacebook() {
        bbase.getUsage().recordEventValue("Share_Daily_Fb_Click", UsageConstant.getDefaultValue());
        // The rendered card is what gets shared, so it is saved to a file first.
        filePath = SendUtils.saveViewToFile(captureLayout);
        try {
            File sourceFile = new File(filePath);
            // Only Facebook gets a WEBP copy, bounded to 640 wide and 480 high at quality 75. If
            // compression throws, filePath keeps the uncompressed capture, because the
            // reassignment never runs.
            filePath = new Compressor(this).setMaxWidth(640).setMaxHeight(480).setQuality(75)
                .setCompressFormat(Bitmap.CompressFormat.WEBP).compressToFile(sourceFile).getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.shareToFacebook();
    }

    @Override
    protected void shareToTwitter() {
        bbase.getUsage().recordEventValue("Share_Daily_Twitter_Click", UsageConstant.getDefaultValue());
        // The other channels share the capture as rendered, without compression.
        filePath = SendUtils.saveViewToFile(captureLayout);
        super.shareToTwitter();
    }

    @Override
    protected void shareToInstagram() {
        bbase.getUsage().recordEventValue("Share_Daily_Ins_Click", UsageConstant.getDefaultValue());
        filePath = SendUtils.saveViewToFile(captureLayout);
        super.shareToInstagram();
    }

    @Override
    protected void shareToOthers() {
        bbase.getUsage().recordEventValue("Share_Daily_Other_Click", UsageConstant.getDefaultValue());
        filePath = SendUtils.saveViewToFile(captureLayout);
        super.shareToOthers();
    }
}
