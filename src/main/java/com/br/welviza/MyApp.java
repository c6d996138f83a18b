/*
 * Holds the running application in the static myApp, set in onCreate, so code without a Context
 * reaches resources and the network through it. It also sets up the image loader with default
 * settings and owns a single Volley queue.
 */
package com.br.welviza;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class MyApp extends Application {

    public static MyApp myApp;
    // Whether the wallet's alert messages and the main screen's certification prompt may still show.
    public static boolean isDiglog = true;
    public static boolean isDiglog2 = true;

    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        myApp = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * Builds the queue on the first call, with its cache in the "volley" folder under the app
     * cache, and starts it once; later calls return the same queue.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // What Volley.newRequestQueue builds, without its legacy HttpClient branch.
            requestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        return requestQueue;
    }
}
