/*
 * Each constant collects one touch gesture for its screen. ACTION_DOWN starts a new sample list
 * and group id, and every event appends one sample. ACTION_UP or ACTION_CANCEL sums the per-sample
 * accumulated fields into the last sample, thins the list and hands it to the processor as an
 * UploadInfo. The list is then set to null, so events arriving before the next ACTION_DOWN are
 * ignored. Because enum constants are single instances, this state is shared by every caller that
 * uses the same constant.
 */
package com.daltedex.business.anticheat;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.UUID;

enum MotionEventProcessor {
    MAIN_PAGE(0),
    LS(1),
    @Deprecated GDPR_DIALOG(2);

    /**
     * Sent as the record's type field.
     */
    public int position;
    private String touch_group_id;
    private ArrayList<MotionEventInfo> mMotionEventInfos;

    MotionEventProcessor(int position) {
        this.position = position;
        mMotionEventInfos = new ArrayList<>();
        touch_group_id = UUID.randomUUID().toString();
    }

    public void process(Context context, MotionEvent event) {
        //process action
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mMotionEventInfos = new ArrayList<>();
            touch_group_id = UUID.randomUUID().toString();
        }
        // After a gesture has been handed off, samples are dropped until the next ACTION_DOWN.
        if (mMotionEventInfos == null) {
            return;
        }
        MotionEventInfo info = AntiCheatCollector.buildMotionEventInfo(event, context.getResources().getDisplayMetrics(), touch_group_id, 1);
        mMotionEventInfos.add(info);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            //至此轨迹收集完毕，计算累加值
            MotionEventInfo lastInfo = mMotionEventInfos.get(mMotionEventInfos.size() - 1);
            long distance_minor = 0;
            long distance_major = 0;
            long pressure = 0;
            for (MotionEventInfo info2 : mMotionEventInfos) {
                // Empty or null values are skipped; the others are parsed as longs and added up.
                if (!TextUtils.isEmpty(info2.accumulated_touch_major_distance)) {
                    distance_major += Long.valueOf(info2.accumulated_touch_major_distance);
                }

                if (!TextUtils.isEmpty(info2.accumulated_touch_minor_distance)) {
                    distance_minor += Long.valueOf(info2.accumulated_touch_minor_distance);
                }

                if (!TextUtils.isEmpty(info2.accumulated_pressure)) {
                    pressure += Long.valueOf(info2.accumulated_pressure);
                }
            }

            lastInfo.accumulated_touch_minor_distance = String.valueOf(distance_minor);
            lastInfo.accumulated_touch_major_distance = String.valueOf(distance_major);
            lastInfo.accumulated_pressure = String.valueOf(pressure);

            //数据收集完毕，上传至AntiCheatProcessor
            //轨迹点
            //保存mlen
            int mLen = mMotionEventInfos.size();

            ArrayList<MotionEventInfo> info_result = new ArrayList<>();
            //有开头有结尾，处理中间点的缩减
            if (mMotionEventInfos.size() > 22) {
                info_result.add(mMotionEventInfos.get(0));
                int distance = (mMotionEventInfos.size() - 2) / 20;
                for (int i = 1; i < 20 + 1; i++) {
                    int index = i * distance;
                    if (index < mMotionEventInfos.size()) {
                        info_result.add(mMotionEventInfos.get(index));
                    }
                }
                info_result.add(mMotionEventInfos.get(mMotionEventInfos.size() - 1));
            } else {
                // With 22 samples or fewer, the whole list is sent unchanged.
                info_result = mMotionEventInfos;
            }
            UploadInfo uploadInfo = new UploadInfo(context, position, info_result, mLen);
            AntiCheatCollector.getProcessor().saveInfo(uploadInfo);
            mMotionEventInfos = null;
        }

    }
}
