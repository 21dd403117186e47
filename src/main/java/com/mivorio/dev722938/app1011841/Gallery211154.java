/*
 * Shows a grid of photo thumbnails from app assets and lets the user open a photo, share it, or
 * set it as wallpaper. onCreate sizes square cells from the display and builds a GalleryAdapter,
 * which fetches thumbnails through ImageCache and reports taps back through
 * IndexListener.onPositionChanged to open the content screen. A long press builds a context menu
 * whose item id is the adapter position and whose group picks wallpaper (1) or share (3);
 * onContextItemSelected routes these and asks for storage write permission before the wallpaper
 * action. Wallpaper setting either copies the asset into a public Pictures subfolder, registers it
 * in MediaStore and offers an ACTION_ATTACH_DATA chooser, or streams the asset straight to
 * WallpaperManager, where wallpaperPending and WallpaperReceiver together show a success toast.
 * Thumbnails and full-size photos come from two string-array resources that are read with the same
 * position.
 */
package com.mivorio.dev722938.app1011841;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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

/**
 * Implements IndexListener so the adapter's holders can report taps back to this activity through
 * onPositionChanged.
 */
public class Gallery211154 extends MivorioActivity implements IndexListener {

    /**
     * Binds one grid cell per entry of the thumbnail string array, which is read once in the
     * constructor; every cell is a square of thumbSize pixels.
     */
    public final static class GalleryAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;
        /**
         * Thumbnail names come from this array, but getPhotoPath reads a different array with the
         * same position, so both arrays must list the photos in the same order and length.
         */
        int photoArrayResId = R.array.Gallery211154_photo_index_files;
        private ImageCache imageCache = null;
        private int thumbSize;
        private IndexListener clickListener;

        public GalleryAdapter(Context context, int thumbnailSize, IndexListener listener) {
            super();
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayResId);
            thumbSize = thumbnailSize;
            clickListener = listener;
        }

        @Override
        public int getItemCount() {
            // The count is fixed at construction, because photoFiles is not reloaded afterwards.
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailViewHolder thumbnailViewHolder = (ThumbnailViewHolder) holder;
            if (thumbnailViewHolder != null && thumbnailViewHolder.thumbnail != null) {
                // The asset path is the fixed gallery folder plus the array entry, so an entry
                // "p1.jpg" gives "Gallery211154/gallery_1/p1.jpg".
                String assetName = "Gallery211154/gallery_1/" + photoFiles[position];
                ImageLoadCallback callback = new ImageLoadCallback(thumbnailViewHolder.thumbnail, assetName);
                // The tag is set before the cache lookup and cleared only when a drawable comes
                // back at once; a null result leaves the tag naming this asset, and the callback
                // was built with the same view and name. A recycled holder gets its tag
                // overwritten on each bind.
                thumbnailViewHolder.thumbnail.setTag(assetName);
                BitmapDrawable bitmapDrawable = imageCache.getDrawable(assetName, callback);
                if (bitmapDrawable != null) {
                    thumbnailViewHolder.thumbnail.setImageDrawable(bitmapDrawable);
                    thumbnailViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with attachToRoot false leaves attaching the item view to RecyclerView.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailViewHolder(view, thumbSize, clickListener);
        }

        /**
         * Makes the whole item clickable; the context menu listener is added only when at least
         * one menu action is enabled, so a long press with both flags off shows no menu.
         */
        public final static class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            private IndexListener clickListener;
            ImageView thumbnail = null;

            public ThumbnailViewHolder(View itemView, int thumbnailSize, IndexListener listener) {
                super(itemView);
                clickListener = listener;

                itemView.setOnClickListener(this);
                // Reads the outer class's static feature flags, which are set once when the class
                // loads.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square thumbnail of the column width computed in onCreate; with a
                    // 1080-pixel-wide display and 3 columns, each thumbnail is 360 by 360.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition can return NO_POSITION (-1) while the holder is being
                    // rebound, and that value is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.onPositionChanged(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item id, and the group id (1 wallpaper, 3
                // share) tells onContextItemSelected which action was picked; a NO_POSITION id is
                // filtered out there.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

    }

    /**
     * Receives every ACTION_WALLPAPER_CHANGED broadcast while registered, from onCreate until
     * onDestroy; the pending flag limits the toast to changes this activity started through
     * setStream.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Clearing the flag means a later wallpaper change made elsewhere does not show
                // the toast again.
                wallpaperPending = false;
            }
        }
    }

    private Uri saveWallpaperImage(int position, boolean isWallpaperMode) {

        String assetPath = getPhotoPath(position);
        Uri newUri = null;
        File newFile = null;
        String fileName = "";
        String fileType = "";

        if (assetPath != "") {

            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {

                String lastSegment = assetUri.getLastPathSegment();
                // The extension keeps its dot and is taken from the last dot, so "p1.png" gives
                // ".png".
                fileType = lastSegment.substring(lastSegment.lastIndexOf("."));

                // In wallpaper mode the base name is always "wallpaper" with the asset's own
                // extension; the only caller passes wallpaperEnabled, which is true whenever that
                // call is reached.
                if (isWallpaperMode) {
                    fileName = "wallpaper";
                    if (lastSegment == null || "".equals(lastSegment)) {
                        fileType = ".jpg";
                    } else {
                        fileName = "wallpaper";
                        fileType = lastSegment.substring(lastSegment.lastIndexOf("."));
                    }
                } else {
                    if (lastSegment != null && !"".equals(lastSegment)) {
                        fileName = lastSegment;
                    } else {
                        fileName = "image";
                        fileType = ".jpg";
                    }
                }

                File wallpaperDirectory;
                // API 8 and later ask for the public Pictures directory directly; older builds
                // assemble the same path by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    wallpaperDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Oufits para Adolescentes");
                } else {
                    wallpaperDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Oufits para Adolescentes");
                }

                // mkdirs also creates any missing parent folders before the unique name is
                // searched.
                if (!wallpaperDirectory.exists()) {
                    wallpaperDirectory.mkdirs();
                }

                String uniqueFilePath = wallpaperDirectory.getAbsolutePath();

                if (uniqueFilePath != null) {
                    uniqueFilePath = uniqueFileUri(uniqueFilePath, fileName, fileType);
                }

                if (uniqueFilePath != null) {
                    newUri = Uri.parse(uniqueFilePath);
                    if (newUri != null) {
                        newFile = new File(newUri.getPath());
                    }
                }

                if (newFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the package; a
                        // compressed asset makes it throw, which lands in the catch below.
                        AssetFileDescriptor assetFile = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(assetFile, newFile);
                        // The scan broadcast asks the media scanner to index the new file;
                        // findMediaUri also inserts a MediaStore row itself when it finds none for
                        // that path.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // No partial copy is offered: the caller finds no file and stops here.
                        newFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return newUri;

    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
     * builds a content URI from its _ID. With no row it inserts one holding only DATA if the file
     * exists, and it returns null when the file is missing.
     */
    private static Uri findMediaUri(Context context, File newFile) {
        String filePath = newFile.getAbsolutePath();
        ContentResolver resolver = context.getContentResolver();
        Uri targetUri = null;

        /* Test, if the image file media entry already exists. */
        Cursor cursor = resolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        // moveToFirst is false for an empty result; if several rows match, only the first is used.
        if (cursor != null && cursor.moveToFirst()) {
            /* Media entry found. */
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            targetUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            /* Media entry not found -> add it to media store. */
            if (newFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                targetUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                /* File not found -> fail. */
                targetUri = null;
            }
        }
        // The cursor is closed after either branch, once the id has been read.
        if (cursor != null) {
            cursor.close();
        }

        return targetUri;
    }

    /**
     * Probes names until it finds one that does not exist: for "wallpaper" and ".jpg" it tries
     * wallpaper.jpg, then wallpaper1.jpg, wallpaper2.jpg and so on.
     */
    private static String uniqueFileUri(String pathName, String fileName, String extension) {
        String fileNameTmp = fileName + extension;
        File file = new File(pathName, fileNameTmp);
        // The counter starts at 0 but the first candidate carries no number, so the first numbered
        // name uses 1.
        int i = 0;
        while (file.exists()) {
            i++;
            fileNameTmp = fileName + i + extension;
            file = new File(pathName, fileNameTmp);
        }
        return "file://" + pathName + File.separator + fileNameTmp;
    }

    /**
     * Streams the asset into the file in 8 KB chunks and closes both streams in finally. Errors
     * are logged and rethrown, so the caller's catch handles the failed copy.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFile, File newFile) throws IOException {

        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        try {
            byte[] buffer = new byte[8192];
            bis = new BufferedInputStream(assetFile.createInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(newFile));
            int count;
            // read returns -1 at end of stream; each pass writes only count bytes, because the
            // last read is usually shorter than the buffer.
            while ((count = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) {
                    // Closing the BufferedOutputStream flushes the bytes still held in its buffer;
                    // without the close, the file's tail would be missing.
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }

    }

    /**
     * Returns an empty string when the full-size array has an empty entry at this position, and
     * callers skip their action on that value; the position must be a valid index into that array.
     */
    private String getPhotoPath(int position) {
        String fileNames[] = getResources().getStringArray(R.array.Gallery211154_photo_files);
        String filePath = "";

        if (!"".equals(fileNames[position])) {
            filePath = "Gallery211154/gallery_1/" + fileNames[position];
        }

        return filePath;

    }

    /**
     * On API 9 and later, or when WallpaperHelper.supportsSetAsChooser returns true, it goes
     * through the copy-and-chooser path; otherwise it sets the wallpaper directly from the asset
     * stream.
     */
    private void setWallpaper(int position) {

        if (wallpaperEnabled) {

            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperHelper.supportsSetAsChooser())) {
                attachPhotoIntent(position);
            } else {

                String assetFile = getPhotoPath(position);

                if (assetFile != "") {

                    // try-with-resources closes the asset stream after setStream, on success and
                    // on failure alike.
                    try (InputStream is = getResources().getAssets().open(assetFile)) {
                        // The flag is raised before setStream so that WallpaperReceiver shows the
                        // success toast for the resulting change; the catch lowers it again so
                        // that a later unrelated change shows no toast.
                        wallpaperPending = true;
                        WallpaperManager.getInstance(this).setStream(is);
                        getActivityTitleForAnalytics();

                    } catch (IOException ioexc) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }

        }
    }

    /**
     * Chains saveWallpaperImage, findMediaUri and an ACTION_ATTACH_DATA chooser, so the user picks
     * an app to apply the photo; it does nothing when the wallpaper flag is off or the asset path
     * is empty.
     */
    private void attachPhotoIntent(int position) {

        if (wallpaperEnabled) {
            // Copy the photo to external storage and offer it to a "set as" chooser.

            String assetFile = getPhotoPath(position);

            if (assetFile != "") {

                // wallpaperEnabled is true here because of the check above, so the copy is named
                // "wallpaper" plus the asset's extension.
                Uri newUri = saveWallpaperImage(position, wallpaperEnabled);
                File newFile = new File(newUri.getPath());

                // The intent carries the MediaStore content URI, and the read and write grant
                // flags below apply to it.
                Uri mediaUri = findMediaUri(this, newFile);

                if (mediaUri != null) {
                    Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(mediaUri, "image/*");
                    attachIntent.putExtra("mimeType", "image/*");
                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        // startActivity throws ActivityNotFoundException when no activity can take
                        // the chooser, which the catch below handles.
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        // No activity handles the chooser: fall back to the wallpaper picker
                        // or set the wallpaper directly.
                        if (WallpaperHelper.hasWallpaperFallback()) {
                            // WallpaperHelper decides whether a fallback screen exists; without
                            // one, the code below repeats the direct setStream branch of
                            // setWallpaper, pending flag included.
                            WallpaperHelper.showWallpaperFallback(this);
                        } else {
                            try {
                                if (assetFile != "") {
                                    try (InputStream is = getResources().getAssets().open(assetFile)) {
                                        wallpaperPending = true;
                                        WallpaperManager.getInstance(this).setStream(is);
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ioexc) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ne) {
                                // Do nothing.
                            }

                        }
                    }
                }
            }
        }
    }

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Raised only just before a direct setStream call, lowered again on IOException, and read and
     * cleared by WallpaperReceiver.
     */
    private boolean wallpaperPending = false;

    // Calculated thumbnail size
    private int columnWidth = 0;
    /**
     * Number of grid columns, computed in onCreate from the display size.
     */
    private int spanCount = 0;
    /**
     * Fixed to grid mode; the list branch in onCreate is taken only if this value changes.
     */
    private int layoutMode = N_GRIDLAYOUT;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    GalleryAdapter adapter;

    private static final int N_GRIDLAYOUT = 1;
    private static final int N_LISTLAYOUT = 0;

    /**
     * Request code for the storage permission; pendingPermissionAction carries the same value into
     * the rationale dialog.
     */
    private static final int PERMISSION_REQUEST_WRITE = 2;

    /**
     * Wallpaper feature flag.
     */
    private static boolean wallpaperEnabled = !BuildCheck.isWallpaperRestricted();

    /**
     * -1 means not yet assigned; onCreate fills it from GalleryIdProvider.
     */
    int galleryId = -1;

    private int pendingIndex = -1;

    /**
     * Share enable flag.
     */
    private static boolean shareEnabled = true;

    /**
     * Keeps the chosen position across the asynchronous permission request, so
     * onRequestPermissionsResult knows which photo to use.
     */
    private int selectedPosition;
    /**
     * Static, so one helper serves every instance of this activity.
     */
    private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();

    /**
     * Handles only the storage request code: a grant resumes setWallpaper with the saved position,
     * while a denial or an empty result, as from a cancelled request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch(requestCode) {
            case PERMISSION_REQUEST_WRITE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(selectedPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Set to PERMISSION_REQUEST_WRITE before either request path; the rationale dialog uses it as
     * the request code, so the result reaches the matching case above.
     */
    int pendingPermissionAction;

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The item id holds the adapter position that onCreateContextMenu stored.
        int position = item.getItemId();
        // NO_POSITION marks a holder that was no longer bound while the menu was built. Such
        // items go to the superclass.
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        // Group ids match the menu.add calls: 1 is wallpaper and 3 is share, group 2 is accepted
        // and ignored, and any other group goes to the superclass.
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    pendingPermissionAction = PERMISSION_REQUEST_WRITE;
                    selectedPosition = position;
                    // With the permission already granted, the wallpaper is set at once; otherwise
                    // it is requested first, and the result callback resumes with
                    // selectedPosition.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Returns true after the user has denied the permission before without
                        // choosing not to be asked again, so the message explains the request
                        // first.
                        if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);

                            // Same listener for both buttons; only the positive one requests the permission.
                            DialogInterface.OnClickListener permissionListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery211154.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingPermissionAction);
                                    }
                                }
                            };

                            AlertDialog alertDialog = new AlertDialog.Builder(this).
                                    setMessage(message).
                                    setPositiveButton(android.R.string.ok, permissionListener).
                                    setNegativeButton(android.R.string.cancel, permissionListener).
                                    create();
                            // The dialog only leads to the permission request; the wallpaper
                            // itself is set later, from onRequestPermissionsResult.
                            alertDialog.show();

                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_WRITE);
                        }
                    } else {
                        setWallpaper(position);
                    }
                }
                break;
            case 2:
                break;
            case 3:
                if (shareEnabled) {
                    Intent shareIntent = null;
                    String assetPath = getPhotoPath(position);
                    // The shared URI appends the asset path to a fixed content provider prefix,
                    // and the type is declared image/jpeg for every photo whatever its extension.
                    if (assetPath != "") {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/jpeg");
                        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev722938.app1011841.provider.FileAssetProvider/".concat(String.valueOf(assetPath))));
                        shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                    }
                    // shareIntent stays null when the asset path is empty, so nothing is started
                    // for such an entry.
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        // Returning true marks the item as consumed, group 2 included.
        return true;
    }


    @Override
    public void onPositionChanged(int position) {
        try{
            // Loads the content screen by class name and passes the tapped position as
            // "index_position"; FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing
            // instance of that screen in the task.
            Class<?> startActivity = Class.forName("com.mivorio.dev722938.app1011841.Gallery211154_Content");
            Intent intent = new Intent(this, startActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        }
        catch(ClassNotFoundException e){
            // Content activity not available; ignore the click.
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // The analytics title reuses the toolbar title string.
        return getString(R.string.Gallery211154_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed type label reported for analytics.
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent class names come from a string-array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static helper with the key "material".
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

        IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(wallpaperReceiver, wallpaperIntentFilter);

        // The id is fetched only while it still holds the unassigned value -1.
        if (galleryId == -1) {
            galleryId = GalleryIdProvider.getGalleryId(this);
        }

        setToolbarTitle(R.string.Gallery211154_activity_title);

        // recyclerView is null when the content view has no R.id.recycler, and then the whole grid
        // setup is skipped while the ad still loads.
        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {

            Display display = ((android.view.WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // For a 1080x1920 display, this gives min(360, 640) = 360; for 1920x1080 it also gives
            // 360.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / columnWidth;
            // Rounds the column count up when the width does not divide evenly: 1920 / 360 = 5,
            // but 5 < 5.33, so the count becomes 6.
            if (spanCount < (double) display.getWidth() / columnWidth) {
                spanCount = spanCount + 1;
            }
            // Spreads the width evenly over the columns, so 1920 / 6 = 320 and 1080 / 3 = 360
            // pixels per column.
            columnWidth = display.getWidth() / spanCount;

            // improve performance if you know that changes in content
            // do not change the size of the RecyclerView
            recyclerView.setHasFixedSize(true);

            // Use GridLayoutManager or LinearLayoutManager
            switch (layoutMode) {

                case N_GRIDLAYOUT:
                    // The grid uses the span count computed above, so columns fill the full
                    // display width.
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                case N_LISTLAYOUT:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);


            // specify an adapter
            adapter = new GalleryAdapter(this, columnWidth,this);

            // Spacing decoration is added only in grid mode.
            if (layoutMode == N_GRIDLAYOUT) {
                // Add spacing between the grid items

                SpacingDecoration itemDecoration = new SpacingDecoration(this, 4.0F);
                recyclerView.addItemDecoration(itemDecoration);
            }
            // The layout manager is already set at this point; RecyclerView lays out no items
            // without one.
            recyclerView.setAdapter(adapter);
        }

        // Loads an ad into the contentAdLayout view; onDelayedAdLoad repeats the same call.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));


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
        // Balances the registerReceiver call in onCreate.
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

    @Override
    protected void setContentView() {
        // Sets photo_index_main as the activity's layout; onCreate looks up R.id.recycler and
        // R.id.contentAdLayout in the content view.
        setContentView(R.layout.photo_index_main);
    }

}
