/*
 * Shows a user's own video post in a feed row, with the bottom tools and featured comments hidden
 * and with taps on the video or title disabled. The options button is still inherited: it sends
 * the post's doc id to showWindow, which here opens a small popup with a single delete button.
 * Tapping delete closes the popup and checks the network. It then removes the row through the
 * parent's removeItem and deletes either a local draft file or the server document.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.widget.CommonPopupWindow;
import com.daltedex.veeu.feeds.view.widget.LayoutGravity;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.util.ContextUtil;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.ScreenUtil;
import com.daltedex.veeu.util.TLog;
import com.daltedex.veeu.util.ToastUtil;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VeeuPersonalVideoHolder extends VeeuPostContentHolderWrap implements IViewHolder {
    private static final String TAG = "VeeuPersonalVideoHolder";

    public VeeuPersonalVideoHolder(View itemView, RecyclerView.Adapter adapter, VeeuConstant.FeedsType type) {
        super(itemView, adapter, type);
    }


    @Override
    protected void showWindow(View anchor, String bean) {
        Activity activity = ContextUtil.getActivityFromView(anchor);
        // The popup is 90 by 50 dp, converted to pixels for this activity. It is shown beside the
        // anchor with gravity value 16 and a 20 dp horizontal offset.
        new CommonPopupWindow(activity, R.layout.veeu_delete_window_layout,
                ScreenUtil.dip2px(activity, 90), ScreenUtil.dip2px(activity, 50)) {
            TextView mDelete;

            @Override
            protected void initView() {
                View view = getContentView();
                mDelete = (TextView) view.findViewById(R.id.btn_delete);
            }

            @Override
            protected void initEvent() {
                mDelete.setOnClickListener(v -> {
                    getPopupWindow().dismiss();
                    // With no connection only the toast is shown and the row stays in the list.
                    if (!NetworkUtil.isConnected(v.getContext())) {
                        ToastUtil.show(v.getContext(), v.getContext().getString(com.daltedex.veeu.sdk.R.string.no_internet_connection));
                        return;
                    }
                    // The row leaves the list before the file or server delete runs, so its
                    // removal does not depend on whether that delete succeeds.
                    removeItem(v);
                    // 本地草稿直接删除文件，否则通过接口删除
                    if (bean.contains(".txt")) {
                        // For a local draft the string is the file path, and a path with no file
                        // behind it is skipped quietly.
                        File file = new File(bean);
                        if (file.exists()) {
                            file.delete();
                        }
                    } else {
                        // For anything else the string is sent as a doc id, and both callbacks
                        // only write a debug log.
                        VeeuApiService.deleteHostUserDoc(bean, new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                if (response.isSuccessful()) {
                                    TLog.d(TAG, " success!");
                                }

                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                TLog.d(TAG, " fail!");
                            }
                        });
                    }
                });

            }
        }
                .showBashOfAnchor(anchor, new LayoutGravity(16),
                        ScreenUtil.dip2px(activity, 20), ScreenUtil.dip2px(activity, 0));
    }

    @Override
    public void initView() {
        super.initView();
        // This runs after the parent setup, so these two sections stay hidden whatever the parent
        // set.
        mBottomToolsRoot.setVisibility(View.GONE);
        featuredCommentsContainer.setVisibility(View.GONE);
    }

    /**
     * Left empty, so taps on the video, and title taps that the parent routes here, do nothing for
     * this row.
     */
    @Override
    void gotoImmersion(View view) {
    }

    @Override
    void options(ImageView view) {
        if (item == null || view == null) {
            return;
        }
        VeeuPostBean bean = item.getPostBean();
        if(bean == null) return;

        // The doc id goes to this class's showWindow, which treats it as a file path when it
        // contains ".txt".
        showWindow(view,bean.getDoc_id());
    }
}
