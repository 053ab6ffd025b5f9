/*
 * Holds promotion and invite state as a process-wide singleton and backs each network result with
 * an EncourageCache copy, used when the request fails. fetchPromotion sets promotion and the
 * promotionActive flag and either caches the promotion JSON or clears the cache.
 * bindInviterIfNeeded reads a cached inviter and reports it to the server, fetching the promotion
 * first when none is loaded, then marks the matching bound flag so a later call stops early.
 * fetchInviteList uses the current promotion name and keeps the last list in memory and in the
 * cache.
 */
package step.tracker.pedometer.stepcounter.data;

import android.text.TextUtils;

import com.daltedex.business.utils.JsonTools;
import com.facebook.AccessToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback;
import step.tracker.pedometer.stepcounter.common.callback.HttpSimpleLoadCallback;
import step.tracker.pedometer.stepcounter.data.dao.cache.EncourageCache;
import step.tracker.pedometer.stepcounter.data.dao.callback.STCallback;
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException;
import step.tracker.pedometer.stepcounter.data.dao.http.IEncourageHttpDao;
import step.tracker.pedometer.stepcounter.data.dao.http.IUserHttpDao;
import step.tracker.pedometer.stepcounter.data.dao.http.STHttpDaoFactory;
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.EncourageRecordsBean;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.InviteListBean;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.PromitionBean;

public class EncourageHelp {
    private static final int DEFAULT_PAGE_SIZE = 10;
    private PromitionBean promotion;
    /**
     * False until a promotion fetch completes; changed only inside fetchPromotion's callbacks.
     */
    private boolean promotionActive = false;
    private int retryCount = 0;
    private IUserHttpDao userHttpDao = STHttpDaoFactory.getUserHttpDao();
    private IEncourageHttpDao encourageHttpDao = STHttpDaoFactory.getEncourageHttpDao();
    /**
     * Last list returned by the server or restored from cache; kept when a failed fetch finds no
     * cached copy.
     */
    private InviteListBean inviteList;
    private List<EncourageRecordsBean.EncourageRecord> encourageRecords;

    private EncourageHelp() {
    }

    /**
     * Holder idiom: the instance is created when Holder is first loaded, and JVM class
     * initialization makes that thread-safe without locking.
     */
    public static EncourageHelp getInstance() {
        return Holder.instance;
    }

    /**
     * 判断还能否再介入相应的活动
     */
    public boolean isPromotionActive(){
        return promotionActive;
    }

    public PromitionBean getPromotion() {
        return promotion;
    }

    private List<EncourageRecordsBean.EncourageRecord> getEncourageRecords() {
        return encourageRecords;
    }

    /**
     * 获取活动信息，回调返回活动是否在有效期内
     */
    public void fetchPromotion(STCallback.Callback1<Boolean> callback) {
        encourageHttpDao.getPromotion(new HttpLoadCallback<PromitionBean>() {
            @Override
            public void onLoaded(PromitionBean value) {
                // Stored even when null or out of period, so getPromotion can return an expired
                // promotion while promotionActive is false.
                promotion = value;
                if (value != null && isPromotionInPeriod(value)) {
                    promotionActive = true;
                    try {
                        String str = JsonTools.toJson(value);
                        EncourageCache.getInstance().putString("promition_info", str);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (callback != null) {
                        callback.call(true);
                    }
                } else {
                    promotionActive = false;
                    // Writing an empty string clears the cache, so loadCachedPromotion finds
                    // nothing after the server reports no valid promotion.
                    EncourageCache.getInstance().putString("promition_info", "");
                    if (callback != null) {
                        callback.call(false);
                    }
                }
            }

            @Override
            public void onFailed(HttpFailedException e) {
                // On a network failure the cached promotion decides the result, and
                // loadCachedPromotion also replaces the promotion field.
                if (loadCachedPromotion()) {
                    promotionActive = true;
                    if (callback != null) {
                        callback.call(true);
                    }
                } else {
                    promotionActive = false;
                    if (callback != null) {
                        callback.call(false);
                    }
                }
            }
        });
    }

    /**
     * 获取不到服务期的不在启动时钟的时候再从缓存中获取
     */
    private boolean loadCachedPromotion() {
        String str = EncourageCache.getInstance().getString("promition_info", "");
        if (!TextUtils.isEmpty(str)) {
            try {
                // Overwrites promotion even when the parsed value is out of period; if parsing
                // throws, the previous value stays.
                promotion = JsonTools.fromJson(str, PromitionBean.class);
                if (promotion != null && isPromotionInPeriod(promotion)) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * An inactive promotion is never in period. For an active one, both bounds are parsed as UTC
     * "yyyyMMdd HH:mm:ss", and the check is inclusive at both ends, so a current time equal to the
     * end bound still counts.
     */
    private boolean isPromotionInPeriod(PromitionBean promition) {
        if (promition.isActivate()) {
            String startTime = promition.getStartTime();
            String endTime = promition.getEndTime();
            // Built per call, since SimpleDateFormat is not thread-safe.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date start = dateFormat.parse(startTime);
                Date end = dateFormat.parse(endTime);
                Date currentTime = new Date();
                return currentTime.getTime() >= start.getTime() && currentTime.getTime() <= end.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // An unparseable start or end time counts as in period.
            return true;
        }
        return false;
    }

    public void bindInviterIfNeeded() {
        boolean hasBindPhone = EncourageCache.getInstance().getBoolean("has_bind_phone", false);
        boolean hasBindFacebook = EncourageCache.getInstance().getBoolean("has_bind_facebook", false);
        // Stops only when both the phone and Facebook bind flags are set; one success alone still
        // lets the other kind be attempted.
        if (hasBindFacebook && hasBindPhone) {
            return;
        }
        String inviterFbId = EncourageCache.getInstance().getString("inviter_fb_id", "");
        long inviterUserId = EncourageCache.getInstance().getLong("inviter_user_id", -1L);
        // Needs both a cached inviter Facebook id and a user id, where -1 means no id has been
        // stored.
        if (TextUtils.isEmpty(inviterFbId) || inviterUserId == -1) {
            return;
        }
        if (promotion != null) {
            requestInviterBind(promotion.getPromotionName(), inviterFbId, inviterUserId);
        } else {
            // The active flag is ignored in the callback, so binding proceeds whenever a promotion
            // was loaded, even an expired one.
            fetchPromotion(active -> onInviterBindRequested(inviterFbId, inviterUserId, active));
        }
    }

    private void onInviterBindRequested(String inviterFbId, long inviterUserId, Boolean active) {
        if (promotion != null) {
            requestInviterBind(promotion.getPromotionName(), inviterFbId, inviterUserId);
        }
    }

    private void requestInviterBind(String promotionName, String inviterFbId, long inviterUserId) {
        String myFbToken = getFacebookToken();
        // An empty value, meaning not logged in or no Facebook token, is still sent. On success it
        // sets has_bind_phone, while a non-empty value sets has_bind_facebook. Failures set
        // nothing, so the next call retries.
        if (TextUtils.isEmpty(myFbToken)) {
            userHttpDao.updateUserInfo(promotionName, myFbToken, inviterFbId, inviterUserId, new HttpSimpleLoadCallback() {
                @Override
                public void onLoaded() {
                    EncourageCache.getInstance().putBoolean("has_bind_phone", true);
                }

                @Override
                public void onFailed(HttpFailedException e) {
                }
            });
        } else {
            userHttpDao.updateUserInfo(promotionName, myFbToken, inviterFbId, inviterUserId, new HttpSimpleLoadCallback() {
                @Override
                public void onLoaded() {
                    EncourageCache.getInstance().putBoolean("has_bind_facebook", true);
                }

                @Override
                public void onFailed(HttpFailedException e) {
                }
            });
        }
    }

    private String getFacebookToken() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (STLoginManager.getInstance().isLoggedIn() && accessToken != null) {
            // Returns the token's Facebook user id, not the token string, and only while logged
            // in.
            return accessToken.getUserId();
        }
        return "";
    }



    public void fetchInviteList(STCallback.Callback1<InviteListBean> callback) {
        // Without a loaded promotion the request is sent with an empty promotion name.
        String promotionName = promotion != null? promotion.getPromotionName():"";
        encourageHttpDao.getInviteList(promotionName, new HttpLoadCallback<InviteListBean>() {
            @Override
            public void onLoaded(InviteListBean value) {
                inviteList = value;
                if (inviteList != null) {
                    try {
                        String lsitStr = JsonTools.toJson(inviteList);
                        EncourageCache.getInstance().putString("invite_list_cache", lsitStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null server list clears the cached copy, and the callback receives null.
                    EncourageCache.getInstance().putString("invite_list_cache", "");
                }
                if (callback != null) {
                    callback.call(inviteList);
                }
            }

            @Override
            public void onFailed(HttpFailedException e) {
                // On failure the cached list is restored if present; otherwise the callback
                // receives whatever inviteList held before, which may be null.
                String inviteListStr = EncourageCache.getInstance().getString("invite_list_cache", "");
                if (!TextUtils.isEmpty(inviteListStr)) {
                    try {
                        inviteList = JsonTools.fromJson(inviteListStr, InviteListBean.class);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                if (callback != null) {
                    callback.call(inviteList);
                }
            }
        });

    }


    /**
     * Loaded only on the first getInstance call, which defers creating the DAOs until then.
     */
    private static class Holder {
        private static EncourageHelp instance = new EncourageHelp();
    }

}
