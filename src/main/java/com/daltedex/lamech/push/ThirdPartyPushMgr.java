/*
 * Manages the Huawei and Xiaomi push channels. register builds one configured pusher per channel
 * when that SDK's toggle allows it. startChannels then starts the pushers whose ROM supports them
 * and drops the rest. After that, a single timer polls each remaining pusher's token once a
 * minute. initialize must run before register and before the refresh task, because register hands
 * the listener to the pushers and the task calls it directly. Changes are detected against
 * channelTokens and lastUserId, which the timer task updates on every tick.
 */
package com.daltedex.lamech.push;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.daltedex.lamech.common.Lamech;
import com.daltedex.lamech.common.log.TLog;
import com.daltedex.lamech.push.client.EnvironmentUtils;
import com.daltedex.lamech.push.client.OSUtil;
import com.daltedex.lamech.push.thirdparty.HuaweiPush;
import com.daltedex.lamech.push.thirdparty.IThirdPartyPush;
import com.daltedex.lamech.push.thirdparty.ThirdPartyPushListener;
import com.daltedex.lamech.push.thirdparty.XiaomiPush;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class ThirdPartyPushMgr {

    private static final String TAG = "ThirdPartyPushMgr";

    /**
     * Holds the user id seen on the previous refresh. If it changes, every channel re-reports its
     * token even when the token itself is unchanged.
     */
    private static String lastUserId = null;

    public static void initialize(final ThirdPartyPushListener pushListener) {
        lastUserId = Lamech.getPlatform().getUserId();
        ThirdPartyPushMgr.pushListener = pushListener;
    }

    /**
     * Channels other than HUAWEI and MI_PUSH fall through with no effect. Registering the same
     * channel again replaces the stored pusher.
     */
    public static void register(Channel channel, String appId, String appKey) {
        if (Channel.HUAWEI.equals(channel)) {
            // Nothing is created when the HMS toggle is off or its classes are missing, so
            // startChannels never sees this channel.
            if (!EnvironmentUtils.isHmsEnabled()) {
                return;
            }

            HuaweiPush pusher = new HuaweiPush();
            pusher.setContext(Lamech.getContext().getApplicationContext());
            pusher.configure(appId, appKey,  pushListener);
            channelPushers.put(Channel.HUAWEI, pusher);
        } else if (Channel.MI_PUSH.equals(channel)) {
            if (!EnvironmentUtils.isMiPushEnabled()) {
                return;
            }

            XiaomiPush pusher = new XiaomiPush();
            pusher.setContext(Lamech.getContext().getApplicationContext());
            pusher.configure(appId, appKey, pushListener);
            channelPushers.put(Channel.MI_PUSH, pusher);
        }
    }

    public static void startChannels() {
        for (Channel channel : Channel.values()) {
            IThirdPartyPush pusher = channelPushers.get(channel);
            if (pusher != null) {
                // Pushers on a ROM without the vendor service are removed, so the refresh timer
                // never polls them. Removing during the loop is fine because it walks
                // Channel.values(), not the map.
                if (OSUtil.isChannelSupported(channel)) {
                    TLog.debug(TAG, "start: channel:" + channel);
                    pusher.register();
                } else {
                    TLog.debug(TAG, "remove: channel:" + channel);
                    channelPushers.remove(channel);
                }
            }
        }

        scheduleRefresh();
    }

    private static void scheduleRefresh() {
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            // Runs first after 10 s and then every 60 s on the Timer's own thread. A second call
            // finds refreshTimer set and schedules nothing.
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    String currentUserId = Lamech.getPlatform().getUserId();

                    for (Map.Entry<Channel, IThirdPartyPush> entry : channelPushers.entrySet()) {
                        if (entry != null) {
                            Channel channel = entry.getKey();
                            IThirdPartyPush pusher = entry.getValue();
                            String lastToken = channelTokens.get(channel);
                            if (pusher != null) {
                                String token = pusher.getToken();
                                // Example: the token is unchanged but the user switched from A to
                                // B, so onToken fires once with the same token. On the next tick
                                // both values match and nothing is sent.
                                if (!TextUtils.equals(currentUserId, lastUserId) || !TextUtils.equals(token, lastToken)) {
                                    pushListener.onToken(channel, token);
                                }

                                // Recording the new token makes the next tick compare against it,
                                // so each token change is reported only once.
                                if (!TextUtils.equals(token, lastToken)) {
                                    channelTokens.put(channel, token);
                                }
                            }
                        }
                    }

                    // This is updated after all channels are processed, so every channel sees a
                    // user change within the same tick.
                    lastUserId = currentUserId;
                }
            }, 10 * DateUtils.SECOND_IN_MILLIS, DateUtils.MINUTE_IN_MILLIS);
        }
    }

    private static ThirdPartyPushListener pushListener;

    private static Timer refreshTimer;
    private static Map<Channel, IThirdPartyPush> channelPushers = new ConcurrentHashMap<>();
    private static Map<Channel, String> channelTokens = new HashMap<>();
}
