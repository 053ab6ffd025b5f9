/*
 * Full-page screen announcing the level stored under LAST_LEVEL (default 1), showing its level
 * name and the matching achievement sentence from AchievementHelper. It also clears the new-level
 * flag on the first LocalAchievementBean row. Every close, by the button, by back or by any other
 * finish call, returns RESULT_LEVEL_UP to the caller through the finish override.
 */
package step.tracker.pedometer.stepcounter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.business.utils.SharePreUtils;

import java.util.List;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.data.bean.AchievementResBean;
import step.tracker.pedometer.stepcounter.data.dao.db.DbHelper;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.LocalAchievementBean;
import step.tracker.pedometer.stepcounter.utils.AchievementHelper;

public class LevelUpDialogActivity extends BaseActivity {

  /**
   * Result code the caller receives whenever this screen closes.
   */
  public static final int RESULT_LEVEL_UP = 1000;

  private TextView achievementText;
  private TextView levelInfoText;
  private ImageView closeButton;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_layout_level_up;
  }

  @Override
  protected SmToolbarType getToolbarType() {
    return SmToolbarType.FULL_PAGE;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    closeButton = findViewById(R.id.btnClose);
    levelInfoText = findViewById(R.id.tv_level_info);
    achievementText = findViewById(R.id.tv_sentence);

    int curLevel = SharePreUtils.getInstance().getInt("LAST_LEVEL", 1);
    levelInfoText.setText(String.format(getResources().getString(R.string.you_have_reached_level),
        getResources().getString(AchievementHelper.getLevelNameRes(curLevel))));
    AchievementResBean achievement = AchievementHelper.findAchievement("level", curLevel);
    // Expects findAchievement to return an entry for "level" at curLevel, since its string is read
    // directly.
    achievementText.setText(achievement.achievementString);
      //更改本地状态

      List<LocalAchievementBean> localAchievementBeanList = DbHelper.getInstance().queryAll(LocalAchievementBean.class);
      if (localAchievementBeanList != null && localAchievementBeanList.size() > 0) {
          // Only the first stored row is changed and written back.
          localAchievementBeanList.get(0).setHasNewLevel(false);
          DbHelper.getInstance().update(localAchievementBeanList.get(0));
      }

    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setResult(RESULT_LEVEL_UP);
        finish();
      }
    });

  }

  @Override
  public void finish() {
    // Setting the result here covers every path that finishes, including back.
    setResult(RESULT_LEVEL_UP);
    super.finish();
  }
}
