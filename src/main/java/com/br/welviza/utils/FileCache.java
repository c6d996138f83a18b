package com.br.welviza.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.br.welviza.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image files in the app's cache folder.
 */
public class FileCache {

    private static final FileCache instance = new FileCache();

    public static FileCache getInstance() {
        return instance;
    }

    /**
     * Writes the bitmap as PNG to the cache folder under name (such as "/image0.png"). The file
     * does not exist afterwards when it could not be written.
     */
    public File saveBitmapToFile(String name, Bitmap bitmap) {
        File file = new File(MyApp.myApp.getCacheDir() + name);
        file.delete();
        if (bitmap != null) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                file.delete();
            }
        }
        return file;
    }

    public Bitmap getImageFromLocal(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
