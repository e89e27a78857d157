package com.zenratia.mobileassistent.Utils;

import android.os.Environment;

import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.bean.StorageBean;

import java.io.File;
import java.util.ArrayList;

/**
 * The device's storage roots (internal shared storage first, then any SD card), searched for call
 * recordings.
 */
public class StorageUtils {

    /**
     * Each root is taken from the app's own folder on that storage,
     * "<root>/Android/data/<package>/files". An unmounted storage gives a null folder and is left
     * out.
     */
    public static ArrayList<StorageBean> getStorageData() {
        ArrayList<StorageBean> list = new ArrayList<>();
        File[] dirs = MyApplication.getInstance().getExternalFilesDirs(null);
        for (File dir : dirs) {
            if (dir == null) {
                continue;
            }
            String path = dir.getAbsolutePath();
            int index = path.indexOf("/Android/data/");
            StorageBean bean = new StorageBean();
            bean.setPath(index > 0 ? path.substring(0, index) : Environment.getExternalStorageDirectory().getPath());
            list.add(bean);
        }
        return list;
    }
}
