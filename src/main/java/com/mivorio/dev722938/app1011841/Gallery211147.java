/*
 * Shows the bundled asset photos as a grid of square thumbnails, opens a detail activity when one
 * is tapped, and offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes
 * the columns from the display and builds PhotoAdapter, whose view holders send taps to
 * onPositionChanged and build context menus. Each menu item carries the photo's adapter position
 * as its item id and the action as its group id (1 wallpaper, 3 share), and onContextItemSelected
 * reads both back. The wallpaper path may first wait for the storage permission; it keeps the
 * position in selectedPosition and resumes in onRequestPermissionsResult. The wallpaperPending
 * flag is shared with WallpaperReceiver, which is registered in onCreate and unregistered in
 * onDestroy, so a success toast appears only for wallpaper changes this activity started.
 */
package com.mivorio.dev722938.app1011841;

import android.Manifest;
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery211147
extends MivorioActivity
implements
        IndexListener

{
    /**
     * Evaluated once, when the class loads. It decides whether the wallpaper menu entry appears
     * and whether any wallpaper method does work.
     */
    private static boolean wallpaperEnabled =
        !BuildCheck.isWallpaperRestricted();
    /**
     * Nothing in this class changes this value. Together with wallpaperEnabled it decides whether
     * long-press menus are attached at all.
     */
    private static boolean shareEnabled = true;

    private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();
    
    /**
     * -1 means not yet resolved; onCreate asks GalleryIdProvider only in that case.
     */
    int galleryId = -1;
    /**
     * Set to 2 before the rationale dialog runs, so the dialog's later permission request uses the
     * code that onRequestPermissionsResult checks for.
     */
    int permissionRequestCode;
    private int lastIndex = -1;
    PhotoAdapter adapter;
    /**
     * Set to true just before a direct setStream call and cleared on failure or after the toast.
     * This way the broadcast receiver reacts only to wallpaper changes made from this screen.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Keeps the long-pressed adapter position across the asynchronous permission request, so the
     * wallpaper can be set once permission is granted.
     */
    private int selectedPosition;

    /**
     * Computed in onCreate from the display size; also used as the thumbnail edge length.
     */
    private int columnWidth = 0;
    private int spanCount = 0;
    /**
     * Fixed at 1 here, which makes onCreate pick the grid layout and add spacing.
     */
    private int layoutType = 1;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    public static final class PhotoAdapter
            extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
        private ImageCache imageCache = null;
        /**
         * The adapter lists the names from this array. Its positions are later used by
         * getImagePath as indexes into a different array, Gallery211147_photo_files.
         */
        int filesArrayId = R.array.Gallery211147_photo_index_files;
        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;
        private int thumbnailSize;
        private IndexListener listener;

        /**
         * One item per entry in the array read at construction; an empty array gives an empty
         * grid.
         */
        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(final PhotoViewHolder holder, final int position) {
            // Skips binding when the inflated layout has no view with the thumbnail id.
            if (holder == null || holder.thumbnail == null) {
                return;
            }
            // Asset-relative path; the same directory prefix is used by getImagePath.
            String fileName = "Gallery211147/gallery_0/" + photoFiles[position];
            ImageLoadCallback callback = new ImageLoadCallback(
                    holder.thumbnail,
                    fileName
            );
            // The view is tagged with the requested file name before the cache lookup. If the
            // cache returns a drawable right away, it is shown and the tag is cleared. Otherwise
            // the tag stays and loading is left to the callback built above, which holds this view
            // and name.
            holder.thumbnail.setTag(fileName);
            BitmapDrawable thumbnail = imageCache.getDrawable(fileName, callback);
            if (thumbnail != null) {
                holder.thumbnail.setImageDrawable(thumbnail);
                holder.thumbnail.setTag(null);
            }
        }

        @Override
        public final PhotoViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // Inflated without attaching to the parent, because RecyclerView attaches item views
            // itself.
            View view = LayoutInflater.from(
                    parent.getContext())
                    .inflate(
                            R.layout.index_grid_entry,
                            parent,
                            false
                    );
            return new PhotoViewHolder(view, thumbnailSize, listener);
        }

        /**
         * The file list is read once here, so later changes to the resource need a new adapter.
         * sizeHint becomes both the width and height of every thumbnail.
         */
        public PhotoAdapter(final Context context, int sizeHint, IndexListener myListener) {
            super();
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(filesArrayId);
            thumbnailSize = sizeHint;
            listener = myListener;
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private IndexListener listener = null;

            public PhotoViewHolder(View view, int sizeHint, IndexListener listener) {
                super(view);
                this.listener = listener;
                view.setOnClickListener(this);
                // The long-press menu listener is attached only when at least one menu action is
                // enabled, so with both off a long press shows nothing.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Square layout params make each thumbnail sizeHint × sizeHint pixels, which
                    // fills one grid column.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
                            sizeHint, sizeHint));
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    int pos = getAdapterPosition();
                    listener.onPositionChanged(pos);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                                  ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position is passed as the menu item id, so onContextItemSelected can
                // tell which photo was pressed. Group 1 means wallpaper and group 3 means share.
                final int itemId = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, itemId, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, itemId, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    @Override
    public String[] getParentClassNamesArray() {
        return  getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public final void onPositionChanged(int position) {
        try {
            Class contentClass = Class.forName("com.mivorio.dev722938.app1011841.Gallery211147_Content");
            Intent intent = new Intent(this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch ( ClassNotFoundException e ) {
            // Nothing to do here.
        }
    }

    /**
     * Receives ACTION_WALLPAPER_CHANGED broadcasts (see onCreate). Changes made elsewhere leave
     * wallpaperPending false and show no toast.
     */
    final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    private Uri prepareImageUri(int index, boolean isWallpaperMode) {
        String fileName = getImagePath(index);
        if (fileName == "") { return null; }
        Uri assetUri = Uri.parse(fileName);
        if (assetUri == null) { return null; }

        String lastSegment = assetUri.getLastPathSegment();
        // The extension is taken from the last dot onward and includes the dot, e.g. ".jpg".
        String extension = lastSegment.substring(lastSegment.lastIndexOf("."));
        String baseName = lastSegment;

        if (isWallpaperMode) {
            if ( lastSegment != null && ! "".equals(lastSegment) ) {
                extension = lastSegment.substring(lastSegment.lastIndexOf("."));
                baseName = "wallpaper";
            } else {
                baseName = "wallpaper";
                extension = ".jpg";
            }
        } else if ( lastSegment == null || "".equals(lastSegment) ) {
            baseName = "image";
            extension = ".jpg";
        }

        File pictureDir = null;
        // API 8 and later ask for the public Pictures directory. Older builds build the same path
        // by hand from the external storage root, so both end in the same subfolder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            pictureDir = new File(
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES),
                    File.separator +
                            "Oufits para Adolescentes"
            );
        } else {
            pictureDir = new File(Environment.getExternalStorageDirectory()
                    + File.separator +
                    Environment.DIRECTORY_PICTURES
                    + File.separator +
                    "Oufits para Adolescentes"
            );
        }
        if (!pictureDir.exists()) {
            pictureDir.mkdirs();
        }

        String fileUrl = null;
        String path = pictureDir.getAbsolutePath();
        if (path != null) {
            // uniqueFileUrl picks a name that does not collide with an existing file.
            fileUrl = uniqueFileUrl(path, baseName, extension);
        }

        Uri fileUri = null;
        File file = null;
        if (fileUrl != null) {
            fileUri = Uri.parse(fileUrl);
            if (fileUri != null) {
                file = new File(fileUri.getPath());
            }
        }
        if (file != null) {
            try {
                copyAssetToFile(getResources().getAssets().openFd(fileName),
                        file);
                // The scan broadcast makes the new file known to the media store, which
                // findMediaUri then queries.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
            } catch (IOException e) {
                e.printStackTrace();
                // No partial copy is offered: the caller finds no file and stops here.
                file.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
        return fileUri;
    }

    /**
     * Finds the MediaStore row whose DATA column equals the file's absolute path and returns its
     * content Uri, built from the row _ID. If there is no row but the file exists, it inserts a
     * row holding only DATA and returns the inserted Uri. It returns null when there is neither a
     * row nor a file. The cursor is closed on both branches.
     */
    private static Uri findMediaUri(final Context context, final File imageFile) {
        final String filePath = imageFile.getAbsolutePath();
        final Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath },
                null
        );
        if (cursor != null && cursor.moveToFirst()) {
            final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                final ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values
                );
            }
        }
        return null;
    }

    private static String uniqueFileUrl(String dirPath, String baseName,
                                        String extension) {
        String fileName = baseName + extension;
        File file = new File(dirPath, fileName);
        int variant = 0;
        while (file.exists()) {
            variant ++;
            fileName = baseName + variant + extension;
            file = new File(dirPath, fileName);
        }
        return "file://" + dirPath + File.separator + fileName;
    }

    /**
     * Copies the asset in 8 KB chunks through buffered streams. Errors are printed and rethrown,
     * so prepareImageUri's catch can delete the partial file. The input is closed before the
     * output.
     */
    private static void copyAssetToFile(AssetFileDescriptor src, File dest)
            throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch ( IOException e ) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch ( IOException e ) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns the asset path for index, or "" when that array entry is empty; callers treat "" as
     * "no image". An index past the array's end throws ArrayIndexOutOfBoundsException.
     */
    private String getImagePath(int index) {
        String imgFile = "";
        String imgDir = "Gallery211147/gallery_0/";

        String[] photoArray = getResources().getStringArray(R.array.Gallery211147_photo_files);
        if (!"".equals(photoArray[index])) {
            imgFile = imgDir + photoArray[index];
        }
        return imgFile;
    }

    /**
     * On Gingerbread and later, or when WallpaperHelper supports a chooser, the user picks a
     * target through the "set as" chooser. Otherwise the asset bytes go straight to
     * WallpaperManager.
     */
    private void setAsWallpaper(int index) {

        if ( wallpaperEnabled ) {
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ||
                    WallpaperHelper.supportsSetAsChooser() ) {
                showSetAsDialog(index);
            } else {
                String fileName = getImagePath(index);
                if (fileName != "") {
                    try (InputStream s = getResources().getAssets().open(fileName)) {
                        // Set before setStream so that the ACTION_WALLPAPER_CHANGED broadcast
                        // triggered by this change finds the flag set.
                        wallpaperPending = true;
                        WallpaperManager.getInstance(this).setStream(s);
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
     * Copies the photo into public storage, turns the file into a MediaStore content Uri, and
     * offers an ACTION_ATTACH_DATA chooser with read and write URI grants. If no activity can
     * handle it, it uses WallpaperHelper's fallback if there is one, and otherwise writes the
     * asset stream straight to WallpaperManager.
     */
    private void showSetAsDialog(int index) {
        if ( wallpaperEnabled ) {
            String fileName = getImagePath(index);
            if (fileName != "") {
                Uri data = prepareImageUri(index, wallpaperEnabled);
                File file = new File(data.getPath());
                Uri mediaUri = findMediaUri(this, file);
                if (mediaUri != null) {
                    Intent attachDataIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachDataIntent.setDataAndType(mediaUri, "image/*");
                    attachDataIntent.putExtra("mimeType", "image/*");
                    attachDataIntent.addFlags(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    final Intent chooserIntent = Intent.createChooser(attachDataIntent,
                            getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chosen handler start in its own task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperHelper.hasWallpaperFallback()) {
                            WallpaperHelper.showWallpaperFallback(this);
                        } else {
                            try {
                                if (fileName != "") { {
                                    try (InputStream s = getResources().getAssets().open(fileName)) {
                                        // Same pending-flag order as in setAsWallpaper, so the
                                        // change broadcast produces the success toast.
                                        wallpaperPending = true;
                                        WallpaperManager.getInstance(this).setStream(s);
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ex) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                                }
                            } catch (NullPointerException ex) {
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position stored by PhotoViewHolder.onCreateContextMenu.
        // NO_POSITION means the row was no longer bound, so the item is passed to the superclass.
        int position = item.getItemId();
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    permissionRequestCode = 2;
                    selectedPosition = position;
                    // Writing the copied wallpaper file needs WRITE_EXTERNAL_STORAGE. With it
                    // already granted, the wallpaper is set at once; otherwise the request
                    // finishes in onRequestPermissionsResult using selectedPosition.
                    if (ContextCompat.checkSelfPermission
                            (this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        setAsWallpaper(selectedPosition);
                    } else {
                        // When a rationale is due, only the OK button goes on to request the
                        // permission; Cancel leaves the menu action unfinished.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String msg =
                                    getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener =
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                ActivityCompat.requestPermissions(
                                                        Gallery211147.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                            }
                                        }
                                    };
                            (new AlertDialog.Builder(this))
                                    .setMessage(msg)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create()
                                    .show();
                        } else {
                            // The literal 2 matches permissionRequestCode and the check in
                            // onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(
                                    this,
                                    new String[] {
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    },
                                    2
                            );
                        }
                    }
                }
                return true;
            // Group 2 is consumed without doing anything; the menu built here never adds it.
            case 2:
                return true;
            default:
                break;
            case 3:
                if (shareEnabled) {
                    Intent chooserIntent = null;
                    if (shareEnabled) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        String fileAssetUri = getImagePath(position);
                        if (fileAssetUri != "") {
                            intent.putExtra(Intent.EXTRA_STREAM,
                                    android.net.Uri.parse("content://" +
                                            "com.mivorio.dev722938.app1011841" +
                                            ".provider" +
                                            ".FileAssetProvider" + "/" +
                                            fileAssetUri)
                            );
                            chooserIntent = Intent.createChooser(intent,
                                    getString(R.string.share_using));
                        }
                    }
                    // With an empty asset entry no chooser is built and nothing is started, but
                    // the item still counts as handled.
                    if (chooserIntent != null) {
                        startActivity(chooserIntent);
                    }
                }
                return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery211147_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static NavigationHelper with the "material" key.
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered for the whole life of the activity and unregistered in onDestroy, so
        // wallpaper changes are seen even while it is in the background.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        if (galleryId == -1) {
            galleryId = GalleryIdProvider.getGalleryId(this);
        }

        setToolbarTitle(R.string.Gallery211147_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {

            //get the native display (in pixels) to provide to the adapter
            Display display =
                    ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Columns start at a third of the shorter screen side, and the count is rounded up so
            // the columns fill the width exactly. At 1080×1920: min(360,640)=360, 1080/360=3
            // exactly, width stays 360. At 1920×1080: 360, 1920/360=5 rounded up to 6, width
            // 1920/6=320.
            columnWidth = Math.min(display.getWidth()/3, display.getHeight()/3);
            spanCount = display.getWidth() / columnWidth;
            if (spanCount < (double) display.getWidth() / columnWidth) {
                spanCount++;
            }
            columnWidth = display.getWidth() / spanCount;

            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);
            // choose a linear or grid layout manager
            switch ( layoutType ) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                case 2:
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // specify an adapter
            adapter = new PhotoAdapter(this, columnWidth, this);
            if (layoutType == 1) {
                // The spacing decoration is added only in grid mode, where items sit side by side.
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }
        // Ads are loaded on create and again when the superclass signals a delayed ad load.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    protected void setContentView() {
        super.setContentView(R.layout.photo_index_main);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; without it the receiver would outlive
        // the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Code 2 is the wallpaper request. On a grant it resumes with the position saved before
        // asking; on a denial or empty results it does nothing. Other codes go to the superclass.
        if (requestCode == 2) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setAsWallpaper(selectedPosition);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
