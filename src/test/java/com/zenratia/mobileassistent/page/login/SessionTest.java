/*
 * Covers the login screen's side paths and the session's lifetime through AppTest's host and the
 * test server. These include the agreement links and the one-time agreement, QR login from image
 * files handed to CaptureActivity through a system property, auto-login on restart, the trial and
 * ICP links, account cancellation, the centre's offline notice, and a stalled socket followed by a
 * long sleep. Tests that change the shared server's state put it back in finally blocks, because
 * other tests in the same JVM log in as the same agents. Private helpers build QR images with
 * ZXing and read the server's private fields by reflection.
 */
package com.zenratia.mobileassistent.page.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.xys.libzxing.zxing.activity.CaptureActivity;
import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.contacts.Contacts;
import com.zenratia.mobileassistent.net.LocalService;
import com.zenratia.mobileassistent.page.index.MainActivity;
import com.zenratia.mobileassistent.page.setting.SettingActivity;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import host.AppHost;
import host.AppTest;

/** The login screen's other jobs and the session: agreement, QR login, auto-login, trial, logout, cancel, offline. */
public class SessionTest extends AppTest {

    @Test
    public void agreementIsAskedOnceAndItsLinksOpenTheDocuments() {
        host.start();
        assertNotNull(host.find("bty"));
        // yhxy2 opens the user agreement and yhxy opens the privacy policy, and each is checked as
        // a UserProtocolActivity with its title and cached asset.
        host.tap("yhxy2");
        assertDocument("用户协议", "yhxy.pdf");
        host.back();
        host.tap("yhxy");
        assertDocument("隐私政策", "yszc.pdf");
        host.back();
        // Agreeing removes the prompt on this start.
        host.tap("ty");
        assertNull(host.find("ty"));

        // A second host over the same stored settings starts again, and the prompt's absence shows
        // that the agreement was persisted.
        AppHost again = new AppHost();
        assertTrue(again.start() instanceof LoginActivity);
        assertNull("agreed once, not asked again", again.find("ty"));
    }

    private void assertDocument(String title, String asset) {
        Activity top = host.top();
        assertTrue(String.valueOf(top), top instanceof UserProtocolActivity);
        assertEquals(title, ((TextView) host.find("tv_title")).getText().toString());
        assertNotNull(host.find("pdfview"));
        // the served PDFView copies the asset it was given into the cache before pdfium (native, absent here) opens it
        File copy = new File(top.getCacheDir(), asset + "-pdfview.pdf");
        // Polls for the cached copy for up to five seconds before asserting it.
        waitFor(copy::exists, 5000);
        assertTrue(asset, copy.exists());
    }

    @Test
    public void refusingTheAgreementCloses() {
        Activity login = host.start();
        host.tap("bty");
        // Either state counts, since the activity may be finishing but not yet destroyed when the
        // tap returns.
        assertTrue(login.isFinishing() || login.isDestroyed());
    }

    @Test
    public void scanningTheCentresQrLogsInAndAnotherQrShowsTheError() throws Exception {
        host.start();
        host.tap("ty");
        host.tap("cb_check_user_prc");

        // The scanner reads the QR image file whose path is in IMAGE_PROPERTY, and this one holds
        // a plain link instead of an encrypted login text.
        System.setProperty(CaptureActivity.IMAGE_PROPERTY, qrOf("https://example.invalid/not-a-login"));
        host.tap("ll_scan_login");
        // The first scan asks for a permission, which is granted through the permission_request
        // button and then host.allow.
        host.tap(host.top().getString(com.zenratia.mobileassistent.R.string.permission_request));
        host.allow();
        waitFor(() -> host.toast() != null, 40000); // the app's 10 s timeout, in the host's slower device time
        assertTrue(host.top() instanceof LoginActivity);
        // The non-login text ends in the network-error toast while the login screen stays on top.
        assertTrue(host.toast(), host.toast().contains("当前网络使用异常"));
        // a login text whose channel has no agent part
        System.setProperty(CaptureActivity.IMAGE_PROPERTY, qrOf(com.zenratia.mobileassistent.Utils.AesUtils.AESEncrypt(
                "{\"token\":\"t1\",\"channel\":\"1001\"}", "AES_KEY_PLACEHLD")));
        // Without an agent part in the channel, the scan leaves the login screen in place.
        host.tap("ll_scan_login");
        assertTrue(host.top() instanceof LoginActivity);

        // The server's qr command makes a valid login image for demo 8002, which must reach home
        // within ten seconds.
        System.setProperty(CaptureActivity.IMAGE_PROPERTY, centreQr("demo 8002"));
        host.tap("ll_scan_login");
        waitFor(() -> host.top() instanceof MainActivity, 10000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof MainActivity);
    }

    @Test
    public void scanLoginReconnectsToTheScannedServer() throws Exception {
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA);
        host.start();
        host.tap("ty");
        host.tap("cb_check_user_prc");
        // a centre's QR whose server is not answering (port 1): the app keeps reconnecting to Contacts.WEB_SOCKET_URL
        String json = "{\"customerName\":\"demo\",\"token\":\"t1\",\"ip\":\"127.0.0.1:1\",\"channel\":\"1001A8001\"}";
        System.setProperty(CaptureActivity.IMAGE_PROPERTY,
                qrOf(com.zenratia.mobileassistent.Utils.AesUtils.AESEncrypt(json, "AES_KEY_PLACEHLD")));
        try {
            host.tap("ll_scan_login");
            // The URL is built from the QR's ip, token and channel, and startsWith leaves room for
            // further query parameters.
            assertTrue(Contacts.WEB_SOCKET_URL,
                    Contacts.WEB_SOCKET_URL.startsWith("wss://127.0.0.1:1/ma/control/login?token=t1&channel=1001A8001"));
        } finally {
            // Cancels twice with a pause in between, so that a reconnect starting during the pause
            // is stopped as well and later tests do not inherit the retry loop.
            LocalService.socketCancel();
            host.settle(300);
            LocalService.socketCancel();
        }
    }

    @Test
    public void aNewStartAfterLoginLogsInByItselfUntilLoggedOut() {
        // READ_PHONE_STATE is granted so that the home screen after the restart can follow call
        // state.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(login("demo", "8001", "123456") instanceof MainActivity);
        // Taken before the restart, this snapshot holds the closed home screen's Timer threads,
        // which must be dead 200 ms after it.
        List<Thread> timers = timerThreads();
        assertTrue(restart() instanceof MainActivity);
        // the closed home screen's timers end with it, and the new one follows the phone's calls
        host.settle(200);
        for (Thread t : timers) assertFalse(t.getName() + " of the closed home screen", t.isAlive());
        // A ring from that number must drive callState to OFFHOOK and then back to IDLE.
        host.ring("13700000009", 2);
        waitFor(() -> MyApplication.getInstance().callState == TelephonyManager.CALL_STATE_OFFHOOK, 5000);
        assertEquals(TelephonyManager.CALL_STATE_OFFHOOK, MyApplication.getInstance().callState);
        waitFor(() -> MyApplication.getInstance().callState == TelephonyManager.CALL_STATE_IDLE, 8000);

        host.tap("rb_mine");
        host.tap("szline");
        assertTrue(host.top() instanceof SettingActivity);
        // Logging out from settings returns to login, and a restart afterwards stays there, so
        // logging out cleared auto-login.
        host.tap("rl_exit_login");
        host.tap("tv_yes");
        waitFor(() -> host.top() instanceof LoginActivity, 3000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof LoginActivity);
        assertTrue(String.valueOf(host.top()), restart() instanceof LoginActivity);
    }

    /** The timers' threads running now (java.util.Timer names them Timer-N). */
    private static List<Thread> timerThreads() {
        List<Thread> timers = new java.util.ArrayList<>();
        // Thread.getAllStackTraces lists the live threads, and matching is by name prefix only, so
        // any thread named Timer- is included.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Timer-")) timers.add(t);
        }
        return timers;
    }

    /** A new start of the app, swiped away first: the stored settings stay. */
    private Activity restart() {
        host.restart();
        // Waits up to five seconds for auto-login to reach home, then returns whatever is on top,
        // so staying on login shows up as LoginActivity.
        waitFor(() -> host.top() instanceof MainActivity, 5000);
        return host.top();
    }

    @Test
    public void trialPageAndIcpLink() {
        host.start();
        host.tap("ty");
        host.tap("beian");
        // host.outside collects the intents sent out of the app, and the last one is the ICP
        // link's view intent.
        Intent view = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://beian.miit.gov.cn", String.valueOf(view.getData()));
        host.tap("contact_btn");
        assertTrue(host.top() instanceof ContactActivity);
        assertEquals("申请试用", ((TextView) host.find("tv_title")).getText().toString());
        // The WebView's shadow records the last URL passed to loadUrl.
        assertEquals("https://www.vendor.example/apply", shadowOf((WebView) host.find("webview")).getLastLoadedUrl());
    }

    @Test
    public void cancellingTheAccountDisablesItOnTheServer() throws Exception {
        try {
            // Uses agent 8002 because cancelling disables it, and the finally block re-enables it
            // for other tests.
            assertTrue(login("demo", "8002", "654321") instanceof MainActivity);
            host.tap("rb_mine");
            host.tap("szline");
            host.tap("zx");
            host.tap("tv_yes");
            waitFor(() -> host.top() instanceof LoginActivity, 5000);
            assertTrue(String.valueOf(host.top()), host.top() instanceof LoginActivity);
            // The server's state dump must show 8002 with enabled set to false, and (?s) lets .*
            // run across the dump's lines.
            assertTrue(server().control("state").matches("(?s).*\"username\": \"8002\",\\s*\"enabled\": false.*"));

            // Logging in again from the returned screen is refused with the wrong-credentials
            // message.
            host.tap("tv_login_complete");
            waitFor(() -> host.toast() != null, 5000);
            assertTrue(host.top() instanceof LoginActivity);
            assertTrue(host.toast(), host.toast().contains("用户名或密码输入错误"));
        } finally {
            agent8002().setBoolean(agentOf8002(), true); // other tests in this JVM use 8002
        }
    }

    @Test
    public void theCentresOfflineShowsTheNoticeWhoseButtonReturnsToLogin() {
        assertTrue(login("demo", "8001", "123456") instanceof MainActivity);
        // waitFor repeats the offline command until the server replies that it was sent, and the
        // notice then gets up to ten seconds to appear.
        waitFor(() -> server().control("offline @8001").startsWith("offline sent"), 5000);
        waitFor(() -> host.find("tv_offline_sure") != null, 10000);
        host.tap("tv_offline_sure");
        waitFor(() -> host.top() instanceof LoginActivity, 3000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof LoginActivity);
    }

    @Test
    public void aStalledSocketIsReplacedOnceAndALongSleepLogsOutOnce() throws Exception {
        assertTrue(login("demo", "8001", "123456") instanceof MainActivity);
        // The server's token map grows by one entry per login, so its size before the stall is the
        // baseline.
        Map<?, ?> logins = (Map<?, ?>) field(field(server(), "store"), "tokens");
        int before = logins.size();
        // the link stalls: the app's socket sends nothing, and reports its end only once it is free again
        Field socket = LocalService.class.getDeclaredField("mWebSocket");
        socket.setAccessible(true);
        // Code synchronized on the socket object blocks while this thread holds its monitor, and
        // the main looper advances one second at a time for up to 40 s, or until the field holds a
        // new socket.
        Object stalled = socket.get(null);
        synchronized (stalled) {
            for (int s = 0; s < 40 && socket.get(null) == stalled; s++) idle(1); // heartbeats go unanswered
            // The new socket's login is awaited while the lock is still held, before the stalled
            // socket is freed to report its end.
            waitFor(() -> logins.size() > before, 5000);
        }
        // After the release and two more seconds, exactly one new login means the stalled socket's
        // late end did not start another one.
        host.settle(2000);
        assertEquals("one new socket logs in", before + 1, logins.size());

        // the phone sleeps over a minute (its handlers stand still, no frame comes), then runs on
        Thread.sleep(61000);
        // Advancing 35 seconds of looper time after the wall-clock jump lets the delayed handlers
        // run together.
        idle(35);
        int shown = 0;
        // Drains every started-activity intent that the shadow application recorded and counts
        // those aimed at LoginActivity.
        for (Intent i; (i = shadowOf(AppHost.app()).getNextStartedActivity()) != null; ) {
            if (String.valueOf(i.getComponent()).contains("LoginActivity")) shown++;
        }
        assertEquals("the login screen is started once", 1, shown);
        assertTrue(host.toast(), host.toast().contains("连接断开请重新登录"));
    }

    // ------------------------------------------------------------------ helpers

    /** The phone runs on for that many seconds of its time at once. */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The stand-in's qr command: the encrypted login text's QR image for that agent. */
    private static String centreQr(String agent) {
        String out = server().control("qr " + agent);
        // The image path is the last line of the command's reply.
        return out.substring(out.lastIndexOf('\n') + 1);
    }

    /**
     * Encodes text as a 300 by 300 QR code, writing black for set modules and white otherwise into
     * an RGB image, and saves it as a PNG whose path is returned for IMAGE_PROPERTY.
     */
    private static String qrOf(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        // createTempFile gives each call a new file, so an earlier image is never overwritten.
        File f = File.createTempFile("qr-other", ".png");
        ImageIO.write(img, "png", f);
        return f.getPath();
    }

    /**
     * Reads a private field by name, and getDeclaredField only searches the object's own class,
     * not its superclasses.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Walks every tenant's agents in the server's store and returns the one named 8002, throwing
     * if it is absent so that a changed seed fails at once.
     */
    private static Object agentOf8002() throws Exception {
        for (Object tenant : (List<?>) field(field(server(), "store"), "tenants")) {
            for (Object agent : (List<?>) field(tenant, "agents")) {
                if ("8002".equals(field(agent, "username"))) return agent;
            }
        }
        throw new IllegalStateException("no agent 8002");
    }

    /**
     * Gives a handle on the agent's enabled flag, which the finally block uses to set it back to
     * true.
     */
    private static Field agent8002() throws Exception {
        Field f = agentOf8002().getClass().getDeclaredField("enabled");
        f.setAccessible(true);
        return f;
    }
}
