/*
 * Runs the app on Robolectric against a test server reached through server(), checking what the
 * app sends and stores when background events fire. Each test first sets up the shadow phone, then
 * logs in or starts the host, triggers a system event, and waits on received frames, on the
 * control "state" text or on SharedPreferences. The helpers count, frame and phoneReportAfter scan
 * that record, and read returns an empty string until the CSV log exists.
 */
package com.zenratia.mobileassistent.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.Utils.logs.LogUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import host.AppHost;
import host.AppTest;

/** The background parts MainActivity and the system start: signal, power, status report, check, upgrade, SIM, logs. */
public class BackgroundJobsTest extends AppTest {

    /** A phone with one SIM in slot 1 (number as the network gives it), phone permissions granted. */
    private static void oneSim(String number) {
        // Grants the phone permissions, marks the SIM ready and installs a single active
        // subscription in slot index 0 carrying the given number; a second call replaces the
        // subscription list, which the SIM-change test relies on.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf(AppHost.app().getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(AppHost.app().getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0)
                        .setIccId("89860000000000000002").setDisplayName("CMCC").setNumber(number)
                        .buildSubscriptionInfo());
    }

    @Test
    public void statusRequestCarriesSignalAndPowerAndTheStartReportsToTheCentre() {
        oneSim("");
        // Counts are taken before login, so the asserts below check for exactly one more upgrade
        // callback and one more check request, whatever earlier tests left in the server state.
        int upgrades = count(server().control("state"), "agentActions/appUpgradeCallBack");
        int checks = count(server().control("state"), "log/check 1001A8002");
        login("demo", "8002", "654321");

        // MainActivity starts the signal monitor as a foreground service with its notification
        waitFor(() -> host.service(SignalService.class) != null, 5000);
        SignalService service = host.service(SignalService.class);
        assertNotNull("SignalService started", service);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // The test expects this LTE signal at RSRP -100 to be reported as sim1_signal_strength
        // "2", and the power-connected broadcast to make battery_status true.
        shadowOf(service.getSystemService(TelephonyManager.class)).setSignalStrength(SignalStrengthBuilder
                .newBuilder().setCellSignalStrengths(Collections.singletonList(
                        CellSignalStrengthLteBuilder.newBuilder().setRsrp(-100).build())).build());
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        host.settle(300);

        String sent = server().control("status @8002");
        // The control reply ends with the uuid of the status request; taking the text after the
        // last space, a reply of "sent abc" gives "abc", and the app's answer frame is matched by
        // it.
        String uuid = sent.substring(sent.lastIndexOf(' ') + 1);
        waitFor(() -> frame("status", uuid) != null, 5000);
        JsonObject phone = frame("status", uuid).getAsJsonObject("data").getAsJsonObject("phone");
        assertEquals("2", phone.get("sim1_signal_strength").getAsString());
        assertTrue(phone.get("battery_status").getAsBoolean());

        String state = server().control("state");
        assertTrue(state, state.contains("\"sim1_signal_strength\": \"2\""));
        assertEquals(upgrades + 1, count(state, "agentActions/appUpgradeCallBack"));
        assertEquals(checks + 1, count(state, "log/check 1001A8002"));
    }

    @Test
    public void simChangeRereadsOrClearsTheNumberAndTellsTheCentre() {
        oneSim("");
        login("demo", "8002", "654321");
        // The login saw an empty number; swapping in a subscription with a number only now means
        // the SIM-change broadcast is what must pick it up.
        oneSim("+8613800138001");
        // Frames received before the broadcast are skipped, so an earlier phone report from login
        // cannot satisfy the check.
        int before = server().received().size();
        AppHost.app().sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        waitFor(() -> "13800138001".equals(SpUtils.getString("sim_one_number", "")), 7000);
        assertEquals("13800138001", SpUtils.getString("sim_one_number", ""));
        waitFor(() -> phoneReportAfter(before) != null, 3000);
        assertEquals("13800138001", phoneReportAfter(before).get("sim1_number").getAsString());

        // With the SIM absent, the stored number must be cleared to empty; the default "x" makes a
        // missing key fail the assert as well.
        shadowOf(AppHost.app().getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        AppHost.app().sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        host.settle(300);
        assertEquals("", SpUtils.getString("sim_one_number", "x"));
    }

    @Test
    public void warningsErrorsAndCrashesGoToTheCsvLog() throws Exception {
        host.start();
        LogUtils.i("BackgroundJobsTest", "info-line");
        LogUtils.w("BackgroundJobsTest", "warn-line");
        // The uncaught exception on the thread named crasher is expected to appear as a CrashUtils
        // error line; join makes sure the thread has died before the test waits on the file.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash-line");
        }, "crasher");
        crashing.start();
        crashing.join();
        // The log is one file per day, named log_yyyyMMdd.csv, in a logs folder under the app's
        // external files directory.
        File csv = new File(new File(MyApplication.getInstance().getExternalFilesDir(null), "logs"),
                "log_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".csv");
        waitFor(() -> read(csv).contains("crash-line"), 3000);
        String log = read(csv);
        assertTrue(log, log.contains(",WARN,BackgroundJobsTest,warn-line"));
        assertTrue(log, log.contains(",ERROR,CrashUtils,crash in crasher: java.lang.IllegalStateException: crash-line"));
        assertFalse(log, log.contains("info-line"));
    }

    private static String read(File f) {
        try {
            // A missing file or a read error yields an empty string, so waitFor keeps polling
            // instead of throwing.
            return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            return "";
        }
    }

    private static int count(String text, String what) {
        int n = 0;
        // Each search restarts one character after the last hit, so overlapping matches count too;
        // "aaa" holds "aa" twice.
        for (int i = text.indexOf(what); i >= 0; i = text.indexOf(what, i + 1)) n++;
        return n;
    }

    /** The frame the app sent with this command and uuid, or null. */
    private static JsonObject frame(String command, String uuid) {
        for (String text : server().received()) {
            // Every received text is parsed as a JSON object; frames lacking a command or uuid are
            // skipped rather than failing the test.
            JsonObject f = JsonParser.parseString(text).getAsJsonObject();
            if (f.has("command") && command.equals(f.get("command").getAsString())
                    && f.has("uuid") && uuid.equals(f.get("uuid").getAsString())) return f;
        }
        return null;
    }

    /** The phone part of the first status frame carrying only phone data sent after the first n frames. */
    private static JsonObject phoneReportAfter(int n) {
        List<String> all = server().received();
        // Math.min keeps subList valid when fewer than n frames exist, which gives an empty scan.
        // Status frames that also carry call data are passed over.
        for (String text : all.subList(Math.min(n, all.size()), all.size())) {
            JsonObject f = JsonParser.parseString(text).getAsJsonObject();
            if (f.has("command") && "status".equals(f.get("command").getAsString()) && f.has("data")
                    && f.getAsJsonObject("data").has("phone") && !f.getAsJsonObject("data").has("call")) {
                return f.getAsJsonObject("data").getAsJsonObject("phone");
            }
        }
        return null;
    }
}
