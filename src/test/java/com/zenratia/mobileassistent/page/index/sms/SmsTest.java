/*
 * Drives the app through AppTest's host, tapping views by id or text, to check SMS templates and
 * sending an SMS from the home screen. The first test adds two templates on HangUpActivity, makes
 * the second the default on SmsDetailActivity, deletes the first, and then checks that the list is
 * renumbered and read back from the hang_up_sms preference. The second test sets up two shadowed
 * SIM subscriptions, picks the second through the sim preference and stores one template. It then
 * checks that the message went out only through subscription 2's SmsManager, to the number shown
 * on the task row.
 */
package com.zenratia.mobileassistent.page.index.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.widget.TextView;

import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.page.index.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager;

import java.util.Arrays;

import host.AppHost;
import host.AppTest;

/** SMS templates (Home 短信模板) and sending an SMS from a task row, through the platform's SmsManager. */
public class SmsTest extends AppTest {

    @Test
    public void templatesAreAddedMadeDefaultDeletedAndKept() {
        // Each test starts by logging in with the seeded account, and dxmb then opens the template
        // screen.
        login("demo", "8001", "123456");
        host.tap("dxmb");
        assertTrue(host.top() instanceof HangUpActivity);
        // Each pass opens the add screen, types the content and confirms, so after two passes the
        // labels run up to 模板02.
        for (String text : new String[]{"您好，稍后回电", "明天上午再联系"}) {
            host.tap("添加");
            host.type("et_sms_content", text);
            host.tap("rl_sure");
        }
        assertTrue(host.top() instanceof HangUpActivity);
        assertEquals("模板02", text("模板02"));
        // the lone first template became the default; the second is made the default on its own screen
        host.tap("明天上午再联系");
        assertTrue(host.top() instanceof SmsDetailActivity);
        host.tap("sw_default");
        host.tap("rl_save");
        // Deleting the first template leaves one, which is relabelled 模板01, while 模板02 disappears.
        host.tap("您好，稍后回电");
        host.tap("rl_del");
        assertTrue(host.top() instanceof HangUpActivity);
        assertNull(host.find("您好，稍后回电"));
        assertNotNull(host.find("模板01"));
        assertNull(host.find("模板02"));
        // The default badge stays because the template that remains was made the default before
        // the other one was deleted.
        assertNotNull(host.find("tv_sms_default"));
        // kept: the screen opened again reads the stored list
        host.back();
        host.tap("dxmb");
        assertNotNull(host.find("明天上午再联系"));
        // The stored JSON still holds a checked entry, which is the default mark saved through
        // rl_save.
        assertTrue(SpUtils.getString("hang_up_sms", "").contains("\"check\":true"));
    }

    @Test
    public void anSmsIsSentThroughTheSmsManagerWithAPickedTemplate() {
        // a phone with two SIMs, the second chosen for SMS in the settings, and one stored template
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Subscription ids 1 and 2 sit in slots 0 and 1, and the sim preference of 1 selects the
        // second slot, which the asserts below tie to subscription id 2.
        shadowOf(AppHost.app().getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo(),
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo());
        SpUtils.putInt("sim", 1);
        // One template is already checked as default, so the picker below has a single entry to
        // tick.
        SpUtils.putString("hang_up_sms", "[{\"content\":\"您好，稍后回电\",\"check\":true,\"date\":1,\"index\":1}]");
        login("demo", "8001", "123456");
        String number = ((TextView) host.find("tv_friend_number")).getText().toString();
        host.tap("iv_sms");
        assertTrue(host.top() instanceof SmsSendActivity);
        // Sending with an empty body is refused with the please_input_sms_content toast.
        host.tap("rl_send_btn");
        assertTrue(host.toast(), host.toast().contains(host.top().getString(R.string.please_input_sms_content)));
        // Opens the template list, ticks the only entry and confirms with the ok string's button,
        // which fills the body.
        host.tap("tv_select_sms");
        host.tap("ch_select_sms");
        host.tap(host.top().getString(R.string.ok));
        host.tap("rl_send_btn");

        // The first SIM's manager recorded no multipart send, so the chosen slot decided the
        // route.
        assertNull(shadowOf(SmsManager.getSmsManagerForSubscriptionId(1)).getLastSentMultipartTextMessageParams());
        ShadowSmsManager.TextMultipartParams sent =
                shadowOf(SmsManager.getSmsManagerForSubscriptionId(2)).getLastSentMultipartTextMessageParams();
        assertNotNull(sent);
        assertEquals(number, sent.getDestinationAddress());
        // The short template fits in one part, so the parts list holds exactly its text.
        assertEquals(Arrays.asList("您好，稍后回电"), sent.getParts());
        assertTrue(host.toast(), host.toast().contains("短信已发送"));
        assertTrue(host.top() instanceof MainActivity);
    }

    /**
     * Returns the found TextView's text, or null when host.find gives nothing, so a missing label
     * fails as an unequal value instead of a cast error.
     */
    private String text(String key) {
        return host.find(key) == null ? null : ((TextView) host.find(key)).getText().toString();
    }
}
