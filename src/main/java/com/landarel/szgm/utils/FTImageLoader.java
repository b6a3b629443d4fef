package com.landarel.szgm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.landarel.szgm.modellibrary.datamanagers.FTOperationDataManager;

/**
 * The app's Volley image loader: it loads through the data manager's request queue and keeps the
 * last images it loaded in a small memory cache.
 */
public class FTImageLoader {

    private static final int CACHED_IMAGES = 20;

    private static FTImageLoader instance;

    private final ImageLoader imageLoader;

    /**
     * The context is not needed: the request queue was built with the application's context.
     */
    public static FTImageLoader Instance(Context context) {
        if (instance == null) {
            instance = new FTImageLoader();
        }
        return instance;
    }

    private FTImageLoader() {
        final LruCache<String, Bitmap> cache = new LruCache<>(CACHED_IMAGES);
        imageLoader = new ImageLoader(FTOperationDataManager.Instance().getRequestQueue(), new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
