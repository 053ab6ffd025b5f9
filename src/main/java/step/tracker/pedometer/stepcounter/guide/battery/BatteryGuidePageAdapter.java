/*
 * Pages a list of battery guide beans in a ViewPager. Each page is a new BatteryGuidePageView, set
 * up from its bean and tagged with it. The bean itself, not the view, is the key object handed
 * back to the pager. isViewFromObject and destroyItem match views to keys through that tag.
 * pageViews holds the views currently added, so destroyItem can find and remove them.
 */
package step.tracker.pedometer.stepcounter.guide.battery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 电池页面指引页面 的ViewPage 适配器
 */
public class BatteryGuidePageAdapter extends PagerAdapter {

    private Context           context;
    private List<BatteryGuideBean> guides;
    // 缓存页面的 view
    private List<View> pageViews = new ArrayList<>();

    public BatteryGuidePageAdapter(Context context, List<BatteryGuideBean> guides) {
        this.context = context;
        this.guides = guides;
    }

    /**
     * 获取 page 的item 数量，这里直接利用list 的size 返回
     */
    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return guides == null ? 0 : guides.size();
    }

    /**
     * 判断 view 是否对应需要显示的对象（通过 tag 对比）
     */
    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Matching relies on the bean's equals, since the key is the bean stored as the view's
        // tag.
        return o.equals(view.getTag());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Positions past the end get no page and a null key.
        if (position >= guides.size()) {
            return null;
        }
        BatteryGuidePageView pageView = new BatteryGuidePageView(context);
        pageViews.add(pageView);
        container.addView(pageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        BatteryGuideBean guideBean = guides.get(position);
        pageView.setTag(guideBean);
        pageView.setUp(guideBean);
        return guideBean;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 回收资源：按 tag 找到对应的页面 view
        for (View pageView : pageViews) {
            Object tag = pageView.getTag();
            if (tag != null && tag.equals(object)) {
                container.removeView(pageView);
                // Breaking right after the removal ends the loop before its iterator advances
                // again over the changed list.
                pageViews.remove(pageView);
                break;
            }
        }
    }
}
