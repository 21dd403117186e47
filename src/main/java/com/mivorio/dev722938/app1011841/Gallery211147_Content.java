/*
 * Shows one photo gallery as a swipeable full-screen pager, using images bundled as assets under
 * "Gallery211147/gallery_0/" and listed in R.array.Gallery211147_photo_files, with parallel title
 * and caption arrays. PhotoPagerAdapter builds one PhotoViewerFragment per entry and keeps weak
 * references to live pages, so the captions toggle can reach every page that still exists. Setting
 * a wallpaper runs checkStoragePermission, then applyWallpaper, then usually attachAsWallpaper.
 * That last step copies the asset into the public Pictures directory, resolves a MediaStore
 * content URI and offers an "attach data" chooser. Sharing copies the asset into internal storage
 * and sends it through a FileProvider URI. The wallpaperPending flag ties the direct
 * WallpaperManager path to WallpaperChangeReceiver, which confirms the change with a toast.
 */
package com.mivorio.dev722938.app1011841;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery211147_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static and shared by every instance of this activity; in the code shown only
     * isParentReachable uses it.
     */
    private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int selectedIndex = -1;
    /**
     * onCreate reads the "index_position" extra only while this is true.
     */
    private boolean useIntentIndex = true;
    /**
     * Computed once when the activity is constructed; it gates the context menu entry, the options
     * menu item and both wallpaper methods.
     */
    private boolean wallpaperEnabled = !BuildCheck.isWallpaperRestricted();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Final, so the same instance that onCreate registers is the one onDestroy unregisters.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set to true just before a direct WallpaperManager.setStream call, and reset by a failed call
     * or by the receiver after its toast. The chooser path never sets it, so no success toast
     * follows that path.
     */
    private boolean wallpaperPending = false;
    /**
     * Only an initial value; onCreate overwrites it from the saved state, or from captionsEnabled
     * on a fresh start.
     */
    private boolean captionsShown = captionsEnabled;
    /**
     * Obtained in onCreate and handed to every fragment that getItem creates.
     */
    private ImageCache imageCache = null;
    /**
     * Set to 2 by checkStoragePermission, which is the value that onRequestPermissionsResult
     * switches on.
     */
    private int storagePermissionRequestCode;


    private Uri saveImageToGallery(int index, boolean addToGalleryAsWallpaper) {
        String assetPath = getPhotoPath(index);
        if (assetPath != "") {
            Uri uri = Uri.parse(assetPath);
            if (uri != null) {
                String filename = uri.getLastPathSegment();
                // The extension keeps its dot, so "beach.png" gives ".png".
                String extension = filename.substring(filename.lastIndexOf("."));
                String fallbackName = "image";

                if (addToGalleryAsWallpaper) {
                    if (filename != null && !"".equals(filename)) {
                        extension = filename.substring(filename.lastIndexOf("."));
                    } else {
                        extension = ".jpg";
                    }
                    filename = "wallpaper";
                } else if (filename == null || "".equals(filename)) {
                    filename = fallbackName;
                    extension = ".jpg";
                }
                File path;
                // getExternalStoragePublicDirectory exists from API 8; older builds build the same
                // Pictures path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Oufits para Adolescentes");
                } else {
                    path = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES
                            + File.separator + "Oufits para Adolescentes");
                }

                // Creates the album and any missing parent directories on first use, so the
                // uniqueness check and the copy have somewhere to write.
                if (!path.exists()) {
                    path.mkdirs();
                }
                String fullPath = path.getAbsolutePath();
                String destination = null;
                if (fullPath != null) {
                    destination = uniqueFileUri(fullPath, filename, extension);
                }

                Uri destUri = null;
                File destFile = null;
                if (destination != null) {
                    destUri = Uri.parse(destination);
                    if (destUri != null) {
                        destFile = new File(destUri.getPath());
                    }
                }

                if (destFile != null) {
                    try {
                        // AssetManager.openFd throws FileNotFoundException for compressed assets,
                        // and the catch below handles that because it is an IOException.
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), destFile);
                        // Asks the media scanner to index the new file, so gallery apps and the
                        // MediaStore can see it.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // No partial copy is offered: the caller finds no file and stops here.
                        destFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return destUri;
            }
        }
        return null;
    }

    private static Uri findOrInsertMediaUri(Context context, File file) {
        final String selection = MediaStore.Images.Media.DATA + "=? ";
        final String[] mediaPath = new String[]{file.getAbsolutePath()};

        // Check if the file already exists in the MediaProvider; if so, return it
        Cursor resolverCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                selection,
                mediaPath,
                null);

        if (resolverCursor != null) {
            if (resolverCursor.moveToFirst()) {
                // Construct URI based on media StoreId
                int idIndex = resolverCursor.getColumnIndex(MediaStore.Images.Media._ID);
                int mediaId = resolverCursor.getInt(idIndex);
                resolverCursor.close();
                // For example, an _ID of 42 gives EXTERNAL_CONTENT_URI followed by "/42".
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaId));
            }
            // Reached when no row matched; the cursor is closed here too, so neither branch leaves
            // it open.
            resolverCursor.close();
        }

        // Create a new media entry and an associated new URI if the referenced file exists in the file system
        if (file.exists()) {
            ContentValues mediaValues = new ContentValues();
            mediaValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaValues);
        }

        // Return null if suitable file does not exist
        return null;
    }

    private static String uniqueFileUri(String path, String filename, String extension) {
        String newName = filename + extension;
        File file = new File(path, newName);
        int index = 0;
        while (file.exists()) {
            index++;
            newName = filename + index + extension;
            file = new File(path, newName);
        }
        return "file://" + path + File.separator + newName;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentIndex = pager.getCurrentItem();

        if (currentIndex != -1) {
            int groupId = item.getGroupId();
            // The group ids match the ones added in onCreateContextMenu: 1 is wallpaper and 3 is
            // share. Group 2 is consumed without any action.
            switch (groupId) {
                case 1:
                    if (wallpaperEnabled) {
                        checkStoragePermission();
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent intent = createShareChooser(currentIndex);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;

                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery211147_activity_title);

        // A saved bundle without the "CaptionState" key defaults to showing captions.
        captionsShown = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
        imageCache = ImageCache.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the whole life of the activity, until onDestroy, so the broadcast is
        // caught even while another app is handling the chooser.
        registerReceiver(wallpaperReceiver, filter);

        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = findViewById(R.id.pager);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // 16dp converted to pixels for the current density; at a density of 2.0 the gap between
        // pages is 32px.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, metrics);
        pager.setPageMargin(margin);
        pager.setAdapter(this.pagerAdapter);
        // Lets onPageScrolled and onPageSelected keep each page's caption in step with
        // captionsShown.
        pager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            int index = -1;
            if (extras != null) {
                // -1 means the caller passed no position, and the pager then stays on page 0.
                // Passing false to setCurrentItem jumps to the page without a scroll animation.
                index = extras.getInt("index_position", -1);
            }
            if (index != -1) {
                pager.setCurrentItem(index, false);
            }
        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // onDelayedAdLoad repeats this same call into the same layout.
        AdLoader.loadAd(this, contentAdLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            // Item id 0 for both entries; onContextItemSelected tells them apart only by group id
            // (1 or 3).
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The whole menu is inflated first, then the items for disabled features are removed.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // Added in code with R.id.share so that onOptionsItemSelected handles it in the same
            // switch as the inflated items.
            MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareMenuItem != null) {
                    shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate; without it the receiver would stay
        // registered after the activity is destroyed.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        switch (itemId) {
            case R.id.set_as_wallpaper:
                checkStoragePermission();
                return true;
            case R.id.captions:
                // Only the current page animates its caption; other pages that still exist switch
                // without animation in the loop below.
                captionsShown = !captionsShown;
                int activeIndex = pager.getCurrentItem();
                updateCaptionAt(activeIndex, captionsShown, true);

                // Update the other pages that are still alive without animation
                for (int index = 0; index < pagerAdapter.getCount(); index++) {
                    Fragment currentFragment = null;
                    // destroyItem clears references without removing them, so get() returns null
                    // for destroyed pages and those are skipped. Pages created later pick up
                    // captionsShown through getItem.
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(index);
                    if (ref != null) {
                        currentFragment = ref.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) currentFragment;
                    if (index != activeIndex && fragment != null) {
                        fragment.setCaptionVisible(captionsShown, false);
                    }
                }

                return true;
            case R.id.share:
                Intent shareIntent = createShareChooser(pager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Matches the request code sent by checkStoragePermission.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Reads the page that is current when the result arrives, which may differ
                    // from the page where the request started.
                    applyWallpaper(pager.getCurrentItem());
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Repeats the read done in onCreate; it runs later in the lifecycle, so the restored
            // value wins.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Read back under the same key by onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * If WRITE_EXTERNAL_STORAGE is already granted, the wallpaper is applied at once. Otherwise
     * the permission is requested, after a rationale dialog when the system asks for one. The
     * grant then comes back through onRequestPermissionsResult with code 2.
     */
    private void checkStoragePermission() {
        storagePermissionRequestCode = 2;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(Gallery211147_Content.this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery211147_Content.this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user; the permission is requested
                // again once the user accepts it.
                DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cancel button uses this same listener, but only BUTTON_POSITIVE
                        // acts, so cancelling just closes the dialog.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery211147_Content.this,
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        storagePermissionRequestCode);
                                break;
                        }
                    }
                };
                showPermissionRationale(getString(R.string.file_save_permission_request), click);
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(Gallery211147_Content.this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            applyWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int pos, float posOffset, int posOffsetPixels) {
        // pos is the page on the left and pos + 1 is the page coming into view. On the last page,
        // pos + 1 is out of range and updateCaptionAt ignores it.
        updateCaptionAt(pos, captionsShown, false);
        updateCaptionAt(pos + 1, captionsShown, false);
    }

    @Override
    public void onPageSelected(int index) {
        // This clears pager.pageState before the caption on the newly selected page is refreshed.
        pager.pageState = null;
        updateCaptionAt(index, captionsShown, false);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Swaps the two unpinned detail styles for their pinned versions; any other style id is
     * returned unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Passes the fixed key "material" to the shared helper.
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The helper's parent check draws on this resource list of activity class names.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery211147_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Both buttons share one listener, which tells them apart by the which argument.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create().show();
    }

    /**
     * Copies the asset byte by byte into the app's private files directory under a name made of
     * the current milliseconds plus the asset's extension, such as "<millis>.png". It then wraps
     * that file in a FileProvider URI with the authority "<package>.provider" and grants read
     * access. Any exception in the copy or the URI lookup turns the result into null.
     */
    private Intent createShareIntent(int index) {
        if (shareEnabled) {
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("image/*");
            String assetPath = getPhotoPath(index);
            if (assetPath != "") {
                String extension = assetPath.substring(assetPath.lastIndexOf("."));
                String fileName = System.currentTimeMillis() + extension;
                File imageFile = new File(getFilesDir(), fileName);
                try (InputStream inputStream = getAssets().open(assetPath);
                     FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
                    byte[] buffer = new byte[1024];
                    int length;
                    // read returns -1 at end of stream, so the loop stops on the first read that
                    // returns no bytes.
                    while ((length = inputStream.read(buffer, 0, 1024)) > 0) {
                        fileOutputStream.write(buffer, 0, length);
                    }
                    fileOutputStream.close();
                    inputStream.close();
                    Uri uri = FileProviderWrapper.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", imageFile);
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                } catch (Exception e) {
                    // Ignore exceptions.
                    share = null;
                }

                return share;
            }
        }
        return null;
    }

    /**
     * Returns null when sharing is disabled or the intent could not be built; both callers then
     * skip startActivity.
     */
    private Intent createShareChooser(int index) {
        if (shareEnabled) {
            Intent intent = createShareIntent(index);
            if (intent != null) {
                return Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * The range check protects against pos + 1 past the end and against a stale index.
     * instantiateItem returns the adapter's fragment for the position, and this adapter's override
     * also refreshes the weak reference in fragmentRefs.
     */
    private void updateCaptionAt(int index, boolean showCaption, boolean animate) {
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
            if (fragment != null) {
                fragment.setCaptionVisible(showCaption, animate);
            }
        }
    }

    /**
     * Copies through 8 KB buffers until read returns -1. The finally block closes the input and
     * then the output. Errors are logged and rethrown, so saveImageToGallery's catch can delete
     * the file and show its toast.
     */
    private static void copyAssetToFile(AssetFileDescriptor in, File dst) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            int bytesRead;
            inputStream = new BufferedInputStream(in.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(dst));
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }

    }

    /**
     * Returns "" for an index outside the array or for an empty entry. Otherwise the entry is
     * prefixed with the gallery folder, so index 0 holding "a.jpg" gives
     * "Gallery211147/gallery_0/a.jpg".
     */
    private String getPhotoPath(int index) {
        Resources resources = Gallery211147_Content.this.getResources();
        String[] fileNames = resources.getStringArray(R.array.Gallery211147_photo_files);
        String filePath = "";

        if (index >= 0 && index < fileNames.length) {
            String fileName = fileNames[index];
            if (!"".equals(fileName)) {
                filePath = "Gallery211147/gallery_0/" + fileNames[index];
            }
        }
        return filePath;
    }

    private void applyWallpaper(int index) {
        if (wallpaperEnabled) {
            // On API 9 and later, or wherever WallpaperHelper reports chooser support, the chooser
            // path is taken; only other devices use the direct WallpaperManager call below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsSetAsChooser()) {
                // Let the user pick an app to set the image with.
                attachAsWallpaper(index);
            } else {
                // Sets the wallpaper directly on the home-screen.
                String assetPath = getPhotoPath(index);
                if (assetPath != "") {
                    try (InputStream inputStream = Gallery211147_Content.this.getResources().getAssets().open(assetPath)) {
                        // Set before setStream, so the ACTION_WALLPAPER_CHANGED broadcast that
                        // follows finds it true and shows the success toast.
                        wallpaperPending = true;
                        WallpaperManager.getInstance(Gallery211147_Content.this).setStream(inputStream);
                        // The returned title is discarded.
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Saves a "wallpaper" copy of the asset, since wallpaperEnabled is true here. It then resolves
     * a MediaStore content URI for the copy and launches an ACTION_ATTACH_DATA chooser with read
     * and write grants, so the chosen app can set the image. If no activity can handle the
     * chooser, it uses the helper fallback or sets the wallpaper directly.
     */
    private void attachAsWallpaper(int index) {
        if (wallpaperEnabled) {
            String assetPath = getPhotoPath(index);
            if (assetPath != "") {

                Uri uri = saveImageToGallery(index, wallpaperEnabled);
                Uri dataUri = findOrInsertMediaUri(Gallery211147_Content.this, new File(uri.getPath()));
                if (dataUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(dataUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK makes the chosen app start in its own task rather than on top of
                    // this activity's task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // No activity handled the chooser; fall back to another way of setting the wallpaper.
                        if (WallpaperHelper.hasWallpaperFallback()) {
                            WallpaperHelper.showWallpaperFallback(this);
                        } else {
                            try {
                                if (assetPath != "") {
                                    try (InputStream inputStream = Gallery211147_Content.this.getResources().getAssets().open(assetPath)) {
                                        wallpaperPending = true;
                                        WallpaperManager.getInstance(Gallery211147_Content.this).setStream(inputStream);
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ie) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ne) {
                                // Ignore.
                            }
                        }
                    }
                }
            }
        }
    }

    // Confirms a wallpaper change that this activity started.
    final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The system sends this broadcast for any wallpaper change; the toast appears only for
            // a change that this activity started through setStream.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * getCount is the length of the file-name array. getItem builds each page from the file, title
     * and caption arrays at the same position. fragmentRefs maps each position to a weak reference
     * to its fragment; instantiateItem fills it and destroyItem clears it.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs =
                new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clears the reference but keeps the key, so a later get() on it returns null instead
            // of a destroyed fragment.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public final int getCount() {
            Resources resources = Gallery211147_Content.this.getResources();
            // The array is read from resources again on every call, not cached.
            String[] fileNames = resources.getStringArray(R.array.Gallery211147_photo_files);
            return fileNames.length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = Gallery211147_Content.this.getResources();
            if (resources != null) {
                String[] fileNames = resources.getStringArray(R.array.Gallery211147_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery211147_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery211147_photo_captions);

                if (fileNames != null && titles != null && captions != null) {
                    // All three arrays are indexed by the same position, so the title and caption
                    // arrays must be at least as long as the file list.
                    String path = "Gallery211147/gallery_0/" + fileNames[position];
                    String title = titles[position];
                    String caption = captions[position];
                    // Passes the current captionsShown value, so a page that is recreated after
                    // the user toggles captions matches that choice.
                    return PhotoViewerFragment.newInstance(path, title, caption, captionsShown, imageCache);
                }
            }
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment viewerFragment = (PhotoViewerFragment) obj;
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    // Any older reference for this position is cleared before it is replaced with
                    // the fragment just returned.
                    ref.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(viewerFragment));
            }
            return obj;
        }
    }


}
