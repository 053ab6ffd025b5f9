/*
 * A centered footer row meant to be added as a full-width RecyclerView item. It shows loading,
 * no-more and error states using a rotating image and a text line. After construction, setState()
 * drives everything. It stores the state, cancels any pending auto-hide, then sets the rotation
 * and visibility of the image, the text and the footer itself. Completion hides the footer at
 * once. Both error states hide it after two seconds. Loading and no-more keep it shown with no
 * timeout. Values outside the five constants only store the state and cancel the hide.
 */
package com.daltedex.veeu.feeds.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.AnimationUtil;

public class RefreshFooter extends LinearLayout {
    ImageView mImageView;
    TextView mTextView;

    private int mState;
    /**
     * Kept as one instance so removeCallbacks can cancel exactly the hide that an error state
     * posted.
     */
    private final Runnable mHide = () -> setVisibility(View.GONE);

    public static final int STATE_COMPLETE = 1;
    public static final int STATE_NOMORE = 2;
    public static final int STATE_ERROR_NETWORK = 3;
    public static final int STATE_ERROR_UNKNOWN = 4;
    public static final int STATE_LOADING = 0;

    public RefreshFooter(Context context) {
        super(context);
        init();
    }

    public RefreshFooter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RefreshFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        // Inflated without a parent and then added with its own params, so the layout's root
        // params are replaced by the centered, margined ones below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.veeu_pull_to_refresh_footer, null);
        mImageView = view.findViewById(R.id.veeu_feeds_list_refresh_img);
        mTextView = view.findViewById(R.id.veeu_feeds_list_refresh_text);
        // RecyclerView.LayoutParams let the footer be a list item, at full width and with height
        // wrapped to content.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The same dimension is used as both top and bottom margin around the content.
        lp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.biu_footer_margin_top_bottom),
                0, getResources().getDimensionPixelSize(R.dimen.biu_footer_margin_top_bottom));
        lp.gravity = Gravity.CENTER;
        addView(view, lp);
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {

        Log.d("yrx","State = " + state);
        mState = state;
        // A new state cancels an error state's pending hide.
        removeCallbacks(mHide);
        switch (state) {
            case STATE_COMPLETE:
                // Stops the rotation and hides both the image and the footer; the text's
                // visibility is left as it was.
                AnimationUtil.stopRotateView(mImageView);
                mImageView.setPadding(0, 0, 0, 0);
                mImageView.setVisibility(View.GONE);
                setVisibility(View.GONE);
                break;
            case STATE_NOMORE:
                AnimationUtil.stopRotateView(mImageView);
                mImageView.setVisibility(View.GONE);
                // Posted on the text view rather than on this layout, so the removeCallbacks in
                // setState does not cancel it. The text appears 600 ms later even if the state has
                // changed by then.
                mTextView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTextView.setVisibility(View.VISIBLE);
                    }
                },600);
                // Nothing in this class hides the text again once it has been shown here.
                setVisibility(View.VISIBLE);
                break;
            case STATE_ERROR_NETWORK:
                AnimationUtil.rotateView(mImageView);
                mImageView.setPadding(0, 0, 0, 0);
                mImageView.setVisibility(View.VISIBLE);
                setVisibility(View.VISIBLE);
                // Error states show the spinning image and hide the whole footer after 2 s,
                // unless another state is set first.
                postDelayed(mHide, 2000);
                break;
            case STATE_ERROR_UNKNOWN:
                AnimationUtil.rotateView(mImageView);
                mImageView.setPadding(0, 0, 0, 0);
                mImageView.setVisibility(View.VISIBLE);
                setVisibility(View.VISIBLE);
                postDelayed(mHide, 2000);
                break;
            case STATE_LOADING:
                // Same image handling as the error states, but with no hide posted, so the spinner
                // runs until another state is set.
                AnimationUtil.rotateView(mImageView);
                mImageView.setPadding(0, 0, 0, 0);
                mImageView.setVisibility(View.VISIBLE);
                setVisibility(View.VISIBLE);
                break;
        }
    }
}
