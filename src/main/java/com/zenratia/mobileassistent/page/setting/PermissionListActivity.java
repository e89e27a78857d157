/*
 * Screen that only shows the activity_permission_list layout, with no data or listeners.
 */
package com.zenratia.mobileassistent.page.setting;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zenratia.mobileassistent.R;

public class PermissionListActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_list);
    }
}
