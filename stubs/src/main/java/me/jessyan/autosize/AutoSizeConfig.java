/*
 * Stand-in for AndroidAutoSize (me.jessyan.autosize.AutoSizeConfig): holds the adaptation
 * settings the app chooses and the design size read from the manifest meta-data
 * "design_width_in_dp" / "design_height_in_dp". AutoSize applies them.
 */
package me.jessyan.autosize;

public class AutoSizeConfig {
    private static volatile AutoSizeConfig sInstance;

    private boolean isCustomFragment;
    private boolean isUseDeviceSize;
    private boolean isBaseOnWidth = true;
    private boolean isVertical;
    int designWidthInDp;
    int designHeightInDp;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        if (sInstance == null) {
            synchronized (AutoSizeConfig.class) {
                if (sInstance == null) {
                    sInstance = new AutoSizeConfig();
                }
            }
        }
        return sInstance;
    }

    /** Fragments may carry their own adaptation; no fragment here does, so it is only kept. */
    public AutoSizeConfig setCustomFragment(boolean customFragment) {
        isCustomFragment = customFragment;
        return this;
    }

    /** Use the whole screen (status bar included) as the screen size. */
    public AutoSizeConfig setUseDeviceSize(boolean useDeviceSize) {
        isUseDeviceSize = useDeviceSize;
        return this;
    }

    /** true scales by width against design_width_in_dp, false by height. */
    public AutoSizeConfig setBaseOnWidth(boolean baseOnWidth) {
        isBaseOnWidth = baseOnWidth;
        return this;
    }

    /** The app is held in portrait. */
    public AutoSizeConfig setVertical(boolean vertical) {
        isVertical = vertical;
        return this;
    }

    boolean isUseDeviceSize() {
        return isUseDeviceSize;
    }

    boolean isBaseOnWidth() {
        return isBaseOnWidth;
    }
}
