/*
 * Shows a horizontally scrolling strip of community channels. On construction it reads the offset
 * coefficient from XML, creates the inner OffsetAutoLayout row as the scroll view's child, and
 * asks a CategoryListPresenter for the channel list; the presenter answers through the
 * CategoryReceiver callbacks. A non-empty result rebuilds the row with one inflated item per
 * category and shows the root view given through setRootView, while a failure or an empty list
 * hides it. OffsetAutoLayout then gives all items one width, so the visible area ends partway
 * through an item.
 */
package com.daltedex.veeu.main.community;

import com.daltedex.veeu.util.glide.GlideCircleTransform;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltedex.veeu.BiuConfigManger;
import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.network.bean.CategoryBean;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.util.ContextUtil;
import com.daltedex.veeu.util.TLog;

import java.util.ArrayList;

public class CommunityHorizontalView extends HorizontalScrollView implements CategoryReceiver<CategoryBean.Category,String> {

    private static final String TAG = "CommunityHorizontalView";
    private CategoryListPresenter presenter;
    private OffsetAutoLayout mOffsetAutoLayout;
    /**
     * Fraction of an item that should peek in at the right edge; it defaults to 0.5, is replaced
     * by the XML attribute and is clamped to 0..1 by OffsetAutoLayout.
     */
    private float mOffsetWidth = 0.5f;

    public CommunityHorizontalView(Context context) {
        super(context);
        init(context, null);
    }

    public CommunityHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CommunityHorizontalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        // Attributes are read first so the coefficient is known when the row is created just
        // below.
        applyAttribute(context, attrs);
        mOffsetAutoLayout=new OffsetAutoLayout(context);
        mOffsetAutoLayout.setOffsetWidthCoefficient(mOffsetWidth);
        presenter = new CategoryListPresenter(this);
        // The fetch starts before the row is attached; its result arrives through
        // onFetchCategorySuccess or onFetchCategoryFailure.
        presenter.fetchCategoryList(getChannelsName());
        // HorizontalScrollView holds a single direct child, so all items go into this row rather
        // than into the scroll view itself.
        super.addView(mOffsetAutoLayout, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    private void applyAttribute(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommunityHorizontalView);
        // Falls back to 0.5 when the attribute is not set.
        mOffsetWidth =typedArray.getFloat(R.styleable.CommunityHorizontalView_offset_width_coefficient,0.5f);
        typedArray.recycle();
    }
    private String getChannelsName() {
        return BiuConfigManger.getConfig().getChannels_name();
    }

    /**
     * Fetches again with the configured channels name, creating the presenter only if it is
     * missing; VeeuCommunitiesHolder calls this on each render.
     */
    public void reload() {
        TLog.d(TAG, "reload");
        if (presenter == null) {
            presenter = new CategoryListPresenter(this);
        }
        presenter.fetchCategoryList(getChannelsName());
    }

    @Override
    public void onFetchCategoryFailure(int errorCode) {
        TLog.d(TAG, "onFetchCategoryFailure --> errorCode = [%s]", errorCode);
        // root may still be null if setRootView has not run yet, so the hide is skipped;
        // setRootView later decides visibility from the row's child count.
        if (root != null) {
            root.setVisibility(GONE);
        }
    }

    @Override
    public void onFetchCategorySuccess(ArrayList<CategoryBean.Category> categories) {
        TLog.d(TAG, "onFetchCategorySuccess --> categories = [%s]", String.valueOf(categories));
        // A null or empty list is handled like a failure: the root is hidden and the items already
        // in the row are left as they are.
        if (categories == null || !(categories.size() > 0)) {
            if (root != null) {
                root.setVisibility(GONE);
            }
            return;
        }
        if (root != null) {
            root.setVisibility(VISIBLE);
        }
        showButtonView(categories);
    }

    /**
     * Container whose visibility follows whether channels are available; VeeuCommunitiesHolder
     * passes its see-all group here.
     */
    private View root;

    /**
     * Rebuilds the row on each call: it inflates one item per category, binds the name, icon and
     * click handler, and moves any item whose name equals the horoscope name from BiuSdk to the
     * front.
     */
    public void showButtonView(ArrayList<CategoryBean.Category> categories) {
        String sign = BiuSdk.getBiuCallback().getHoroscopeName();
        // Cleared first so that repeated fetches do not append duplicate items.
        mOffsetAutoLayout.removeAllViews();
        final int count = categories.size();
        for (int i =0; i < count;i ++) {
            final CategoryBean.Category category = categories.get(i);
            final String name = category.getChannel_name();
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.community_list_item, mOffsetAutoLayout, false);
            TextView nameTextView = (TextView) itemView.findViewById(R.id.community_list_item_name);
            ImageView portraitView = (ImageView) itemView.findViewById(R.id.community_list_item_portrait_img);
            Activity activity = ContextUtil.getActivityFromView(portraitView);
            // isDestroyed exists only from API 17, so older devices check just for null and
            // isFinishing.
            if (activity == null || activity.isFinishing() || Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                // Skip image loading when the activity is no longer usable.
                Log.i(TAG, "activity is destroyed.");
            } else {
                Glide.with(activity)
                        .load(category.channel_icon_url)
                        .placeholder(R.drawable.veeu_default_user_icon)
                        .crossFade()
                        .bitmapTransform(new GlideCircleTransform(ContextUtil.getActivityFromView(portraitView)))
                        .listener(new RequestListener<String, GlideDrawable>() {
                            // Both callbacks return false, so Glide handles the result itself and
                            // sets the loaded image on the target.
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        }).into(portraitView);
            }

            // String.valueOf shows the text "null" when a channel has no name.
            nameTextView.setText(String.valueOf(name));
            itemView.setOnClickListener(new ChannelClickListener(this,category,name));
            // A null horoscope name becomes empty so that equals below cannot throw.
            if (sign == null) {
                sign = "";
            }
            // A matching item is inserted at index 0; for example, A, B (matching), C end up as B,
            // A, C, and if several match, the last one processed comes first.
            if (sign.equals(name)){
                mOffsetAutoLayout.addView(itemView, 0);
            } else {
                mOffsetAutoLayout.addView(itemView);
            }
        }
    }

    /**
     * root must be non-null, because its visibility is set at once.
     */
    public void setRootView(ViewGroup root) {
        this.root = root;
        // Visible if an earlier fetch already added items, otherwise hidden until a successful
        // fetch with a non-empty list makes it visible.
        this.root.setVisibility(mOffsetAutoLayout.getChildCount() > 0 ? VISIBLE : GONE);
    }


    /**
     * Horizontal LinearLayout that, while measuring, forces every visible child to one common
     * width, derived from the widest child and the peek coefficient.
     */
    class OffsetAutoLayout extends LinearLayout {

        private float mOffsetWidthCoefficient = 0.5f;
        /**
         * Clamps to the range 0..1, e.g. 1.4 becomes 1 and -0.2 becomes 0.
         */
        void setOffsetWidthCoefficient(float mOffsetWidthCoefficient) {
            if(mOffsetWidthCoefficient>1){
                mOffsetWidthCoefficient = 1;
            }else if(mOffsetWidthCoefficient<0){
                mOffsetWidthCoefficient = 0;
            }
            this.mOffsetWidthCoefficient = mOffsetWidthCoefficient;

        }

        public OffsetAutoLayout(Context context) {
            super(context);
            init();
        }

        public OffsetAutoLayout(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public OffsetAutoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        private void init()
        {
            setOrientation(LinearLayout.HORIZONTAL);
        }

        // Gives all children the same width so the visible area holds whole items
        // plus mOffsetWidthCoefficient of the next one.
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

            // Measuring through LinearLayout first gives each child its natural width, which the
            // loop below reads.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            float totalWidth;

            // The visible width is the enclosing scroll view's width minus its padding; outside a
            // scroll view the row's own width minus padding is used.
            ViewParent viewParent=getParent();
            if(viewParent instanceof HorizontalScrollView){
                HorizontalScrollView horizontalScrollView=(HorizontalScrollView)viewParent;
                totalWidth=horizontalScrollView.getMeasuredWidth()-horizontalScrollView.getPaddingLeft()-horizontalScrollView.getPaddingRight();
            }else{
                totalWidth=getMeasuredWidth()-getPaddingLeft()-getPaddingRight();
            }
            int measuredChildWidth;
            float maxChildWidth = 0;
            int childCount = getChildCount();
            // viewCount ends as the number of children that are not GONE.
            int viewCount = childCount;
            float realOffsetCoefficient=mOffsetWidthCoefficient;
            for (int index = 0; index < childCount; index++) {
                View child = getChildAt(index);

                if (child == null || child.getVisibility() == GONE) {
                    viewCount--;
                    continue;
                }
                measuredChildWidth = child.getMeasuredWidth();
                ViewGroup.LayoutParams params = child.getLayoutParams();
                if(params instanceof MarginLayoutParams){
                    MarginLayoutParams marginLayoutParams=(MarginLayoutParams)params;
                    // Margins count toward an item's width, so spacing stays inside the computed
                    // slot.
                    measuredChildWidth+=marginLayoutParams.leftMargin+marginLayoutParams.rightMargin;
                }
                if (measuredChildWidth > maxChildWidth) {
                    maxChildWidth = measuredChildWidth;
                }

            }
            // With no visible children, or only zero-width ones, the sizes LinearLayout measured
            // are kept and no division by zero happens.
            if(0==maxChildWidth){
                return;
            }
            // rowCount is how many of the widest items fit whole, and remainder is the width left
            // over; e.g. totalWidth 1000, widest 300 and coefficient 0.5 give rowCount 3 and
            // remainder 100.
            float result=totalWidth/(float)maxChildWidth;
            int rowCount=(int)result;
            float remainder=totalWidth-rowCount*maxChildWidth;
            // When every item fits, they share the width evenly; e.g. 3 items of 300 in 1000
            // become 333.3 each.
            if(viewCount*maxChildWidth<=totalWidth){
                maxChildWidth= totalWidth /(float)viewCount;
            } else if(remainder>realOffsetCoefficient*maxChildWidth){
                maxChildWidth= totalWidth /(rowCount+realOffsetCoefficient);
            } else if(remainder<realOffsetCoefficient*maxChildWidth){
                maxChildWidth= totalWidth /(rowCount+realOffsetCoefficient-1);
            }
            float realTotalWidth=0;
            for(int index = 0; index < viewCount; index++){
                View child=getChildAt(index);

                if (child == null || child.getVisibility() == GONE) {
                    continue;
                }

                // The height spec comes from the row's own spec minus vertical padding and from
                // the child's height parameter.
                int childHeight = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), child.getLayoutParams().height);
                int margin=0;

                ViewGroup.LayoutParams params = child.getLayoutParams();
                if(params instanceof MarginLayoutParams){
                    MarginLayoutParams marginLayoutParams=(MarginLayoutParams)params;
                    margin=marginLayoutParams.leftMargin+marginLayoutParams.rightMargin;
                }
                // Adding 0.5 before truncating rounds the slot minus its margins to the nearest
                // pixel, so content plus margins fills the slot.
                child.measure(MeasureSpec.makeMeasureSpec((int) (maxChildWidth + 0.5f-margin), MeasureSpec.EXACTLY), childHeight);
                realTotalWidth+=child.getMeasuredWidth()+margin;
            }

            // The row's width becomes the sum of the remeasured slots, which is what the scroll
            // view scrolls over; the height adds padding to LinearLayout's measured height.
            setMeasuredDimension((int) (realTotalWidth), getMeasuredHeight() + getPaddingTop() + getPaddingBottom());
        }

    }
}
