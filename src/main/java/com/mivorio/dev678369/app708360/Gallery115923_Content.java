/*
 * Shows the gallery's bundled photos in a swipeable pager and lets the user toggle captions, share
 * a photo or set it as wallpaper. Photo asset paths are built by getPhotoPath from a string-array
 * resource, and PhotoPagerAdapter turns each position into a PhotoViewerFragment. The adapter
 * keeps weak references to live pages so caption changes can reach them, while captionsShown is
 * the single caption state, saved and restored when the activity is recreated. Setting a wallpaper
 * starts from a menu and goes through checkStoragePermission (and possibly a permission request)
 * to setAsWallpaper. That method copies the asset to public Pictures through copyPhotoToGallery,
 * resolves a MediaStore URI and launches a "set as" chooser, falling back to direct
 * WallpaperManager writes. The wallpaper-changed receiver is registered in onCreate and
 * unregistered in onDestroy, and it shows a toast only while wallpaperPending is set.
 */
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
import android.content.res.AssetManager;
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

public class Gallery115923_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
	int currentPosition = -1;
    /**
     * When true, onCreate jumps the pager to the "index_position" intent extra, if that extra is
     * present.
     */
    private boolean showIndexFromIntent = true;
    /**
     * Evaluated once per activity instance. When false, the wallpaper menu item is removed, the
     * context entry is not added, and setAsWallpaper does nothing.
     */
    private boolean wallpaperEnabled = !CapabilityChecks.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * Besides seeding captionsShown, this decides whether the captions toggle stays in the options
     * menu.
     */
    private boolean captionsDefault = true;
    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate; the same instance must be passed to
     * unregisterReceiver in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager write and cleared on IOException or by the
     * receiver after its success toast. While it is false, wallpaper-changed broadcasts show no
     * toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Set to 2 before any request, so a grant comes back to the case 2 branch of
     * onRequestPermissionsResult.
     */
    private int permissionRequestCode;
    /**
     * Caption visibility shared by every page. New fragments receive it in getItem, and it
     * survives recreation under the "CaptionState" key.
     */
    private boolean captionsShown = captionsDefault;
    /**
     * Shared cache instance handed to every PhotoViewerFragment the adapter creates.
     */
    private ImageCache imageCache = null;

    private final static ActivityHelper activityHelper = new ActivityHelper();

    /**
     * Makes sure write-external-storage permission is held before a wallpaper is set, because
     * setAsWallpaper copies the photo into public storage. If the permission is already granted,
     * it sets the wallpaper at once. If a rationale should be shown, a dialog asks first, and its
     * OK button makes the request. Otherwise the request is made directly. In both request cases
     * the wallpaper is set later, from onRequestPermissionsResult.
     */
    private void checkStoragePermission()
    {
        permissionRequestCode = 2;
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
        {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission
                    .WRITE_EXTERNAL_STORAGE))
            {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener handler = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Only the positive button acts. Cancel just dismisses, so no request is
                        // made and no wallpaper is set.
                        switch (which)
                        {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery115923_Content.this, new
                                        String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                        permissionRequestCode);
                        }
                    }
                };

                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);

                builder.setMessage(message);

                builder.setPositiveButton(android.R.string.ok, handler);
                builder.setNegativeButton(android.R.string.cancel, handler);

                builder.create().show();
            }
            else
            {
                // The literal 2 here must stay equal to permissionRequestCode and to the case
                // label in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission
                        .WRITE_EXTERNAL_STORAGE }, 2);
            }
        }
        else
        {
            // Uses whichever page is showing at this moment.
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * A grant for request code 2 resumes the wallpaper flow on the page that is current when the
     * result arrives. That may not be the page showing when the request was made. A denial or
     * cancelled dialog leaves an empty or non-granted result, so nothing happens and no message is
     * shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // permission was granted
                    setAsWallpaper(pager.getCurrentItem());
                }
                return;
            }

            default:
                // Other request codes are left to the base activity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery115923_activity_title);

        if (savedInstanceState != null)
        {
            // Defaults to true if the bundle lacks the key; onRestoreInstanceState reads the same
            // key again later.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        else
        {
            captionsShown = captionsDefault;
        }

        imageCache = ImageCache.getInstance(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Must stay paired with unregisterReceiver in onDestroy, which throws if the receiver is
        // not registered.
        registerReceiver(wallpaperReceiver, filter);

	    // The adapter must exist before setAdapter below and before any caption update, because
	    // those read pagerAdapter.
	    pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

	    pager = (PhotoViewPager) findViewById(R.id.pager);

	    // Converts 16dp to pixels for the current screen. For example, at density 2.0 this gives
	    // 32; the int cast truncates any fraction.
	    final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
			    .getDisplayMetrics());
	    pager.setPageMargin(pageMargin);
	    pager.setAdapter(pagerAdapter);

	    // The activity receives scroll and selection events so it can push captionsShown onto
	    // pages as they come into view.
	    pager.setOnPageChangeListener(this);

	    if(showIndexFromIntent)
        {
            Bundle extras = getIntent().getExtras();
            int position = -1;
            if (extras != null)
            {
                // -1 is the default and means no jump, so the pager stays on the first page.
                position = extras.getInt("index_position", -1);
            }
            if (position != -1)
            {
                // false skips the smooth-scroll animation, so the chosen photo appears directly.
                pager.setCurrentItem(position, false);
            }
        }

	    AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.BannerType.BANNER_360x50);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
	    getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null)
	    {
	        // With captionsDefault false the caption toggle is dropped from the menu, so
	        // captionsShown can then only change through saved state.
	        if(!captionsDefault)
            {
                menu.removeItem(R.id.captions);
            }

            if(!wallpaperEnabled)
            {
                menu.removeItem(R.id.set_as_wallpaper);
            }
	    }

        if(shareEnabled)
        {
            // The share item is added in code rather than inflated; it is always shown as a
            // toolbar action with the share icon.
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if(item != null)
            {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if(item != null)
                {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

	    return super.onCreateOptionsMenu(menu);
    }

    /**
     * Item ids are Menu.NONE, so onContextItemSelected tells the actions apart by group id: 1 for
     * wallpaper and 3 for share.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled)
        {
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled)
        {
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    /**
     * Dispatches on the group ids assigned in onCreateContextMenu. Recognised groups count as
     * handled even when their feature flag is off. Unknown groups, or a pager reporting -1, go to
     * the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean handled = false;
        int currentItem = pager.getCurrentItem();
        if(currentItem != -1)
        {
            switch (item.getGroupId())
            {
                case 1:
                    if (wallpaperEnabled)
                    {
                        // Wallpaper setting always passes through the permission check, never
                        // straight to setAsWallpaper.
                        checkStoragePermission();
                    }
                    handled = true;
                    break;
                case 2:
                handled = true;
                break;
                case 3:
                {
                    if(shareEnabled)
                    {
                        // createShareIntent returns null when the position has no photo path, in
                        // which case nothing is launched.
                        Intent intent = createShareIntent(currentItem);
                        if (intent != null)
                        {
                            startActivity(intent);
                        }
                    }
                }
                handled = true;
                break;
                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }
        }
        else
        {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        boolean handled = true;
        switch (id)
        {
            case R.id.share:
                startActivity(createShareIntent(pager.getCurrentItem()));
                break;
            case R.id.captions:
	            // Flips the shared caption state before any page is updated, so every fragment
	            // below and any fragment created later sees the new value.
	            captionsShown = !captionsShown;

	            int currentItem = pager.getCurrentItem();

	            // Only the visible page animates the change; off-screen pages are switched without
	            // a fade in the loop below.
	            updateFragmentCaptions(currentItem, captionsShown, true);

	            for (int i = 0; i < pagerAdapter.getCount(); ++i)
	            {
		            // A position with no entry, or whose fragment was destroyed or
		            // garbage-collected, yields null and is skipped. Such pages pick up
		            // captionsShown through getItem when recreated.
		            WeakReference<Fragment> cachedRef = pagerAdapter.fragmentCache.get(i);
		            PhotoViewerFragment fragment = (PhotoViewerFragment) ((cachedRef != null) ?
				            cachedRef.get() : null);
		            if (i != currentItem && fragment != null)
		            {
			            fragment.setCaptionsVisible(captionsShown, false);
		            }
	            }

                break;
            case R.id.set_as_wallpaper:
                checkStoragePermission();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return (handled);
    }

    /**
     * Tries a chain of routes for the photo at position, ending at the first that applies. On
     * Gingerbread or later, or where WallpaperHelper reports chooser support, the photo is copied
     * to public storage and given a MediaStore content URI. The user then picks an app from a "set
     * as" chooser. If no activity can be started, wallpaper settings are opened if possible.
     * Otherwise the asset is streamed straight into WallpaperManager, which is also the only route
     * on older devices without chooser support.
     */
    private void setAsWallpaper(int position)
    {
        if (wallpaperEnabled)
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ||
                    WallpaperHelper.supportsSetAsChooser())
            {
                if (wallpaperEnabled)
                {
                    String path = getPhotoPath(position);
                    if(path != "")
                    {
                        // The copy, rather than the asset itself, is what the chooser receives,
                        // because other apps need a media-store entry. A null result means the
                        // copy failed, so the user is told and the flow stops.
                        Uri fileUri = copyPhotoToGallery(position, wallpaperEnabled);
                        if (fileUri == null)
                        {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }

                        File photoFile = new File(fileUri.getPath());
                        String filePath = photoFile.getAbsolutePath();

                        // Looks for an existing MediaStore row for the copied file, so one is not
                        // inserted twice. The media-scan broadcast sent by copyPhotoToGallery may
                        // already have added it.
                        Cursor cursor = getContentResolver().query(MediaStore.Images
                                        .Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);

                        Uri contentUri = null;
                        if (cursor != null && cursor.moveToFirst())
                        {
                            // The row id is appended to the images collection URI. For example, id
                            // 42 gives the images content URI followed by "/42".
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String
                                    .valueOf(id));
                        }
                        else
                        {
                            // If the scanner has not indexed the file yet, a row is inserted by
                            // hand with only its path; when the file is missing, no URI is
                            // produced.
                            if (photoFile.exists())
                            {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.MediaColumns.DATA, filePath);
                                contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        // Closed on both the found and not-found paths, before any activity is
                        // launched.
                        if (cursor != null)
                        {
                            cursor.close();
                        }
                        // Without a content URI the method ends silently, with no toast.
                        if (contentUri != null)
                        {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(contentUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // Needed so the chooser can run as a new task when started from this
                            // activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            try
                            {
                                startActivity(intent);
                            }
                            catch (ActivityNotFoundException e2)
                            {
                                // Runs only when startActivity throws ActivityNotFoundException
                                // for the chooser.
                                if(WallpaperHelper.canOpenWallpaperSettings())
                                {
                                    WallpaperHelper.openWallpaperSettings(this);
                                }
                                else
                                {
                                    try
                                    {
                                        if (path != "")
                                        {
                                            try
                                            {
                                                // Set before the write so the broadcast this write
                                                // triggers produces the success toast in
                                                // WallpaperSetReceiver; it is reset on IOException,
                                                // when the failure toast is shown instead.
                                                wallpaperPending = true;
                                                // Reads the bundled asset directly, not the copy
                                                // made above.
                                                InputStream s = getResources().getAssets().open(path);
                                                try
                                                {
                                                    WallpaperManager.getInstance(this).setStream(s);
                                                }
                                                finally
                                                {
                                                    // The asset stream is closed even if setStream
                                                    // throws.
                                                    s.close();
                                                }

                                                getActivityTitleForAnalytics();
                                            }
                                            catch (IOException e)
                                            {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch (NullPointerException ignored) { }
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                // Reached only below Gingerbread when WallpaperHelper reports no chooser support;
                // the asset is written directly, with the same pending-flag handling as the
                // fallback above.
                String path = getPhotoPath(position);
                if (path != "")
                {
                    try
                    {
                        wallpaperPending = true;
                        InputStream s = getResources().getAssets().open(path);
                        try
                        {
                            WallpaperManager.getInstance(this).setStream(s);
                        }
                        finally
                        {
                            s.close();
                        }

                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Builds an ACTION_SEND for a JPEG whose EXTRA_STREAM is a content URI: the asset path from
     * getPhotoPath appended after the app's FileAssetProvider authority, so the receiving app
     * reads the photo through that provider. It returns null when sharing is off or the position
     * has no photo, and otherwise the send intent wrapped in a chooser.
     */
    private Intent createShareIntent(int position)
    {
        Intent intent = null;
        if (shareEnabled)
        {
            if (shareEnabled)
            {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                String path = getPhotoPath(position);
                if (path != "")
                {
                    String uriPath = "content://com.mivorio.dev678369.app708360.provider.FileAssetProvider/" + path;
                    Uri uri = Uri.parse(uriPath);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                }
                else
                {
                    intent = null;
                }
            }

            if (intent != null)
            {
                intent = Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return intent;
    }

    /**
     * Maps a pager position to a path relative to the app's assets folder. An out-of-range
     * position or a blank array entry gives an empty string, which callers treat as "no photo".
     * For example, position 0 with entry "p1.jpg" gives
     * "Gallery115923/gallery_708360_678369_115923/p1.jpg".
     */
    private String getPhotoPath(int position)
    {
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Gallery115923_photo_files);
        String path = "";
        if(position >= 0 && position < photoFiles.length)
        {
            if (!"".equals(photoFiles[position]))
            {
                path = "Gallery115923/gallery_708360_678369_115923/" + photoFiles[position];
            }
        }
        return path;
    }

    private Uri copyPhotoToGallery(int position, boolean isWallpaper)
    {
        String path = getPhotoPath(position);

        Uri dstFileUri = null;

        if(path != "")
        {
            // The asset path is parsed as a Uri only to take its last segment, the bare file name.
            Uri assetUri = Uri.parse(path);
            if(assetUri != null)
            {
                String fileName = assetUri.getLastPathSegment();
                String filePrefix = null;
                // The extension keeps its dot: "p1.jpg" gives ".jpg", and a name without a dot
                // gives an empty extension.
                String filePostfix = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
                // Wallpaper copies all share the prefix "wallpaper", so repeated copies become
                // wallpaper.jpg, wallpaper1.jpg and so on, through uniqueFilePath.
                if(isWallpaper)
                {
                    if (fileName != null && !"".equals(fileName))
                    {
                        filePostfix = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
                        filePrefix = "wallpaper";
                    }
                    else
                    {
                        filePrefix = "wallpaper";
                        filePostfix = ".jpg";
                    }
                }
                else
                {
                    if (fileName == null || "".equals(fileName))
                    {
                        filePrefix = "image";
                        filePostfix = ".jpg";
                    }
                    else
                    {
                        // Other copies use the whole file name, extension included, as the prefix;
                        // the extension from above is then appended after it.
                        filePrefix = fileName;
                    }
                }

                // Before Froyo the public Pictures folder is built by hand under the external
                // storage root.
                File storagePath = new File((Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) ? Environment
                                                                .getExternalStoragePublicDirectory(Environment
                                                                        .DIRECTORY_PICTURES) : new File(Environment.getExternalStorageDirectory(), "Pictures"),
                        File.separator + "Doll Wallpaper");

                // The folder is created on first use, together with any missing parents.
                if(!storagePath.exists())
                {
                    storagePath.mkdirs();
                }

                String dstPath = storagePath.getAbsolutePath();
                String imagePath = null;
                if(dstPath != null)
                {
                    imagePath = uniqueFilePath(dstPath, filePrefix, filePostfix);
                }

                Uri dstUri = null;
                File dstFile = null;

                if(imagePath != null)
                {
                    dstUri = Uri.parse(imagePath);
                    if(dstUri != null)
                    {
                        dstFile = new File(dstUri.getPath());
                    }
                }
                if(dstFile != null)
                {
                    Resources resources = getResources();
                    AssetManager assetManager = resources.getAssets();
                    try
                    {
                        // openFd works only for assets stored uncompressed in the package. A
                        // compressed asset throws an IOException here, so the method returns null.
                        AssetFileDescriptor assetFile = assetManager.openFd(path);
                        copyStream(assetFile, dstFile);

                        // Asks the media scanner to index the new file, so it shows in gallery
                        // apps and may already be in MediaStore when setAsWallpaper queries it.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(dstUri);

                        sendBroadcast(mediaScanIntent);

                        dstFileUri = dstUri;
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        dstFileUri = null;
                    }
                }
            }
        }

        return dstFileUri;
    }

    private static String uniqueFilePath(String dirPath, String fileNamePrefix, String extension)
    {
        int count = 0;
        String fileName = fileNamePrefix + extension;

        File file = new File(dirPath, fileName);
        while (file.exists())
        {
            count++;
            fileName = fileNamePrefix + count + extension;
            file = new File(dirPath, fileName);
        }

        return "file://" + dirPath + File.separator + fileName;
    }

    /**
     * Copies the asset into dstFile in 8 KB chunks until read returns -1. Both streams are closed
     * in finally. Any IOException, including one from close, is printed and rethrown to the
     * caller.
     */
    private static void copyStream(AssetFileDescriptor srcStream, File dstFile) throws IOException
    {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try
        {
            int bufferSize = 8192;
            byte[] buffer = new byte[bufferSize];

            inputStream = new BufferedInputStream(srcStream.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(dstFile));

            int count;
            while ((count = inputStream.read(buffer)) != -1)
            {
                outputStream.write(buffer, 0, count);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if(inputStream != null)
                {
                    inputStream.close();
                }
                if(outputStream != null)
                {
                    outputStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * FragmentStatePagerAdapter with one PhotoViewerFragment per entry in the photo-files array.
     * fragmentCache maps positions to weak references, so the activity can reach live fragments
     * for caption updates without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
	    Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fragmentManager)
        {
            super(fragmentManager);
        }

        /**
         * Reads three parallel arrays at the same index, so the titles and captions arrays must be
         * at least as long as the files array that getCount uses. The new fragment starts with the
         * current captionsShown value and the shared imageCache.
         */
        @Override
        public Fragment getItem(int position)
        {
            PhotoViewerFragment fragment = null;
            Resources resources = getResources();
            if(resources != null)
            {
                String[] photoFiles = resources.getStringArray(R.array.Gallery115923_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery115923_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery115923_photo_captions);

                if(photoFiles != null && photoTitles != null && photoCaptions != null)
                {
                    fragment = PhotoViewerFragment.newInstance("Gallery115923/gallery_708360_678369_115923/" +
		                    photoFiles[position], photoTitles[position], photoCaptions[position], captionsShown,
		                    imageCache);
                }
            }

            return fragment;
        }

        @Override
        public int getCount()
        {
            // Re-reads the resource array on every call, so the page count is always its current
            // length.
            return getResources().getStringArray(R.array.Gallery115923_photo_files).length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
            // The reference is cleared but its map entry remains, so later lookups for this
            // position return a reference holding null.
            WeakReference<Fragment> cachedRef = fragmentCache.get(position);
            if (cachedRef != null)
            {
                cachedRef.clear();
            }
        }

        @Override
	    public Object instantiateItem(ViewGroup view, int position)
	    {
		    // The base class returns the fragment already attached at this position, or creates
		    // one through getItem. Each call here refreshes the cache entry with the fragment
		    // returned.
		    Object result = super.instantiateItem(view, position);
		    if (result != null)
		    {
			    // The cast relies on getItem producing only PhotoViewerFragment instances.
			    PhotoViewerFragment fragment = (PhotoViewerFragment) result;
			    WeakReference<Fragment> cachedRef = fragmentCache.get(position);
			    if (cachedRef != null)
			    {
				    cachedRef.clear();
			    }
			    fragmentCache.put(position, new WeakReference<Fragment>(fragment));
		    }
		    return result;
	    }
    }

    /**
     * Positions outside 0 to getCount() - 1 are ignored. This lets callers pass position + 1
     * while on the last page.
     */
    private void updateFragmentCaptions(int position, boolean captionsVisible, boolean doFade)
    {
	    if (position >= 0 && position < pagerAdapter.getCount())
	    {
		    // Goes through the adapter rather than the cache, so it gets the page's fragment even
		    // if no weak reference to it is held.
		    PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
		    if (fragment != null)
		    {
			    fragment.setCaptionsVisible(captionsVisible, doFade);
		    }
	    }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    /**
     * Called repeatedly while a drag is in progress; both the left page and the one entering from
     * the right get the current caption state, without a fade.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
	    updateFragmentCaptions(position, captionsShown, false);
	    updateFragmentCaptions(position + 1, captionsShown, false);
    }

    @Override
    public void onPageSelected(int position)
    {
	    pager.pageListener = null;
	    updateFragmentCaptions(position, captionsShown, false);
    }

    /**
     * Reads the same key with the same default as onCreate, before the superclass restores view
     * state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
        if (savedInstanceState != null)
        {
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
		super.onRestoreInstanceState(savedInstanceState);
	}

    /**
     * Stores the caption state under the key that onCreate and onRestoreInstanceState read back.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);

        if(savedInstanceState != null)
        {
            savedInstanceState.putBoolean("CaptionState", captionsShown);
        }
    }

	@Override
	protected void onStart()
	{
		super.onStart();

	}

	@Override
	protected void onStop()
	{
		super.onStop();

	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

	}

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onBackPressed()
    {
		super.onBackPressed();
    }

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}

	@Override
    protected boolean isParentReachable()
    {
        return activityHelper.isParentReachable(this, "material");
    }

	@Override
	public String[] getParentClassNamesArray()
    {
	    return getResources().getStringArray(R.array.activity_000_classes);
    }

	/**
	 * Swaps each unpinned detail style for its pinned counterpart; any other style id is returned
	 * unchanged.
	 */
	@Override
    protected int getDetailOverridesResId()
    {
        int customResId = super.getDetailOverridesResId();
        if (customResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            customResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (customResId == R.style.DetailOverrides_UnpinnedNoImage)
        {
            customResId = R.style.DetailOverrides_PinnedNoImage;
        }
        return customResId;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled()
    {
	    return true;
    }

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery115923_activity_title);
	}

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_main);
    }

	/**
	 * Listens for ACTION_WALLPAPER_CHANGED. It shows the success toast only after a direct
	 * WallpaperManager write and clears the flag, so at most one toast appears per write.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
