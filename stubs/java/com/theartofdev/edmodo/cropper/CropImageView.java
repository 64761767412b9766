// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper, not served here):
// CropImageView, of which the app uses only the crop-shape choice.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum CropShape {
        RECTANGLE,
        OVAL
    }
}
