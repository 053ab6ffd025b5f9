package com.daltedex.matrix.tracer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.daltedex.matrix.tracer.annotation.TracePage;
import com.daltedex.matrix.tracer.click.ClickAspect;
import com.daltedex.matrix.tracer.click.ClickMgr;
import com.daltedex.matrix.tracer.core.DataChainCreator;
import com.daltedex.matrix.tracer.data.ClickNode;
import com.daltedex.matrix.tracer.data.DataNode;
import com.daltedex.matrix.tracer.data.EventSubType;
import com.daltedex.matrix.tracer.data.PageNode;
import com.daltedex.matrix.tracer.utils.PathUtils;
import com.daltedex.usage.RecordingUsageAssist;
import com.daltedex.usage.UsageRecorder;
import com.google.gson.JsonObject;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import standin.EzalterEndpoints;
import standin.StandInServer;

import static com.daltedex.usage.RecordingUsageAssist.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TracerTest {

    @TracePage("home")
    public static class HomeActivity extends Activity {
        Button start;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            root.addView(new Button(this));
            start = new Button(this);
            root.addView(start);
            setContentView(root);
        }
    }

    /** A listener as the app's woven listeners are: the click body goes to ClickAspect as an around closure. */
    static final class WovenClickListener implements View.OnClickListener {
        private static final JoinPoint.StaticPart TJP;
        int clicks;

        static {
            Factory factory = new Factory("TracerTest.java", WovenClickListener.class);
            TJP = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                    "com.daltedex.matrix.tracer.TracerTest$WovenClickListener", "android.view.View", "view", "", "void"), 1);
        }

        @Override
        public void onClick(View view) {
            JoinPoint joinPoint = Factory.makeJP(TJP, this, this, view);
            ClickAspect.getInstance().aroundViewClick(new AroundClosure(new Object[]{this, view, joinPoint}) {
                @Override
                public Object run(Object[] state) {
                    ((WovenClickListener) state[0]).clicks++;
                    return null;
                }
            }.linkClosureAndJoinPoint(69648));
        }
    }

    /** The tracer's records as the usage server got them, each with the key it was sent under. */
    private static List<JsonObject> tracerRecords(StandInServer server) {
        return EzalterEndpoints.usageRecords(server).stream()
                .filter(r -> r.get("type").getAsString().equals("usage_ubt"))
                .map(r -> {
                    JsonObject values = r.getAsJsonObject("values").deepCopy();
                    values.add("sent_as", r.get("key"));
                    return values;
                })
                .collect(Collectors.toList());
    }

    private static String value(JsonObject values, String key) {
        return values.has(key) && !values.get(key).isJsonNull() ? values.get(key).getAsString() : null;
    }

    /** A page visit with a click becomes records, in order, that reach the usage recorder. */
    @Test
    public void clickAndPageVisitBecomeRecordsInOrder() {
        StandInServer server = StandInServer.start();
        UsageRecorder.initialize(new RecordingUsageAssist("token-t", server.port()));
        int before = tracerRecords(server).size();
        Tracer.getInstance().init(RuntimeEnvironment.getApplication());
        ClickMgr.Companion.getInstance().setClickPathNames(Collections.singletonMap(
                "MainWindow/FrameLayout[0]#content/LinearLayout[\\d+]#null/Button[\\d+]#null", "start button"));

        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        WovenClickListener listener = new WovenClickListener();
        controller.get().start.setOnClickListener(listener);
        controller.get().start.performClick();
        assertEquals(1, listener.clicks);
        controller.pause();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        controller.stop();
        await("records of the paused session", () -> tracerRecords(server).size() >= before + 7);
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        controller.restart().resume();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        controller.pause();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        controller.stop();
        await("records of the returned visit", () -> tracerRecords(server).size() >= before + 12);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        await("session end", () -> tracerRecords(server).size() >= before + 14);
        List<JsonObject> records = tracerRecords(server);
        records = records.subList(before, records.size());
        List<String> kinds = records.stream()
                .map(r -> value(r, "sent_as") + ":" + (r.has("target") ? value(r, "target") : value(r, "sub_type")))
                .collect(Collectors.toList());
        assertEquals(java.util.Arrays.asList("SESSION:null", "EVENT:SESSION_START", "EVENT:PAGE_SHOW", "EVENT:CLICK",
                "EVENT:PAGE_HIDE", "PAGE:PAUSE", "EVENT:SESSION_PAUSE",
                "EVENT:SESSION_RESTART", "EVENT:PAGE_SHOW", "EVENT:PAGE_HIDE", "PAGE:PAUSE", "EVENT:SESSION_PAUSE",
                "EVENT:SESSION_END", "SESSION:null"), kinds);
        JsonObject show = records.get(2);
        JsonObject click = records.get(3);
        JsonObject page = records.get(5);
        assertEquals("home", value(show, "name"));
        assertEquals("start button", value(click, "name"));
        assertEquals("MainWindow/FrameLayout[0]#content/LinearLayout[0]#null/Button[1]#null", value(click, "xpath_id"));
        assertEquals("the click belongs to the visited page", value(page, "id"), value(click, "page_id"));
        assertEquals("home", value(page, "name"));
        assertEquals("LAUNCH", value(page, "origin"));
        assertFalse(value(show, "session").isEmpty());
        assertEquals(value(show, "session"), value(click, "session"));
        assertEquals("a return within 30 s keeps the session", value(show, "session"), value(records.get(10), "session"));
        assertEquals("RESUME", value(records.get(10), "origin"));
        assertEquals("the session that ended is the one the visits were in", value(show, "session"), value(records.get(13), "id"));
        long showGesid = Long.parseLong(value(show, "gesid"));
        assertEquals("global event ids count up in sending order", showGesid + 1, Long.parseLong(value(click, "gesid")));
    }

    /** The path of a view of an anonymous class without an id is built without running past its parent's children. */
    @Test
    public void pathOfAnAnonymousViewWithoutIdIsBuilt() {
        LinearLayout root = new LinearLayout(RuntimeEnvironment.getApplication());
        root.addView(new Button(RuntimeEnvironment.getApplication()));
        Button anonymous = new Button(RuntimeEnvironment.getApplication()) {
        };
        root.addView(anonymous);
        assertEquals("MainWindow/[-]#null", PathUtils.Companion.getViewPath(anonymous));
    }

    /** A tap on an alert dialog's button is reported with that button's path, and the listener still runs. */
    @Test
    public void dialogButtonClickIsReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = new AlertDialog.Builder(activity).setPositiveButton("OK", null).show();
        Factory factory = new Factory("TracerTest.java", TracerTest.class);
        JoinPoint joinPoint = Factory.makeJP(factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.daltedex.matrix.tracer.TracerTest", "android.content.DialogInterface:int", "dialog:which", "", "void"), 1),
                this, this, dialog, DialogInterface.BUTTON_POSITIVE);
        int[] runs = {0};
        DataNode before = DataChainCreator.Companion.getChainTail();
        ClickAspect.getInstance().aroundDialogClick(new AroundClosure(new Object[]{this, dialog, joinPoint}) {
            @Override
            public Object run(Object[] state) {
                runs[0]++;
                return null;
            }
        }.linkClosureAndJoinPoint(69648));
        assertEquals(1, runs[0]);
        DataNode tail = DataChainCreator.Companion.getChainTail();
        assertTrue(tail instanceof ClickNode);
        assertEquals(PathUtils.Companion.getViewPath(dialog.getButton(DialogInterface.BUTTON_POSITIVE)), ((ClickNode) tail).getXpathId());
        // Takes the click off the shared chain again, so the other tests see the chain as it was.
        if (before == null) {
            ReflectionHelpers.setStaticField(DataChainCreator.class, "currentNode", null);
        } else {
            before.setParent(null);
        }
        DataChainCreator.Companion.setChainTail(before);
    }

    private static PageNode page(String id, String name) {
        PageNode node = new PageNode();
        node.setId(id);
        node.setName(name);
        return node;
    }

    /** The tail page is closed by the event that flushed the chain; a page repeated in place is not recorded twice. */
    @Test
    public void flushClosesTailPageByEventAndDropsRepeatedPage() {
        StandInServer server = StandInServer.start();
        UsageRecorder.initialize(new RecordingUsageAssist("token-t", server.port()));
        int before = tracerRecords(server).size();
        DataChainCreator.Companion.appendNode(page("p1", "first"));
        DataChainCreator.Companion.appendNode(page("p1", "first"));
        ClickNode click = new ClickNode();
        click.setName("between");
        DataChainCreator.Companion.appendNode(click);
        DataChainCreator.Companion.appendNode(page("p2", "second"));
        assertEquals("second", DataChainCreator.Companion.flushChain(EventSubType.SESSION_END));

        await("flushed records", () -> tracerRecords(server).size() >= before + 4);
        List<String> sent = tracerRecords(server).subList(before, before + 4).stream()
                .map(r -> value(r, "name") + ":" + value(r, "target"))
                .collect(Collectors.toList());
        assertEquals(java.util.Arrays.asList("null:null", "first:PAGE_TRANSFOR", "between:null", "second:CLOSE"), sent);
    }
}
