/*
 * Stand-in for ImagePicker (com.lwkandroid.imagepicker.data.ImagePickType): how many images a
 * pick returns; SINGLE returns one.
 */
package com.lwkandroid.imagepicker.data;

public enum ImagePickType {
    SINGLE
}
