package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** Starts the app under Robolectric as {@link AppSession} says, and ends the JVM when the person quits. */
public class RunApp {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppSession.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
