package com.mivorio.dev722938.app1011841;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One per app: keeps the photos decoded from the assets in memory. A missing one is decoded off
 * the main thread, then cached and handed to its ImageLoadCallback on the main thread.
 */
public class ImageCache {
    private static ImageCache instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> drawables;
    private final Executor loader = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    private ImageCache(Context context) {
        this.context = context;
        // An eighth of the heap, counted in kilobytes.
        drawables = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                return drawable.getBitmap().getByteCount() / 1024;
            }
        };
    }

    /**
     * Returns the cached drawable of the asset, or null after starting to load it; the callback
     * then gets it once it is decoded.
     */
    public BitmapDrawable getDrawable(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable cached = drawables.get(assetPath);
        if (cached != null) {
            return cached;
        }
        loader.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = context.getAssets().open(assetPath)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                drawables.put(assetPath, drawable);
                                callback.onImageLoaded(drawable);
                            }
                        });
                    }
                } catch (IOException e) {
                    Log.w("ImageCache", "unable to load " + assetPath, e);
                }
            }
        });
        return null;
    }
}
