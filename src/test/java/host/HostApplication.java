package host;

import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.net.ApiAddress;

import android.provider.CallLog;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * The host's part before the real MyApplication starts: Android's default hostname check (which the JVM lacks, and
 * the app's verifier delegates to), the pre-login server address pointed at the stand-in server, the phone's call
 * log (the stand-in stubphone.CallLogProvider), its call state (stubdevice.PhoneLine) and the stand-in for media
 * playback (stubs/server/java/stubdevice).
 * The display's frames come as the host's clock moves, as a screen's do, not all at once when the looper idles: the
 * home page's endless bulletin marquee would otherwise keep the looper busy for minutes.
 */
public class HostApplication extends MyApplication {
    @Override
    public void onCreate() {
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
        ApiAddress.API_BASE_URL = System.getProperty("stub.url", "https://login.service.example");
        Robolectric.setupContentProvider(stubphone.CallLogProvider.class, CallLog.AUTHORITY);
        stubdevice.MediaPlayback.install();
        stubdevice.PhoneLine.install();
        ShadowChoreographer.setPaused(true);
        super.onCreate();
    }
}
