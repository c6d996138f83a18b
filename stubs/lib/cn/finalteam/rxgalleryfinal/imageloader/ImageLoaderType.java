/*
 * Stand-in for RxGalleryFinal's choice of image loader (the stand-in shows no gallery).
 */
package cn.finalteam.rxgalleryfinal.imageloader;

public enum ImageLoaderType {
    GLIDE
}
