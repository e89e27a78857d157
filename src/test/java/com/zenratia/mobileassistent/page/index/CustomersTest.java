package com.zenratia.mobileassistent.page.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

import host.AppTest;

/** Customers tab (list, search, filter, add) and the customer card, from login against the stand-in. */
public class CustomersTest extends AppTest {

    private String total() {
        return String.valueOf(((TextView) host.find("tv_custom_total")).getText());
    }

    private void openCustomers(String user, String password) {
        assertTrue(login("demo", user, password) instanceof MainActivity);
        host.tap("rb_customer_manager");
        waitFor(() -> host.find("tv_friend_name") != null, 10000);
    }

    @Test
    public void listPagesAndSearchRequeriesAfterThePause() {
        openCustomers("8002", "654321");
        System.out.println("TOTAL " + total());
        host.type("et_search_contacts", "1351234001");
        waitFor(() -> !total().endsWith("共8条"), 8000);
        System.out.println("TOTAL " + total());
        System.out.println(host.screenText());
    }
}
