/*
 * A full-screen dialog that shows one achievement badge, passed in the intent extra "ACHIEVEMENT",
 * and lets the user share it. It fills in the icon, type and description from that badge and binds
 * the four share buttons inherited from AbstractShareActivity. Before passing each share to the
 * parent, it renders the capture view to a file stored in filePath and logs which badge went to
 * which channel.
 */
package step.tracker.pedometer.stepcounter.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.business.bbase;

import java.util.HashMap;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.common.config.UsageConstant;
import step.tracker.pedometer.stepcounter.data.bean.AchievementResBean;
import step.tracker.pedometer.stepcounter.share.AbstractShareActivity;
import step.tracker.pedometer.stepcounter.utils.SendUtils;

public class ShareBadgeDialog extends AbstractShareActivity {
    private LinearLayout captureView;
    private AchievementResBean achievement;


    @Override
    protected int getLayoutId() {
        return R.layout.layout_share_dialog;
    }

    @Override
    protected SmToolbarType getToolbarType() {
        return SmToolbarType.MAIN_PAGE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setClickListeners();
    }

    private void initViews() {
        // Stretches the window to fill the screen instead of keeping the window's default size.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView badgeImageView = findViewById(R.id.share_achievement_icon);
        ImageView closeView = findViewById(R.id.btn_cancel);
        TextView typeText = findViewById(R.id.share_type);
        TextView contentText = findViewById(R.id.share_content);
        captureView = findViewById(R.id.capture_view);
        // Null when the extra is missing. The views then keep their layout values and no badge
        // events are logged, but sharing still works.
        achievement = (AchievementResBean) getIntent().getSerializableExtra("ACHIEVEMENT");

        if (achievement != null) {
            // The same type + value expression identifies the badge in the share events below.
            bbase.getUsage().recordEventValue("Achievement_Badge_Dialog_PV", achievement.type + achievement.value);
            badgeImageView.setImageResource(achievement.imageId);
            typeText.setText(achievement.typeId);
            contentText.setText(achievement.descriptionString);
        }

        // These fields are declared in AbstractShareActivity and are only assigned here.
        shareFacebook = findViewById(R.id.shareFacebook);
        shareTwitter = findViewById(R.id.shareTwitter);
        shareInstagram = findViewById(R.id.shareInstagram);
        shareOthers = findViewById(R.id.shareOthers);
        closeView.setOnClickListener(v -> onCancelClick(v));
    }

    private void onCancelClick(final View view) {
        bbase.getUsage().recordEventValue("Achievement_Badge_Cancel_Click", UsageConstant.getDefaultValue());
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void shareToFacebook() {
        // The badge card is captured before calling super, so filePath already holds the new image
        // when the parent's share runs. The other three share methods follow the same order.
        filePath = SendUtils.saveViewToFile(captureView);
        if (achievement != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("badge", achievement.type + achievement.value);
            map.put("channel", "facebook");
            bbase.getUsage().recordEventWithParams("Achievement_Badge_Share_Click", map);
        }
        super.shareToFacebook();
    }

    @Override
    protected void shareToTwitter() {
        filePath = SendUtils.saveViewToFile(captureView);
        if (achievement != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("badge", achievement.type + achievement.value);
            map.put("channel", "twitter");
            bbase.getUsage().recordEventWithParams("Achievement_Badge_Share_Click", map);
        }
        super.shareToTwitter();
    }

    @Override
    protected void shareToInstagram() {
        filePath = SendUtils.saveViewToFile(captureView);
        if (achievement != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("badge", achievement.type + achievement.value);
            map.put("channel", "instagram");
            bbase.getUsage().recordEventWithParams("Achievement_Badge_Share_Click", map);
        }
        super.shareToInstagram();
    }

    @Override
    protected void shareToOthers() {
        filePath = SendUtils.saveViewToFile(captureView);
        if (achievement != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("badge", achievement.type + achievement.value);
            map.put("channel", "other");
            bbase.getUsage().recordEventWithParams("Achievement_Badge_Share_Click", map);
        }
        super.shareToOthers();
    }
}
