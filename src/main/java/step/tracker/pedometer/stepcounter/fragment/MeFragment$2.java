/*
 * Handles the two buttons of the logout dialog opened from MeFragment. Each button dismisses the
 * dialog through the fragment's exitLogoutDialog field, then records "me_logout_dialog" with
 * event_type "cancel" or "confirm". Confirm also warns when the network is down and logs out an
 * active session.
 */
package step.tracker.pedometer.stepcounter.fragment;

import com.daltedex.business.bbase;

import java.util.HashMap;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;
import step.tracker.pedometer.stepcounter.taskcenter.base.BaseToastUtil;
import step.tracker.pedometer.stepcounter.utils.NetworkUtil;
import step.tracker.pedometer.stepcounter.widget.dialog.ExitLogoutDialog;

class MeFragment$2 implements ExitLogoutDialog.ExitAppDialogListener {
	final MeFragment fragment;

	/**
	 * Keeps the fragment so both callbacks can reach its dialog field and its context.
	 */
	MeFragment$2(MeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel() {
		fragment.exitLogoutDialog.dismiss();
		HashMap<String, String> params = new HashMap<>();
		params.put("event_type", "cancel");
		bbase.getUsage().recordEventWithParams("me_logout_dialog", params);
	}

	@Override
	public void onConfirm() {
		fragment.exitLogoutDialog.dismiss();
		HashMap<String, String> params = new HashMap<>();
		params.put("event_type", "confirm");
		bbase.getUsage().recordEventWithParams("me_logout_dialog", params);
		// The offline toast is only a warning: it does not return, so the logout check below runs
		// with or without a network.
		if ( !NetworkUtil.isNetworkAvailable(fragment.getContext())){
			BaseToastUtil.showToast(bbase.getApplication().getApplicationContext(), fragment.getContext().getString(R.string.network_is_not_working_yet));
		}

		// Calls logout(true) only while a session exists, so confirming when already logged out
		// just closes the dialog.
		if (STLoginManager.getInstance().isLoggedIn()) {
			STLoginManager.getInstance().logout(true);
		}
	}
}
