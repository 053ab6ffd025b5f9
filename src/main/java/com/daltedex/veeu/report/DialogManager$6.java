/*
 * Handles the submit button of the bottom report dialog. Once ClickAspect's around advice
 * proceeds, it closes the dialog, removes the item via the callback, and stops with a toast when
 * offline. Otherwise it maps the checked radio button to a reason. An intellectual-property choice
 * opens VeeuIntellectualReportActivity; any other reason is toasted and sent as a report whose
 * reply DialogManager$6$1 logs. Unlike DialogManager$20, it sends no MonitorAssist event.
 */
package com.daltedex.veeu.report;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import com.daltedex.matrix.tracer.click.ClickAspect;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.DocReportRequest;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.ToastUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final  class DialogManager$6 implements View.OnClickListener {
    /**
     * Static join-point description for onClick, set by ajc$preClinit when the class loads.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final  Context context;
    final  DialogManager.IOnDeleteCallback callback;
    /**
     * Group of reason buttons, read only when submit is clicked.
     */
    final  RadioGroup group;
    final  Dialog dialog;
    final  String docId;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("DialogManager.java", DialogManager$6.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.report.DialogManager$6", "android.view.View", "view", "", "void"), 195);
    }

    DialogManager$6(Dialog dialog, DialogManager.IOnDeleteCallback callback, Context context, RadioGroup radioGroup, String docId) {
        this.dialog = dialog;
        this.callback = callback;
        this.context = context;
        this.group = radioGroup;
        this.docId = docId;
    }

    @Override
    public void onClick(View view) {
        // Passes the click body to ClickAspect as an around closure
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickAspect instance = ClickAspect.getInstance();
        Object[] args = {this, view, joinPoint};
        instance.aroundViewClick(new DialogManager$6$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }

    static final void onClick_aroundBody0(DialogManager$6 listener, View view, JoinPoint joinPoint) {
        listener.dialog.dismiss();
        // The item is removed before the network check, so it disappears even when nothing is
        // sent.
        if (listener.callback != null) {
            listener.callback.onDelete();
        }
        if (!NetworkUtil.isConnected(listener.context)) {
            ToastUtil.show(listener.context, listener.context.getString(R.string.no_internet_connection));
            return;
        }
        // Fallback when the checked id matches no reason. With nothing checked,
        // getCheckedRadioButtonId returns -1 and the report is sent as reactionary.
        String reason = "reactionary";
        int checkedId = listener.group.getCheckedRadioButtonId();
        // Example: checking porn sends DocReportRequest("porn"); checking intellectual yields
        // ip_violation and takes the branch below instead.
        if (checkedId == R.id.porn) {
            reason = "porn";
        } else if (checkedId == R.id.reactionary) {
            reason = "reactionary";
        } else if (checkedId == R.id.fraud) {
            reason = "fraud";
        } else if (checkedId == R.id.intellectual) {
            reason = "ip_violation";
        }
        // IP claims go to a separate activity that receives the doc id as the doc_id extra; this
        // dialog then sends nothing itself.
        if (reason.equals("ip_violation")) {
            Intent intent = new Intent(listener.context, VeeuIntellectualReportActivity.class);
            intent.putExtra("doc_id", listener.docId);
            listener.context.startActivity(intent);
            return;
        }
        // The thanks toast appears before the reply arrives; failures only reach the log.
        ToastUtil.show(listener.context, listener.context.getString(R.string.veeu_thanks_for_report));
        VeeuApiService.report(listener.docId, new DocReportRequest(reason), new DialogManager$6$1(listener));
    }
}
