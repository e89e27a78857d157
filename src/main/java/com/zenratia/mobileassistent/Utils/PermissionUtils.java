package com.zenratia.mobileassistent.Utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Run-time permissions. permissions holds the phone permissions (calling, phone state, own
 * numbers) that calls and the number read ask for.
 */
public class PermissionUtils {

    private static final int REQUEST_CODE = 1001;
    private static final String FRAGMENT_TAG = "PermissionUtils";

    private static PermissionUtils INSTANCE;

    public static List<String> permissions = phonePermissions();

    private AlertDialog mEmptyPassDialog;

    public static PermissionUtils getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PermissionUtils();
        }
        return INSTANCE;
    }

    private PermissionUtils() {
    }

    private static List<String> phonePermissions() {
        List<String> list = new ArrayList<>();
        list.add(Manifest.permission.READ_PHONE_STATE);
        list.add(Manifest.permission.CALL_PHONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            list.add(Manifest.permission.READ_PHONE_NUMBERS);
        }
        return list;
    }

    /**
     * Refills permissions with the phone permissions and returns that list.
     */
    public List<String> getPhonePers() {
        permissions.clear();
        permissions.addAll(phonePermissions());
        return permissions;
    }

    public boolean readPhoneState() {
        return isGranted(MyApplication.getInstance(), Manifest.permission.READ_PHONE_STATE);
    }

    public boolean isGetPhonePer(Activity activity) {
        for (String permission : getPhonePers()) {
            if (!isGranted(activity, permission)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * When all are granted, toDo runs at once. Otherwise rationale is shown with buttonText; that
     * button asks the system, and the answer runs toDo (all granted) or shows deniedMsg and runs
     * onFailure. Cancelling the rationale runs onFailure.
     */
    public void requestPermissions(Activity activity, List<String> perms, String rationale, String deniedMsg,
                                   String buttonText, Callback callback) {
        List<String> denied = new ArrayList<>();
        for (String permission : perms) {
            if (!isGranted(activity, permission)) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            callback.toDo();
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(buttonText, (dialog, which) -> {
                    RequestFragment fragment = new RequestFragment();
                    fragment.permissions = denied.toArray(new String[0]);
                    fragment.deniedMsg = deniedMsg;
                    fragment.callback = callback;
                    ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                            .add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onFailure())
                .show();
    }

    /**
     * Shown when the number could not be read although the permission is granted (some systems
     * need a further switch in the app's permission settings); its button opens those settings.
     */
    public void showEmptyPass(Activity activity) {
        hideEmptyPass();
        mEmptyPassDialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.base_empty_pass)
                .setPositiveButton(R.string.base_go_setting, (dialog, which) -> getAppDetailSettingIntent(activity))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void hideEmptyPass() {
        if (mEmptyPassDialog != null && mEmptyPassDialog.isShowing()) {
            mEmptyPassDialog.dismiss();
        }
        mEmptyPassDialog = null;
    }

    /**
     * Opens the system page of this app, where its permissions are switched.
     */
    public static void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public interface Callback {
        void toDo();

        void onFailure();
    }

    /**
     * Asks the system for the permissions and receives its answer, then removes itself.
     */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        String deniedMsg;
        Callback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // Recreated by the system without its request: nothing to answer.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (granted) {
                callback.toDo();
            } else {
                ToastUtils.showToast(deniedMsg);
                callback.onFailure();
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
