package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The app's start on this host (run by {@link RunApp}; not a test: Surefire skips it by its name). Starts the
 * launcher, prints the screen, saves target/screen.png, then takes typed steps from stdin or -Dapp.script
 * (separated by ';'); between typed steps the phone keeps running. Steps: see {@link #STEPS}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSession {
    static final String STEPS = "steps: tap ID|TEXT [N], type ID TEXT, back, allow, wait MS, pull ID down|up, "
            + "ring NUMBER [SECONDS], power on|off, sim off|ICCID, page EVENT, restart, tree, shot [FILE], quit";
    private static final String END = "quit";

    @Test
    public void run() throws Exception {
        AppHost host = new AppHost();
        // the device is a phone with one SIM (Robolectric's has none), a battery and memory; what it texts is
        // printed as "[sms]"
        host.sim("89860000000000000001", false);
        shadowOf(AppHost.app().getSystemService(BatteryManager.class))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 2L << 30;
        shadowOf(AppHost.app().getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        host.start();
        show(host, "target/screen.png");
        String script = System.getProperty("app.script");
        List<String> steps = script == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(script.split(";")));
        BlockingQueue<String> typed = new LinkedBlockingQueue<>();
        if (script == null) {
            Thread reader = new Thread(() -> {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                try {
                    for (String line = in.readLine(); line != null; line = in.readLine()) typed.add(line);
                } catch (java.io.IOException e) {
                    System.out.println("[input failed] " + e);
                }
                typed.add(END);
            }, "typed steps");
            reader.setDaemon(true);
            reader.start();
        }
        while (true) {
            String line = script != null ? (steps.isEmpty() ? END : steps.remove(0)) : typed.poll();
            if (line == null) {
                host.settle(200);   // the phone runs on while the person reads the screen
                continue;
            }
            if (line.trim().equals(END)) return;
            String[] words = line.trim().split(" ", 3);
            try {
                switch (words[0]) {
                    case "tap":
                        String key = line.trim().substring(4);
                        boolean nth = key.matches(".+ \\d+");
                        host.tap(nth ? key.substring(0, key.lastIndexOf(' ')) : key,
                                nth ? Integer.parseInt(key.substring(key.lastIndexOf(' ') + 1)) : 1);
                        break;
                    case "type": host.type(words[1], words.length > 2 ? words[2] : ""); break;
                    case "back": host.back(); break;
                    case "allow": host.allow(); break;
                    case "wait": host.settle(Long.parseLong(words[1])); break;
                    case "pull": host.pull(words[1], !"up".equals(words.length > 2 ? words[2] : "down")); break;
                    case "ring": host.ring(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0); break;
                    case "power": host.power("on".equals(words[1])); break;
                    case "sim": host.sim("off".equals(words[1]) ? null : words[1], true); break;
                    case "page": host.page(line.trim().substring(5)); break;
                    case "restart": host.restart(); break;
                    case "tree": break;
                    case "shot": show(host, words.length > 1 ? words[1] : "target/screen.png"); continue;
                    case "": continue;
                    default: System.out.println(STEPS);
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
