/*
 * Starts ShareActivity for one share channel per method, passing the channel as an int
 * CHANNEL_TYPE extra and the channel's parameter object as CHANNEL_PARAMS. Codes used here: 0
 * Facebook share, 1 Twitter share, 2 Instagram, 3 other, 4 system share, 5 Facebook invite, 6
 * Facebook message, 7 Twitter message. Each plain variant starts from any Context and returns
 * nothing. Each ForResult variant needs an Activity, and its requestCode comes back in that
 * Activity's onActivityResult. The start methods read no state of this class.
 */
package com.daltedex.galrerix.sharekits;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.daltedex.galrerix.sharekits.channel.facebook.FacebookInviteParam;
import com.daltedex.galrerix.sharekits.channel.facebook.FacebookParam;
import com.daltedex.galrerix.sharekits.channel.instagram.InstagramParam;
import com.daltedex.galrerix.sharekits.channel.others.OtherParam;
import com.daltedex.galrerix.sharekits.channel.twitter.TwitterParam;
import com.daltedex.galrerix.sharekits.pattern.ShareCallBack;
import com.facebook.share.widget.AppInviteDialog;

public class ShareNavigator {
    private ShareCallBack<AppInviteDialog.Result> callback;

    private ShareNavigator() {
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that thread-safe.
     */
    public static ShareNavigator getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        private static final ShareNavigator instance = new ShareNavigator();
    }

    /**
     * Code 0 is shared with startFacebookShareForResult, so both open the same channel; only how
     * the screen is started differs.
     */
    public void startFacebookShare(Context context,FacebookParam param){
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("CHANNEL_TYPE",0);
        intent.putExtra("CHANNEL_PARAMS",param);
        context.startActivity(intent);
    }

    /**
     * startActivityForResult is an Activity method, hence the Activity parameter instead of
     * Context.
     */
    public void startFacebookShareForResult(Activity activity, FacebookParam param, int requestCode){
        Intent intent = new Intent(activity,ShareActivity.class);
        intent.putExtra("CHANNEL_TYPE",0);
        intent.putExtra("CHANNEL_PARAMS",param);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Code 6 takes the same FacebookParam type as code 0; only the int tells message from share.
     */
    public void startFacebookMessage(Context context, FacebookParam param){
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("CHANNEL_TYPE",6);
        intent.putExtra("CHANNEL_PARAMS",param);
        context.startActivity(intent);
    }

    public void startFacebookMessageForResult(Activity activity, FacebookParam param, int requestCode){
        Intent intent = new Intent(activity,ShareActivity.class);
        intent.putExtra("CHANNEL_TYPE",6);
        intent.putExtra("CHANNEL_PARAMS",param);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Unlike the other ForResult methods, requestCode comes before param here, so argument order
     * matters when calling it.
     */
    public void startFacebookInviteForResult(Activity activity,int requestCode,FacebookInviteParam param){
        Intent intent = new Intent(activity,ShareActivity.class);
        intent.putExtra("CHANNEL_TYPE",5);
        intent.putExtra("CHANNEL_PARAMS",param);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * No CHANNEL_PARAMS extra is put, so reading that key from this Intent yields nothing.
     */
    public void startSystemShareForResult(Activity activity,int requestCode){
        Intent intent = new Intent(activity,ShareActivity.class);
        intent.putExtra("CHANNEL_TYPE",4);
        activity.startActivityForResult(intent,requestCode);
    }

    public void startInstagramShare(Context context, InstagramParam param){
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("CHANNEL_TYPE",2);
        intent.putExtra("CHANNEL_PARAMS",param);
        context.startActivity(intent);
    }

    public void startTwitterShare(Context context,TwitterParam param){
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("CHANNEL_TYPE",1);
        intent.putExtra("CHANNEL_PARAMS",param);
        context.startActivity(intent);
    }
    
    /**
     * Code 7 uses the same TwitterParam type as code 1 in startTwitterShare, so the int alone
     * separates message from share.
     */
    public void startTwitterMessage(Context context,TwitterParam param){
        Intent intent = new Intent(context,ShareActivity.class);
        intent.putExtra("CHANNEL_TYPE",7);
        intent.putExtra("CHANNEL_PARAMS",param);
        context.startActivity(intent);
    }
    /**
     * Code 3 with OtherParam; startOtherShareForResult sends the same pair.
     */
    public void startOtherShare(Context context,OtherParam param){
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("CHANNEL_TYPE",3);
        intent.putExtra("CHANNEL_PARAMS",param);
        context.startActivity(intent);
    }

    /**
     * Same code 2 and extras as startInstagramShare, with the outcome reported back through
     * requestCode.
     */
    public void startInstagramShareForResult(Activity activity, InstagramParam param, int requestCode){
        Intent intent = new Intent(activity,ShareActivity.class);
        intent.putExtra("CHANNEL_TYPE",2);
        intent.putExtra("CHANNEL_PARAMS",param);
        activity.startActivityForResult(intent,requestCode);
    }

    public void startTwitterShareForResult(Activity activity,TwitterParam param,int requestCode){
        Intent intent = new Intent(activity,ShareActivity.class);
        intent.putExtra("CHANNEL_TYPE",1);
        intent.putExtra("CHANNEL_PARAMS",param);
        activity.startActivityForResult(intent,requestCode);
    }

    public void startTwitterMessageForResult(Activity activity,TwitterParam param,int requestCode){
        Intent intent = new Intent(activity,ShareActivity.class);
        intent.putExtra("CHANNEL_TYPE",7);
        intent.putExtra("CHANNEL_PARAMS",param);
        activity.startActivityForResult(intent,requestCode);
    }

    public void startOtherShareForResult(Activity activity,OtherParam param,int requestCode){
        Intent intent = new Intent(activity,ShareActivity.class);
        intent.putExtra("CHANNEL_TYPE",3);
        intent.putExtra("CHANNEL_PARAMS",param);
        activity.startActivityForResult(intent,requestCode);
    }
}
