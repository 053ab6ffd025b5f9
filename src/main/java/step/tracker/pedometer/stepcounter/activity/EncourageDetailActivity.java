/*
 * Shows an invite list detail screen: an InviteListBean passed in the intent is shown at once, and
 * without one the list is fetched through EncourageHelp while a progress view is shown. onCreate
 * reads the extra, builds the views and adapter, wires the clicks and then loads data, so the
 * adapter already exists when data arrives. Scrolling the vertical RecyclerView drives
 * updateTitleAlpha, which fades the title bar using the shared titleAlpha field.
 */
package step.tracker.pedometer.stepcounter.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.daltedex.business.bbase;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.STNavigator;
import step.tracker.pedometer.stepcounter.adapter.EncourageDetailAdapter;
import step.tracker.pedometer.stepcounter.data.EncourageHelp;
import step.tracker.pedometer.stepcounter.data.dao.callback.STCallback;
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.InviteListBean;

public class EncourageDetailActivity extends STBaseActivity {

  /**
   * Intent extra key under which callers put a Serializable InviteListBean for this screen.
   */
  public static final String INVITE_BEAN_KEY = "INVITE_BEAN";

  private RecyclerView recyclerView;
  private EncourageDetailAdapter adapter;
  private Button shareButton;
  private View titleBar;
  private View progressView;
  private ImageView titleLeftImage;
  /**
   * Current title bar opacity, kept between 0 and 1 by updateTitleAlpha; it starts fully opaque.
   */
  private float titleAlpha = 1f;
  private InviteListBean inviteBean;



  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_encourage_detail);
    if (getIntent() != null) {
      // Stays null when the extra is absent, which makes loadInviteData fetch the list instead.
      this.inviteBean = (InviteListBean) getIntent().getSerializableExtra(INVITE_BEAN_KEY);
    }
    // initViews must come before loadInviteData, because setupRecycler creates the adapter that
    // loadInviteData fills.
    initViews();
    setListeners();

    loadInviteData();
    bbase.getUsage().recordEvent("Encourage_Detail_PV");
  }

  private void initViews() {
    recyclerView = findViewById(R.id.detail_recyclerView);
    progressView = findViewById(R.id.view_progress);
    shareButton = findViewById(R.id.share_friend_btn);
    titleBar = findViewById(R.id.title_bar);
    titleLeftImage = findViewById(R.id.title_left_image);

    setupRecycler(LinearLayoutManager.VERTICAL);
  }

  private void setListeners() {
    shareButton.setOnClickListener(this::onShareClick);
    titleLeftImage.setOnClickListener(this::onBackClick);
  }

  private void onShareClick(View v) {
    bbase.getUsage().recordEvent("Encourage_Detail_Share_Click");
    // Sharing needs a logged-in user; otherwise the login screen is opened with an empty source
    // string.
    if(STLoginManager.getInstance().isLoggedIn()) {
      STNavigator.startShareEncourage(this);
    } else {
      STNavigator.startLoginFromSource(this, "");
    }
  }

  private void onBackClick(View v) {
    finish();
  }

  private void loadInviteData() {
    if(this.inviteBean != null) {
      // Data came with the intent, so it is shown directly with no progress view and no fetch.
      adapter.setData(this.inviteBean, true);
      return;
    } else {
      progressView.setVisibility(View.VISIBLE);
    }

    EncourageHelp.getInstance().fetchInviteList(new STCallback.Callback1<InviteListBean>() {
      @Override
      public void call(InviteListBean result) {
        handleInviteList(result);
      }
      public void handleInviteList(InviteListBean bean) {
        // A null result or a finishing activity is ignored, and in that case the progress view
        // stays visible.
        if(bean != null && !EncourageDetailActivity.this.isFinishing()) {
          EncourageDetailActivity.this.inviteBean = bean;
          adapter.setData(EncourageDetailActivity.this.inviteBean, true);
          progressView.setVisibility(View.GONE);
        }
      }

    });
  }

  private void setupRecycler(int orientation) {
    LinearLayoutManager llm = new LinearLayoutManager(this);
    llm.setOrientation(orientation);
    recyclerView.setLayoutManager(llm);
    // Every vertical scroll delta is passed on to update the title bar opacity.
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        updateTitleAlpha(dy);
      }
    });

    // The adapter starts with no data and is filled later by loadInviteData.
    adapter = new EncourageDetailAdapter(getApplicationContext(), null);
    recyclerView.setAdapter(adapter);

  }


  /** 根据rv滑动设定标题栏动态透明度 */
  public void updateTitleAlpha(int deltaY) {
    if (titleBar == null) return;
    // 如果已完全透明但仍要继续透明 退出
    if (titleAlpha <= 0 && deltaY > 0) return;
    // 如果已完全暴露仍然要继续暴露 退出
    if (titleAlpha >= 1f && deltaY < 0) return;

    // Scrolling down by dy = 100 subtracts 0.2, so 1.0 becomes 0.8; a negative dy when scrolling
    // up adds opacity back.
    titleAlpha -= deltaY * 0.002f;

    if (titleAlpha < 0) titleAlpha = 0;
    if (titleAlpha > 1f) titleAlpha = 1f;

    // The title bar only takes clicks while it is at least half opaque.
    titleBar.setClickable(titleAlpha >= 0.5f);
    this.titleBar.setAlpha(titleAlpha);
  }
}
