/*
 * Serves image files bundled in the app's assets through content URIs, so other apps can read
 * them. Each URI's path, minus its leading slash, is taken as an asset path and opened with
 * AssetManager.openFd. query answers with one row of name, size, MIME type and data columns, and
 * every URI is reported as image/jpeg. Inserts, updates and deletes change nothing. The asset
 * manager is captured in onCreate, so the open and query methods rely on onCreate having run
 * first.
 */
package com.mivorio.dev678369.app708360;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    /**
     * Set in onCreate and read by every open and query method; it stays null until the provider
     * has been created.
     */
    private AssetManager assetManager;

    /**
     * Formats the unable_to_open_file string with the URI; the resources come from
     * MivorioApplication rather than from this provider's own context.
     */
    private static String buildErrorMessage(Uri uri) {
        return MivorioApplication.getAppResources().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();

        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * The same type is returned for every URI, whatever extension the asset actually has.
     */
    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String assetPath = uri.getPath().substring(1);
        if (assetPath != null) {
            try {
                // openFd returns a descriptor into the packaged asset, and it throws IOException
                // when the asset is missing or stored compressed.
                return assetManager.openFd(assetPath);
            }
            catch (IOException e) {
                // report file not found error below
            }
        }
        // Every failure ends up here, so callers receive the FileNotFoundException that
        // ContentProvider open methods declare.
        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    /**
     * No descriptor is returned here; files are opened through the openAssetFile override above,
     * which does not call this method.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Same path mapping as openAssetFile; neither the MIME filter nor the options are
        // consulted.
        String assetPath = uri.getPath().substring(1);
        if (assetPath != null) {
            try {
                return assetManager.openFd(assetPath);
            }
            catch (IOException e) {
                // report file not found error below
            }
        }
        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        String assetPath = uri.getPath().substring(1);
        // Stays 0 when the asset cannot be opened, and 0 then means "size unknown" below; an empty
        // asset also gives 0.
        long assetSize = 0;

        if (assetPath != null) {
            try {
                AssetFileDescriptor assetFileDescriptor = assetManager.openFd(assetPath);
                if (assetFileDescriptor != null) {
                    assetSize = assetFileDescriptor.getLength();
                    // Only the length is needed, so the descriptor is closed at once.
                    assetFileDescriptor.close();
                }
            } catch (IOException e) {
            }
        }

        String[] cursorColumns;

        // An unknown size drops the SIZE column entirely rather than reporting zero.
        if (assetSize == 0)
            cursorColumns = new String[] {
                    MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA
            };
        else
            cursorColumns = new String[] {
                    MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.SIZE,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA
            };

        MatrixCursor cursor = new MatrixCursor(cursorColumns);

        // Row values must follow the column order chosen above; DATA holds the last path segment,
        // e.g. "x.jpg", not a filesystem path.
        if (assetSize == 0) {
            cursor.addRow(new Object[] {
                    uri.getLastPathSegment(),
                    "image/jpeg",
                    uri.getLastPathSegment()});
        }
        else {
            cursor.addRow(new Object[] {
                    uri.getLastPathSegment(),
                    assetSize,
                    "image/jpeg",
                    uri.getLastPathSegment()});
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
