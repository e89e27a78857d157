package host;

import android.app.Activity;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Paths;

import stubserver.StubServer;

/**
 * Base of the tests that run the app from its start against the stand-in server. All share one Robolectric
 * sandbox, so one server serves them all (its certificate stays trusted for the JVM's life).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppTest.App.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    private static StubServer server;
    protected final AppHost host = new AppHost();

    /** The host's application, with the stand-in started and trusted before the app's first connection is made. */
    public static class App extends HostApplication {
        @Override
        public void onCreate() {
            server();
            super.onCreate();
        }
    }

    protected static synchronized StubServer server() {
        if (server == null) {
            // on 443 where it is free, so that the login screen's default server (login.service.example, mapped to
            // this machine by the hosts file) reaches it, as auto-login needs
            for (int port : new int[]{443, 0}) {
                try {
                    server = StubServer.start(port, Paths.get("stubs", "server", "seed.json"),
                            Paths.get("target", "stubserver-test"));
                    break;
                } catch (Exception e) {
                    if (port == 0) throw new IllegalStateException(e);
                }
            }
            System.setProperty("javax.net.ssl.trustStore", server.getTrustStore().toString());
            System.setProperty("javax.net.ssl.trustStorePassword", server.getTrustStorePassword());
            System.setProperty("stub.url", "https://127.0.0.1:" + server.getPort());
        }
        return server;
    }

    /** Ends each test's app, so its activities, timers and event subscribers don't act in the next test. */
    @org.junit.After
    public void endApp() {
        host.end();
    }

    /** The stand-in's store: while a test holds its lock, the stand-in answers nothing (a slow server). */
    protected static Object serverStore() throws ReflectiveOperationException {
        java.lang.reflect.Field f = StubServer.class.getDeclaredField("store");
        f.setAccessible(true);
        return f.get(server());
    }

    /** What a person types into the login screen's server field to reach the stand-in. */
    protected static String serverField() {
        return "127.0.0.1:" + server().getPort();
    }

    /** From the start: agree to the terms, fill in the form, tick the protocol and tap 登录. */
    protected Activity login(String customer, String user, String password) {
        host.start();
        if (host.find("ty") != null) host.tap("ty");
        return submitLogin(customer, user, password);
    }

    /** Fills in the login screen on top and taps 登录; the answer is the screen it leads to, or the toast it brings. */
    protected Activity submitLogin(String customer, String user, String password) {
        host.type("et_input_ip", serverField());
        host.type("et_customer_name", customer);
        host.type("et_input_account", user);
        host.type("et_input_pwd", password);
        if (!((android.widget.CheckBox) host.find("cb_check_user_prc")).isChecked()) host.tap("cb_check_user_prc");
        org.robolectric.shadows.ShadowToast.reset();
        host.tap("tv_login_complete");
        waitFor(() -> !(host.top() instanceof com.zenratia.mobileassistent.page.login.LoginActivity)
                || host.toast() != null, 15000);
        return host.top();
    }

    /** Lets the app run until the condition holds, for at most ms milliseconds. */
    protected void waitFor(java.util.function.BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) host.settle(100);
        host.settle(300);
    }
}
