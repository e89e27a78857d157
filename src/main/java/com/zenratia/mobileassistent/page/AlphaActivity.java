/*
 * Shows a layout and waits for the screen to turn on. When started with the isBac extra set to
 * true, it then launches the home screen as a new task, and in every case it finishes itself.
 * Screen-off and user-present events are ignored.
 */
package com.zenratia.mobileassistent.page;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.ScreenListener;

public class AlphaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alpha);

        // Read once before the listener is registered; a missing extra counts as false, so the
        // activity then just closes on screen-on.
        boolean isBac = getIntent().getBooleanExtra("isBac", false);
        new ScreenListener(this).begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                if (isBac) {
                    Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    homeIntent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(homeIntent);
                }

                finish();

            }

            @Override
            public void onScreenOff() {

            }

            @Override
            public void onUserPresent() {

            }
        });

    }
}
