/*
 * Turns one page of posts for a feed type and id into feed items. The raw post list comes from the
 * JSON stored in preferences under the feed's key when that is present and the device is online.
 * Otherwise it comes from the API and may be saved back as JSON. For the user's own feed, the host
 * user's locally uploaded videos are put in front. Posts with a zero video dimension or an unknown
 * content type are dropped, and the rest become video or picture-text items. The first kept video
 * stores the page's session id.
 */
package com.daltedex.veeu.feeds.model;

import android.view.View;
import android.view.ViewGroup;

import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.bussiness.upload.PostVideoItem;
import com.daltedex.veeu.bussiness.upload.UploadUtil;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.RequestItem;
import com.daltedex.veeu.feeds.view.items.RequestItemBuilder;
import com.daltedex.veeu.feeds.view.items.VeeuPicTextItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.HostUserInfo;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.network.bean.VeeuPostListBean;
import com.daltedex.veeu.player.VideoPlayer;
import com.daltedex.veeu.storage.pref.SPUtils;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.TLog;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsFetchManager {
    public NewsFeedsFlow fetchNews(VeeuConstant.FeedsType type, String id, int last_post, int post_num,
                                   boolean saveToCache, HashMap<String, String> params) {
        ArrayList<FeedsBaseItem> newsList = new ArrayList<>();

        VeeuPostListBean postListBean;
        RequestItem requestItem = new RequestItemBuilder().setFeedsType(type).setId(id).createRequestItem();
        String key = NewsCacheUtils.requestItemToNewsCacheKey(requestItem);
        String beanCaches = SPUtils.getIns().getString(key);
        // Set once the page's session id has been stored, so the id is written at most once per
        // call.
        Boolean sessionSave = false;

        // The stored JSON is used only if it is non-empty, is not the literal "null" that Gson
        // writes for a null object, and the network is connected. When offline, the code falls
        // through to the API call.
        if (beanCaches != null && beanCaches.length() != 0 && !"null".equals(beanCaches) && NetworkUtil.isConnected(BiuSdk.getContext())) {
            TLog.e("NewsAndAdFetchManager", "list cached! %s", requestItem.toString());
            // While reading back, fields whose declared type is VideoPlayer or View are skipped.
            postListBean = new GsonBuilder().addDeserializationExclusionStrategy(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return false;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return clazz == VideoPlayer.class ||
                            clazz == View.class;
                }
            }).create().fromJson(beanCaches, VeeuPostListBean.class);
        } else {
            TLog.e("NewsAndAdFetchManager", "list not cached! %s", requestItem.toString());
            // session_id is read fresh from preferences here and may be absent before any video
            // page has been stored.
            postListBean = VeeuApiService.getPostList(type, id, last_post, post_num,
                    SPUtils.getIns().getString("session_id"), params);
            // NewsFetchCacheManager passes true and NewsAndAdFetchManager passes false. Saved JSON
            // makes the next online fetch for this key read the stored list instead of calling the
            // API.
            if(saveToCache) {
                Gson gson = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        return false;
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return clazz == VideoPlayer.class ||
                                clazz == ViewGroup.class ||
                                clazz == View.class;
                    }
                }).create();
                // A null bean is saved as the string "null", which the cache check above treats as
                // absent.
                SPUtils.getIns().putString(key, gson.toJson(postListBean));
            }
        }
        if (postListBean == null) {
            return null;
        }
        List<VeeuPostBean> beanList = postListBean.getDoc_list();

        // For the USER feed, a missing host user aborts with null even when the server list had
        // posts.
        if (type == VeeuConstant.FeedsType.USER) {
            HostUserInfo hostUserInfo = VeeuApiService.getHostUser();
            if (hostUserInfo == null || hostUserInfo.getUser() == null)
                return null;

            String uid = hostUserInfo.getUser().getUser_id();
            String nickname = hostUserInfo.getUser().getNickname();
            String avatar = hostUserInfo.getUser().getProfile_picture_url();

            // Each local upload owned by the host user becomes a post built from its thumbnail,
            // video path, title and file name. Each one is inserted at index 0, so later files end
            // up earlier: uploads A then B give B, A, then the server posts.
            List<PostVideoItem> postVideoItems = UploadUtil.readAllFile();
            int size = postVideoItems.size();
            for (int i = 0; i < size; i++) {
                PostVideoItem item = postVideoItems.get(i);
                if (item.getUser_id().equals(uid)) {
                    VeeuPostBean bean = new VeeuPostBean();
                    List<String> img = new ArrayList<>();
                    img.add(item.getThumbPath());
                    bean.setCover_img_urls(img);
                    bean.setVideo_url(item.getVideoPath());
                    bean.setTitle(item.getTitle());
                    bean.setDoc_id(item.getFilename());
                    bean.setPublisher_name(nickname);
                    bean.setPublisher_profile_picture_url(avatar);
                    bean.setUser_id(uid);
                    // A page with no server posts can still show the user's uploads.
                    if (beanList == null) {
                        beanList = new ArrayList<>();
                    }
                    beanList.add(0, bean);
                }
            }
        }

        // Returns null rather than an empty flow; NewsAndAdFetchManager checks for null and
        // returns it as is.
        if (beanList == null || beanList.isEmpty()) {
            TLog.e("NewsFetchManager", "beanList is null");
            return null;
        }

        for (VeeuPostBean bean: beanList) {
            if (bean == null) {
                continue;
            }

            List<Integer> ratios = bean.getVideo_ratio();
            // Only a two-element ratio is checked. A post whose width or height is 0 is skipped,
            // while a missing ratio or one of another length passes.
            if (ratios != null && ratios.size() == 2) {
                int width = ratios.get(0);
                int height = ratios.get(1);
                if (width == 0 || height == 0) {
                    continue;
                }
            }

            String content_type = bean.getContent_type();
            // Posts whose content type has no entry in the map are dropped without a trace.
            if (!VeeuConstant.CONTENT_TYPE_MAP.containsKey(content_type)) {
                continue;
            }

            // content type 9 is a video post
            if (VeeuConstant.CONTENT_TYPE_MAP.get(content_type).intValue() != 9) {
                // Every mapped type other than 9 is shown as a picture-text item.
                VeeuPicTextItem picBean = new VeeuPicTextItem(bean);
                picBean.setFollowAd(bean.isFollowed_by_ad());
                newsList.add(picBean);
            } else {
                VeeuVideoItem videoItem = new VeeuVideoItem(bean);
                videoItem.setFollowAd(bean.isFollowed_by_ad());
                newsList.add(videoItem);
                // The session id is saved only when the page keeps at least one video. A page of
                // only picture-text posts leaves the previous id in place.
                if (!sessionSave) {
                    SPUtils.getIns().putString("session_id",
                            postListBean.getSession_id());
                    sessionSave = true;
                }
            }
        }
        // The flow holds only the kept items, so its size can be smaller than the server's list or
        // larger when uploads were added.
        return new NewsFeedsFlow(newsList, postListBean.isStream_end(),
                postListBean.isClear_cache(), postListBean.getFresh_count());
    }
}
