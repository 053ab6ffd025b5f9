/*
 * Callback that keeps a mutable map and a weak context reference. On a map result, it merges the
 * received entries into the held map, saves that map as JSON under "deeplinkAttribution" if the
 * context is still reachable, then passes the map on through a static AppsFlyerLib method. On an
 * error string, it saves the held map unchanged and forwards the error, but only when the static
 * field AppsFlyerLib.w is set.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$1 implements s.b {
  private AppsFlyerLib c;
  private Map a;
  private WeakReference b;

  AppsFlyerLib$1(AppsFlyerLib lib, Map conversionData, WeakReference contextRef) {
    c = lib;
    a = conversionData;
    b = contextRef;
  }
  
  @Override
  public final void a(String error) {
    if (AppsFlyerLib.w != null) {
      b(a);
      AppsFlyerLib.w.b(error);
    } 
  }
  
  @Override
  public final void a(Map<String, String> data) {
    // Entries from data overwrite held entries that have the same key.
    Iterator<String> iterator = data.keySet().iterator();
    while (iterator.hasNext()) {
      String str = iterator.next();
      a.put(str, data.get(str));
    } 
    b(a);
    AppsFlyerLib.access$14200(a);
  }
  
  // Stores the attribution data as JSON while the context is still alive.
  private void b(Map<String, String> data) {
    if (b.get() != null) {
      String str = (new JSONObject(data)).toString();
      AppsFlyerLib.access$12700((Context) b.get(), "deeplinkAttribution", str);
    } 
  }
}
