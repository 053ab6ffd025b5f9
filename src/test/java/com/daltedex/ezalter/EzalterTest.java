/*
 * Tests the Ezalter experiment client and its usage recorder under Robolectric against a local
 * HTTP server started by StandInServer. The end-to-end test writes a local diversion config and an
 * identifier, initializes the EzalterClient singleton, and follows experiments from diversion
 * through activation to server sync. The usage tests push records through the static
 * UsageRecorder, each time initialized with a new RecordingUsageAssist whose token, port and
 * refusal code steer the upload. The remaining tests call the trigger, sync, prefetch and
 * default-parameter handlers, RequestProxy and LocalDiversionConfigParser directly on maps built
 * in the test. Work done on other threads is waited for with await rather than fixed sleeps.
 */
package com.daltedex.ezalter;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.daltedex.usage.RecordingUsageAssist;
import com.daltedex.usage.UsageRecorder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import standin.EzalterEndpoints;
import standin.StandInServer;

import static com.daltedex.usage.RecordingUsageAssist.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class EzalterTest {

    /**
     * Its md5 names the folder the test writes the local config into.
     */
    private static final String APP_NAME = "step.tracker.test";

    /**
     * Two groups split the flow range: red takes buckets 0 to 49 and blue 50 to 99, as inFlowRange
     * includes flow_left but not flow_right. fgprint is mixed into the bucket hash and the parser
     * requires it.
     */
    private static final String LOCAL_CONFIG = "{\"version\":3,\"diversion\":\"home_shown\",\"fgprint\":\"fp1\","
            + "\"base_exp_name\":\"home_color\",\"exps\":["
            + "{\"exp_name\":\"home_color_red\",\"flow_left\":0,\"flow_right\":50,\"params\":{\"home_color\":\"red\"}},"
            + "{\"exp_name\":\"home_color_blue\",\"flow_left\":50,\"flow_right\":100,\"params\":{\"home_color\":\"blue\"}}]}";

    private static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }

    /** Local config diverts the user into its group; activation prefetches and syncs with the server. */
    @Test
    public void divertsByLocalConfigThenSyncsWithServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = StandInServer.start();
        // The identifier is written with commit before initialize so the client buckets this user
        // as user-42.
        app.getSharedPreferences("ezalter", Context.MODE_PRIVATE).edit().putString("identifier", "user-42").commit();
        File dir = new File(Environment.getExternalStorageDirectory(), "ezalter/" + Utils.md5(APP_NAME));
        // mkdirs returns false when the folder already exists, so an existing folder also passes.
        assertTrue(dir.mkdirs() || dir.isDirectory());
        try (FileWriter out = new FileWriter(new File(dir, "exp_suite_home"))) {
            out.write(LOCAL_CONFIG);
        }
        // Server side: one experiment that joins only once checkout_shown is reached, and one
        // default parameter.
        EzalterEndpoints.experiments(server).put("checkout_flow",
                json("{\"exp_attribute\":\"CHANGE_TOLERABLE\",\"diversion_name\":\"checkout_shown\",\"params\":{\"checkout\":\"v2\"}}"));
        EzalterEndpoints.defaultParams(server).put("theme", "dark");

        // Static settings, set before the singleton is fetched and initialized.
        EzalterClient.env = 2;
        EzalterClient.localDebug = true;
        EzalterClient client = EzalterClient.getInstance();
        client.initialize(app, APP_NAME, "gp", server.baseUrl() + EzalterEndpoints.PREFIX);

        // Recomputes the bucket the test expects the client to use: the absolute hash of
        // identifier, two '#' and fingerprint, mod 100; below 50 means red.
        int bucket = Math.abs(("user-42##fp1").hashCode()) % 100;
        String group = bucket < 50 ? "home_color_red" : "home_color_blue";
        client.addDiversions(new ArrayList<>(Arrays.asList("home_shown")));
        await("local diversion", () -> client.isInExperiment(group));
        assertEquals(bucket < 50 ? "red" : "blue", client.getString("home_color", null));
        assertFalse(client.isInExperiment(bucket < 50 ? "home_color_blue" : "home_color_red"));
        // The local join is not sent before activation, so the server has no members yet.
        assertEquals("nothing synced before activation", 0, EzalterEndpoints.members(server).size());

        // Activation leads to default parameters, prefetched experiments and a sync of the local
        // join; each lands on its own, hence the separate awaits.
        client.activate("token-1", EzalterClient.ActivateRegion.US, EzalterClient.ActivateType.NEW);
        await("default params", () -> "dark".equals(client.getString("theme", null)));
        // A separate ConfigLoader over the same DBHelper reads the experiment states the client
        // stored.
        ConfigLoader loader = new ConfigLoader(app, DBHelper.getInstance(app));
        await("sync of the local join", () -> loader.loadExpMetas().get(group).expState == ExpState.JOIN_AND_SYNCED);
        // Members are looked up by the md5 of the identifier, not the raw identifier.
        Map<String, String> joined = EzalterEndpoints.members(server).get(Utils.md5("user-42"));
        assertEquals("JOIN", joined.get(group));
        // The server experiment is only prefetched: its params stay hidden, so getString falls
        // back to the default none.
        assertEquals(ExpState.PREFETCH, loader.loadExpMetas().get("checkout_flow").expState);
        assertEquals("not joined before its diversion", "none", client.getString("checkout", "none"));

        // Reaching its diversion joins the experiment and syncs it, after which v2 is visible.
        client.addDiversions(new ArrayList<>(Arrays.asList("checkout_shown")));
        await("server experiment joined and synced",
                () -> loader.loadExpMetas().get("checkout_flow").expState == ExpState.JOIN_AND_SYNCED);
        assertEquals("v2", client.getString("checkout", null));
        assertEquals("JOIN", joined.get("checkout_flow"));
        // appendParams adds ezalter_exps listing joined experiments, comma separated, in the
        // asserted order: checkout_flow, then the local group.
        Uri uri = client.appendParams(Uri.parse("https://share.example/p").buildUpon());
        assertEquals("checkout_flow," + group, uri.getQueryParameter("ezalter_exps"));
    }

    /** A usage record made by the client reaches the recorder, which uploads it to the usage server. */
    @Test
    public void usageRecordReachesRecorderAndServer() {
        StandInServer server = StandInServer.start();
        // A token and the live port let the upload succeed on the first try.
        RecordingUsageAssist assist = new RecordingUsageAssist("token-1", server.port());
        UsageRecorder.initialize(assist);
        UsageUtils.recordProcedureTimeCost("test-procedure", 7L);
        // The key path and procedure_name pick this record out among any others the server already
        // holds.
        await("upload", () -> EzalterEndpoints.usageRecords(server).stream().anyMatch(r ->
                r.get("key").getAsString().equals("/COMMERCIAL/EZALTER/PROCEDURE_TIME_COST")
                        && r.getAsJsonObject("values").get("procedure_name").getAsString().equals("test-procedure")));
        JsonObject record = EzalterEndpoints.usageRecords(server).stream().filter(r ->
                r.getAsJsonObject("values").has("procedure_name")
                        && r.getAsJsonObject("values").get("procedure_name").getAsString().equals("test-procedure")).findFirst().get();
        assertEquals("usage_ezalter", record.get("type").getAsString());
        assertEquals(7L, record.getAsJsonObject("values").get("time_cost").getAsLong());
        // Waits until the assist has been told of an upload that finished as true.
        await("upload finished", () -> assist.finished.contains(true));
    }

    /** Unknown token: the assist activates and the batch is sent again; a refused batch is dropped. */
    @Test
    public void recorderActivatesOnUnknownTokenAndDropsRefusedBatch() {
        StandInServer server = StandInServer.start();
        // With an empty token the batch is not accepted; the assist then activates, takes
        // tokenOnActivate, and the batch is sent again.
        RecordingUsageAssist assist = new RecordingUsageAssist("", server.port());
        assist.tokenOnActivate = "token-after-activate";
        UsageRecorder.initialize(assist);
        UsageRecorder.record("usage_test", "retry_key", new HashMap<>());
        await("retried upload", () -> EzalterEndpoints.usageRecords(server).stream()
                .anyMatch(r -> r.get("key").getAsString().equals("retry_key")));
        // Exactly one activation, and the first attempt is reported as not finished.
        assertEquals(1, assist.activations);
        assertEquals(Boolean.FALSE, assist.finished.get(0));

        RecordingUsageAssist refusing = new RecordingUsageAssist("", server.port());
        // refuseCode 3 has the batch refused; unlike the empty-token case this leads to no
        // activation and the batch is never resent.
        refusing.refuseCode = 3;
        UsageRecorder.initialize(refusing);
        UsageRecorder.record("usage_test", "refused_key", new HashMap<>());
        await("refused upload", () -> !refusing.finished.isEmpty());
        // A working assist is installed afterwards: the next record arrives, so the recorder keeps
        // running, while refused_key never appears.
        UsageRecorder.initialize(new RecordingUsageAssist("token-1", server.port()));
        UsageRecorder.record("usage_test", "after_refused_key", new HashMap<>());
        await("next upload", () -> EzalterEndpoints.usageRecords(server).stream()
                .anyMatch(r -> r.get("key").getAsString().equals("after_refused_key")));
        assertEquals(0, refusing.activations);
        assertFalse(EzalterEndpoints.usageRecords(server).stream().anyMatch(r -> r.get("key").getAsString().equals("refused_key")));
    }

    /** A failed request is reported to the assist and the batch is kept for the next try. */
    @Test
    public void recorderKeepsBatchWhenServerUnreachable() throws IOException {
        StandInServer server = StandInServer.start();
        int closedPort;
        // Port 0 lets the system pick a free port; closing the socket at once leaves a port
        // nothing listens on, so the first upload fails.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        RecordingUsageAssist assist = new RecordingUsageAssist("token-1", closedPort);
        UsageRecorder.initialize(assist);
        UsageRecorder.record("usage_test", "offline_key", new HashMap<>());
        await("failure reported", () -> !assist.exceptions.isEmpty());
        // Pointing the same assist at the live server lets the kept batch go through on a later
        // try, without recording it again.
        assist.port = server.port();
        await("kept batch uploaded", () -> EzalterEndpoints.usageRecords(server).stream()
                .anyMatch(r -> r.get("key").getAsString().equals("offline_key")));
    }

    private static ExpMeta meta(String name, ExpState state, ExpAttribute attribute, String diversion) {
        return new ExpMeta(name, state, attribute, diversion, 0L);
    }

    @Test
    public void triggerJoinsByAttributeAndAbandonsConsistentExperienceAfterItsDiversion() {
        HashMap<String, ExpMeta> metas = new HashMap<>();
        metas.put("tolerable", meta("tolerable", ExpState.PREFETCH, ExpAttribute.CHANGE_TOLERABLE, "d1"));
        metas.put("consistent", meta("consistent", ExpState.PREFETCH, ExpAttribute.CONSISTENT_EXPERIENCE, "d1"));
        metas.put("fresh", meta("fresh", ExpState.PREFETCH, ExpAttribute.CONSISTENT_EXPERIENCE, "d2"));
        metas.put("synced", meta("synced", ExpState.JOIN_AND_SYNCED, ExpAttribute.CHANGE_TOLERABLE, "d1"));
        metas.put("other", meta("other", ExpState.PREFETCH, ExpAttribute.CHANGE_TOLERABLE, "d3"));
        // d1 counts as already reached before the trigger; d2 is reached for the first time, and
        // d3 is not triggered.
        HashSet<String> reached = new HashSet<>(Arrays.asList("d1"));
        HashMap<String, ChangedExpMeta> changed = new TriggerDiversionHandler(metas, reached)
                .triggerDiversion(new ArrayList<>(Arrays.asList("d1", "d2")));
        // CHANGE_TOLERABLE joins whenever its diversion fires; CONSISTENT_EXPERIENCE joins only on
        // a diversion reached for the first time and is abandoned on one reached before; synced
        // and untriggered experiments stay as they were.
        assertEquals(ExpState.JOIN_NOT_SYNCED, metas.get("tolerable").expState);
        assertEquals(ExpState.ABANDON_NOT_SYNCED, metas.get("consistent").expState);
        assertEquals(ExpState.JOIN_NOT_SYNCED, metas.get("fresh").expState);
        assertEquals(ExpState.JOIN_AND_SYNCED, metas.get("synced").expState);
        assertEquals(ExpState.PREFETCH, metas.get("other").expState);
        // Only experiments whose state moved come back as changes.
        assertEquals(new HashSet<>(Arrays.asList("tolerable", "consistent", "fresh")), changed.keySet());
    }

    @Test
    public void syncResultsConfirmPendingStatesAndRejectionDeletes() {
        HashMap<String, ExpMeta> metas = new HashMap<>();
        metas.put("join", meta("join", ExpState.JOIN_NOT_SYNCED, ExpAttribute.CHANGE_TOLERABLE, "d"));
        metas.put("abandon", meta("abandon", ExpState.ABANDON_NOT_SYNCED, ExpAttribute.CONSISTENT_EXPERIENCE, "d"));
        metas.put("rejected", meta("rejected", ExpState.JOIN_NOT_SYNCED, ExpAttribute.CHANGE_TOLERABLE, "d"));
        metas.put("pending", meta("pending", ExpState.JOIN_NOT_SYNCED, ExpAttribute.CHANGE_TOLERABLE, "d"));
        metas.put("done", meta("done", ExpState.JOIN_AND_SYNCED, ExpAttribute.CHANGE_TOLERABLE, "d"));
        ArrayList<SyncExpResultDetail> details = new ArrayList<>();
        // ACK confirms a pending join or abandon, REJECT removes a pending join, UNKNOWN leaves it
        // pending; answers for an already synced or unknown experiment change nothing.
        String[][] answers = {{"join", "ACK"}, {"abandon", "ACK"}, {"rejected", "REJECT"}, {"pending", "UNKNOWN"},
                {"done", "REJECT"}, {"unheard", "ACK"}};
        for (String[] answer : answers) {
            SyncExpResultDetail detail = new SyncExpResultDetail();
            detail.expName = answer[0];
            detail.resultStatus = SyncExpConsts.ResultStatus.valueOf(answer[1]);
            details.add(detail);
        }
        HashMap<String, ChangedExpMeta> changed = new SyncExpHandler(metas, new HashSet<>()).handleSyncResults(details);
        assertEquals(ExpState.JOIN_AND_SYNCED, metas.get("join").expState);
        assertEquals(ExpState.ABANDON_AND_SYNCED, metas.get("abandon").expState);
        assertEquals(ExpState.NONE, metas.get("rejected").expState);
        // A rejected experiment ends as NONE and is reported as a DELETE change.
        assertEquals(ChangedExpMeta.ChangeType.DELETE, changed.get("rejected").changeType);
        assertEquals(ExpState.JOIN_NOT_SYNCED, metas.get("pending").expState);
        assertEquals(ExpState.JOIN_AND_SYNCED, metas.get("done").expState);
        assertEquals(new HashSet<>(Arrays.asList("join", "abandon", "rejected")), changed.keySet());
    }

    @Test
    public void prefetchDiffKeepsLocalExperimentsAndDefaultParamDiff() {
        HashMap<String, ExpMeta> stored = new HashMap<>();
        ExpMeta same = meta("same", ExpState.JOIN_AND_SYNCED, ExpAttribute.CHANGE_TOLERABLE, "d");
        same.params.put("a", "1");
        stored.put("same", same);
        ExpMeta changedParam = meta("changed", ExpState.JOIN_AND_SYNCED, ExpAttribute.CHANGE_TOLERABLE, "d");
        changedParam.params.put("a", "1");
        stored.put("changed", changedParam);
        stored.put("gone", meta("gone", ExpState.JOIN_AND_SYNCED, ExpAttribute.CHANGE_TOLERABLE, "d"));
        stored.put("local", meta("local", ExpState.JOIN_AND_SYNCED, ExpAttribute.LOCAL_DIVERT, "d"));
        // Fetched experiments carry a null state for the handler to set; a stored experiment
        // missing from the fetch is deleted unless it is LOCAL_DIVERT, and equal params give no
        // change.
        ArrayList<ExpMeta> fetched = new ArrayList<>();
        ExpMeta sameAgain = meta("same", null, ExpAttribute.CHANGE_TOLERABLE, "d");
        sameAgain.params.put("a", "1");
        fetched.add(sameAgain);
        ExpMeta changedAgain = meta("changed", null, ExpAttribute.CHANGE_TOLERABLE, "d");
        changedAgain.params.put("a", "2");
        fetched.add(changedAgain);
        fetched.add(meta("server", null, ExpAttribute.BIZ_SERVER_DIVERT, "d"));
        fetched.add(meta("new", null, ExpAttribute.CHANGE_TOLERABLE, "d"));
        HashMap<String, ChangedExpMeta> changes = new PrefetchHandler(stored, new HashSet<>()).computeChanges(fetched);
        assertEquals(ChangedExpMeta.ChangeType.PARAM_CHANGE, changes.get("changed").changeType);
        assertEquals(ChangedExpMeta.ChangeType.DELETE, changes.get("gone").changeType);
        // A new server-diverted experiment counts as joined and synced at once, while a new
        // CHANGE_TOLERABLE one only reaches PREFETCH.
        assertEquals(ExpState.JOIN_AND_SYNCED, changes.get("server").expMeta.expState);
        assertEquals(ExpState.PREFETCH, changes.get("new").expMeta.expState);
        assertEquals(new HashSet<>(Arrays.asList("changed", "gone", "server", "new")), changes.keySet());

        // Default params are compared by key: new keys give ADD, different values give MODIFY with
        // the fetched value, keys held only locally give DELETE, and equal values are left out.
        HashMap<String, String> fetchedParams = new HashMap<>();
        fetchedParams.put("added", "1");
        fetchedParams.put("modified", "new");
        fetchedParams.put("kept", "k");
        HashMap<String, String> current = new HashMap<>();
        current.put("modified", "old");
        current.put("kept", "k");
        current.put("deleted", "x");
        HashMap<String, ChangedDefaultParam> params = new DefaultParamHandler(fetchedParams, current).collectChangedParams();
        assertEquals(ChangedDefaultParam.ChangeType.ADD, params.get("added").changeType);
        assertEquals(ChangedDefaultParam.ChangeType.MODIFY, params.get("modified").changeType);
        assertEquals("new", params.get("modified").paramValue);
        assertEquals(ChangedDefaultParam.ChangeType.DELETE, params.get("deleted").changeType);
        assertNull(params.get("kept"));
    }

    @Test
    public void emptyTokenSendsNothingAndBadConfigIsRefused() throws JSONException {
        StandInServer server = StandInServer.start();
        int before = server.requests.size();
        // The fourth argument is the empty token; with it neither prefetch nor syncExp sends a
        // request, both return -1, and the server's request count stays the same.
        RequestProxy proxy = new RequestProxy(RuntimeEnvironment.getApplication(),
                new RequestInitiatorHttpImpl(RuntimeEnvironment.getApplication()), APP_NAME, "",
                EzalterClient.ActivateRegion.US, "id", server.baseUrl() + EzalterEndpoints.PREFIX);
        PrefetchResult result = proxy.prefetch();
        assertEquals(-1, result.resultCode);
        assertTrue(result.expMetas.isEmpty());
        assertEquals(-1, proxy.syncExp(new SyncExpRequest()).resultCode);
        assertEquals(before, server.requests.size());

        LocalDiversionConfig config = LocalDiversionConfigParser.parseConfig(LOCAL_CONFIG);
        // The flow range is half-open: 49 lies in the red group's 0 to 50, 50 does not.
        assertTrue(config.expDict.get("home_color_red").inFlowRange(49));
        assertFalse(config.expDict.get("home_color_red").inFlowRange(50));
        try {
            // Removing the key and its trailing comma together keeps the JSON valid, so the
            // exception comes from the missing fgprint, not from bad syntax.
            LocalDiversionConfigParser.parseConfig(LOCAL_CONFIG.replace("\"fgprint\":\"fp1\",", ""));
            fail("a config without fingerprint is refused");
        } catch (JSONException expected) {
        }
    }
}
