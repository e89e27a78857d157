package lib.kingja.switchbutton;

public final class R {
  private R() {}

  public static final class attr {
    public static final int disableColor = 0x7f0300e1;
    public static final int selectedColor = 0x7f030223;
    public static final int selectedTab = 0x7f030224;
    public static final int strokeRadius = 0x7f030282;
    public static final int strokeWidth = 0x7f030283;
    public static final int switchTabs = 0x7f03028e;
    public static final int textSize = 0x7f0302ca;
    public static final int typeface = 0x7f0302f5;

    private attr() {}
  }

  public static final class string {
    public static final int app_name = 0x7f0f0024;

    private string() {}
  }

  public static final class styleable {
    public static final int[] SwitchMultiButton = { 0x7f0300e1, 0x7f030223, 0x7f030224, 0x7f030282, 0x7f030283, 0x7f03028e, 0x7f0302ca, 0x7f0302f5 };
    public static final int SwitchMultiButton_disableColor = 0;
    public static final int SwitchMultiButton_selectedColor = 1;
    public static final int SwitchMultiButton_selectedTab = 2;
    public static final int SwitchMultiButton_strokeRadius = 3;
    public static final int SwitchMultiButton_strokeWidth = 4;
    public static final int SwitchMultiButton_switchTabs = 5;
    public static final int SwitchMultiButton_textSize = 6;
    public static final int SwitchMultiButton_typeface = 7;

    private styleable() {}
  }
}
