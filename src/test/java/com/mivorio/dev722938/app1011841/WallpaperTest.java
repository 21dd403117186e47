/*
 * Robolectric tests of set-as-wallpaper on both grids and both viewers. With storage permission
 * the photo is copied into the pictures folder under the first free wallpaperN.jpg name, scanned
 * and offered in an ATTACH_DATA chooser. Without permission, request code 2 is asked for, and the
 * photo chosen beforehand is used once the grant arrives; a rationale dialog can come before the
 * request. A device that can't set wallpaper shows no entry, and when no chooser app resolves,
 * WallpaperManager or the system picker sets the wallpaper. SCREENS and FOLDERS are parallel
 * arrays, and helpers come from SharingTest and PhotoViewerTest.
 */
package com.mivorio.dev722938.app1011841;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * The permission that the copy into shared storage depends on; each test grants or denies it
     * through the application's shadow.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final Class<?>[] SCREENS = {Gallery211147.class, Gallery211147_Content.class,
            Gallery211154.class, Gallery211154_Content.class};
    /**
     * FOLDERS[s] is the asset folder of SCREENS[s]; each gallery's grid and viewer share one
     * folder.
     */
    private static final String[] FOLDERS = {"Gallery211147/gallery_0/", "Gallery211147/gallery_0/",
            "Gallery211154/gallery_1/", "Gallery211154/gallery_1/"};

    private final Application app = RuntimeEnvironment.getApplication();

    /** A grid opens as a user opens it; a viewer opens on the given photo. */
    private static MivorioActivity open(Class<?> screen, int position) {
        // Screens are told apart only by the "_Content" suffix of their class name.
        return screen.getName().endsWith("_Content")
                ? PhotoViewerTest.viewer(screen, position).get() : Screens.open(screen);
    }

    /** Long-press on the grid's thumbnail, then its wallpaper entry; the viewer's menu entry. */
    private static void chooseWallpaper(MivorioActivity activity, int position) {
        // A screen with a recycler is treated as a grid, and any other screen as a viewer.
        if (activity.findViewById(R.id.recycler) != null) {
            ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(position).performLongClick();
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        } else {
            shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        }
    }

    private static File pictures() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Oufits para Adolescentes");
    }

    /** The set-as chooser the screen started: its ATTACH_DATA names a MediaStore uri. */
    private static void assertSetAsChooser(MivorioActivity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertEquals("media", attach.getData().getAuthority());
    }

    /** The file that the latest media-scan broadcast names. */
    private File scannedFile() {
        // The search runs from the newest broadcast back, so after several screens in one test the
        // latest copy is found.
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        for (int i = broadcasts.size() - 1; i >= 0; i--) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcasts.get(i).getAction())) {
                return new File(broadcasts.get(i).getData().getPath());
            }
        }
        throw new AssertionError("no media scan");
    }

    @Test
    public void withPermissionThePhotoIsCopiedUnderAFreeNameAndOfferedToSetAs() throws IOException {
        shadowOf(app).grantPermissions(STORAGE);
        pictures().mkdirs();
        // This takes the plain name, and the copies from earlier rounds stay in place, so screen s
        // gets wallpaper(s+1).jpg; the third screen, for example, writes wallpaper3.jpg.
        assertTrue(new File(pictures(), "wallpaper.jpg").createNewFile());
        for (int s = 0; s < SCREENS.length; s++) {
            // Position 1 gives photo2.jpg.
            MivorioActivity activity = open(SCREENS[s], 1);
            chooseWallpaper(activity, 1);
            assertSetAsChooser(activity);
            File copy = new File(pictures(), "wallpaper" + (s + 1) + ".jpg");
            assertEquals(copy, scannedFile());
            assertArrayEquals(SharingTest.asset(FOLDERS[s] + "photo2.jpg"), SharingTest.read(new FileInputStream(copy)));
        }
    }

    @Test
    public void aDeviceThatCantSetWallpaperOffersNoWallpaperEntry() {
        shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
        for (Class<?> viewer : PhotoViewerTest.VIEWERS) {
            MivorioActivity activity = open(viewer, 0);
            Menu menu = new RoboMenu(activity);
            activity.onCreateOptionsMenu(menu);
            assertNull(menu.findItem(R.id.set_as_wallpaper));
            // The long-press dialog keeps only its share entry.
            assertEquals(1, PhotoViewerTest.longPressPhoto(activity).getListView().getAdapter().getCount());
        }
    }

    @Test
    public void withoutPermissionCode2IsRequestedAndTheSelectedPhotoFollowsTheGrant() throws IOException {
        for (int s = 0; s < SCREENS.length; s++) {
            // Denied again on each round because the end of the previous round granted it.
            shadowOf(app).denyPermissions(STORAGE);
            MivorioActivity activity = open(SCREENS[s], 2);
            ShadowActivity shadow = shadowOf(activity);
            chooseWallpaper(activity, 2);
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            assertEquals(2, request.requestCode);
            assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
            // This clears earlier starts, so the null below is caused only by the denial.
            shadow.clearNextStartedActivities();
            activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            assertNull(shadow.getNextStartedActivity());

            shadowOf(app).grantPermissions(STORAGE);
            // The grant goes on with the photo chosen at position 2 before the request, which is
            // photo3.jpg.
            activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            assertSetAsChooser(activity);
            assertArrayEquals(SharingTest.asset(FOLDERS[s] + "photo3.jpg"), SharingTest.read(new FileInputStream(scannedFile())));
        }
    }

    @Test
    public void rationaleRequestsOnOkAndDropsOnCancel() {
        // With the rationale flag set, a dialog comes before any request on every screen.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        for (Class<?> screen : SCREENS) {
            MivorioActivity activity = open(screen, 0);
            ShadowActivity shadow = shadowOf(activity);
            chooseWallpaper(activity, 0);
            clickRationale(DialogInterface.BUTTON_NEGATIVE);
            // Cancel drops the request entirely.
            assertNull(shadow.getLastRequestedPermission());
            chooseWallpaper(activity, 0);
            clickRationale(DialogInterface.BUTTON_POSITIVE);
            assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        }
    }

    private static int colour(InputStream photo) throws IOException {
        try (InputStream in = photo) {
            // One pixel of the decoded image at (5, 5), so the check compares image content rather
            // than file bytes.
            return BitmapFactory.decodeStream(in).getPixel(5, 5);
        }
    }

    private static void clickRationale(int button) {
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // Idling runs the work that the click posted, so the request is recorded before the
        // assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutAChooserAppThePickerOrWallpaperManagerSetsIt() throws IOException {
        shadowOf(app).grantPermissions(STORAGE);
        // With activity checks on, an intent that no activity resolves can't start, so the screen
        // has to fall back.
        shadowOf(app).checkActivities(true);
        WallpaperManager wallpapers = WallpaperManager.getInstance(app);
        for (int s = 0; s < SCREENS.length; s++) {
            // The four screens use positions 0, 1, 2 and 0, and photo position+1, e.g. photo3.jpg
            // for the third screen.
            int position = s % 3;
            MivorioActivity activity = open(SCREENS[s], position);
            int toasts = ShadowToast.shownToastCount();
            chooseWallpaper(activity, position);
            // The file WallpaperManager now holds as the system wallpaper.
            try (ParcelFileDescriptor set = wallpapers.getWallpaperFile(WallpaperManager.FLAG_SYSTEM)) {
                assertEquals(colour(app.getAssets().open(FOLDERS[s] + "photo" + (position + 1) + ".jpg")),
                        colour(new ParcelFileDescriptor.AutoCloseInputStream(set)));
            }
            // The system announces the change; only the first announcement is this screen's.
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            // There are two broadcasts but only one toast is expected: the screen reacts to the
            // first announcement only.
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        }

        Intent picker = new Intent(Intent.ACTION_SET_WALLPAPER);
        ResolveInfo pickerApp = new ResolveInfo();
        pickerApp.activityInfo = new android.content.pm.ActivityInfo();
        pickerApp.activityInfo.packageName = "android";
        pickerApp.activityInfo.name = "WallpaperPicker";
        // Once a resolver for ACTION_SET_WALLPAPER exists, the second loop expects the screen to
        // start that picker instead.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(picker, pickerApp);
        for (Class<?> screen : SCREENS) {
            MivorioActivity activity = open(screen, 0);
            chooseWallpaper(activity, 0);
            assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
        }
    }
}
