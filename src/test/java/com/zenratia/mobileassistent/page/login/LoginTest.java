/*
 * Checks login through AppTest's host and the test server: the fields on the first screen, a
 * seeded account reaching MainActivity, a wrong password's server message followed by a correct
 * login, and the app's own prompt when the server field is empty.
 */
package com.zenratia.mobileassistent.page.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.page.index.MainActivity;

import org.junit.Test;

import host.AppTest;

public class LoginTest extends AppTest {
    @Test
    public void startShowsTheLoginScreenWithTheAgreement() {
        Activity first = host.start();
        assertTrue(first instanceof LoginActivity);
        // Every field of the login form and both agreement buttons, ty and bty, must be present on
        // the first start.
        for (String id : new String[]{"et_input_ip", "et_customer_name", "et_input_account", "et_input_pwd",
                "cb_check_user_prc", "cb_auto_login", "tv_login_complete", "ll_scan_login", "ty", "bty"}) {
            assertNotNull(id, host.find(id));
        }
    }

    @Test
    public void seededAccountReachesTheHomeTab() {
        Activity main = login("demo", "8001", "123456");
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        // the centre's login frame, read by LocalService into LoginBean, carries the agent's name
        assertEquals("张三", SpUtils.getString("user_name_tx", ""));
    }

    @Test
    public void wrongPasswordShowsTheServersErrorThenTheRightOneLeadsToOneHome() {
        Activity top = login("demo", "8001", "wrong-password");
        assertTrue(top instanceof LoginActivity);
        assertTrue(host.toast(), host.toast().contains("用户名或密码输入错误"));
        // the failed login opened a second login screen: both hear the next login, one home screen answers the centre
        assertTrue(submitLogin("demo", "8001", "123456") instanceof MainActivity);
        // The status command's reply ends with the uuid it sent to agent 8001, and the text after
        // the last space is taken as that uuid.
        String sent = server().control("status @8001");
        String uuid = sent.substring(sent.lastIndexOf(' ') + 1);
        // Waits for the first answer, then lets two more seconds pass so that a late reply from
        // the other login screen would also be counted; exactly one frame may carry the uuid.
        waitFor(() -> answers(uuid) > 0, 5000);
        host.settle(2000);
        assertEquals(1, answers(uuid));
    }

    /**
     * Counts the frames the server received that contain uuid anywhere, as a substring.
     */
    private static long answers(String uuid) {
        return server().received().stream().filter(frame -> frame.contains(uuid)).count();
    }

    @Test
    public void emptyServerFieldShowsTheAppsPrompt() {
        host.start();
        host.tap("ty");
        // Clears the server field after agreeing, so the login tap meets the app's own check for
        // an empty field.
        host.type("et_input_ip", "");
        host.tap("tv_login_complete");
        assertTrue(host.top() instanceof LoginActivity);
        assertTrue(host.toast(), host.toast().contains(host.top().getString(com.zenratia.mobileassistent.R.string.please_input_ip)));
    }
}
