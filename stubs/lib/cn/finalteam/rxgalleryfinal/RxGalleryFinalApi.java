/*
 * Stand-in for RxGalleryFinal's API holder: the file the camera writes its photo to.
 */
package cn.finalteam.rxgalleryfinal;

import java.io.File;

public class RxGalleryFinalApi {
    public static File fileImagePath;
}
