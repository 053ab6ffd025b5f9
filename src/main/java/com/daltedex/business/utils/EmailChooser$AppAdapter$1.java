/*
 * Click listener for one app tile in the email chooser grid. onClick does not act itself: it
 * builds a join point, packs itself, the view and that join point into an AjcClosure1, and hands
 * the closure to ClickAspect.aroundViewClick, which reaches onClickInternal through the closure's
 * run. onClickInternal sends the feedback email through the tapped app and closes the bottom
 * sheet.
 */
package com.daltedex.business.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class EmailChooser$AppAdapter$1 implements View.OnClickListener {

    /**
     * Set once by the static block, so every click of every instance shares the same static
     * description of onClick.
     */
    private static JoinPoint.StaticPart joinPointStaticPart;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("EmailChooser.java", EmailChooser$AppAdapter$1.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.business.utils.EmailChooser$AppAdapter$1", "android.view.View", "v", "", "void"), 210);
    }

    final EmailChooser.AppAdapter adapter;
    final RecyclerView.ViewHolder holder;

    EmailChooser$AppAdapter$1(EmailChooser.AppAdapter appAdapter, RecyclerView.ViewHolder viewHolder) {
        adapter = appAdapter;
        holder = viewHolder;
    }

    static final void onClickInternal(EmailChooser$AppAdapter$1 anonymousClass1,View view, JoinPoint joinPoint) {
        // getAdapterPosition is read at click time, not captured when bound, so the package comes
        // from the row the holder shows now.
        String packageName = anonymousClass1.adapter.apps.get(anonymousClass1.holder.getAdapterPosition()).packageName;
        anonymousClass1.adapter.emailChooser.sendEmail(anonymousClass1.adapter.context, packageName, anonymousClass1.adapter.emailChooser.email);
        anonymousClass1.adapter.emailChooser.dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        JoinPoint linkClosureAndJoinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);

        ClickAspect aspectOf = ClickAspect.getInstance();
        Object[] objArr = new Object[]{this, view, linkClosureAndJoinPoint};
        aspectOf.aroundViewClick(new EmailChooser$AppAdapter$1$AjcClosure1(objArr).linkClosureAndJoinPoint(69648));
    }

}
