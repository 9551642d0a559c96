package com.lzy.imagepicker.view;

/**
 * Stand-in for the image picker library's CropImageView: only the crop frame shapes.
 */
public class CropImageView {
    public enum Style {
        RECTANGLE, CIRCLE
    }
}
