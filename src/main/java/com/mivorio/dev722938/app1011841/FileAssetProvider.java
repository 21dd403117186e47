/*
 * Serves files bundled in the app's assets through a content provider, where the URI path without
 * its leading slash names the asset. The open methods return an asset file descriptor or throw
 * FileNotFoundException with a localized message. Query returns a single row with the name, an
 * optional size, the MIME type and data for that same asset. Every asset is reported as a JPEG,
 * and the write operations change nothing.
 */
package com.mivorio.dev722938.app1011841;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate, which the system runs before the other callbacks, and used by each open and
     * query.
     */
    private AssetManager assets;

    private static String getFileNotFoundMessage(Uri uri) {
        Context context = MivorioApplication.getAppContext();
        return context.getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                // openFd only works for assets stored uncompressed in the package; any IOException
                // falls through to the FileNotFoundException below.
                return assets.openFd(path);
            } catch (IOException e) {
            }
        }

        throw new FileNotFoundException(getFileNotFoundMessage(uri));
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Same lookup as openAssetFile; the MIME filter and options are not consulted.
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                return assets.openFd(path);
            } catch (IOException e) {
            }
        }

        throw new FileNotFoundException(getFileNotFoundMessage(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Matches the MIME type column that query reports for every row.
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getPath().substring(1);
        long len = 0;
        if (path != null) {
            try {
                // The descriptor is opened only to read its length and is closed at once; a
                // missing asset leaves len at 0.
                AssetFileDescriptor fd = assets.openFd(path);
                if (fd != null) {
                    len = fd.getLength();
                    try {
                        fd.close();
                    } catch (IOException e) {
                    }
                }
            } catch (IOException e) {
            }
        }

        // The size column is left out when the asset length is unknown
        MatrixCursor cursor;
        if (len == 0) {
            cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA});
        } else {
            cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA});
        }

        if (len == 0) {
            // The display name and data columns both carry the last path segment, e.g. a.jpg.
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            cursor.addRow(new Object[]{uri.getLastPathSegment(), len, "image/jpeg", uri.getLastPathSegment()});
        }

        return cursor;
    }
}
