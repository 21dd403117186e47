package com.mivorio.dev722938.app1011841;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class GlideAndAudioTest {

    /** Glide reads GlideConfiguration from the manifest; without it Glide 3 decodes RGB_565. */
    @Test
    public void glideAppliesTheModuleFromTheManifest() throws Exception {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(glide));
    }

    /**
     * The receiver listens once a screen was started through the interstitial. The status and the
     * item are both read from the extra named "", so the item kept is whatever that extra holds.
     */
    @Test
    public void audioReceiverTakesThePendingItemOnPausedOnly() {
        MivorioActivity grid = Screens.open(Gallery211147.class);
        ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(0).performClick();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        InterstitialHelperBase.audioPending = true;
        InterstitialHelperBase.pendingAudio = new AudioItem();

        broadcasts.sendBroadcastSync(new Intent("").putExtra("", AudioPlayer.State.Playing.name()));
        assertTrue(InterstitialHelperBase.audioPending);
        assertNotNull(InterstitialHelperBase.pendingAudio);

        Intent paused = new Intent("").putExtra("", AudioPlayer.State.Paused.name());
        broadcasts.sendBroadcastSync(paused);
        assertFalse(InterstitialHelperBase.audioPending);
        assertSame(paused.getParcelableExtra(""), InterstitialHelperBase.pendingAudio);
    }
}
