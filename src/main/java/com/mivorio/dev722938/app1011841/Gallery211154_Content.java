/*
 * Shows the bundled asset photos in a swipeable pager, one PhotoViewerFragment per entry of three
 * parallel string arrays (files, titles, captions), and lets the user toggle captions, share a
 * photo or set it as wallpaper. The caption toggle lives in captionState, which is saved in the
 * instance bundle, passed to each new fragment and pushed to pages as they scroll, are selected,
 * or are still weakly held by the adapter when toggled. Wallpaper requests first pass a
 * storage-permission check, then copy the asset into a public Pictures subfolder, find or add its
 * MediaStore row and offer an ACTION_ATTACH_DATA chooser, with WallpaperManager as a fallback.
 * Sharing copies the asset into private app files and hands out a provider URI. A receiver
 * registered in onCreate and unregistered in onDestroy toasts when a wallpaper change this screen
 * started arrives.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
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

public class Gallery211154_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so every instance of this screen shares one helper; only isParentReachable uses it.
     */
    private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();
	/**
	 * Set to 2 just before a storage request so that the rationale dialog's listener, which runs
	 * later, sends the same code that onRequestPermissionsResult matches.
	 */
	private int permissionRequestCode;				// Used to keep track of permission requests

    int currentPosition = -1;
    /**
     * Always true here, so onCreate always honours an index passed in the intent.
     */
    private boolean restoreIndex = true;
    /**
     * Read once per instance; gates the wallpaper menu items and both wallpaper paths.
     */
    private boolean wallpaperEnabled = !BuildCheck.isWallpaperRestricted();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    // Shows a toast once a requested wallpaper change has been applied
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * True only between a direct WallpaperManager.setStream call and either its failure or the
     * success toast, so that wallpaper changes this screen did not start show no toast.
     */
    private boolean wallpaperPending = false;
    /**
     * The live caption on/off flag for every page; onCreate overwrites it from the saved bundle or
     * from captionsEnabled.
     */
    private boolean captionState = captionsEnabled;

	/**
	 * One shared cache instance that getItem passes to every fragment it creates.
	 */
	private ImageCache imageCache = null;

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    // Handle back button... can exit current detail screen
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    final class WallpaperChangedReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context,Intent intent)
        {
            // Any ACTION_WALLPAPER_CHANGED broadcast is ignored unless this screen set a wallpaper
            // itself.
            if(wallpaperPending)
            {
                final String message=context.getString(R.string.wallpaper_set_successfully);
                Toast.makeText(context,message,Toast.LENGTH_LONG).show();
                // Cleared after one toast so a later change made elsewhere stays silent.
                wallpaperPending=false;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery211154_activity_title);

        if (savedInstanceState != null) {
            // Defaults to true when the bundle lacks the key.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionState = captionsEnabled;
        }

        // Fetched before the adapter is set, because getItem hands imageCache to every new
        // fragment.
        imageCache=ImageCache.getInstance(this);

        final IntentFilter intentFilter=new IntentFilter(android.content.Intent.ACTION_WALLPAPER_CHANGED);
        // Must stay paired with the unregisterReceiver call in onDestroy, or the receiver leaks
        // with the activity.
        registerReceiver(wallpaperReceiver,intentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);

        // Converts 16 dp to pixels for the gap between pages, e.g. at a display density of 2.0
        // this gives 32 px.
        int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);

        viewPager.setAdapter(pagerAdapter);
        // Routes scroll and selection callbacks here so caption state follows the user across
        // pages.
        viewPager.setOnPageChangeListener(this);

        // Jump to the position passed in the intent...
        if (restoreIndex) {
            int index = -1;
            final Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // -1 is both the default and the "no jump" marker, so an intent without the extra
                // opens on the first page.
                index = extras.getInt("index_position", -1);
            }
            if (index != -1) {
                // false skips the scroll animation so the screen opens directly on the chosen
                // photo.
                viewPager.setCurrentItem(index, false);
            }
        }

        final LinearLayout adContainer = findViewById(R.id.contentAdLayout);
        // Same load as onDelayedAdLoad, into the same container.
        AdLoader.loadAd(this, adContainer, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        final LinearLayout adContainer = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adContainer, AdConfig.Placement.CONTENT);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        // Opts this screen out of the base class's custom window colouring.
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery211154_activity_title);
    }

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	// Handle options menu events
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle menu item selection
        int id = item.getItemId();
        switch (id) {
            case R.id.set_as_wallpaper:
            {
                // May only start a permission request; the wallpaper is then set in
                // onRequestPermissionsResult.
                setWallpaperWithPermission();
            }
            return true;

            case R.id.share:
            {
                Intent shareIntent = createShareChooser(viewPager.getCurrentItem());
                // createShareChooser returns null when sharing is off or the asset could not be
                // copied, so nothing starts then.
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
            }
            return true;

            case R.id.captions:
            {
                // toggle caption state and update current fragment
                captionState = !captionState;
                int currentItem = viewPager.getCurrentItem();
                updateFragmentCaptions(currentItem, captionState, true);

                // update any cached fragments
                for (int i = 0; i < pagerAdapter.getCount(); ++i)
                {
                    Fragment cachedFragment = null;
                    // Entries may hold references cleared by destroyItem or by the collector, so
                    // get() can yield null and those pages are skipped; pages built later read
                    // captionState in getItem.
                    WeakReference<Fragment> cachedFragmentObj = pagerAdapter.fragmentCache.get(i);
                    if (cachedFragmentObj != null) {
                        cachedFragment = cachedFragmentObj.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment)cachedFragment;
                    // The current item is skipped because it was already updated, with animation,
                    // just above.
                    if (i != currentItem && fragment != null) {
                        fragment.setCaptionVisible(captionState, false);
                    }
                }
            }
            return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int currentItem = viewPager.getCurrentItem();
		if(currentItem != -1) {
			// Group ids match those added in onCreateContextMenu: 1 sets the wallpaper, 3 shares;
			// group 2 is consumed with no action.
			int group = item.getGroupId();
			switch (group) {
				case 1: {
					if(wallpaperEnabled) {
						setWallpaperWithPermission();
					}
				}
				return true;

				case 2:
					return true;

				case 3: {
					if(shareEnabled) {
						Intent shareIntent = createShareChooser(currentItem);
						// Also null when sharing is disabled.
						if(shareIntent != null) { // null if the image could not be prepared for sharing
							startActivity(shareIntent);
						}
					}
				}
				return true;

				default:
					break;

			}
		}
		// Unknown groups, or a pager with no current item, go to the base class.
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if(wallpaperEnabled) {
			// Group id 1 is what onContextItemSelected dispatches on; item id and order are both
			// 0.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if(shareEnabled) {
			// Group id 3 routes to the share branch in onContextItemSelected.
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

    // Create the options menu for the action bar.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The inflated menu holds the caption and wallpaper items; the share item is added in code
        // below.
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		// cleanup if options not supported
		if(menu != null) {
            // Items for disabled features are removed so they never reach onOptionsItemSelected.
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
		}

        // Add the share action to the action bar
        if(shareEnabled) {
            // Uses id R.id.share so the existing share case in onOptionsItemSelected handles it.
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE,
                    R.string.options_menu_share);
            if(shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // Replace the unpinned detail overrides styles with their pinned variants
    @Override
    protected int getDetailOverridesResId() {
        // Swaps the two unpinned styles for their pinned forms; any other id from the base class
        // is returned unchanged.
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

	@Override
	protected boolean isParentReachable() {
		// Passes the literal "material" to the shared helper.
		return navigationHelper.isParentReachable(this, "material");
	}

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Undoes the registration made in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	// ViewPager callbacks
	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// While dragging, both the page at position and the next one are on screen, so both get
		// the current caption state; position + 1 past the last page is ignored by the bounds
		// check in updateFragmentCaptions.
		updateFragmentCaptions(position, captionState, false);
		updateFragmentCaptions(position + 1, captionState, false);
	}

	@Override
	public final void onPageSelected(final int position) {
		// Drops the pager's stored pageState whenever a new page becomes selected.
		viewPager.pageState = null;
		updateFragmentCaptions(position, captionState, false);
	}

    // Save / restore caption state
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Same key read back in onCreate and onRestoreInstanceState.
            savedInstanceState.putBoolean("CaptionState", captionState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Defaults to true when the key is missing.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

	// Applies the caption state to the fragment at the given position
    private void updateFragmentCaptions(int position, boolean showCaption, boolean animate) {
        // Out-of-range positions, such as -1 or getCount(), are ignored.
        if (position >= 0 && position < pagerAdapter.getCount()) {
            // instantiateItem returns the adapter's existing fragment for the position or creates
            // one via getItem, and the override below also records it in fragmentCache.
            final PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
            if (fragment != null) {
                fragment.setCaptionVisible(showCaption, animate);
            }
        }
    }

    private Uri saveToPictures(int position, boolean isSetAs) {

        Uri uri = null;
        String location = getPhotoPath(position);
        if(location == "") {
            return null;
        }

        Uri photoUri = Uri.parse(location);
        if(photoUri != null) {
            String path = photoUri.getLastPathSegment();
            String filename;
            // Extension taken from the last dot, e.g. segment "beach.png" gives ".png".
            String ext = path.substring(path.lastIndexOf("."));
            if (isSetAs) {
                // Set-as copies are named "wallpaper" plus the original extension, e.g.
                // "wallpaper.png"; uniqueFileName then picks "wallpaper1.png" if that exists.
                filename = "wallpaper";
                if (path != null && !"".equals(path)) {
                    ext = path.substring(path.lastIndexOf("."));
                } else {
                    ext = ".jpg";
                }
            } else {
                // Plain saves keep the full original segment as the base name.
                filename = path;
                if (path == null || "".equals(path)) {
                    filename = "image";
                    ext = ".jpg";
                }
            }

            File destinationDir;
            File destination;
            // From FROYO on, the public Pictures directory comes from the platform API; older
            // versions build the same path by hand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                destinationDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Oufits para Adolescentes");
            } else {
                destinationDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Oufits para Adolescentes");
            }

            if (!destinationDir.exists()) {
                destinationDir.mkdirs();
            }
            String destinationPath = destinationDir.getAbsolutePath();
            if (destinationPath != null) {
                destinationPath = uniqueFileName(destinationPath, filename, ext);
            }

            if (destinationPath != null) {
                // uri.getPath() later strips the scheme, giving the plain filesystem path for the
                // File.
                uri = Uri.parse(destinationPath);
                if (uri != null) {
                    destination = new File(uri.getPath());
                } else {
                    destination = null;
                }
            } else {
                destination = null;
            }

            if (destination != null) {
                try {
                    // openFd throws IOException when the asset cannot be opened as a descriptor;
                    // that lands in the catch below.
                    AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(location);
                    copyAssetToFile(assetFileDescriptor, destination);

                    final Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    // Asks the media scanner to index the new file so galleries and MediaStore can
                    // see it.
                    sendBroadcast(mediaScannerIntent);

                } catch (IOException e) {
                    e.printStackTrace();
                    // No partial copy is offered: the caller finds no file and stops here.
                    destination.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }

        }

        return uri;
    }

    /**
     * Returns the MediaStore content URI for file: an existing row matched by the DATA column
     * equal to the absolute path, else a newly inserted row holding only that path if the file
     * exists, else null. The cursor is closed in every branch.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        Uri result = null;
        String url = file.getAbsolutePath();

        // Look for an existing entry in the MediaStore
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[] {url}, null);
        if (cursor != null && cursor.moveToFirst()) {
            // Get the existing image
            int index = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int id = cursor.getInt(index);
            // E.g. a row with _ID 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
            result = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (file.exists()) {
            // It does not exist, so add an entry for the file to the MediaStore
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, url);

            // That returns the URI of the newly inserted record
            result = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    private static String uniqueFileName(String path, String filename, String ext) {

        String fullFileName = filename + ext;
        File targetFile = new File(path, fullFileName);

        int count = 0;
        while (targetFile.exists()) {
            count++;
            fullFileName = filename + count + ext;
            targetFile = new File(path, fullFileName);
        }
        return "file://" + path + File.separator + fullFileName;
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1; streams are closed in finally, and
     * errors are logged and rethrown so saveToPictures can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File destination) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destination));
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown after logging so the caller still sees the failure.
            throw e;
        } finally {
            try {
                if (in != null) { in.close(); }
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

	/**
	 * Handles whether or not a permission request is required before allowing a save to disk
	 */
	private void setWallpaperWithPermission() {
		// Stored in a field because the rationale dialog's listener reads it only when the user
		// taps OK.
		permissionRequestCode = 2;
		String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		// If the storage permission was not granted, request it now.
		if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
			// True after the user has declined the permission before without choosing not to be
			// asked again.
			boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
			if (shouldShowRationale) {
				String rationale = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the OK button requests the permission; Cancel closes the dialog and
						// nothing else happens.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions(Gallery211154_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
						}
					}
				};
				showPermissionRationale(rationale, listener);
			} else {
				// We can request directly without showing a rationale...
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
			// The wallpaper is set later, from onRequestPermissionsResult, only if the user
			// grants.
			return;
		}
		// Permission already held, so the current page is used at once.
		setWallpaper(viewPager.getCurrentItem());
	}

	// Continue setting the wallpaper once the storage permission is granted
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// If request is cancelled, the result arrays are empty.
		switch (requestCode) {
			case 2: {
				// Only one permission is requested, so the first result decides; a denial does
				// nothing.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Reads the page at the time of the result, which differs from the one at
                    // request time if the user swiped in between.
                    int currentItem = viewPager.getCurrentItem();
                    setWallpaper(currentItem);
				}
				break;
			}

			default:
				// Codes other than 2 are left to the base class.
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	// Show a dialog with OK / Cancel buttons explaining why the permission is needed
	private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, listener);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	// Wrapper to return a complete and installable shareIntent
	private Intent createShareChooser(int selectedPosition) {
		Intent retIntent = null;
        if(shareEnabled) {
            Intent shareIntent = createShareIntent(selectedPosition);
            if (shareIntent != null) {
                // Wraps the send intent in a system chooser; null from createShareIntent is passed
                // on.
                retIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
		return retIntent;
	}

	// Return a share intent for a single media item
	private Intent createShareIntent(int position) {
		// Returns null when sharing is off, the position has no photo, or any step of the copy or
		// URI lookup throws.
		Intent retIntent = null;
        if(shareEnabled) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");

			String path = getPhotoPath(position);
			if (path != "") {
				String ext = path.substring(path.lastIndexOf("."));
				// Names the private copy by current time in milliseconds plus the original
				// extension, e.g. a time of 123456 and "a.png" give "123456.png", so each share
				// writes a new file.
				String filename = System.currentTimeMillis() + ext;
				File privateFile = new File(getFilesDir(), filename);
				try (InputStream fileInputStream = getAssets().open(path);
					 FileOutputStream fileOutputStream = new FileOutputStream(privateFile)) {
					byte[] buffer = new byte[1024];
					int read;

					// Copies in 1 KB chunks until read returns a non-positive count.
					while ((read = fileInputStream.read(buffer, 0, buffer.length)) > 0) {
						fileOutputStream.write(buffer, 0, read);
					}
					fileOutputStream.close();
					fileInputStream.close();

					// The provider authority is the package name followed by ".provider".
					Uri contentUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", privateFile);
					// Flip on read access for shared image
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
					// Only set after the copy and URI lookup succeed, so a caught exception leaves
					// the result null.
					retIntent = shareIntent;
				} catch (Exception e) {
					// nothing to share if the image could not be copied
				}
			}
        }
		return retIntent;
	}

    private String getPhotoPath(int position) {
        final Resources resources = getResources();
        final String[] photoFiles = resources.getStringArray(R.array.Gallery211154_photo_files);
        // Position 0 with entry "a.jpg" gives "Gallery211154/gallery_1/a.jpg"; an out-of-range
        // position or blank entry gives "", which callers treat as no photo.
        return (position >= 0 && position < photoFiles.length && !"".equals(photoFiles[position])) ? "Gallery211154/gallery_1/" + photoFiles[position] : "";
    }

    private void setWallpaper(int position) {
        if (wallpaperEnabled) {
            // The chooser route is used from GINGERBREAD on, or when the helper reports a set-as
            // chooser; otherwise the asset is streamed straight into WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsSetAsChooser()) {
                setWallpaperViaIntent(position);
            } else {
                String location = getPhotoPath(position);
                if (location != "") {
                    try (InputStream inputStream = getResources().getAssets().open(location)) {
                        // Set before setStream so the broadcast that the change triggers finds it
                        // set and shows the toast.
                        wallpaperPending = true;
                        WallpaperManager.getInstance(Gallery211154_Content.this).setStream(inputStream);

                        getActivityTitleForAnalytics();

                    } catch (IOException e) {
                        // Cleared on failure so no success toast follows.
                        wallpaperPending = false;
                        Toast.makeText(Gallery211154_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Saves a copy into Pictures, resolves its MediaStore content URI and offers the user an
     * ACTION_ATTACH_DATA chooser; if no activity can take it, uses the helper's fallback or sets
     * the wallpaper directly.
     */
    private void setWallpaperViaIntent(int position) {
        if (wallpaperEnabled) {
            String location = getPhotoPath(position);
            if (location != "") {
                // wallpaperEnabled is true inside this branch, so the copy is always named
                // "wallpaper" with the original extension.
                Uri uri = saveToPictures(position, wallpaperEnabled);
                Uri imageUri = findOrInsertMediaUri(Gallery211154_Content.this, new File(uri.getPath()));
                if (imageUri != null) {

                    final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(imageUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Lets the chosen app read and write the MediaStore item it is given.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    final Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK starts the chooser in its own task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        // When the helper offers a fallback screen it is used in place of a direct
                        // set.
                        if(WallpaperHelper.hasWallpaperFallback()) {
                            WallpaperHelper.showWallpaperFallback(this);
                        } else {
                            try {
                                if (location != "") {
                                    try (InputStream inputStream = getResources().getAssets().open(location)) {
                                        // Set before setStream so the wallpaper-changed receiver
                                        // shows the success toast.
                                        wallpaperPending = true;
                                        WallpaperManager.getInstance(Gallery211154_Content.this).setStream(inputStream);

                                        getActivityTitleForAnalytics();

                                    } catch (IOException f) {
                                        wallpaperPending = false;
                                        Toast.makeText(Gallery211154_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException n) {
                                // ignored
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Builds each page on demand from the resource arrays and keeps weak references to live
     * fragments by position, so the caption toggle can reach them without keeping destroyed pages
     * in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            String imageFilename = null;
            String headingText = null;
            String fragmentCaption = null;
            final Resources resources = getResources();
            if (resources != null) {
                final String[] photoFiles = resources.getStringArray(R.array.Gallery211154_photo_files);
                final String[] titleTexts = resources.getStringArray(R.array.Gallery211154_photo_titles);
                final String[] photoCaptions = resources.getStringArray(R.array.Gallery211154_photo_captions);
                if (photoFiles != null && titleTexts != null && photoCaptions != null) {
                    // One index picks the file, heading and caption from the three parallel
                    // arrays.
                    imageFilename = "Gallery211154/gallery_1/" + photoFiles[index];
                    headingText = titleTexts[index];
                    fragmentCaption = photoCaptions[index];
                    // Each new page starts with the current captionState and the shared image
                    // cache.
                    return PhotoViewerFragment.newInstance(imageFilename, headingText, fragmentCaption, captionState, imageCache);
                }
            }
            return null;
        }

        @Override
        public int getCount() {
            // The page count is the length of the photo file array, read again on each call.
            return getResources().getStringArray(R.array.Gallery211154_photo_files).length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the stored fragment for this position if it has one,
            // otherwise one from getItem.
            final Object itemObject = super.instantiateItem(container, position);
            if (itemObject != null) {
            	final PhotoViewerFragment newFragmentObject = (PhotoViewerFragment)itemObject;
	            WeakReference<Fragment> cachedFragmentObj = fragmentCache.get(position);
	            if (cachedFragmentObj != null) {
		            // An earlier reference for the position is cleared before it is replaced.
		            cachedFragmentObj.clear();
	            }
	            fragmentCache.put(position, new WeakReference<Fragment>(newFragmentObject));
            }
            return itemObject;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The map entry remains but its reference is cleared, so get() returns null and the
            // caption loop skips it.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> cachedFragmentObj = fragmentCache.get(position);
            if (cachedFragmentObj != null) {
	            cachedFragmentObj.clear();
            }
        }
    }

}
