/*
 * Runs the Mine tab and the settings screens end to end through AppTest's host against the test
 * server, starting each test from a login. Helpers open the tab or settings, strip the app-name
 * prefix from toasts, read view text, check the avatar by its centre pixel, fill edit dialogs and
 * install shadowed SIM subscriptions. Tests that change shared server state, such as the release
 * on offer or agent 8002's password, restore it in finally blocks because other tests reuse the
 * same server. Some tests read SmsManager's shadow to pick up a texted code, while others write
 * preferences and Realm records directly to check Utils' call-limit rules.
 */
package com.zenratia.mobileassistent.page.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.Utils.Utils;
import com.zenratia.mobileassistent.bean.CustomCallRecorderBean;
import com.zenratia.mobileassistent.page.helper.RealmHelper;
import com.zenratia.mobileassistent.page.index.MainActivity;
import com.zenratia.mobileassistent.page.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.AppHost;
import host.AppTest;

/** The Mine tab and the settings screens, from login, against the stand-in server. */
public class MineAndSettingsTest extends AppTest {

    /**
     * Logs in as the given agent of tenant demo, switches to the Mine tab and lets 1.5 s of host
     * time pass before the tab is read.
     */
    private void openMine(String user, String password) {
        assertTrue(login("demo", user, password) instanceof MainActivity);
        host.tap("rb_mine");
        host.settle(1500);
    }

    /**
     * Settings are always reached as agent 8001 through the Mine tab's szline row.
     */
    private void openSettings() {
        openMine("8001", "123456");
        host.tap("szline");
        assertTrue(host.top() instanceof SettingActivity);
    }

    /** The latest toast without the app's name the app puts before it. */
    private String toast() {
        String t = host.toast();
        // The prefix is the app_name string followed by a full-width colon, and toasts without it,
        // or null, come back unchanged.
        String prefix = str(R.string.app_name) + "：";
        return t != null && t.startsWith(prefix) ? t.substring(prefix.length()) : t;
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    private static String str(int id) {
        return AppHost.app().getString(id);
    }

    /**
     * The avatar counts as red when the centre pixel has red above 200 and green and blue below
     * 60, so scaling still passes, while a missing or non-bitmap drawable counts as not red.
     */
    private boolean avatarIsRed() {
        ImageView v = (ImageView) host.find("mine_img");
        Drawable d = v == null ? null : v.getDrawable();
        if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap() == null) return false;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60;
    }

    /**
     * Taps the row, types into the shared edit dialog's input and confirms.
     */
    private void confirmOnDialog(String id, String value) {
        host.tap(id);
        host.type("et_edit_dialog_input", value);
        host.tap("tv_edit_dialog_sure");
    }

    /**
     * Grants READ_PHONE_STATE, marks the SIM as ready and installs one active subscription per
     * number, with ids counting from 1 and slots from 0; an empty string gives a card that reports
     * no number.
     */
    private static void simCards(String... numbers) {
        Context app = AppHost.app();
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        SubscriptionInfo[] infos = new SubscriptionInfo[numbers.length];
        for (int i = 0; i < numbers.length; i++) {
            // Each ICC id ends with the card's index counted from 1, so two cards never share one.
            infos[i] = SubscriptionInfoBuilder.newBuilder().setId(i + 1).setSimSlotIndex(i)
                    .setIccId("8986000000000000000" + (i + 1)).setNumber(numbers[i]).buildSubscriptionInfo();
        }
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(infos);
    }

    @Test
    public void mineTabShowsTheAgentAndTakesANewAvatarKeptForTheNextStart() throws Exception {
        openMine("8001", "123456");
        String screen = host.screenText();
        assertTrue(screen, screen.contains("张三") && screen.contains("demo") && screen.contains("8001"));
        // Both info rows answer with toasts that begin with their label strings.
        host.tap("zhgxsjline");
        assertTrue(toast(), toast().startsWith(str(R.string.last_updated)));
        host.tap("lyljline");
        assertTrue(toast(), toast().startsWith(str(R.string.recording_path)));

        // the picker gives back no image: nothing is uploaded
        System.clearProperty("imagepicker.image");
        host.tap("mine_img");
        // A dialog with that button may appear, and it is dismissed only when present.
        if (host.find("知道了") != null) host.tap("知道了");
        assertFalse(avatarIsRed());

        // A 600 by 400 all-red PNG saved in the cache is handed to the picker through the
        // imagepicker.image property.
        Bitmap red = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File png = new File(AppHost.app().getCacheDir(), "red.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("imagepicker.image", png.getAbsolutePath());
        try {
            host.tap("mine_img");
            if (host.find("知道了") != null) host.tap("知道了");
            waitFor(() -> "上传成功".equals(toast()), 15000);
        } finally {
            // The property is cleared in finally so that later taps get no image.
            System.clearProperty("imagepicker.image");
        }
        assertEquals("上传成功", toast());
        assertTrue(avatarIsRed());

        // Logging in again makes the tab load the avatar afresh, so the red image must come back
        // from the server.
        openMine("8001", "123456");
        waitFor(this::avatarIsRed, 5000);
        assertTrue("getAgentAvatar brings the new avatar back", avatarIsRed());
    }

    @Test
    public void updateCheckOpensTheDownloadOrSaysNoneIsNewer() {
        server().control("release 10.1.0.26 force");
        try {
            openMine("8001", "123456");
            host.tap("jcgxline");
            waitFor(() -> host.find("rl_update_right_now") != null, 8000);
            assertEquals("V10.1.0.26", text("tv_dialog_version"));
            host.tap("rl_update_right_now");
            // The download opens outside the app as a VIEW intent ending in the release's stub
            // path.
            assertTrue(host.outside.stream().anyMatch(i -> Intent.ACTION_VIEW.equals(i.getAction())
                    && String.valueOf(i.getData()).endsWith("/stub/release/10.1.0.26")));

            server().control("release 10.1.0.25");
            host.settle(2100);
            host.tap("jcgxline");
            waitFor(() -> toast() != null && toast().startsWith(str(R.string.current_version)), 8000);
            assertEquals(str(R.string.current_version) + "10.1.0.25", toast());
        } finally {
            server().control("release 10.1.0.26");
        }
    }

    @Test
    public void usageShowsUsedAndRemainingMinutesOfThePlan() {
        openMine("8001", "123456");
        waitFor(() -> host.find("syqkline") != null, 5000);
        host.tap("syqkline");
        assertTrue(host.top() instanceof UsageActivity);
        waitFor(() -> !text("useTime").isEmpty(), 5000);
        assertEquals("分钟", text("tclx"));
        // Used and remaining minutes must add up to 1000.
        assertEquals(1000, Long.parseLong(text("useTime")) + Long.parseLong(text("remainTime")));
    }

    @Test
    public void ownNumberNeedsTheTextedCodeAndANumberOfThePool() {
        // a phone with one SIM whose number it does not give; the code goes out by that SIM
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        simCards("");
        openSettings();
        host.tap("rl_setting_local_phone");
        assertTrue(host.top() instanceof SimSettingActivity);
        // Ten digits are refused as an illegal number.
        host.type("et_phone_number", "1380013800");
        host.tap("tv_getCode");
        assertEquals(str(R.string.please_input_legal_phone), toast());

        host.type("et_phone_number", "13800138001");
        host.tap("tv_getCode");
        assertEquals(str(R.string.yzmyfs), toast());
        // Reads the four-digit code out of the text sent through subscription 1.
        String code = textedCode("13800138001");

        // Enters a code sure to differ from the real one: 1111 if the code is 0000, and 0000
        // otherwise.
        host.type("et_code", code.equals("0000") ? "1111" : "0000");
        host.tap("rl_complete");
        assertEquals(str(R.string.hfyzm), toast());
        // the code holds only for the number it was texted to
        host.type("et_code", code);
        host.type("et_phone_number", "13900139000");
        host.tap("rl_complete");
        assertEquals(str(R.string.hfyzm), toast());
        assertTrue(host.top() instanceof SimSettingActivity);

        // With the texted number back in place and its code still typed, the change is accepted
        // and settings shows the number.
        host.type("et_phone_number", "13800138001");
        host.tap("rl_complete");
        waitFor(() -> host.top() instanceof SettingActivity, 5000);
        assertEquals("13800138001", text("tv_phone_number"));

        // A second number with a valid code is rejected by the server's pool check, so the screen
        // stays open.
        host.tap("rl_setting_local_phone");
        host.type("et_phone_number", "13700000001");
        host.tap("tv_getCode");
        host.type("et_code", textedCode("13700000001"));
        host.tap("rl_complete");
        waitFor(() -> "当前设置号码没在卡管理系统中!".equals(toast()), 5000);
        assertTrue(host.top() instanceof SimSettingActivity);
    }

    /** The code in the last text the phone sent, which went to number. */
    private static String textedCode(String number) {
        SmsManager sms = SmsManager.getSmsManagerForSubscriptionId(1);
        // Checks first that the last send went to number, so that a code texted elsewhere is never
        // read.
        assertEquals(number, shadowOf(sms).getLastSentMultipartTextMessageParams().getDestinationAddress());
        // The parts are joined before matching in case the text was split, and the first run of
        // four digits is taken as the code.
        Matcher m = Pattern.compile("\\d{4}").matcher(String.join("",
                shadowOf(sms).getLastSentMultipartTextMessageParams().getParts()));
        assertTrue(m.find());
        return m.group();
    }

    @Test
    public void autoReadTakesTheNumberTheSimGives() {
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_SMS);
        // The SIM reports +8613800138000, and settings must show 13800138000 without the country
        // prefix.
        simCards("+8613800138000");
        openSettings();
        host.tap("sw_auto_num");
        waitFor(() -> "13800138000".equals(text("tv_phone_number")), 5000);
        assertEquals("13800138000", text("tv_phone_number"));
    }

    @Test
    public void autoReadOnAPhoneThatHidesTheNumberReadsAgainAfterItsGuide() {
        // Sets the build's manufacturer so that the app takes the guide path this test checks.
        ShadowBuild.setManufacturer("Xiaomi");
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_SMS);
        simCards("");
        openSettings();
        host.tap("sw_auto_num");
        // The guide's go-to-settings button leaves the app, and the SIM is given its number before
        // host.allow, after which the number is read again.
        host.tap(str(R.string.base_go_setting));
        // switched on in the system's settings, the number reads
        simCards("+8613800138000");
        host.allow();
        waitFor(() -> "13800138000".equals(text("tv_phone_number")), 5000);
        assertEquals("13800138000", text("tv_phone_number"));
    }

    @Test
    public void settingsAreStoredAndShownAgain() {
        // Two SIMs that report no number, with both numbers stored in preferences.
        simCards("", "");
        SpUtils.putString("sim_one_number", "13800138000");
        SpUtils.putString("sim_two_number", "13800138001");
        openSettings();
        host.tap("rl_call_recorder");
        // The call-recorder row sends the system's call-settings intent out of the app.
        assertTrue(host.outside.stream().anyMatch(i -> "android.telecom.action.SHOW_CALL_SETTINGS".equals(i.getAction())));

        host.tap("jgsj_line");
        // 16 is refused with the qsrhf toast, and 12 is then accepted.
        host.type("time", "16");
        host.tap("commit");
        assertEquals(str(R.string.qsrhf), toast());
        host.type("time", "12");
        host.tap("commit");
        // Each tap flips a switch, and reopening settings below must show the stored states.
        host.tap("setting_switch2");
        host.tap("record_jc");
        host.tap("sh_screen");
        host.tap("sw_show_times");
        host.back();

        // szline reopens settings from the Mine tab, so the values are read back from storage.
        host.tap("szline");
        assertTrue(host.top() instanceof SettingActivity);
        host.tap("jgsj_line");
        assertEquals("12", text("time"));
        // Cancelling the interval dialog leaves 12 stored.
        host.tap("cancel");
        for (String off : new String[]{"setting_switch1", "record_jc", "sh_screen", "sw_show_times"}) {
            assertFalse(off, ((CompoundButton) host.find(off)).isChecked());
        }
        assertTrue(((CompoundButton) host.find("setting_switch2")).isChecked());
    }

    @Test
    public void callLimitRulesAreAddedEditedDeletedAndRefuseACallOverTheLimit() {
        openSettings();
        host.tap("rl_call_max");
        host.tap("tv_base_right");
        host.tap("rl_max_cycle_type");
        // Chooses the natural cycle type in the cycle-type dialog.
        host.tap("rb_cycle_nature");
        host.tap("tv_sure");
        host.tap("rl_max_cycle");
        host.tap("确定");
        // Saving is refused first with xzzdcs while no count is set, then with qxzcpzqz while the
        // cycle value is 99999999999; with value 1 and count 5, the rule is saved and listed as
        // 1天5 followed by the ci string.
        confirmOnDialog("rl_max_cycle_value", "99999999999");
        host.tap("tv_base_right");
        assertEquals(str(R.string.xzzdcs), toast());
        confirmOnDialog("rl_max_count", "5");
        host.tap("tv_base_right");
        assertEquals(str(R.string.qxzcpzqz), toast());
        confirmOnDialog("rl_max_cycle_value", "1");
        host.tap("tv_base_right");
        assertTrue(host.top() instanceof CallMaxActivity);
        assertNotNull(host.find("1天5" + str(R.string.ci)));

        // Tapping the listed rule edits it, and setting the count to 1 replaces the row, so the
        // list still holds one item.
        host.tap("1天5" + str(R.string.ci));
        confirmOnDialog("rl_max_count", "1");
        host.tap("tv_base_right");
        assertNotNull(host.find("1天1" + str(R.string.ci)));
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) host.find("rv_max_list")).getAdapter().getItemCount());

        // one call today: the next call the centre asks for is over the limit
        SpUtils.putString("sim_one_number", "13800138000");
        // A Realm call record from a minute ago is today's one call, which meets the count of 1.
        CustomCallRecorderBean call = new CustomCallRecorderBean();
        call.setUuid("limit-1");
        call.setStart_time(System.currentTimeMillis() - 60_000);
        RealmHelper.insert(call, MyApplication.getInstance().getRealm());
        // The server asks agent 8001 to call, and the app refuses with the sim_max_tip toast.
        server().control("call 13800000009 @8001");
        waitFor(() -> str(R.string.sim_max_tip).equals(toast()), 5000);
        assertEquals(str(R.string.sim_max_tip), toast());

        // Deleting the only rule stores an empty JSON array.
        host.tap("tv_del");
        assertEquals("[]", SpUtils.getString("call_max", ""));
    }

    @Test
    public void callLimitCountsAsTheRuleSays() {
        // a natural-day rule counts only today's calls; a fixed 2-day rule counts yesterday's too
        openSettings();
        // A call 30 hours ago always falls before the start of today, since today began at most 24
        // hours ago, but it falls inside a 48-hour window.
        CustomCallRecorderBean old = new CustomCallRecorderBean();
        old.setUuid("limit-old");
        old.setStart_time(System.currentTimeMillis() - 30 * 3600_000L);
        RealmHelper.insert(old, MyApplication.getInstance().getRealm());
        // With type 1 the old call lies outside today and the limit of 1 is not reached, while
        // with type 0 over 2 days it is counted and the limit is reached.
        SpUtils.putString("call_max", "[{\"type\":1,\"cycle\":\"天\",\"cycleValue\":1,\"count\":1,\"number\":\"\"}]");
        assertFalse(Utils.isCallMax());
        SpUtils.putString("call_max", "[{\"type\":0,\"cycle\":\"天\",\"cycleValue\":2,\"count\":1,\"number\":\"\"}]");
        assertTrue(Utils.isCallMax());

        // the longest rule's window, from the stored unit names, without int overflow
        SpUtils.putString("call_max", "[{\"type\":0,\"cycle\":\"年\",\"cycleValue\":100,\"count\":1,\"number\":\"\"},"
                + "{\"type\":0,\"cycle\":\"周\",\"cycleValue\":2,\"count\":1,\"number\":\"\"}]");
        // 100 years of 365 days is 3,153,600,000,000 ms, well past int range, so an exact match
        // shows the sum was done in long, and the 2-week rule is the shorter one.
        assertEquals(100L * 365 * 24 * 3600 * 1000, Utils.limationMaxCycle());
        // no call_max rules: the centre's sim_count rules still give the window
        SpUtils.putString("call_max", "");
        SpUtils.putString("sim_count", "[{\"type\":0,\"cycle\":\"1\",\"cycle_value\":\"2\",\"limit\":\"5\"}]");
        // cycle 1 with cycle_value 2 must give 14 days, so in this format cycle 1 reads as weeks:
        // 2 times 7 days.
        assertEquals(14L * 24 * 3600 * 1000, Utils.limationMaxCycle());
    }

    @Test
    public void reReportingSimInfoShowsTheServersMessageAndWaitsFiveSeconds() {
        openSettings();
        // fj reports the SIM info again, and the server's reply is shown as a success toast.
        host.tap("fj");
        waitFor(() -> "上传成功".equals(toast()), 5000);
        assertEquals("上传成功", toast());
        // The button is disabled right after the report, and waitFor allows up to 20 s of host
        // time for it to come back.
        assertFalse("a second tap within 5 s is refused", host.find("fj").isEnabled());
        waitFor(() -> host.find("fj").isEnabled(), 20000);
        assertTrue(host.find("fj").isEnabled());
    }

    @Test
    public void permissionsListGrantedAndDeniedAndOpenTheAppsSettings() {
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        openSettings();
        host.tap("permission_rela");
        assertTrue(host.top() instanceof PermissionActivity);
        // With only READ_PHONE_STATE granted, each list holds at least one entry.
        int agreed = ((ListView) host.find("agreeList")).getAdapter().getCount();
        int denied = ((ListView) host.find("denyList")).getAdapter().getCount();
        assertTrue(agreed + " granted", agreed >= 1);
        assertTrue(denied + " denied", denied >= 1);
        host.tap("permit_set");
        // The app-settings button's intent carries package: followed by the app's package name as
        // its data.
        Intent last = host.outside.get(host.outside.size() - 1);
        assertEquals("package:" + AppHost.app().getPackageName(), String.valueOf(last.getData()));
    }

    @Test
    public void passwordChangeFollowsTheRulesAndTheNextLoginNeedsTheNewOne() throws Exception {
        openMine("8002", "654321");
        host.tap("szline");
        host.tap("pwdLine");
        assertTrue(host.top() instanceof PwdSettingActivity);
        // The rules are checked in order: an all-digit password is refused, then a mismatched
        // confirmation, and only then does the server refuse the wrong old password 000000.
        host.type("ymm", "654321");
        host.type("dlmm", "12345678");
        host.type("mmjy", "12345678");
        host.tap("save");
        assertEquals("此处密码必须由数字、字母组成", toast());
        host.type("dlmm", "abc12345");
        host.tap("save");
        assertEquals("密码校验与登录密码不一致！", toast());
        host.type("mmjy", "abc12345");
        host.type("ymm", "000000");
        host.tap("save");
        waitFor(() -> "原密码错误".equals(toast()), 5000);
        assertEquals("原密码错误", toast());
        // From here the password may be changed, so the finally block puts the seeded hash back
        // for other tests that log in as 8002.
        try {
            host.type("ymm", "654321");
            host.tap("save");
            waitFor(() -> "密码修改成功".equals(toast()), 5000);
            assertEquals("密码修改成功", toast());

            host.back();
            host.tap("rl_exit_login");
            host.tap("tv_yes");
            waitFor(() -> host.top() instanceof LoginActivity, 3000);
            // After logging out, the old password now fails and abc12345 reaches home.
            assertTrue(submitLogin("demo", "8002", "654321") instanceof LoginActivity);
            assertEquals("用户名或密码输入错误", toast());
            assertTrue(submitLogin("demo", "8002", "abc12345") instanceof MainActivity);
        } finally {
            restorePassword("8002", "dd91100690be6674f8ff4f7e951c87bbe73ef493");
        }
    }

    /** Puts the seeded password back in the shared stand-in, for the other tests that log in as 8002. */
    private static void restorePassword(String user, String sha1) throws Exception {
        Object store = field(server(), "store");
        for (Object tenant : (List<?>) field(store, "tenants")) {
            for (Object agent : (List<?>) field(tenant, "agents")) {
                // Every agent with that username in every tenant gets the hash.
                if (user.equals(field(agent, "username"))) {
                    Field f = agent.getClass().getDeclaredField("password");
                    f.setAccessible(true);
                    f.set(agent, sha1);
                }
            }
        }
    }

    /**
     * getDeclaredField only searches the object's own class.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
