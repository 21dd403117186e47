package com.mivorio.dev722938.app1011841;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Starts screens the way the app does and waits for the work they hand to other threads. */
final class Screens {

    static MivorioActivity open(Class<?> screen) {
        return Robolectric.buildActivity(screen.asSubclass(MivorioActivity.class)).setup().get();
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }

    /** ImageCache is one per process; a test that needs it empty starts a new one. */
    static void emptyImageCache() throws Exception {
        Field instance = ImageCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
