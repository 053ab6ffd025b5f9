/*
 * Contract for recording playback: start timing a duration, report each state change with video,
 * sender, content id, position, URL and play time, then end and send the record.
 */
package com.daltedex.veeu.player;

import com.daltedex.veeu.network.bean.VeeuPostBean;

public interface IRecorder {
    void startRecordDuration();

    void onVideoStateChanged(String videoId, String senderId, String a3ContentId, int adapterPosition,
                             String videoUrl, int state, long playTime);

    void endRecordAndSend(String videoId, String senderId,
                          String a3ContentId, long presendTime,
                          String videoUrl, String a3TaskId,
                          int page, VeeuPostBean.Rec_reason recReason,
                          long sendTime);

}
