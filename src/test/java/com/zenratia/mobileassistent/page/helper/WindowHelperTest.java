package com.zenratia.mobileassistent.page.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.SpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

import host.AppHost;
import host.AppTest;

/**
 * The SIP soft-phone window. Robolectric's WebView runs no JavaScript, so the test plays the stand-in page
 * (assets/index.html): it reports the page loaded, and hands the app the events the page reports, through the
 * same two ways the page uses (the "webRtc" interface the app registers, and the console).
 */
public class WindowHelperTest extends AppTest {

    @Test
    public void sipWindowPlacesAndHangsUpACall() throws Exception {
        // the person has granted the overlay and phone permissions, and set the phone's own number
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_NUMBERS);
        SpUtils.putString("sim_one_number", "13900139000");
        // the host's media player plays any source it is given (the ring tone, assets/ring.mp3)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        login("demo", "8002", "654321");
        host.tap("iv_xl");
        host.tap("sipbtn");
        waitFor(() -> host.find("wv_sip") != null, 5000);
        WebView page = (WebView) host.find("wv_sip");
        waitFor(() -> "file:///android_asset/index.html".equals(shadowOf(page).getLastLoadedUrl()), 5000);

        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/index.html");
        waitFor(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:getStatus('127.0.0.1',"), 3000);
        pageReports(page, "reg.registered");
        host.settle(300);
        waitFor(() -> text("tv_online").equals(string(R.string.zx)), 5000);
        assertEquals(string(R.string.yzc), text("tv_sip"));

        host.tap("tv_busy");
        waitFor(() -> text("tv_online").equals(string(R.string.busy)), 5000);
        host.tap("tv_idle");
        waitFor(() -> text("tv_online").equals(string(R.string.zx)), 5000);

        // the dial pad, opened from the window, places the call through the centre
        host.tap("tv_open_dial");
        for (char c : "13512340005".toCharArray()) host.tap("tv_dial_" + c);
        host.tap("iv_dial_call");
        waitFor(() -> text("tv_call").equals(string(R.string.hjz)), 5000);
        // the centre rings the agent's SIP phone: the ring tone plays until auto-answer (on by default) answers
        pageReports(page, "incoming.notify");
        assertTrue("ring tone", ringTone().isPlaying());
        waitFor(() -> !playing(), 5000);
        assertTrue("auto-answer stops the ring tone", !ringTone().isPlaying());
        assertEquals("javascript:answerCall()", shadowOf(page).getLastLoadedUrl());
        assertTrue(host.find("ly_hangup").isShown());
        server().control("answer @8002");
        waitFor(() -> text("tv_call").equals(string(R.string.hcyjt)), 5000);
        assertEquals("13512340005", text("tv_num_or_info"));
        host.settle(1500);
        assertTrue(text("tv_timeLen"), text("tv_timeLen").matches("00:0[1-9]"));
        host.tap("ly_speaker");
        assertTrue(host.toast(), host.toast().contains("免提已开启"));

        host.tap("ly_hangup");
        waitFor(() -> text("tv_call").equals(string(R.string.kx)), 5000);
        assertEquals(View.VISIBLE, host.find("ly_open_dial").getVisibility());
        String state = server().control("state");
        assertTrue(state, state.contains("\"callee\": \"13512340005\""));

        // long sign-in: the window waits for calls until sign-out
        host.tap("tv_long_sign");
        waitFor(() -> text("tv_open_dial").equals(string(R.string.wait_line)), 5000);
        assertEquals(View.VISIBLE, host.find("tv_exit_sign").getVisibility());
        host.tap("tv_exit_sign");
        waitFor(() -> text("tv_open_dial").equals(string(R.string.start_call)), 5000);
        assertTrue(host.find("tv_long_sign").isShown());
    }

    /** What the stand-in page does for an event: logs it to the console and calls webRtc.showPrinter. */
    private void pageReports(WebView page, String event) throws Exception {
        shadowOf(page).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage(event, "file:///android_asset/index.html", 1, ConsoleMessage.MessageLevel.LOG));
        Object webRtc = shadowOf(page).getJavascriptInterface("webRtc");
        java.lang.reflect.Method show = webRtc.getClass().getMethod("showPrinter", String.class, String.class);
        show.setAccessible(true);
        show.invoke(webRtc, event, "true");
    }

    private static MediaPlayer ringTone() throws Exception {
        java.lang.reflect.Field player = WindowHelper.class.getDeclaredField("mPlayer");
        player.setAccessible(true);
        return (MediaPlayer) player.get(WindowHelper.getInstance());
    }

    private static boolean playing() {
        try {
            return ringTone().isPlaying();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String text(String id) {
        View v = host.find(id);
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    private static String string(int res) {
        return AppHost.app().getString(res);
    }
}
