/*
 * Reads FileAssetProvider through the ContentResolver, as a receiving app would. The URI comes
 * from a pager's share action, and its type, query columns and bytes are checked against the asset
 * on disk. A URI for an absent asset must still answer a query, but with fewer columns, and must
 * fail to open with a specific message.
 */
package com.mivorio.dev678369.app708360;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * FileAssetProvider as another app reads a shared photo.
 */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * The URI that a pager's share hands on.
     */
    private static Uri sharedUri() {
        Gallery115923_Content pager = Robolectric.buildActivity(Gallery115923_Content.class).setup().get();
        Screens.chooseOption(pager, R.id.share);
        // The share intent's EXTRA_STREAM carries the provider URI being tested.
        return Screens.chosen(pager).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void servesTheSharedPhoto() throws Exception {
        Uri uri = sharedUri();
        // The asset file on disk gives the expected length and bytes.
        byte[] photo = Files.readAllBytes(Screens.asset("Gallery115923", "photo_1.jpg").toPath());
        assertEquals("image/jpeg", resolver.getType(uri));

        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // Column order matters: index 0 is read as the name and index 1 as the size.
            assertArrayEquals(new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE,
                    MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA}, cursor.getColumnNames());
            cursor.moveToFirst();
            assertEquals("photo_1.jpg", cursor.getString(0));
            assertEquals(photo.length, cursor.getLong(1));
        }

        try (AssetFileDescriptor file = resolver.openAssetFileDescriptor(uri, "r");
             InputStream in = file.createInputStream()) {
            assertEquals(photo.length, file.getLength());
            byte[] read = new byte[photo.length];
            // A single read must return the whole file; a short read fails here.
            assertEquals(photo.length, in.read(read));
            assertArrayEquals(photo, read);
        }
    }

    @Test
    public void aMissingAssetFailsWithItsMessageAndHasNoSize() throws Exception {
        // The authority is the provider's full class name, and the path names the gallery and
        // file.
        Uri uri = Uri.parse("content://com.mivorio.dev678369.app708360.provider.FileAssetProvider/Gallery115923/none.jpg");
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // Three columns, one fewer than for a present asset, since a missing file has no size.
            assertEquals(3, cursor.getColumnCount());
        }
        try {
            resolver.openAssetFileDescriptor(uri, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The message is "Unable to open " followed by the full URI.
            assertEquals("Unable to open " + uri, e.getMessage());
        }
    }
}
