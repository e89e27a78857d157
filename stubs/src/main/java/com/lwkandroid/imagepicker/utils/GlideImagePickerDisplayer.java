/*
 * Stand-in for ImagePicker (com.lwkandroid.imagepicker.utils.GlideImagePickerDisplayer), which
 * loads the picker grid's thumbnails with Glide. The picker here has no thumbnail grid (see
 * ImagePickerActivity), so the app's displayer is accepted and nothing is displayed with it.
 */
package com.lwkandroid.imagepicker.utils;

public class GlideImagePickerDisplayer {
}
