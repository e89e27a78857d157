/*
 * Stand-in for ImagePicker (com.lwkandroid.imagepicker.ImagePicker): the builder that starts the
 * image picker for a result. Here it starts ImagePickerActivity with the options as extras; the
 * activity returns the picked image (cropped when doCrop was asked) as ImageBeans.
 */
package com.lwkandroid.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.lwkandroid.imagepicker.data.ImagePickType;
import com.lwkandroid.imagepicker.ui.ImagePickerActivity;
import com.lwkandroid.imagepicker.utils.GlideImagePickerDisplayer;

public class ImagePicker {
    /** Result extra holding the ArrayList of picked ImageBeans. */
    public static final String INTENT_RESULT_DATA = "ImageBeans";

    private ImagePickType pickType = ImagePickType.SINGLE;
    private int maxNum = 1;
    private boolean needCamera = true;
    private boolean doCrop;
    private int cropAspectX, cropAspectY, cropOutputX, cropOutputY;
    private GlideImagePickerDisplayer displayer;

    public ImagePicker pickType(ImagePickType type) {
        pickType = type;
        return this;
    }

    public ImagePicker maxNum(int num) {
        maxNum = num;
        return this;
    }

    public ImagePicker needCamera(boolean need) {
        needCamera = need;
        return this;
    }

    /** Crops the picked image to aspectX:aspectY and scales it to outputX x outputY px. */
    public ImagePicker doCrop(int aspectX, int aspectY, int outputX, int outputY) {
        doCrop = true;
        cropAspectX = aspectX;
        cropAspectY = aspectY;
        cropOutputX = outputX;
        cropOutputY = outputY;
        return this;
    }

    public ImagePicker displayer(GlideImagePickerDisplayer displayer) {
        this.displayer = displayer;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra(ImagePickerActivity.EXTRA_PICK_TYPE, pickType.name());
        intent.putExtra(ImagePickerActivity.EXTRA_MAX_NUM, maxNum);
        intent.putExtra(ImagePickerActivity.EXTRA_NEED_CAMERA, needCamera);
        if (doCrop) {
            intent.putExtra(ImagePickerActivity.EXTRA_CROP, new int[]{cropAspectX, cropAspectY, cropOutputX, cropOutputY});
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
