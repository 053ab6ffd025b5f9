/*
 * Base for recommendation views that look up a display for a placement key and hide themselves
 * when nothing can be shown. The key comes from the XML position attribute or from setPosition,
 * and setPosition re-runs the subclass's refresh. A subclass such as StepBanner1 calls loadDisplay
 * from its refresh path, which either fills the shared display field or sets the view GONE. While
 * attached, the view listens on the default EventBus and refreshes whenever a REFRESH_UI event
 * arrives on the main thread.
 */
package com.lannera.operate.recommend.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lannera.operate.R;
import com.lannera.operate.event.InAppOperateEvent;
import com.lannera.operate.log.Logger;
import com.lannera.operate.recommend.been.Recommend;
import com.lannera.operate.recommend.manager.RecommendManager;
import com.lannera.operate.usage.Usage;
import com.lannera.operate.usage.UsagePath;
import com.lannera.operate.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseRecommendView extends FrameLayout {
    protected Recommend.Display display;
    protected String position;

    public BaseRecommendView(@NonNull Context context) {
        this(context, null);
    }

    public BaseRecommendView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRecommendView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (TextUtils.isEmpty(position)) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseRecommendView);
            // With no attrs or no position attribute this stays null, and loadDisplay later hides
            // the view.
            this.position = typedArray.getString(R.styleable.BaseRecommendView_position);
            typedArray.recycle();
        }
    }

    public void setPosition(String position) {
        this.position = position;
        // Setting the key reloads straight away through the subclass's refresh.
        refresh();
    }

    /**
     * Returns true after hiding the view, either because no key is set or because the found
     * display has no image content; only the second case records NO_DISPLAY. Returns false with
     * display ready to render.
     */
    protected boolean loadDisplay() {
        if (TextUtils.isEmpty(position)) {
            setVisibility(GONE);
            return true;
        }
        display = RecommendManager.getInstance().findDisplay(position);
        Logger.log("search display : " + JsonUtils.toJson(display));
        if (!hasContent(display)) {
            Usage.getUsage().recordEvent(UsagePath.NO_DISPLAY, getRecordMap());
            setVisibility(GONE);
            return true;
        }
        return false;
    }

    /**
     * StepBanner1 reads imageContent.get(0), and this check keeps that index in range.
     */
    protected boolean hasContent(Recommend.Display display) {
        if (display == null) return false;
        if (display.imageContent == null || display.imageContent.size() < 1) return false;
        return true;
    }

    protected Map<String, String> getRecordMap() {
        // A new map per call lets callers add keys such as click_view without leaking them into
        // other events.
        Map<String, String> map = new HashMap<>();
        map.put("view_type", getViewType());
        map.put("position", position);
        return map;
    }

    protected abstract void refresh();

    protected abstract String getViewType();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.log(getViewType() + " onAttachedToWindow");
        // Registering on attach and unregistering on detach keeps the pair balanced and stops
        // refreshes for detached views.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.log(getViewType() + " onDetachedFromWindow");
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(InAppOperateEvent event) {
        if (event == InAppOperateEvent.REFRESH_UI) {
            refresh();
        }
    }
}
