/*
 * Shows the photos bundled as assets in a grid of square thumbnails that are loaded through
 * ImageCache. Tapping a thumbnail opens a detail activity at that position, and a long press opens
 * a context menu for setting the photo as wallpaper or sharing it. Sharing sends a content URI
 * that FileAssetProvider resolves back to the asset. Setting a wallpaper may first ask for storage
 * permission, keeping the item in pendingItemId across the request. It then copies the asset to
 * public storage, registers it in MediaStore and offers a "set as" chooser, falling back to
 * wallpaper settings or to WallpaperManager. A receiver registered in onCreate and unregistered in
 * onDestroy shows a success toast after a direct set.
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

public class Gallery115454 extends MivorioActivity {

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    GalleryAdapter adapter;

    /**
     * Request code for the permission request in progress; the rationale dialog's OK button reads
     * it when it finally asks.
     */
    int pendingRequestCode;
    /**
     * Adapter position of the photo waiting for wallpaper permission, so
     * onRequestPermissionsResult can finish the job after a grant.
     */
    private int pendingItemId;

    /**
     * -1 means not loaded yet; onCreate then reads it once from AppConfig.
     */
    int adSlotId = -1;
    private int selectedIndex = -1;
    /**
     * Fixed when the activity is constructed; it gates the wallpaper menu entry and every
     * wallpaper path.
     */
    private boolean wallpaperEnabled = !CapabilityChecks.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * Set just before WallpaperManager.setStream so the receiver toasts only for wallpaper changes
     * this activity made directly; it is cleared on failure or after the toast.
     */
    private boolean wallpaperSetPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Side length in pixels of each square thumbnail, computed in onCreate from the display width.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;

    /**
     * GRID or LIST; it picks the layout manager and whether spacing decoration is added.
     */
    private int layoutType = GalleryAdapter.GRID;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery115454_activity_title);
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
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    private static ActivityHelper helper = new ActivityHelper();

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared helper with the key "material".
        return helper.isParentReachable(this, "material");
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
    public boolean onContextItemSelected(MenuItem menuItem) {
        // Menu item ids are adapter positions, and getAdapterPosition gives -1
        // (RecyclerView.NO_POSITION) for an unbound holder, so such items go to the superclass.
        int itemId = menuItem.getItemId();
        if (itemId == -1)
            return super.onContextItemSelected(menuItem);

        // The group id picks the action and the item id carries the photo's position.
        switch (menuItem.getGroupId()) {
            case GalleryAdapter.CONTEXT_GROUP_WALLPAPER:
                if (wallpaperEnabled) {
                    // Both values are stored before the permission check, so the dialog callback
                    // or onRequestPermissionsResult can resume with the same item.
                    pendingRequestCode = GalleryAdapter.ACTIVITY_RESULT_WRITE_STORAGE_WALLPAPER;
                    pendingItemId = itemId;

                    // Write permission is needed because buildWallpaperUri copies the photo into
                    // public external storage.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // An explanation is shown first; OK starts the request and Cancel
                            // drops the wallpaper action.
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery115454.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            };

                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                            builder.setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();

                        } else {
                            // The outcome arrives in onRequestPermissionsResult under this request
                            // code.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    GalleryAdapter.ACTIVITY_RESULT_WRITE_STORAGE_WALLPAPER);
                        }
                    } else {
                        // Permission is already held, so the wallpaper is set right away.
                        setWallpaper(pendingItemId);
                    }
                }
                break;

            // Group 2 has no action but is still reported as handled.
            case 2:
                break;

            case GalleryAdapter.CONTEXT_GROUP_SHARE:
                if (shareEnabled) {
                    // buildShareIntent returns null when the item has no asset path, in which case
                    // nothing is started.
                    Intent sendIntent = buildShareIntent(itemId, shareEnabled);

                    if (sendIntent != null)
                        startActivity(sendIntent);
                }
                break;

            default:
                return super.onContextItemSelected(menuItem);
        }

        // Returning true tells the framework the selection was consumed.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Registered before any wallpaper can be set here, so the change broadcast from a direct
        // set reaches the receiver.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        if (this.adSlotId == -1)
            this.adSlotId = AppConfig.getAdSlotId(this);

        setToolbarTitle(R.string.Gallery115454_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Worked example: for a 1000x1800 display, min(333, 600) = 333; 1000 / 333 = 3, but 3
            // < 3.003, so there are 4 columns and each thumbnail is 1000 / 4 = 250. For 1080x1920:
            // 360, then 3 columns exactly, then 360.
            this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < ((double)display.getWidth() / thumbnailSize))
                columnCount++;
            this.thumbnailSize = display.getWidth() / columnCount;

            // Item changes never resize the RecyclerView itself, which lets layout skip measuring
            // it again.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case GalleryAdapter.GRID:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case GalleryAdapter.LIST:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);

            adapter = new GalleryAdapter(this);
            // Spacing decoration is only added in grid mode.
            if (layoutType == GalleryAdapter.GRID)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));

            recyclerView.setAdapter(adapter);
        }

        // The banner is loaded even when the recycler view was not found.
        AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.BannerType.BANNER_360x50);
    }

    private Uri buildWallpaperUri(int itemId, boolean addToUserLibrary) {
        Uri uri = null;
        File wallpaperFile = null;

        String assetPath = getAssetPath(itemId);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                // For "Gallery115454/.../p1.jpg" this is "p1.jpg".
                String fileName = assetUri.getLastPathSegment();
                // The extension keeps its dot: "a.jpg" gives ".jpg", and "a" gives "".
                String extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";

                // With addToUserLibrary the base name is always "wallpaper" and the asset's
                // extension is kept, so "p1.jpg" gives "wallpaper" + ".jpg"; an empty name gives
                // "wallpaper" + ".jpg" as well.
                if (addToUserLibrary) {
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    // Otherwise the asset's own name is kept, and "image.jpg" is used only when
                    // the name is empty.
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                File path = null;

                // From FROYO onward the public Pictures directory comes from the platform API;
                // older builds put together the same path under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    path = new File(Environment
                            .getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES), File.separator + "Doll Wallpaper");
                } else {
                    path = new File(Environment
                            .getExternalStorageDirectory() +
                            File.separator + "Pictures" + File.separator + "Doll Wallpaper");
                }

                // If the folder cannot be created, opening the output file in copyStream throws
                // and this method returns null.
                if (!path.exists())
                    path.mkdirs();

                String tempUri = path.getAbsolutePath();
                if (tempUri != null) {
                    tempUri = uniqueFileUri(tempUri, fileName, extension);
                }

                if (tempUri != null) {
                    uri = Uri.parse(tempUri);
                    if (uri != null) {
                        // Converts back from URI to File so the copy has a target.
                        wallpaperFile = new File(uri.getPath());
                    }
                }

                if (wallpaperFile != null) {
                    try {
                        // openFd only works for uncompressed assets; an IOException here leads to
                        // a null result.
                        copyStream(getResources().getAssets().openFd(assetPath), wallpaperFile);

                        // add to Android MediaStore so as to make this file visible in UI
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(mediaScanIntent);

                    } catch (IOException e) {
                        e.printStackTrace();
                        // A null result makes setWallpaper show the failure toast.
                        uri = null;
                    }
                }
            }
        }

        return uri;
    }

    /**
     * Maps a position to an asset path through the photo_files array; an empty entry gives "",
     * which callers treat as "no asset". The position must lie inside that array, which is a
     * different array from the one the adapter displays, so the two must stay aligned.
     */
    private String getAssetPath(int itemId) {
        String assetPath;
        String[] files;
        files = getResources().getStringArray(R.array.Gallery115454_photo_files);
        // An entry "p1.jpg" becomes "Gallery115454/gallery_708360_678369_115454/p1.jpg".
        assetPath = !"".equals(files[itemId]) ? "Gallery115454/gallery_708360_678369_115454/" + files[itemId] : "";
        return assetPath;
    }

    /**
     * Tries root+extension, then adds 1, 2, … before the extension until no such file exists: with
     * wallpaper.jpg and wallpaper1.jpg present, it returns wallpaper2.jpg.
     */
    private static String uniqueFileUri(String baseDirectory, String fileNameRoot,
                                        String fileNameExtension) {

        int sequenceNumber = 0;
        String fileName = fileNameRoot + fileNameExtension;
        File file = new File (baseDirectory, fileName);


        while (file.exists()) {
            sequenceNumber++;
            fileName = fileNameRoot + sequenceNumber + fileNameExtension;
            file = new File (baseDirectory, fileName);
        }

        String fileUri = "file://" + baseDirectory + File.separator + fileName;
        return fileUri;
    }

    /**
     * Copies the asset to the target in 8 KB chunks until read returns -1, closing both streams in
     * finally; every IOException is logged and rethrown to the caller.
     */
    private static void copyStream(AssetFileDescriptor source, File target) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(source.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(target));

            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown so buildWallpaperUri sees the failure and returns null.
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }

    }

    /**
     * An inner class, so it reads the activity's thumbnailSize, wallpaperEnabled and shareEnabled
     * and calls its getResources.
     */
    public final class GalleryAdapter extends RecyclerView.Adapter {

        private Context context;
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;

        /**
         * Request code shared by the permission request and onRequestPermissionsResult.
         */
        public static final int ACTIVITY_RESULT_WRITE_STORAGE_WALLPAPER = 2;
        /**
         * Menu group ids matched in onContextItemSelected; the item id inside each group is the
         * adapter position.
         */
        public static final int CONTEXT_GROUP_WALLPAPER = 1;
        public static final int CONTEXT_GROUP_SHARE = 3;
        /**
         * Values for layoutType.
         */
        public static final int GRID = 1;
        public static final int LIST = 0;

        int arrayId = R.array.Gallery115454_photo_index_files;
        Resources resources = getResources();

        /**
         * Loaded when the adapter is created; its length is the item count and each entry is a
         * path relative to the gallery asset folder.
         */
        String[] fileNames = resources.getStringArray(arrayId);

        public GalleryAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            // One cache instance is obtained from ImageCache.getInstance.
            imageCache = ImageCache.getInstance(context);
        }

        /**
         * Holds one square thumbnail; a tap opens the detail screen and a long press builds the
         * context menu.
         */
        public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public ThumbnailHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                // The context menu is attached only when at least one action is enabled, so an
                // empty menu never appears.
                if (wallpaperEnabled || shareEnabled)
                    itemView.setOnCreateContextMenuListener(this);
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Square side from onCreate, so each row of columns spans the display width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                int position = getAdapterPosition();
                try {
                    // The detail activity is looked up by name at run time; if the class cannot be
                    // found, the tap does nothing.
                    Class<?> content = Class.forName("com.mivorio.dev678369.app708360.Gallery115454_Content");
                    Intent intent = new Intent(Gallery115454.this, content);
                    // CLEAR_TOP reuses an existing instance of the detail activity in the task and
                    // finishes any activities above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The detail screen receives the tapped position under "index_position".
                    intent.putExtra("index_position", position);
                    ActivityLauncher.launch(Gallery115454.this, intent);
                }
                catch (ClassNotFoundException e) { }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // The item id is set to the position so onContextItemSelected can tell which
                    // photo was pressed.
                    menu.add(CONTEXT_GROUP_WALLPAPER, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled)
                    menu.add(CONTEXT_GROUP_SHARE, position, Menu.NONE, R.string.photo_context_menu_share);
            }
        }

        @Override
        public final int getItemCount() {
            return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                // For the entry "p1.jpg" the key is
                // "Gallery115454/gallery_708360_678369_115454/p1.jpg", which is the same path
                // getAssetPath builds.
                String fileName = "Gallery115454" + '/' + "gallery_708360_678369_115454" + '/' + fileNames[position];

                ImageLoadTask loadTask = new ImageLoadTask(thumbnailHolder.thumbnail, fileName);
                // The view is tagged with the path before the cache lookup; when the cache returns
                // a drawable at once, it is shown and the tag is cleared, and when it returns null
                // the tag stays and the view is left as it is here.
                thumbnailHolder.thumbnail.setTag(fileName);

                BitmapDrawable bitmapDrawable = imageCache.getDrawable(fileName, loadTask);
                if (bitmapDrawable != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(bitmapDrawable);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every item uses the grid entry layout, whatever layoutType says.
            int layoutId = R.layout.index_grid_entry;

            View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new ThumbnailHolder(v);
        }
    }

    /**
     * Handles wallpaper-changed broadcasts; it toasts only when wallpaperSetPending is set, so
     * changes made by other apps or through the chooser show nothing.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Builds an ACTION_SEND chooser for the item's asset as image/jpeg; it returns null when
     * sharing is off or the item has no asset path.
     */
    private Intent buildShareIntent(int itemId, boolean addToUserLibrary) {
        Intent intent = null;

        if (shareEnabled) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");

            String assetPath = getAssetPath(itemId);
            if (assetPath != "") {
                // The URI path is "/" plus the asset path, which FileAssetProvider turns back into
                // the asset path by dropping the leading slash.
                intent.putExtra(Intent.EXTRA_STREAM,
                        Uri.parse("content://com.mivorio.dev678369.app708360.provider.FileAssetProvider/"
                                + assetPath));

                intent = Intent.createChooser(intent, getString(R.string.share_using));
            } else
                intent = null;
        }

        return intent;
    }

    /**
     * On GINGERBREAD and later, or when WallpaperHelper supports the chooser, it copies the photo
     * to storage and offers apps through ACTION_ATTACH_DATA; otherwise it hands the asset straight
     * to WallpaperManager.
     */
    private void setWallpaper(int itemId) {

        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsSetAsChooser()) {
                if (wallpaperEnabled) {
                    String assetPath = getAssetPath(itemId);
                    if (assetPath != "") {
                        Uri wallpaperFileUri = buildWallpaperUri(itemId, wallpaperEnabled);
                        if (wallpaperFileUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File wallpaperFile = new File(wallpaperFileUri.getPath());
                        String selectedImagePath = wallpaperFile.getAbsolutePath();
                        Uri intentUri = null;
                        // Looks for the MediaStore row whose DATA path equals the copied file; the
                        // scan requested in buildWallpaperUri may not have finished yet, so the
                        // row can be missing.
                        Cursor cursor = getContentResolver().query(
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{selectedImagePath}, null);

                        if (cursor != null && cursor.moveToFirst()) {
                            int idIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                            int id = cursor.getInt(idIndex);
                            intentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(id));
                        } else if (wallpaperFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, selectedImagePath);
                            intentUri = getContentResolver().insert(
                                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // The cursor is closed whichever branch ran.
                        if (cursor != null)
                            cursor.close();

                        if (intentUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(intentUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

                            // NEW_TASK lets the chosen app start in its own task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            // let the user pick an app that sets the image as wallpaper
                            try {
                                startActivity(intent);

                            } catch (ActivityNotFoundException e) {
                                // When no app handles the chooser, wallpaper settings are opened
                                // if possible; otherwise the asset is set directly.
                                if (WallpaperHelper.canOpenWallpaperSettings())
                                    WallpaperHelper.openWallpaperSettings(this);
                                else {
                                    try {
                                        if (assetPath != "") {
                                            try {
                                                // Set before setStream so the change broadcast
                                                // produces the success toast; an IOException resets
                                                // it.
                                                wallpaperSetPending = true;
                                                InputStream is = getResources().getAssets().open(assetPath);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(is);
                                                } finally {
                                                    // The asset stream is closed even when setStream
                                                    // throws.
                                                    is.close();
                                                }
                                                getActivityTitleForAnalytics();

                                            } catch (IOException ex) {
                                                wallpaperSetPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e2) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Devices without chooser support set the asset directly through WallpaperManager.
                String assetPath = getAssetPath(itemId);
                if (assetPath != "") {
                    try {
                        wallpaperSetPending = true;
                        InputStream is = getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            is.close();
                        }
                        getActivityTitleForAnalytics();

                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }

                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case GalleryAdapter.ACTIVITY_RESULT_WRITE_STORAGE_WALLPAPER: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes with the item stored before the request.
                    setWallpaper(pendingItemId);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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

    @Override
    protected void setContentView() {
        // onCreate looks up recycler and contentAdLayout in this layout; a missing recycler only
        // skips the grid setup.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }
}
