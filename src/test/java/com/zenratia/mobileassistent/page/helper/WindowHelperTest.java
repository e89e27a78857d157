package com.zenratia.mobileassistent.page.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.SpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import host.AppHost;
import host.AppTest;

/**
 * The SIP soft-phone window. Robolectric's WebView runs no JavaScript, so the test plays the stand-in page
 * (assets/index.html): it reports the page loaded, and the host hands the app the events the page reports.
 */
public class WindowHelperTest extends AppTest {

    @Test
    public void sipWindowPlacesAndHangsUpACall() throws Exception {
        // the person has granted the phone permissions and set the phone's own number
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_NUMBERS);
        SpUtils.putString("sim_one_number", "13900139000");
        // the host's media player plays any source it is given (the ring tone, assets/ring.mp3)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        login("demo", "8002", "654321");
        host.tap("iv_xl");
        host.tap("sipbtn");
        // the system's overlay screen, where the person switches the permission on and comes back
        waitFor(() -> host.outside.size() > 0 && Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(
                host.outside.get(host.outside.size() - 1).getAction()), 5000);
        host.allow();
        waitFor(() -> host.find("wv_sip") != null, 5000);
        WebView page = (WebView) host.find("wv_sip");
        waitFor(() -> "file:///android_asset/index.html".equals(shadowOf(page).getLastLoadedUrl()), 5000);

        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/index.html");
        waitFor(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:getStatus('127.0.0.1',"), 3000);
        host.page("reg.registered");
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
        host.page("incoming.notify");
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
