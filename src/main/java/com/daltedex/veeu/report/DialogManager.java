/*
 * Builds and shows the feed's dialogs and popups: the item menu, report, delete, update,
 * rating-flow and level-up dialogs, plus a compact popup menu. Most show methods inflate a layout,
 * get an already-showing window from one of three builders that size it after show(), and wire
 * buttons to listener classes that hold the dialog and the data they need. Report paths chain,
 * since the menu or popup opens a report dialog whose submit sends the chosen reason. The rating
 * dialog leads to the feedback or play dialog, and their positive buttons set RATING_DONE so the
 * rating dialog stops appearing.
 */
package com.daltedex.veeu.report;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.base.VeeuDialog;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.feeds.view.widget.LayoutGravity;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.storage.pref.SPUtils;
import com.daltedex.veeu.util.ContextUtil;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.ScreenUtil;
import com.daltedex.veeu.util.StringUtils;
import com.daltedex.veeu.util.TLog;
import com.daltedex.veeu.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DialogManager {

	/**
	 * Lets the caller drop an item from its list. It is invoked on not interested, delete or
	 * report submit, before any network check.
	 */
	public interface IOnDeleteCallback {
		void onDelete();
	}

	public static final String TAG = "DialogManager";



	/**
	 * Opens the bottom menu for a feed item with not-interested, follow, report and rate rows.
	 * videoItem and its post bean must be non-null, and pageType must be non-null because equals
	 * is called on it. callback may be null, since the listeners that call it check first.
	 */
	public static void showDialogMenu(final View anchor, final VeeuVideoItem videoItem, String pageType, final IOnDeleteCallback callback) {
		final String docId = videoItem.getPostBean().getDoc_id();
		final String userId = videoItem.getPostBean().getUser_id();
		videoItem.getPageType().toString();

		View view = LayoutInflater.from(anchor.getContext()).inflate(R.layout.veeu_dialog_menu, null);
		// buildBottomDialog has already called show(), so the listeners below are attached to a
		// visible dialog.
		final Dialog dialog = buildBottomDialog(anchor.getContext(), view);

		view.findViewById(R.id.not_interested).setOnClickListener(new DialogManager$1(callback, dialog, anchor, docId, videoItem));

		view.findViewById(R.id.follow).setOnClickListener(new DialogManager$2(dialog, anchor, userId, videoItem));

		view.findViewById(R.id.report).setOnClickListener(new DialogManager$3(anchor, docId, callback, dialog, videoItem));

		View rate = view.findViewById(R.id.rate_video);
		rate.setOnClickListener(new DialogManager$4(anchor, videoItem, dialog));

		// The rate row shows only on the full_immersive page when the A/B flag, which defaults to
		// true, is on; any other pageType hides it whatever the flag says.
		if (pageType.equals("full_immersive") && BiuSdk.getBiuCallback().getABtestBoolValue("immersivideo_show_rate_thisvideo", true)) {
			rate.setVisibility(View.VISIBLE);
		} else {
			rate.setVisibility(View.GONE);
		}

	}

	/**
	 * Bottom report dialog reached from the menu or from the other-user report dialog. Cancel only
	 * closes it; submit is handled by DialogManager$6.
	 */
	static void showDialogReport(final View anchor, final String docId, final IOnDeleteCallback callback) {
		final Context context = anchor.getContext();
		View view = LayoutInflater.from(context).inflate(R.layout.veeu_dialog_report, null);
		final Dialog dialog = buildBottomDialog(context, view);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new DialogManager$5(dialog));


		final RadioGroup group = (RadioGroup) view.findViewById(R.id.group_reason);
		TextView tvEmail = (TextView) view.findViewById(R.id.tv_email);
		String url = BiuSdk.getBiuCallback().getReportEmail();
		// The notice text is built from the gdpr_notice string and the report email supplied by
		// the host callback.
		tvEmail.setText(StringUtils.replaceOne(context , R.string.gdpr_notice, url));
		view.findViewById(R.id.btn_report).setOnClickListener(new DialogManager$6(dialog, callback, context, group, docId));


	}

	/**
	 * Bottom dialog for deleting one of the host user's own posts. Clicking delete closes the
	 * dialog and calls the callback first, so the item goes away even offline. The delete request
	 * is sent only when online, and its outcome is only logged.
	 */
	public static void showDelete(final View anchor, final String docId, final IOnDeleteCallback callback) {
		View view = LayoutInflater.from(anchor.getContext()).inflate(R.layout.veeu_dialog_delete, null);
		final Dialog dialog = buildBottomDialog(anchor.getContext(), view);
		view.findViewById(R.id.dialog_delete).setOnClickListener(view1 -> {
			dialog.dismiss();
			if (callback != null) {
				callback.onDelete();
			}
			if (!NetworkUtil.isConnected(anchor.getContext())) {
				ToastUtil.show(anchor.getContext(), anchor.getContext().getString(R.string.no_internet_connection));
			} else {
				VeeuApiService.deleteHostUserDoc(docId, new Callback<Void>() {
					@Override
					public void onResponse(Call<Void> call, Response<Void> response) {
						// An error reply also reaches onResponse, but only a successful one is
						// logged.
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

	/**
	 * Report dialog for another user's post. Its single report button closes it and opens
	 * showDialogReport through DialogManager$8.
	 */
	public static void showReport(final View anchor, final String docId, final VeeuVideoItem videoItem, final IOnDeleteCallback callback) {
		View reportView = LayoutInflater.from(anchor.getContext()).inflate(R.layout.veeu_other_user_dialog_report, null);
		final Dialog reportDialog = buildBottomDialog(anchor.getContext(), reportView);
		View reportButton = reportView.findViewById(R.id.report);
		reportButton.setOnClickListener(new DialogManager$8(reportDialog, anchor, docId, callback, videoItem));
	}

	/**
	 * Centered update dialog. With force true, the later button is hidden and the back key can't
	 * cancel the dialog, leaving update now as the only action.
	 */
	public static void showUpdateDialog(Context context, boolean force, String title, String description, String link) {
		View root = LayoutInflater.from(context).inflate(R.layout.veeu_dialog_update_info, null);
		final Dialog dialog = buildBaseDialog(context, root);
		dialog.setCanceledOnTouchOutside(false);

		TextView updateTitle = root.findViewById(R.id.update_title);
		TextView updateContent = root.findViewById(R.id.update_description);
		View updateLater = root.findViewById(R.id.update_later_btn);
		View updateNow = root.findViewById(R.id.update_now_btn);

		updateTitle.setText(title);
		updateContent.setText(description);
		updateNow.setOnClickListener(new DialogManager$9(link));
		if (force) {
			updateLater.setVisibility(View.GONE);
			dialog.setCancelable(false);
		} else {
			updateLater.setOnClickListener(new DialogManager$10(dialog));
		}
	}


	/**
	 * Shows the rating dialog unless the flow is done or the dialog was already shown five times.
	 * Example: a stored RATING_COUNT of 4 is saved as 5 and the dialog shows; the next call reads
	 * 5 and returns.
	 */
	public static void showRatingDialog(Context context) {

		boolean ratingDone = SPUtils.getIns().getBoolean("RATING_DONE");
		if (ratingDone) {
			return;
		}

		int count = SPUtils.getIns().getInt("RATING_COUNT", 0);
		if (count >= 5) {
			return;
		}

		// The count rises before the dialog is built, so a dialog the user ignores still counts.
		SPUtils.getIns().putInt("RATING_COUNT", ++count);

		View root = LayoutInflater.from(context).inflate(R.layout.veeu_dialog_rating, null);
		final Dialog dialog = buildBaseDialog(context, root);
		final TextView title = root.findViewById(R.id.tv_feed_back_title);

		final TextView rating_good = root.findViewById(R.id.btn1);
		// btn1 leads to the feedback dialog through DialogManager$11 and btn2 to the play dialog
		// through DialogManager$12; neither step sets RATING_DONE itself.
		rating_good.setOnClickListener(new DialogManager$11(context, dialog, rating_good, title));

		final TextView rating_bad = root.findViewById(R.id.btn2);
		rating_bad.setOnClickListener(new DialogManager$12(context, dialog, rating_bad, title));
	}


	/**
	 * Feedback step of the rating flow: btn1 only closes it, while btn2 opens the feedback page
	 * and sets RATING_DONE.
	 */
	public static void showFeedbackDialog(final Context context) {

		View view = LayoutInflater.from(context).inflate(R.layout.veeu_dialog_rating_feedback, null);
		final Dialog dialog = buildBaseDialog(context, view);
		final TextView title = view.findViewById(R.id.tv_feed_back_title);

		final TextView feed_back_later = view.findViewById(R.id.btn1);
		feed_back_later.setOnClickListener(new DialogManager$13(dialog, feed_back_later, title));

		final TextView feed_back_now = view.findViewById(R.id.btn2);
		feed_back_now.setOnClickListener(new DialogManager$14(context, dialog, feed_back_now, title));

	}


	/**
	 * Play step of the rating flow: btn1 only closes it, while btn2 calls jumpGooglePlay and sets
	 * RATING_DONE.
	 */
	public static void showPlayDialog(final Context context) {

		View view = LayoutInflater.from(context).inflate(R.layout.veeu_dialog_rating_play, null);
		final Dialog dialog = buildBaseDialog(context, view);
		final TextView title = view.findViewById(R.id.tv_feed_back_title);

		final TextView update_later = view.findViewById(R.id.btn1);
		update_later.setOnClickListener(new DialogManager$15(dialog, update_later, title));

		final TextView update_now = view.findViewById(R.id.btn2);
		update_now.setOnClickListener(new DialogManager$16(dialog, update_now, title));

	}

	/**
	 * Returns false only when the A/B value is old_adsui, which is also the default; any other
	 * value gives true.
	 */
	public static boolean isNewSpinBetStyle() {
		String caseValue = BiuSdk.getBiuCallback().getABtestStringValue("veeu_adsui_fb_test", "old_adsui");
		return !"old_adsui".equals(caseValue);
	}

	/**
	 * Full-screen dialog in the popupFullscreenDialog style, sized to the screen width and full
	 * height after it is shown.
	 */
	public static Dialog buildFullscreenDialog(Context context, View view) {
		Dialog dialog = new VeeuDialog(context, R.style.popupFullscreenDialog);
		// Must come before setContentView, because Android throws if a window feature is requested
		// after the content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int mScreenWidth = dm.widthPixels;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Moves the window 100 pixels on the y axis; the width is the raw screen width in pixels.
		params.y = -100;
		params.width = mScreenWidth;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(params);
		return dialog;
	}

	/**
	 * Centered dialog at 80% of the screen width that ignores outside touches. Example: a
	 * 1080-pixel-wide screen gives 864; the int cast truncates, so 1079 gives 863.
	 */
	public static Dialog buildBaseDialog(Context context, View view) {
		Dialog dialog = new VeeuDialog(context);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int mScreenWidth = dm.widthPixels;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.y = -100;
		params.width = (int) (mScreenWidth * 0.8);
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);
		return dialog;
	}

	/**
	 * Full-width bottom sheet with the action-sheet animation, whose height follows its content.
	 * Unlike buildBaseDialog, it leaves outside-touch cancelling at the dialog's default.
	 */
	public static Dialog buildBottomDialog(Context context, View view) {
		Dialog dialog = new VeeuDialog(context);
		dialog.setContentView(view);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.BOTTOM;
		dialog.getWindow().setAttributes(params);
		return dialog;
	}

	/**
	 * Shows the level-up dialog only for a live activity. A null, finishing or destroyed activity
	 * gets nothing, so no window is added to an activity that is going away; the destroyed check
	 * runs from API 17, where isDestroyed exists.
	 */
	public static void showNewUserLevelUpDialog(Activity activity) {
		boolean show = true;
		TLog.i(TAG, "showNewUserLevelUpDialog");
		if (activity == null) {
			show = false;
		} else if (activity.isFinishing()) {
			show = false;
		} else if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
			show = false;
		}

		if (show == false) {
			return;
		}
		View view = LayoutInflater.from(activity).inflate(R.layout.veeu_dialog_level_up_vip1, null);
		final Dialog dialog = buildBaseDialog(activity, view);
		TextView keep_watch = (TextView) view.findViewById(R.id.tv_keep_watching);
		// The keep-watching button closes the dialog and finishes the activity through
		// DialogManager$17.
		keep_watch.setOnClickListener(new DialogManager$17(dialog, activity));
	}

	/**
	 * Shows the compact more-options popup, DialogManager$18, at the anchor's activity, sized 120
	 * by 105 dp with offsets of 20 dp and 0 dp.
	 */
	public static void showDialogMenuWrap(final View anchor, final String docId, final IOnDeleteCallback callback) {
		Activity activity = ContextUtil.getActivityFromView(anchor);
		new DialogManager$18(activity , R.layout.veeu_more_window_layout,
				ScreenUtil.dip2px(activity , 120) , ScreenUtil.dip2px(activity , 105), callback, docId)
				.showBashOfAnchor(anchor, new LayoutGravity(16),
				ScreenUtil.dip2px(activity , 20), ScreenUtil.dip2px(activity , 0));

	}


	/**
	 * Centered report dialog used from the popup menu. It builds a plain Dialog rather than a
	 * VeeuDialog, logs a show event, and sizes the window to 80% of the screen width. It then
	 * themes each reason button, pre-checks porn, and hands submission to DialogManager$20.
	 */
	static void showDialogReportWrap(final View anchor, final String docId, final IOnDeleteCallback callback) {
		final Context context = anchor.getContext();
		final Dialog dialog = new Dialog(context);
		View view = LayoutInflater.from(context).inflate(R.layout.veeu_dialog_report_wrap, null);
		dialog.setContentView(view);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();
		MonitorAssist.showEvent("", "report dialog", "Report video or title", 0,0, System.currentTimeMillis());
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int mScreenHeight = dm.heightPixels;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (width  * 0.8);
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);

		view.findViewById(R.id.btn_cancel).setOnClickListener(new DialogManager$19(dialog));

		final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.group_reason);
		// The checked image comes from a theme attribute, so it follows the current theme; the
		// unchecked image is fixed.
		Drawable checkDrawable =  context.getResources().getDrawable(ContextUtil.getCustomAttrValue(context , R.attr.veeu_feedslist_radio_check_pic));
		Drawable undoDrawable = context.getResources().getDrawable(R.drawable.veeu_radio_normal);
		// Each button gets its own StateListDrawable, because a drawable holds one state at a time
		// and the buttons change independently. Checked and enabled shows the check image,
		// unchecked and enabled shows the normal one, and a disabled button matches neither entry.
		Drawable porndrawable =  new StateListDrawable();
		((StateListDrawable) porndrawable).addState(new int[]{android.R.attr.state_checked,  android.R.attr.state_enabled}, checkDrawable);
		((StateListDrawable) porndrawable).addState(new int[]{-android.R.attr.state_checked,  android.R.attr.state_enabled}, undoDrawable);

		Drawable reactionarydrawable = new StateListDrawable();
		((StateListDrawable) reactionarydrawable).addState(new int[]{android.R.attr.state_checked,  android.R.attr.state_enabled}, checkDrawable);
		((StateListDrawable) reactionarydrawable).addState(new int[]{-android.R.attr.state_checked,  android.R.attr.state_enabled}, undoDrawable);

		Drawable fraudrawable = new StateListDrawable();
		((StateListDrawable) fraudrawable).addState(new int[]{android.R.attr.state_checked,  android.R.attr.state_enabled}, checkDrawable);
		((StateListDrawable) fraudrawable).addState(new int[]{-android.R.attr.state_checked,  android.R.attr.state_enabled}, undoDrawable);

		Drawable intellectualdrawable = new StateListDrawable();
		((StateListDrawable) intellectualdrawable).addState(new int[]{android.R.attr.state_checked,  android.R.attr.state_enabled}, checkDrawable);
		((StateListDrawable) intellectualdrawable).addState(new int[]{-android.R.attr.state_checked,  android.R.attr.state_enabled}, undoDrawable);

		RadioButton porn = (RadioButton) view.findViewById(R.id.porn);
		RadioButton reactionary = (RadioButton) view.findViewById(R.id.reactionary);
		RadioButton fraud = (RadioButton) view.findViewById(R.id.fraud);
		RadioButton intellectual = (RadioButton) view.findViewById(R.id.intellectual);
		porn.setButtonDrawable(porndrawable);
		reactionary.setButtonDrawable(reactionarydrawable);
		fraud.setButtonDrawable(fraudrawable);
		intellectual.setButtonDrawable(intellectualdrawable);

		// Pre-checking porn means that reason is sent when the user changes nothing.
		porn.setChecked(true);
		reactionary.setChecked(false);
		fraud.setChecked(false);
		intellectual.setChecked(false);

		TextView tvEmail = (TextView) view.findViewById(R.id.tv_email_wrap);
		String url = BiuSdk.getBiuCallback().getReportEmail();
		tvEmail.setText(StringUtils.replaceOne(context , R.string.veeu_gdpr_notice, url));
		// The submit listener reads the group's checked id when clicked, not at this point.
		view.findViewById(R.id.btn_report).setOnClickListener(new DialogManager$20(dialog, callback, context, radioGroup, docId));
	}


}
