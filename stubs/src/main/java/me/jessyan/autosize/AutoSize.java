/*
 * Stand-in for AndroidAutoSize (me.jessyan.autosize.AutoSize): screen adaptation by density.
 * initCompatMultiProcess reads "design_width_in_dp" / "design_height_in_dp" from the
 * application's manifest meta-data and, for every activity created from then on, sets the
 * density of the activity's and the application's DisplayMetrics so that the screen width (or
 * height, when not based on width) equals the design size in dp. Without the meta-data nothing is
 * changed.
 */
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Each activity's density is rewritten as it is created or started, and the application's as well,
 * so that the screen width (or height) in dp matches the design size in the manifest meta-data.
 * Nothing changes while that size is not positive. Unlike the library, this stub adapts every
 * activity the same way: it has no CancelAdapt opt-out and no CustomAdapt size for a single
 * activity.
 */
public final class AutoSize {
    private AutoSize() {
    }

    public static void initCompatMultiProcess(Context context) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                config.designWidthInDp = info.metaData.getInt("design_width_in_dp", 0);
                config.designHeightInDp = info.metaData.getInt("design_height_in_dp", 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                autoConvertDensity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                autoConvertDensity(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static void autoConvertDensity(Activity activity) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        int designSize = config.isBaseOnWidth() ? config.designWidthInDp : config.designHeightInDp;
        if (designSize <= 0) {
            return;
        }
        DisplayMetrics screen = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) activity.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        if (config.isUseDeviceSize()) {
            windowManager.getDefaultDisplay().getRealMetrics(screen);
        } else {
            windowManager.getDefaultDisplay().getMetrics(screen);
        }
        int screenSize = config.isBaseOnWidth() ? screen.widthPixels : screen.heightPixels;
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        float fontScale = system.density == 0 ? 1 : system.scaledDensity / system.density;
        float density = screenSize * 1.0f / designSize;
        float scaledDensity = density * fontScale;
        int densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        apply(activity.getResources().getDisplayMetrics(), density, scaledDensity, densityDpi);
        apply(activity.getApplicationContext().getResources().getDisplayMetrics(), density, scaledDensity, densityDpi);
    }

    private static void apply(DisplayMetrics metrics, float density, float scaledDensity, int densityDpi) {
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        metrics.densityDpi = densityDpi;
    }
}
