package com.cylerex.ai_aiDating.proportionalimageviewer;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import java.io.File;

/**
 * The app's picture cache: a folder in the app's cache dir that Glide keeps downloaded pictures in.
 */
public class FcsCacheManager {

    private static final String CACHE_DIR_NAME = "fcs_images";
    private static final long DISK_CACHE_SIZE = 50L * 1024 * 1024;

    private static FcsCacheManager fcsCacheManager;
    private File cacheDir;

    private FcsCacheManager() {
    }

    public static synchronized FcsCacheManager getInstance() {
        if (fcsCacheManager == null) {
            fcsCacheManager = new FcsCacheManager();
        }
        return fcsCacheManager;
    }

    /**
     * Creates the cache folder and points Glide's disk cache at it.
     */
    public synchronized void init(Context context) {
        File dir = new File(context.getCacheDir(), CACHE_DIR_NAME);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        cacheDir = dir;
        Glide.init(context.getApplicationContext(), new GlideBuilder()
                .setDiskCache(new DiskLruCacheFactory(dir.getAbsolutePath(), DISK_CACHE_SIZE)));
    }

    /**
     * @return the cache folder, or null before init
     */
    public File getCacheDir() {
        return cacheDir;
    }
}
