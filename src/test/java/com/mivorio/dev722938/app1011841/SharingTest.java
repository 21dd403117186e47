/*
 * Robolectric tests of how photos leave the app by sharing. The viewers share a copy of the photo
 * through an authority built from the package name, and the grids share the packaged asset through
 * the asset provider's uri. When the copy can't be written or the photo entry is empty, nothing is
 * started. The helper sharedStream takes the chooser that the screen started off the activity's
 * shadow, which removes it from the queue, and compares the streamed bytes with the asset's bytes.
 * The last test queries the asset provider directly for its type, its metadata columns and its
 * errors for a missing asset.
 */
package com.mivorio.dev722938.app1011841;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {
    /**
     * Prefix of the asset provider's uris; an asset path is appended as it is, so ASSET_PROVIDER +
     * "Gallery211147/gallery_0/photo3.jpg" names that asset.
     */
    private static final String ASSET_PROVIDER = "content://com.mivorio.dev722938.app1011841.provider.FileAssetProvider/";
    /**
     * FOLDERS[i] is the asset folder of GRIDS[i] and, by index, of PhotoViewerTest.VIEWERS[i], so
     * these arrays must keep the same order.
     */
    private static final String[] FOLDERS = {"Gallery211147/gallery_0/", "Gallery211154/gallery_1/"};
    private static final Class<?>[] GRIDS = {Gallery211147.class, Gallery211154.class};

    /**
     * Copies the stream to its end in 4096-byte chunks and closes it even when a read throws; an
     * empty stream gives an empty array. WallpaperTest reuses it.
     */
    static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Only -1 ends the loop; a read that returns 0 just writes nothing.
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * The asset's bytes as packaged, the expected content in every comparison.
     */
    static byte[] asset(String path) throws IOException {
        return read(RuntimeEnvironment.getApplication().getAssets().open(path));
    }

    /** The ACTION_SEND inside the chooser that the screen started; its stream opens to the photo's bytes. */
    private static Uri sharedStream(MivorioActivity activity, String photo) throws IOException {
        // getNextStartedActivity dequeues, so each call sees the next started intent, or null when
        // none is left.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Opening through the resolver proves that the uri actually resolves to the photo's bytes,
        // not just that it is well formed.
        assertArrayEquals(asset(photo), read(activity.getContentResolver().openInputStream(stream)));
        return stream;
    }

    @Test
    public void viewerSharesACopyThroughFileProviderFromMenuAndLongPress() throws IOException {
        for (int v = 0; v < PhotoViewerTest.VIEWERS.length; v++) {
            // Position 1 is the second photo, so the expected file is photo2.jpg.
            MivorioActivity activity = PhotoViewerTest.viewer(PhotoViewerTest.VIEWERS[v], 1).get();
            shadowOf(activity).clickMenuItem(R.id.share);
            Uri fromMenu = sharedStream(activity, FOLDERS[v] + "photo2.jpg");
            // The menu path shares through the package's own provider authority, not through
            // ASSET_PROVIDER.
            assertEquals(activity.getPackageName() + ".provider", fromMenu.getAuthority());

            // Item 1 of the long-press dialog is share; WallpaperTest uses item 0 for the
            // wallpaper entry.
            shadowOf(PhotoViewerTest.longPressPhoto(activity)).clickOnItem(1);
            // peek leaves the chooser queued, so sharedStream on the next lines still finds it.
            Intent chooser = shadowOf(activity).peekNextStartedActivity();
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            // The flag lets the receiving app read the uri without holding a permission on the
            // provider.
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            sharedStream(activity, FOLDERS[v] + "photo2.jpg");
        }
    }

    @Test
    public void gridSharesTheAssetThroughFileAssetProvider() throws IOException {
        for (int g = 0; g < GRIDS.length; g++) {
            MivorioActivity activity = Screens.open(GRIDS[g]);
            ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(2).performLongClick();
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
            Uri stream = sharedStream(activity, FOLDERS[g] + "photo3.jpg");
            // The grid hands out the asset itself: the uri is the prefix plus the asset path, with
            // nothing copied.
            assertEquals(ASSET_PROVIDER + FOLDERS[g] + "photo3.jpg", stream.toString());
        }
    }

    @Test
    public void aViewerThatCantCopyThePhotoSharesNothing() throws IOException {
        for (Class<?> viewer : PhotoViewerTest.VIEWERS) {
            MivorioActivity activity = PhotoViewerTest.viewer(viewer, 0).get();
            // The files folder is a plain file, so the copy to share can't be written there.
            File files = activity.getFilesDir();
            // Both calls must succeed, leaving a plain file where the folder was.
            assertTrue(files.delete() && files.createNewFile());
            shadowOf(activity).clickMenuItem(R.id.share);
            // Null means that no chooser or other activity was started.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    /** The galleries' photo lists with an empty first entry. */
    @Implements(Resources.class)
    public static class FirstPhotoEmpty extends ShadowResources {
        /**
         * The real Resources instance that this shadow stands in front of.
         */
        @RealObject private Resources resources;

        @Implementation
        protected String[] getStringArray(int id) {
            // @Direct calls the real getStringArray instead of this shadow, so the call doesn't
            // recurse into itself.
            String[] values = reflector(ResourcesReflector.class, resources).getStringArray(id);
            // Only the two galleries' photo arrays are altered; every other array comes back
            // unchanged.
            if (id == R.array.Gallery211147_photo_files || id == R.array.Gallery211154_photo_files) {
                values[0] = new String();
            }
            return values;
        }

        @ForType(Resources.class)
        interface ResourcesReflector {
            @Direct
            String[] getStringArray(int id);
        }
    }

    @Test
    @Config(shadows = FirstPhotoEmpty.class)
    public void anEmptyPhotoEntryIsNoPhotoToShare() {
        for (Class<?> grid : GRIDS) {
            MivorioActivity activity = Screens.open(grid);
            ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(0).performLongClick();
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        for (Class<?> viewer : PhotoViewerTest.VIEWERS) {
            MivorioActivity activity = PhotoViewerTest.viewer(viewer, 0).get();
            shadowOf(activity).clickMenuItem(R.id.share);
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void assetProviderDescribesAnAssetAndRefusesAMissingOne() throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri photo = Uri.parse(ASSET_PROVIDER + FOLDERS[0] + "photo1.jpg");
        // getType and the MIME_TYPE column must agree.
        assertEquals("image/jpeg", resolver.getType(photo));
        try (Cursor row = resolver.query(photo, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("photo1.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // SIZE must equal the packaged asset's byte length.
            assertEquals(asset(FOLDERS[0] + "photo1.jpg").length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
            // DATA holds only the file name, not a path.
            assertEquals("photo1.jpg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.DATA)));
        }

        Uri missing = Uri.parse(ASSET_PROVIDER + FOLDERS[0] + "missing.jpg");
        try (Cursor row = resolver.query(missing, null, null, null, null)) {
            // For a missing asset the cursor lacks the SIZE column yet still has a row.
            assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
            assertTrue(row.moveToFirst());
        }
        try {
            resolver.openInputStream(missing);
            fail("a missing asset opened");
        } catch (FileNotFoundException e) {
            // The message is the app's unable_to_open_file string formatted with the uri.
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
        try {
            resolver.openTypedAssetFileDescriptor(missing, "image/*", null);
            fail("a missing asset opened");
        } catch (FileNotFoundException e) {
            // For the typed descriptor only a non-empty message is required.
            assertFalse(e.getMessage().isEmpty());
        }
    }
}
