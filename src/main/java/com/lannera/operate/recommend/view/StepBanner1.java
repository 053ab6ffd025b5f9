/*
 * Single-image banner that shows the first image content of its placement's display and reports
 * show and click usage events. The constructor inflates the layout, binds the image view and runs
 * updateView at once. Refresh, triggered by setPosition or a REFRESH_UI event, runs the same path.
 * updateView stops if loadDisplay hid the view. Otherwise it loads the image with Glide, records
 * SHOW, makes the view visible and attaches a click handler that records CLICK and passes the
 * display to an optional listener.
 */
package com.lannera.operate.recommend.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.Glide;
import com.lannera.operate.R;
import com.lannera.operate.recommend.been.Recommend;
import com.lannera.operate.ui.view.RoundImageView;
import com.lannera.operate.usage.Usage;
import com.lannera.operate.usage.UsagePath;

import java.util.Map;

public class StepBanner1 extends BaseRecommendView {
    private ClickListener clickListener;

    private RoundImageView bannerImage;

    public StepBanner1(@NonNull Context context) {
        this(context, null);
    }

    public StepBanner1(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepBanner1(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.step_banner_1, this);
        // bannerImage must be bound before updateView, because showContent loads the picture into
        // it.
        bindViews();
        updateView();
    }

    @Override
    protected void refresh() {
        updateView();
    }

    private void bindViews() {
        bannerImage = findViewById(R.id.riv_step_b1_bg);
    }

    private void updateView() {
        // A true result means the view is already hidden. A false result guarantees a non-null
        // display with at least one image content.
        if (loadDisplay()) return;

        showContent();
        bindClickListener();
    }

    private void showContent() {
        // Index 0 exists because hasContent required a non-empty imageContent list.
        Recommend.Content content = display.imageContent.get(0);
        // An empty picture URL leaves the image untouched, but SHOW is still recorded and the view
        // is still made visible.
        if (!TextUtils.isEmpty(content.pictureUrl)) {
            Glide.with(getContext())
                    .load(content.pictureUrl)
                    .into(bannerImage);
        }

        Map<String, String> recordMap = getRecordMap();
        recordMap.put("click_view", "bg");
        Usage.getUsage().recordEvent(UsagePath.SHOW, recordMap);
        setVisibility(VISIBLE);
    }

    private void bindClickListener() {
        // Each refresh replaces the earlier handler, and the display field is read at click time,
        // so a click uses the latest loaded display.
        bannerImage.setOnClickListener(view -> onBannerClick(view));
    }

    private void onBannerClick(View view) {
        Map<String, String> recordMap = getRecordMap();
        recordMap.put("click_view", "bg");
        Usage.getUsage().recordEvent(UsagePath.CLICK, recordMap);
        // Without a listener the click is only recorded.
        if (clickListener != null) {
            clickListener.onClick(display);
        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected String getViewType() {
        return "StepBanner1";
    }

    public interface ClickListener {
        void onClick(Recommend.Display display);
    }
}
