package com.daltedex.galrerix.sharekits;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.daltedex.galrerix.sharekits.channel.facebook.FacebookParam;
import com.daltedex.galrerix.sharekits.channel.facebook.friends.ApiService;
import com.daltedex.galrerix.sharekits.channel.facebook.friends.FriendItemData;
import com.daltedex.galrerix.sharekits.channel.facebook.friends.FriendsListHelper;
import com.daltedex.galrerix.sharekits.channel.facebook.friends.GetFriendsCallback;
import com.daltedex.galrerix.sharekits.channel.instagram.InstagramParam;
import com.daltedex.galrerix.sharekits.channel.others.OtherParam;
import com.daltedex.galrerix.sharekits.channel.twitter.TwitterParam;
import com.daltedex.galrerix.sharekits.daltedex.Utils;
import com.daltedex.galrerix.sharekits.record.IDataCollect;
import com.daltedex.galrerix.sharekits.record.UsageCommon;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareKitsTest {
    private static final String IMAGE = "content://step.share/shot.png";

    @Before
    public void grantInternet() {
        // Granted at install on a device; the Facebook SDK checks it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
    }

    @After
    public void revokeInternet() {
        // Robolectric keeps granted permissions for the next test classes.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.INTERNET);
    }

    private interface Navigation {
        void start(Activity host);
    }

    /** Starts a share through ShareNavigator from a host activity and runs the ShareActivity it asks for. */
    private static ActivityController<ShareActivity> share(Navigation navigation) {
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        navigation.start(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ShareActivity.class, intent).create();
    }

    private static Intent startedBy(ActivityController<ShareActivity> controller) {
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static TwitterParam tweet() throws Exception {
        TwitterParam param = new TwitterParam();
        param.setFileUri(IMAGE);
        param.setLinkUrl(new URL("https://s.example/abc"));
        return param;
    }

    @Test
    public void eachChannelHandsItsShareToItsApp() throws Exception {
        install(ShareActivity.TWITTER_PACKAGE);
        install(ShareActivity.INSTAGRAM_PACKAGE);
        final TwitterParam tweet = tweet();
        Intent twitter = startedBy(share(host -> ShareNavigator.getInstance().startTwitterShareForResult(host, tweet, 1)));
        assertEquals(Intent.ACTION_SEND, twitter.getAction());
        assertEquals(ShareActivity.TWITTER_PACKAGE, twitter.getPackage());
        assertEquals(Uri.parse(IMAGE), twitter.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("https://s.example/abc", twitter.getStringExtra(Intent.EXTRA_TEXT));

        Intent instagram = startedBy(share(host -> ShareNavigator.getInstance().startInstagramShareForResult(host, new InstagramParam(IMAGE), 2)));
        assertEquals(ShareActivity.INSTAGRAM_PACKAGE, instagram.getPackage());
        assertEquals("image/*", instagram.getType());

        ActivityController<ShareActivity> other = share(host -> ShareNavigator.getInstance()
                .startOtherShareForResult(host, new OtherParam(ShareActivity.INSTAGRAM_PACKAGE, IMAGE, "walk"), 3));
        assertEquals(ShareActivity.INSTAGRAM_PACKAGE, startedBy(other).getPackage());
        assertEquals(Activity.RESULT_OK, shadowOf(other.get()).getResultCode());
        assertTrue(other.get().isFinishing());
    }

    @Test
    public void withoutTheAppTwitterFallsBackToTheWebAndTheOthersToTheChooser() throws Exception {
        final TwitterParam tweet = tweet();
        Intent twitter = startedBy(share(host -> ShareNavigator.getInstance().startTwitterShareForResult(host, tweet, 1)));
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        assertEquals(Uri.parse("https://twitter.com/intent/tweet?text=https%3A%2F%2Fs.example%2Fabc"), twitter.getData());
        Intent message = startedBy(share(host -> ShareNavigator.getInstance().startTwitterMessageForResult(host, tweet, 1)));
        assertEquals("/messages/compose", message.getData().getPath());

        Intent instagram = startedBy(share(host -> ShareNavigator.getInstance().startInstagramShareForResult(host, new InstagramParam(IMAGE), 2)));
        assertEquals(Intent.ACTION_CHOOSER, instagram.getAction());
        Intent inner = instagram.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(inner.getPackage());
        assertEquals(Uri.parse(IMAGE), inner.getParcelableExtra(Intent.EXTRA_STREAM));

        Intent other = startedBy(share(host -> ShareNavigator.getInstance().startOtherShareForResult(host, new OtherParam("", IMAGE, ""), 3)));
        assertEquals(Intent.ACTION_CHOOSER, other.getAction());

        Intent system = startedBy(share(host -> ShareNavigator.getInstance().startSystemShareForResult(host, 4)));
        Intent text = system.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_default_description), text.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void facebookShareUploadsTheImageFirstAndAFailedUploadCancels() throws Exception {
        StandInServer server = StandInServer.start();
        Utils.serverUrl = server.baseUrl();
        ShareInitHelper.getInstance().initFacebook(RuntimeEnvironment.getApplication());
        final List<String> statuses = new ArrayList<>();
        ShareInst.getInstance().setCollector(new IDataCollect() {
            public void recordString(String name, String value) {
                statuses.add(name + "=" + value);
            }

            public void recordInt(String name, int value) {
            }

            public void recordMap(String name, Map map) {
            }

            public void recordBoolean(String name, boolean value) {
            }
        });
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(png);
        }
        int before = server.requests.size();

        final FacebookParam noToken = new FacebookParam();
        noToken.setFilePath(image.getPath());
        ActivityController<ShareActivity> refused = share(host -> ShareNavigator.getInstance().startFacebookShareForResult(host, noToken, 5));
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused.get()).getResultCode());
        assertEquals(Collections.singletonList(UsageCommon.FACEBOOK_SHARE_STATUS + "=upload_error_2004"), statuses);

        final FacebookParam param = new FacebookParam();
        param.setFilePath(image.getPath());
        param.setValidToken("token-1");
        ActivityController<ShareActivity> shared = share(host -> ShareNavigator.getInstance().startFacebookShareForResult(host, param, 5));
        long end = System.currentTimeMillis() + 5000;
        // the same map the upload keeps the image in (it stands before the image is put in it)
        Map<String, byte[]> images = server.kept("share_images", java.util.concurrent.ConcurrentHashMap::new);
        while (!images.containsKey("1") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        StandInServer.Request upload = server.requests.get(before);
        assertEquals("auth_token=token-1", upload.headers.get("cookie"));
        assertArrayEquals(png, images.get("1"));
        // The uploaded page is then shared through Facebook's dialog (its web form without the app).
        Intent dialog = null;
        while (dialog == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            dialog = startedBy(shared);
        }
        assertEquals("com.facebook.FacebookActivity", dialog.getComponent().getClassName());
        android.os.Bundle feed = dialog.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params");
        assertEquals(server.baseUrl() + "/default/market/steptracker/share/1", feed.getString("link"));
        Utils.serverUrl = null;
    }

    @Test
    public void friendsAreFetchedPageByPageFromTheGraphApi() throws Exception {
        StandInServer server = StandInServer.start();
        ApiService.BASE_URL = server.baseUrl() + "/graph/";
        Map<String, List<String[]>> friends = server.kept("graph_friends", java.util.HashMap::new);
        List<String[]> mine = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            mine.add(new String[]{"f" + i, "Friend " + i});
        }
        friends.put("u1", mine);
        AccessToken token = new AccessToken("tok", "app", "u1", null, null, AccessTokenSource.DEVICE_AUTH,
                new Date(System.currentTimeMillis() + 3600000), new Date(), null);
        final List<String> names = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        FriendsListHelper.getInstance().fetchFriends(token, 2, new GetFriendsCallback() {
            @Override
            public void onSuccess(List<FriendItemData> list) {
                for (FriendItemData friend : list) {
                    names.add(friend.getName());
                }
                done.countDown();
            }

            @Override
            public void onError() {
                done.countDown();
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while (done.getCount() > 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            done.await(20, TimeUnit.MILLISECONDS);
        }
        assertEquals(Arrays.asList("Friend 1", "Friend 2", "Friend 3"), names);
    }
}
