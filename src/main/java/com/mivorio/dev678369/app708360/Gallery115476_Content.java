package com.mivorio.dev678369.app708360;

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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Detail activity that shows the gallery photos in a pager.
 */
public class Gallery115476_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Shared by all instances of this activity; used only for isParentReachable.
     */
    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();

    // The ViewPager object and the PhotoPagerAdapter that populates it.
    // Note the custom ViewPager class and adapter.
    PhotoViewPager viewPager;
    PhotoPagerAdapter photoAdapter;

    int selectedIndex = -1;

    // Behavior flags
    private boolean readIndexFromIntent = true;
    /**
     * Evaluated once when the activity is constructed; when false, the wallpaper menu entries are
     * hidden and setAsWallpaper does nothing.
     */
    private boolean canSetWallpaper = !CapabilityChecks.isWallpaperDisabled();
    private boolean canShare = true;
    private boolean captionsAvailable = true;

    // Wallpaper setting
    private int permissionRequestCode;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * True only between a direct setStream call and the next wallpaper-changed broadcast, and
     * cleared again if the asset can't be read. The chooser path never sets it, so changes made
     * through the chooser or elsewhere show no toast.
     */
    private boolean wallpaperPending = false;

    // Captions
    private boolean captionsShown = captionsAvailable;

    // Image caching
    private ImageCache imageCache = null;

    /**
     * This method exports the selected photo to a file so it can be set as the wallpaper.
     *
     * @param index the index of the photo to export
     * @param forWallpaper true if the photo will be used as a wallpaper
     * @return a URI to the exported file, or null if the photo has no asset path or the copy failed
     */
    private Uri exportPhotoToFile(int index, boolean forWallpaper) {

        String assetPath = getPhotoAssetPath(index);

        // Only continue if the photo has an asset path
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {

                // Get the file and extension from the asset path for generating a local file name when a wallpaper
                String baseName = assetUri.getLastPathSegment();
                // The extension keeps its dot: "photo_3.png" gives ".png", and "photo_3" gives "".
                String fileExtension = baseName.contains(".") ? baseName.substring(baseName.lastIndexOf(".")) : "";
                // Wallpaper exports all share the base name "wallpaper"; buildUniqueFileUri never
                // reuses an existing name, so repeated exports become wallpaper.jpg,
                // wallpaper1.jpg and so on.
                if (forWallpaper) {
                    if (baseName != null && !"".equals(baseName)) {
                        fileExtension = baseName.contains(".") ? baseName.substring(baseName.lastIndexOf(".")) : "";
                        baseName = "wallpaper";
                    } else {
                        baseName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                } else {
                    if (baseName == null || "".equals(baseName)) {
                        baseName = "image";
                        fileExtension = ".jpg";
                    }
                }

                // Get the save folder object
                File saveFolder;
                // getExternalStoragePublicDirectory exists from API 8; older devices build the
                // same Pictures/Doll Wallpaper path by hand.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    saveFolder = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES
                            ), java.io.File.separator + "Doll Wallpaper"
                    );
                } else {
                    saveFolder = new File(
                            Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                                    File.separator + "Doll Wallpaper"
                    );
                }

                // Make sure the folder exists
                if (!saveFolder.exists()) {
                    // mkdirs also creates any missing parent folders.
                    saveFolder.mkdirs();
                }

                // Find a unique file name for the new photo in the save folder
                String newFileUri = null;
                String newFolderPath = saveFolder.getAbsolutePath();
                if (newFolderPath != null) {
                    newFileUri = buildUniqueFileUri(newFolderPath, baseName, fileExtension);
                }

                // Build the File object of the new photo
                File newFile = null;
                Uri newFileFromUri = null;
                if (newFileUri != null) {
                    newFileFromUri = Uri.parse(newFileUri);
                    if (newFileFromUri != null) {
                        newFile = new File(newFileFromUri.getPath());
                    }
                }

                // Copy the asset file to the local file
                if (newFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the APK; otherwise
                        // it throws FileNotFoundException, an IOException caught below.
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), newFile);
                        // Asks the media scanner to index the new file so it appears in MediaStore
                        // and gallery apps.
                        Intent scanMediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newFileFromUri);
                        sendBroadcast(scanMediaIntent);
                        return newFileFromUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy returns null, as the file may be missing or incomplete.
                        return null;
                    }
                }
                return newFileFromUri;
            }
        }
        // Returned here only when the index has no asset path; setAsWallpaper checks the same
        // condition before calling.
        return null;
    }

    /**
     * Builds and returns a unique file name with the specified folder path, base name, and file extension
     *
     * @param folderPath the full path to the output folder, without ending slash
     * @param baseName the desired output file name, without extension
     * @param fileExtension the extension of the output file name
     * @return a string representing the output file name
     */
    private static String buildUniqueFileUri(String folderPath, String baseName, String fileExtension) {
        // Build the initial file name without sequence number
        String uBaseName = baseName + fileExtension;

        // Find a unique file name for the new picture by adding increasing numbers as necessary
        String newFileName;
        File newFile;
        // Tries baseName + extension first, then baseName1, baseName2 and so on. Example: with
        // wallpaper.jpg and wallpaper1.jpg present, the result ends in wallpaper2.jpg.
        int i = 0;
        do {
            newFileName = uBaseName;
            newFile = new File(folderPath, newFileName);
            i++;
            uBaseName = baseName + i + fileExtension;
        } while (newFile.exists());

        // Build the URI of the new file name
        return "file://" + folderPath + File.separator + newFileName;
    }

    /**
     * Shows a confirmation once a pending wallpaper change has been applied.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The receiver gets every wallpaper change while registered; the flag limits the toast
            // to changes this activity started through setStream.
            if (wallpaperPending) {
                Toast.makeText(context,
                        R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Displays the runtime permission request dialog for writing to external storage
     */
    private void requestWallpaperPermission() {
        // Check for required permission to save photo to file to set wallpaper
        permissionRequestCode = 2;
        // Code 2 is matched by case 2 in onRequestPermissionsResult, which calls setAsWallpaper
        // once the permission is granted.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Must request the permission
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Explain why the permission is needed
                String message = getString(R.string.file_save_permission_request);

                // The listener acts only on BUTTON_POSITIVE; any other button dismisses the dialog
                // without requesting the permission.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery115476_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                        }
                    }
                };

                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create().show();
            } else {
                // Request the permission without explanation
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }
        } else {
            // Proceed with saving the file
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }


    /**
     * Copies the content of an asset file to the given file.
     *
     * @param fromAssetFd the descriptor of the asset to copy
     * @param toFile the destination file
     * @throws IOException if reading, writing or closing fails
     */
    private static void copyAssetToFile(AssetFileDescriptor fromAssetFd, File toFile) throws IOException {
        InputStream isInternal = null;
        FileOutputStream osExternal = null;

        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            final byte[] buffer = new byte[8192];
            isInternal = fromAssetFd.createInputStream();
            bufferedInputStream = new BufferedInputStream(isInternal);
            osExternal = new FileOutputStream(toFile);
            bufferedOutputStream = new BufferedOutputStream(osExternal);
            int length;
            while ((length = bufferedInputStream.read(buffer)) != -1) {
                bufferedOutputStream.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown after logging so the caller still sees the copy fail.
            throw (e);
        } finally {
            // Closing the buffered output stream flushes its last buffered bytes and closes the
            // FileOutputStream under it, so the destination file is complete only after this
            // close.
            try {
                if (bufferedInputStream != null)
                    bufferedInputStream.close();
                if (bufferedOutputStream != null)
                    bufferedOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                // An IOException thrown here replaces any exception already propagating from the
                // copy above.
                throw (e);

            }
        }
    }

    /**
     * Pager adapter that creates a photo fragment for each gallery photo and keeps
     * weak references to the fragments by position.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keyed by page position. Weak references let destroyed fragments be collected; entries
         * are cleared but never removed, so a lookup can return a reference whose get() is null.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int index) {

            Fragment photoFragment = null;

            Resources res = getResources();
            if (res != null) {

                // The three arrays are read in parallel by index, so titles and captions need at
                // least as many entries as photo_files, which alone sets getCount().
                String[] paths = res.getStringArray(R.array.Gallery115476_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery115476_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery115476_photo_captions);

                if (paths != null && titles != null && captions != null) {
                    // The path prefix must match the one in getPhotoAssetPath. The current
                    // captionsShown is passed so a newly created page starts in the current
                    // caption state.
                    photoFragment = PhotoViewerFragment.newInstance(
                            "Gallery115476/gallery_708360_678369_115476/" + paths[index],
                            titles[index],
                            captions[index],
                            captionsShown,
                            imageCache);
                }
            }

            return photoFragment;
        }

        /**
         * Keeps track of the current fragments
         */
        @Override
        public final Object instantiateItem(ViewGroup container, int index) {
            // The superclass returns the fragment already added for this position, or calls
            // getItem to create one; either way the result is recorded as the current fragment for
            // the index. The cast relies on getItem returning a PhotoViewerFragment.
            Object item = super.instantiateItem(container, index);
            if (item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> previousFragment = fragments.get(index);
                if (previousFragment != null) {
                    previousFragment.clear();
                }
                fragments.put(index, new WeakReference<Fragment>(fragment));
            }
            return item;
        }

        /**
         * Clears the reference kept for the destroyed fragment's position.
         */
        @Override
        public final void destroyItem(ViewGroup container, int index, Object object) {
            // Only the weak reference is cleared; the map key stays.
            super.destroyItem(container, index, object);
            WeakReference<Fragment> fragmentReference = fragments.get(index);
            if (fragmentReference != null) {
                fragmentReference.clear();
            }
        }


        @Override
        public final int getCount() {
            return getResources().getStringArray(R.array.Gallery115476_photo_files).length;
        }
    }


    /**
     * Prepares the Intent to be used by the implicit Intent to share the photo to
     * applications that can handle the MIME type image/jpeg.
     *
     * @param index int the index of the photo to be displayed when the share option is selected
     * @return Intent prepared with the necessary values to launch a chooser dialog letting the
     * user select the application to use to share the image.
     */
    private Intent createShareIntent(int index) {
        Intent share = null;
        if (canShare) {
            if (canShare) {
                Uri fileUri = null;

                share = new Intent(Intent.ACTION_SEND);
                // The type is image/jpeg whatever the asset's extension.
                share.setType("image/jpeg");

                String assetPath = getPhotoAssetPath(index);
                if (assetPath != "") {
                    // The URI names the asset through the app's FileAssetProvider, so sharing
                    // exports no file and needs no storage permission. The authority must match
                    // the provider's declared authority.
                    fileUri = Uri.parse("content://com.mivorio.dev678369.app708360.provider.FileAssetProvider/" + assetPath);
                    share.putExtra(Intent.EXTRA_STREAM, fileUri);
                } else {
                    share = null;
                }
            } else {
                share = null;
            }

            // Wrapped in a chooser only when an intent was built; null is returned when sharing is
            // off or the index has no asset path.
            if (share != null)
                share = Intent.createChooser(share, getString(R.string.share_using));
        }
        return share;
    }


    /**
     * Utility method to return the path to the photo asset file
     *
     * @param index int the index of the desired photo
     * @return the path to the asset file
     */
    private String getPhotoAssetPath(int index) {
        // Prepare the asset path to the photo at the selected index
        String assetPath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery115476_photo_files);
        // Out-of-range indices and empty entries yield "".
        if (index >= 0 && index < photoFiles.length && !"".equals(photoFiles[index])) {
            assetPath = "Gallery115476/gallery_708360_678369_115476/" + photoFiles[index];
        }
        return assetPath;
    }


    /**
     * Sets the device's wallpaper to the image selected in the ViewPager.
     *
     * @param currentIndex the index of the selected image in the ViewPager
     */
    private void setAsWallpaper(int currentIndex) {

        if (canSetWallpaper) {

            // Check what method to use to set the wallpaper based on capabilities
            boolean useStreamSettingMethod = (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.supportsSetAsChooser();

            String fullAssetPath = getPhotoAssetPath(currentIndex);
            if (!useStreamSettingMethod) {

                if (canSetWallpaper) {

                    // Only continue if the photo has an asset path
                    if (fullAssetPath != "") {

                        // canSetWallpaper is always true here, so the export is named "wallpaper"
                        // plus the asset's extension.
                        Uri newFileFromUri = exportPhotoToFile(currentIndex, canSetWallpaper);
                        if (newFileFromUri == null) {
                            Toast.makeText(this,
                                    R.string.failed_to_set_wallpaper,
                                    Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Build the File object of the new photo
                        File newFile = new File(newFileFromUri.getPath());

                        // Make sure the exported photo file is in the system's MediaStore to call the set as wallpaper
                        // intent
                        Uri imageUri = null;
                        String absolutePath = newFile.getAbsolutePath();
                        String[] projection = {MediaStore.Images.Media._ID};
                        String selection = MediaStore.Images.Media.DATA + "=? ";
                        String[] selectionArgs = {absolutePath};
                        // The scanner broadcast sent during export runs asynchronously, so the
                        // exported file may not have a MediaStore row yet; the row is looked up by
                        // its DATA path first and inserted only when none is found and the file
                        // exists.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                projection,
                                selection,
                                selectionArgs,
                                null);
                        // If the image was found in MediaStore, use it directly
                        if (cursor != null && cursor.moveToFirst()) {
                            int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));

                            // If not found in MediaStore, but the new local file was just created, insert it
                        } else if (newFile.exists()) {

                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, absolutePath);

                            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (imageUri != null) {

                            // Display system picker
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            // ACTION_ATTACH_DATA with an image type lets the user pick an app to
                            // use the image; the type is also sent as a "mimeType" extra.
                            intent.setDataAndType(imageUri, "image/*");
                            intent.putExtra("mimeType", "image/*");

                            String title = getString(R.string.set_as_chooser_title);
                            Intent chooserIntent = Intent.createChooser(intent, title);
                            // The chooser is started in a new task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            // Start the Set as Wallpaper chooser
                            try {

                                // If no activity handles the chooser, wallpaper settings are
                                // opened when available; otherwise the asset is set directly with
                                // setStream.
                                startActivity(chooserIntent);

                            } catch (ActivityNotFoundException e) {

                                // No activity handles the chooser, fall back to other ways of setting the wallpaper
                                if (WallpaperHelper.canOpenWallpaperSettings()) {

                                    WallpaperHelper.openWallpaperSettings(this);

                                } else {

                                    // Otherwise try to set the wallpaper directly from the asset stream
                                    try {
                                        try {
                                            if (fullAssetPath != "") {

                                                // Set before setStream so the change broadcast that
                                                // follows shows the confirmation toast.
                                                wallpaperPending = true;
                                                InputStream is = getResources().getAssets().open(fullAssetPath);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(is);
                                                } finally {
                                                    is.close();
                                                }

                                                getActivityTitleForAnalytics();
                                            }

                                        } catch (IOException ioe) {
                                            wallpaperPending = false;
                                            Toast.makeText(this,
                                                    R.string.failed_to_set_wallpaper,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    } catch (NullPointerException npe) {
                                        // Ignored
                                    }

                                }

                            }


                        }
                    }
                }
            } else {

                if (fullAssetPath != "") {

                    try {
                        // Same direct method as the fallback above, used on devices chosen by
                        // useStreamSettingMethod.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(fullAssetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            is.close();
                        }

                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this,
                                R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }

            }
        }
    }


    // Applies the caption state to the photo fragment at the index provided.
    private void setFragmentCaptions(int index, boolean captionState, boolean animate) {

        // The bound check matters because page scrolling also passes position + 1, which equals
        // getCount() on the last page.
        if (index >= 0 && index < photoAdapter.getCount()) {

            // instantiateItem serves as a lookup here: for a page already added it returns the
            // existing fragment and refreshes its weak reference in the map.
            PhotoViewerFragment fragment =
                    (PhotoViewerFragment) photoAdapter.instantiateItem(viewPager, index);
            if (fragment != null) {
                fragment.setCaptionsVisible(captionState, animate);
            }
        }

    }

    /**
     * Not used.
     */
    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * Applies the caption state to the page being scrolled and the one after it.
     */
    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {

        // The offset is ignored; both pages that can be visible during a drag get the current
        // caption state without animation.
        setFragmentCaptions(position, captionsShown, false);
        setFragmentCaptions(position + 1, captionsShown, false);
    }

    /**
     * Clears the pager's scroll listener and applies the caption state to the selected page.
     */
    @Override
    public final void onPageSelected(int position) {
        viewPager.pageListener = null;
        setFragmentCaptions(position, captionsShown, false);
    }

    /**
     * Used with analytics to trace usage on different screens
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery115476_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Maps the unpinned detail override styles to their pinned counterparts.
     */
    @Override
    protected int getDetailOverridesResId() {
        // Only the two unpinned styles are swapped for their pinned versions, for example
        // DetailOverrides_UnpinnedNoImage becomes DetailOverrides_PinnedNoImage; any other style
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
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Returns the string array containing the list of classes that are considered parents of this
     * detail activity.
     *
     * @return String array of class names
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(
                R.array.activity_000_classes);
    }


    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    /**
     * Determines if the parent activity is reachable using the shared activity helper.
     */
    @Override
    protected boolean isParentReachable() {
        return activityHelper.isParentReachable(this, "material");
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
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;

        int position = viewPager.getCurrentItem();
        if (position != -1) {
            // Group ids match those added in onCreateContextMenu: 1 is wallpaper, 3 is share.
            // Group 2 is consumed without action.
            switch (item.getGroupId()) {
                case (1): {
                    // Set as Wallpaper group
                    if (canSetWallpaper) {
                        requestWallpaperPermission();
                    }
                    handled = true;
                    break;
                }
                case (2): {
                    handled = true;
                    break;
                }
                case (3): {
                    // Share group
                    if (canShare) {
                        Intent share = createShareIntent(position);
                        if (share != null) {
                            startActivity(share);
                        }
                    }
                    handled = true;
                    break;
                }
                default: {
                    handled = super.onContextItemSelected(item);
                }
            }
        } else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    /**
     * Sets up the PagerAdapter (automatically creates Fragments for the ViewPager) and sets
     * that adapter to the ViewPager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery115476_activity_title);

        if (savedInstanceState != null) {
            // Defaults to true when the key is absent; "CaptionState" is the key written in
            // onSaveInstanceState.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsShown = captionsAvailable;
        }

        // Get the image cache passed to the photo fragments
        imageCache = ImageCache.getInstance(this);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the whole activity lifetime; onDestroy unregisters the same receiver
        // instance.
        registerReceiver(wallpaperReceiver, intentFilter);

        // imageCache and captionsShown are set before the adapter is attached below, because
        // getItem passes both to every new fragment.
        photoAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager, attaching the adapter.
        viewPager = (PhotoViewPager) findViewById(R.id.pager);

        // When swiping between pages, space the two pages away a tiny bit.
        // Converts 16 dp to pixels for the current density; at density 2.0 this gives 32 px, with
        // any fraction truncated by the cast.
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16.0F,
                getResources().getDisplayMetrics());
        viewPager.setPageMargin(pixels);

        viewPager.setAdapter(photoAdapter);

        // This activity receives the pager's page callbacks, which keep caption state in sync
        // while swiping.
        viewPager.setOnPageChangeListener(this);

        // Set the view pager starting photo
        if (readIndexFromIntent) {
            int index = -1;
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Without the "index_position" extra the pager stays on its first page; otherwise
                // it jumps there without animation.
                index = extras.getInt("index_position", -1);
            }
            if (index != -1) {
                viewPager.setCurrentItem(index, false);
            }
        }

        // find and setup the AdView
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, adLayout, AdConfig.BannerType.BANNER_360x50);
    }


    /**
     * Sets up the context menu for the photo image.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (canSetWallpaper) {
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }

        // Add the share option to the context menu if sharing is enabled
        if (canShare) {
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    /**
     * Sets up the options menu for the photo view based on the sharing and set wallpaper options.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Items for features turned off by the flags are removed after inflating.
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        // Remove options if needed
        if (menu != null) {
            if (!captionsAvailable) {
                menu.removeItem(R.id.captions);
            }
            if (!canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (canShare) {
            // The share item is added only when sharing is enabled and is shown in the action bar;
            // its id is handled in onOptionsItemSelected.
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                // Show the option right in the action bar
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
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the receiver registered in onCreate; unregistering a receiver that isn't
        // registered throws IllegalArgumentException.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Handles the options menu item selections.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean isItemSelected = true;
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.share:
                Intent share = createShareIntent(viewPager.getCurrentItem());
                startActivity(share);
                break;
            case R.id.captions:
                // The current page animates its caption change; other pages still referenced
                // switch without animation, and pages created later receive captionsShown through
                // getItem.
                captionsShown = !captionsShown;
                int currentIndex = viewPager.getCurrentItem();
                setFragmentCaptions(currentIndex, captionsShown, true);
                for (int i = 0; i < photoAdapter.getCount(); i++) {
                    WeakReference<Fragment> fragmentWeakReference = photoAdapter.fragments.get(i);
                    PhotoViewerFragment fragment = null;
                    if (fragmentWeakReference != null) {
                        fragment = (PhotoViewerFragment) fragmentWeakReference.get();
                    }
                    // The current page is skipped because it was already updated with animation
                    // above.
                    if (i != currentIndex && fragment != null) {
                        fragment.setCaptionsVisible(captionsShown, false);
                    }
                }
                break;
            case R.id.set_as_wallpaper:
                requestWallpaperPermission();
                break;
            default:
                isItemSelected = super.onOptionsItemSelected(item);
        }
        return isItemSelected;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // A denied permission leaves the wallpaper unchanged with no message.
            case 2: {
                // File save permission requested for setting the wallpaper
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted, proceed with saving file
                    setAsWallpaper(viewPager.getCurrentItem());
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            }
        }
    }


    /**
     * Restores the caption state before the superclass restores the rest of the state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Same key and default as in onCreate.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Check for the existence of the bundle before storing to it.
        if (savedInstanceState != null) {
            // Read back in onCreate and onRestoreInstanceState.
            savedInstanceState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Sets the layout used by this detail activity.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }
}
