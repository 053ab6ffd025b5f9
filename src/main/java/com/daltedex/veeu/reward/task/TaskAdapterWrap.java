/*
 * Adapter for the task list that keeps the base adapter's row binding and then changes its look.
 * Each bound row has its task icon hidden, and the row's action button gets this module's
 * background, plus text or color depending on the task state.
 */
package com.daltedex.veeu.reward.task;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.daltedex.veeu.network.bean.BaseTaskBean;
import com.daltedex.veeu.reward.TaskManagerService;
import com.daltedex.veeu.reward.task.adapter.TaskAdapter;
import com.daltedex.veeu.sdk_wrap.R;

import java.util.List;

public class TaskAdapterWrap extends TaskAdapter {

    public TaskAdapterWrap(Fragment fragment, List<BaseTaskBean> dataSet, int mUpLevel) {
        super(fragment, dataSet, mUpLevel);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The base binding runs first so the icon is hidden after it is set up. Rows whose layout
        // has no task_icon view are left unchanged.
        super.onBindViewHolder(holder, position);
        View taskIconView = holder.itemView.findViewById(R.id.task_icon);
        if(taskIconView == null){
            return;
        }
        taskIconView.setVisibility(View.GONE);
    }

    @Override
    protected void setWrapBtnState(TaskManagerService.TaskState state, TextView mBtnWrap) {
        Log.d("TaskAdapterWrap", "state");
        switch (state) {
            // Only the go state sets the label. The get state changes just the background and
            // keeps the text the base adapter gave it.
            case STATE_GO:
                mBtnWrap.setText(R.string.task_go);
                mBtnWrap.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_task_go_bg));
                break;
            case STATE_GET:
                mBtnWrap.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_task_get_bg));
                break;
            case STATE_FINISH:
                mBtnWrap.setBackground(ContextCompat.getDrawable(activity, R.drawable.task_go_completed));
                // Completed tasks get white text at alpha 130 of 255, about half opaque. States
                // not listed here leave the button untouched.
                mBtnWrap.setTextColor(Color.argb(130, 255, 255, 255));
                break;
        }
    }


}
