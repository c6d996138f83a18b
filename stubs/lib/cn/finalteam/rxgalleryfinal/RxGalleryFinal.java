/*
 * Stand-in for RxGalleryFinal, the image picker: it picks from the device's Pictures folder, the
 * newest image for radio(), up to maxSize of the newest (after those already selected) for
 * multiple(), and hands the result to the subscriber on the main thread.
 */
package cn.finalteam.rxgalleryfinal;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

public class RxGalleryFinal {

    private boolean radio;
    private int maxSize = 9;
    private List<MediaBean> selected = new ArrayList<>();
    private RxBusResultDisposable subscriber;

    public static RxGalleryFinal with(Context context) {
        // The context is ignored here, whereas the library keeps it to open its own gallery screen
        // for the user; no screen is shown in this stub.
        return new RxGalleryFinal();
    }

    public RxGalleryFinal image() {
        return this;
    }

    public RxGalleryFinal radio() {
        radio = true;
        return this;
    }

    public RxGalleryFinal multiple() {
        radio = false;
        return this;
    }

    public RxGalleryFinal hideCamera() {
        return this;
    }

    public RxGalleryFinal maxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public RxGalleryFinal selected(List<MediaBean> list) {
        selected = new ArrayList<>(list);
        return this;
    }

    public RxGalleryFinal imageLoader(ImageLoaderType type) {
        return this;
    }

    public RxGalleryFinal subscribe(RxBusResultDisposable subscriber) {
        this.subscriber = subscriber;
        return this;
    }

    @SuppressWarnings("unchecked")
    public void openGallery() {
        final List<MediaBean> picked = new ArrayList<>(selected);
        for (File file : newestImages()) {
            if (picked.size() >= (radio ? 1 : maxSize)) {
                break;
            }
            if (!contains(picked, file.getPath())) {
                MediaBean bean = new MediaBean();
                bean.setOriginalPath(file.getPath());
                picked.add(bean);
            }
        }
        if (picked.isEmpty()) {
            return;
        }
        // In radio mode the library returns the image the user taps, but here a non-empty selected
        // list fills the one slot first, so the last selected entry comes back and no file is
        // picked.
        final Object event = radio ? new ImageRadioResultEvent(picked.get(picked.size() - 1)) : new ImageMultipleResultEvent(picked);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                subscriber.onNext(event);
            }
        });
    }

    private static boolean contains(List<MediaBean> list, String path) {
        for (MediaBean bean : list) {
            if (path.equals(bean.getOriginalPath())) {
                return true;
            }
        }
        return false;
    }

    private static List<File> newestImages() {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        List<File> images = new ArrayList<>();
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png)")) {
                images.add(file);
            }
        }
        Collections.sort(images, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return images;
    }
}
