/*
 * Supplies the report fields. ActiveStatistic sends the one-letter values and getToken, never
 * getContext, and drops any null value. The non-null default of getToken keeps the token field in
 * every body.
 */
package com.daltedex.tark.active_statistic;

import android.content.Context;

/**
 * The identity an active report carries. The one-letter fields are named as the host fills them;
 * what each stands for can't be told from the host, so they are sent under the same letters.
 */
public abstract class ActiveInfo {
    public abstract String a();

    public abstract String b();

    public abstract String c();

    public abstract String d();

    public abstract String e();

    public abstract String f();

    public abstract Context getContext();

    public abstract String h();

    public abstract String i();

    public String getToken() {
        return "";
    }
}
