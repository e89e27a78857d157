/*
 * Stand-in for ImagePicker's picking screen (com.lwkandroid.imagepicker). No gallery or camera
 * can be had here: the picked image is the file named by the intent extra "imagePath" or, without
 * it, by the system property "imagepicker.image". When the starter asked for a crop, the image is
 * cut to the asked aspect ratio around its centre, scaled to the asked size and saved as JPEG in
 * the cache directory ("imagepicker"). The result is RESULT_OK with the ArrayList of ImageBeans in
 * the extra "ImageBeans"; with no readable image it is RESULT_CANCELED without data. Either way it
 * finishes at once.
 */
package com.lwkandroid.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.lwkandroid.imagepicker.ImagePicker;
import com.lwkandroid.imagepicker.data.ImageBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImagePickerActivity extends Activity {
    private static final String TAG = ImagePickerActivity.class.getSimpleName();

    public static final String EXTRA_PICK_TYPE = "pickType";
    public static final String EXTRA_MAX_NUM = "maxNum";
    public static final String EXTRA_NEED_CAMERA = "needCamera";
    /** int[]{aspectX, aspectY, outputX, outputY}; absent when no crop is asked. */
    public static final String EXTRA_CROP = "crop";
    /** The image to pick; overrides the system property. */
    public static final String EXTRA_IMAGE_PATH = "imagePath";
    /** System property naming the image to pick when the intent names none. */
    public static final String IMAGE_PROPERTY = "imagepicker.image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        if (path == null) {
            path = System.getProperty(IMAGE_PROPERTY);
        }
        String picked = null;
        if (path == null || !new File(path).isFile()) {
            Log.w(TAG, "no image: give the extra " + EXTRA_IMAGE_PATH + " or the system property " + IMAGE_PROPERTY);
        } else {
            int[] crop = getIntent().getIntArrayExtra(EXTRA_CROP);
            picked = crop == null ? path : crop(path, crop[0], crop[1], crop[2], crop[3]);
        }
        if (picked != null) {
            ImageBean bean = new ImageBean();
            bean.setImagePath(picked);
            ArrayList<ImageBean> result = new ArrayList<>();
            result.add(bean);
            Intent data = new Intent();
            data.putParcelableArrayListExtra(ImagePicker.INTENT_RESULT_DATA, result);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private String crop(String path, int aspectX, int aspectY, int outputX, int outputY) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            Log.w(TAG, "cannot read image " + path);
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        int cropHeight = width * aspectY / aspectX;
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = height * aspectX / aspectY;
        }
        Bitmap cut = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        Bitmap scaled = Bitmap.createScaledBitmap(cut, outputX, outputY, true);
        File dir = new File(getCacheDir(), "imagepicker");
        File out = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        try {
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            OutputStream stream = new FileOutputStream(out);
            try {
                scaled.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "cannot save cropped image: " + e.getMessage());
            return null;
        }
        return out.getAbsolutePath();
    }
}
