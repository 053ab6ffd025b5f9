/*
 * Builds the small more-options popup with not-interested and report buttons. initView looks up
 * both buttons and initEvent attaches their listeners. The listeners read callback and docId when
 * a button is clicked, not when they are attached. Not interested removes the item, closes the
 * popup and tracks the event, and only when online also toasts and sends a not_interest report.
 * Report closes the popup, tracks the click and opens the wrapped report dialog.
 */
package com.daltedex.veeu.report;

import android.content.Context;
import android.widget.TextView;

import com.daltedex.veeu.feeds.view.widget.CommonPopupWindow;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.DocReportRequest;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.VeeuApplicationTracker;
import com.daltedex.veeu.util.ContextUtil;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.ToastUtil;

final class  DialogManager$18 extends CommonPopupWindow {
    final  DialogManager.IOnDeleteCallback callback;
    final  String docId;
    /**
     * Filled by initView. initEvent dereferences both, so initView must run before it.
     */
    TextView mNotInterested;
    TextView mReport;

    DialogManager$18(Context context, int layoutId, int width, int height, DialogManager.IOnDeleteCallback callback, String docId) {
        super(context, layoutId, width, height);
        this.callback = callback;
        this.docId = docId;
    }

    @Override
    protected void initView() {
        this.mNotInterested = (TextView) getContentView().findViewById(R.id.btn_not_interested);
        this.mReport = (TextView) getContentView().findViewById(R.id.btn_report);
    }

    @Override
    protected void initEvent() {
        this.mNotInterested.setOnClickListener(view -> {
            // Removal happens before the network check, so the item goes away even offline.
            if (this.callback != null) {
                this.callback.onDelete();
            }
            getPopupWindow().dismiss();
            EventLog.DocData docData = new EventLog.DocData();
            docData.doc_id = this.docId;
			// Unlike DialogManager$1, the tracker event is sent before the network check, so it is
			// recorded offline too.
			VeeuApplicationTracker.getIns().notInterested(docData, ContextUtil.getActivityFromView(view).getClass().getName(), System.currentTimeMillis());

            if (!NetworkUtil.isConnected(view.getContext())) {
                ToastUtil.show(view.getContext(), view.getContext().getString(R.string.no_internet_connection));
            } else {
                ToastUtil.show(view.getContext(), view.getContext().getString(R.string.veeu_not_interested_response));
				VeeuApiService.report(this.docId, new DocReportRequest("not_interest"), new DialogManager$18$1(this));
            }
        });
        this.mReport.setOnClickListener(view -> {
            getPopupWindow().dismiss();
			EventLog.DocData docData = new EventLog.DocData();
			docData.doc_id = this.docId;
			VeeuApplicationTracker.getIns().report(docData, ContextUtil.getActivityFromView(view).getClass().getName(), System.currentTimeMillis());

            // The report dialog is anchored to the clicked button and receives the same callback,
            // which DialogManager$20 calls on submit.
            DialogManager.showDialogReportWrap(view, this.docId, this.callback);
        });
    }
}
