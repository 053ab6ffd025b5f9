/*
 * Lists the languages read from the asset language_setting.json, with a follow-system entry
 * inserted at position 0, and marks the one matching the locale saved in CustomLocaleHelper.
 * Saving stores the choice, shows a loading dialog and asks the presenter to set the language. The
 * presenter answers through showLanguage: on success that applies selectedLocale and restarts the
 * main screen on a cleared task, and on failure it shows a toast. The loading dialog is hidden in
 * showLanguage and again in onDestroy.
 */
package step.tracker.pedometer.stepcounter.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.JsonTools;
import com.daltedex.business.utils.Utils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.STNavigator;
import step.tracker.pedometer.stepcounter.adapter.LanguageListAdapter;
import step.tracker.pedometer.stepcounter.data.bean.LocaleInFo;
import step.tracker.pedometer.stepcounter.reform.CustomLocaleHelper;
import step.tracker.pedometer.stepcounter.utils.SettingUtils;
import step.tracker.pedometer.stepcounter.widget.view.CTitleView;
import step.tracker.pedometer.stepcounter.workout.SMSettings;
import step.tracker.pedometer.stepcounter.workout.base.SMBaseActivity;
import step.tracker.pedometer.stepcounter.workout.presenter.LanguageSettingActivityContract;
import step.tracker.pedometer.stepcounter.workout.presenter.LanguageSettingActivityPresenterImpl;
import step.tracker.pedometer.stepcounter.workout.util.SMPhoneUtils;

/**
 * 显示语言选择设定界面
 */
public class LanguageSettingActivity extends SMBaseActivity implements LanguageSettingActivityContract.IView {

  private CTitleView titleView;
  private RecyclerView languageList;
  private LanguageListAdapter adapter;
  private List<LocaleInFo> localeList;

  /**
   * Position in localeList of the locale in effect when the screen opened, where 0 means follow
   * system; onSaveClick compares against it to skip an unchanged choice.
   */
  private int selectedIndex = -1;
  /**
   * Locale sent to the presenter, kept so showLanguage can apply it when the request succeeds.
   */
  private Locale selectedLocale;

  private LanguageSettingActivityContract.IPresenter presenter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 初始化Presenter
    presenter = new LanguageSettingActivityPresenterImpl(this);
    // 初始化页面布局
    initViews();
    // 读取并显示语言列表
    loadLocales();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_language_setting;
  }

  @Override
  public Context getContext() {
    return this;
  }

  private void initViews() {
    titleView = findViewById(R.id.title_view);
    titleView.setTitle(R.string.language_option);
    titleView.setLeftBtnClickListener(this::onBackClick);
    titleView.setRightBtnText(R.string.set_daily_step_goal_save);
    titleView.setRightBtnClickListener(this::onSaveClick);

    languageList = findViewById(R.id.language_list_rv);

    languageList.setLayoutManager(new LinearLayoutManager(this));
    adapter = new LanguageListAdapter(this);
    languageList.setAdapter(adapter);
  }

  @Override
  protected SMBaseActivity.StatusBarParam createStatusBarParam() {
    StatusBarParam.Builder builder = new StatusBarParam.Builder();
    builder.setColorMode(StatusBarColorMode.LIGHT);
    builder.setStatusBarMode(StatusBarMode.COLOR_STATUS_BAR);
    builder.setTitleViewMode(TitleViewMode.NONE);
    builder.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    return builder.build();
  }

  private void onBackClick(View v) {
    bbase.getUsage().recordEvent("Language_Option_Back_Click");
    finish();
  }

  private void onSaveClick(View v) {
    int pos = adapter.getSelectedPosition();
    // Covers no selection (such as -1) or a position out of range: the plain event is recorded and
    // the screen closes with nothing changed.
    if (pos < 0 || pos >= localeList.size()) {
      bbase.getUsage().recordEvent("Language_Option_Save_Click");
      finish();
      return;
    }

    Locale newLocale;

    // 跟随系统
    if (pos == 0) {
      // The saved custom locale is cleared and the device locale is used; the unchanged-choice
      // check below is only in the else branch, so this path always reaches the presenter.
      CustomLocaleHelper.INSTANCE.clearLocale();
      newLocale = SettingUtils.getSystemLocale(getApplicationContext());
      Map<String, Object> counterData = new HashMap<>();
      counterData.put("language", "follow system");
      bbase.getUsage().recordEventWithParams("Language_Option_Save_Click", counterData);
    } else {
      LocaleInFo info = localeList.get(pos);
      Map<String, Object> counterData = new HashMap<>();
      counterData.put("language", info.getLanguage());
      counterData.put("country", info.getCountry());
      bbase.getUsage().recordEventWithParams("Language_Option_Save_Click", counterData);

      // The same language as on entry: the event is already recorded, so the screen closes without
      // calling the presenter.
      if (pos == selectedIndex) {
        finish();
        return;
      }

      // The choice is written to both stores before the presenter answers.
      SMSettings.getInstance().saveLocaleInfo(info);
      CustomLocaleHelper.INSTANCE.saveLocale(info);
      newLocale = new Locale(info.getLanguage(), info.getCountry());
    }
    selectedLocale = newLocale;
    showLoadingDialog(true);
    // The result comes back later in showLanguage.
    presenter.setLanguage(newLocale.getLanguage(), newLocale.getCountry());

  }

  private void loadLocales() {
    localeList = new ArrayList<>();

    String json = Utils.readAssetFile("language_setting.json");
    // Gson parses the asset's JSON array into LocaleInFo entries, which do not include a
    // follow-system item.
    localeList = JsonTools.gson.fromJson(json, new TypeToken<List<LocaleInFo>>() {
    }.getType());

    LocaleInFo followSystem = new LocaleInFo();
    followSystem.setLanguageText(getString(R.string.language_follow_system));
    // Inserting at 0 makes position 0 follow system and positions 1 onward the asset entries,
    // which onSaveClick relies on.
    localeList.add(0, followSystem);


    LocaleInFo locale = CustomLocaleHelper.INSTANCE.getLocale();
    // Defaults to follow system; the loop starts at 1 to skip the placeholder, and if several
    // entries match, the last match wins.
    selectedIndex = 0;

    if (locale != null) {
      for (int i = 1; i < localeList.size(); i++) {
        LocaleInFo localeInFo = localeList.get(i);
        if (localeInFo.equalWithLocale(locale)) {
          selectedIndex = i;
        }
      }
    }

    adapter.setSelectedPosition(selectedIndex, false);
    adapter.setData(localeList);

  }

  @Override
  public void onBackPressed() {
    bbase.getUsage().recordEvent("Language_System_Back_Click");
    super.onBackPressed();
  }

  @Override
  public void showLanguage(boolean success, String language, String country) {
    // The answer can arrive after the user has left, so a finishing activity is not updated.
    if (isFinishing()) {
      return;
    }

    hideLoadingDialog();

    if (success) {
      // The selected locale is applied in both places before the main screen is restarted on a
      // cleared task.
      SMPhoneUtils.changeLocale(getApplicationContext(), selectedLocale);
      SettingUtils.setAppLocale(getApplicationContext(), selectedLocale);
      STNavigator.startMainClearTask(this);
    } else {
      showToast(R.string.common_loading_failed_check_network_try_later);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (presenter != null) {
      // The presenter is detached and the loading dialog hidden, in case a save was still pending.
      presenter.detach();
    }

    hideLoadingDialog();
  }
}
