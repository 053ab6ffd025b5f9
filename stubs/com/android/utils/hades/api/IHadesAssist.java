/*
 * Stand-in for the Hades ad SDK's assist: what the host tells the SDK (debug, region, servers,
 * vip, token, package, channels, backup configs) and where it records usage.
 */
package com.android.utils.hades.api;

import android.app.NotificationChannel;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public interface IHadesAssist {
    boolean a();

    String b();

    String c();

    String d();

    boolean e();

    String f();

    String g();

    int h();

    String i();

    String j();

    boolean k();

    boolean l();

    int m();

    String n();

    String o();

    boolean p();

    String q();

    IDefaultSwitches r();

    IUserSwitches s();

    HashMap<Integer, String> t();

    HashMap<Integer, String> u();

    NotificationChannel v();

    void a(Context context);

    void a(String key, String value);

    void a(String key, int value);

    void a(String key, boolean value);

    void a(String key, Map<String, Object> values);

    void b(String key, Map<String, Object> values);

    void c(String key, Map<String, Object> values);
}
