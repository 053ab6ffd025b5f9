/*
 * Makes the card the dialog's whole content and wires its click, then fills it when the invite
 * list arrives. Until that answer comes, no data has been set on the card.
 */
package step.tracker.pedometer.stepcounter.activity;

import android.app.Dialog;
import android.content.Context;

import step.tracker.pedometer.stepcounter.STNavigator;
import step.tracker.pedometer.stepcounter.data.EncourageHelp;
import step.tracker.pedometer.stepcounter.widget.view.EncourageCardView;

/**
 * Shown when the user's encouragement in a promotion is complete: the card with the friends they
 * helped and their place; tapping it opens the share screen.
 */
public class EncourageCompleteDialog extends Dialog {

    public EncourageCompleteDialog(final Context context) {
        super(context);
        final EncourageCardView card = new EncourageCardView(context);
        setContentView(card);
        card.setOnItemClickListener((view, bean) -> {
            STNavigator.startShareEncourage(context);
            dismiss();
        });
        EncourageHelp.getInstance().fetchInviteList(bean -> {
            // A null answer leaves the card unfilled, and the dialog stays as it is.
            if (bean != null) {
                card.setData(bean);
            }
        });
    }
}
