package host;

import static org.robolectric.Shadows.shadowOf;

import android.telephony.SubscriptionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's start on this host (run by {@link RunApp}; not a test: Surefire skips it by its name). Starts the
 * launcher, prints the screen, saves target/screen.png, then takes typed steps from stdin or -Dapp.script
 * (separated by ';'): tap ID|TEXT, type ID TEXT, back, allow (a permission prompt), wait MS, tree, shot [FILE], quit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSession {
    @Test
    public void run() throws Exception {
        AppHost host = new AppHost();
        // the device is a phone with one SIM (Robolectric's has none); what it texts is printed as "[sms]"
        shadowOf(AppHost.app().getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setIccId("89860000000000000001")
                        .buildSubscriptionInfo());
        host.start();
        show(host, "target/screen.png");
        String script = System.getProperty("app.script");
        BufferedReader in = script == null ? new BufferedReader(new InputStreamReader(System.in)) : null;
        List<String> steps = script == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(script.split(";")));
        while (true) {
            String line = in != null ? in.readLine() : (steps.isEmpty() ? null : steps.remove(0));
            if (line == null || line.trim().equals("quit")) return;
            String[] words = line.trim().split(" ", 3);
            try {
                switch (words[0]) {
                    case "tap": host.tap(line.trim().substring(4)); break;
                    case "type": host.type(words[1], words.length > 2 ? words[2] : ""); break;
                    case "back": host.back(); break;
                    case "allow": host.allow(); break;
                    case "wait": host.settle(Long.parseLong(words[1])); break;
                    case "tree": break;
                    case "shot": show(host, words.length > 1 ? words[1] : "target/screen.png"); continue;
                    case "": continue;
                    default: System.out.println("steps: tap ID|TEXT, type ID TEXT, back, allow, wait MS, tree, shot [FILE], quit");
                        continue;
                }
                System.out.print(host.screenText());
            } catch (RuntimeException e) {
                System.out.println("[step failed] " + e);
            }
        }
    }

    private static void show(AppHost host, String png) throws Exception {
        System.out.print(host.screenText());
        System.out.println("[screenshot] " + host.screenshot(png));
    }
}
