/*
 * Stand-in for BGStart (org.zhx.common.bgstart.library.BgManager), a helper for starting
 * activities while the app is in the background on vendor ROMs. The app only initialises it;
 * here init() keeps the application it is given, and the platform's own rules for starting
 * activities apply.
 */
package org.zhx.common.bgstart.library;

import android.app.Application;

public class BgManager {
    private static volatile BgManager sInstance;
    private Application mApplication;

    private BgManager() {
    }

    public static BgManager getInstance() {
        if (sInstance == null) {
            synchronized (BgManager.class) {
                if (sInstance == null) {
                    sInstance = new BgManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Application application) {
        mApplication = application;
    }
}
