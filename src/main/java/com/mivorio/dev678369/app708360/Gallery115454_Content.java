/*
 * Shows one gallery's photos as swipeable pages, each a PhotoViewerFragment built from three
 * parallel string-array resources of file names, titles and captions, with the asset paths under
 * one fixed folder. A single caption-visibility flag is pushed to fragments as pages scroll, are
 * selected or are toggled from the menu, and it survives recreation through the saved-state
 * bundle. Context and options menus offer sharing and setting the current photo as wallpaper. The
 * wallpaper flow runs from requestStoragePermission, sometimes via onRequestPermissionsResult, to
 * setWallpaper. setWallpaper either streams the asset into WallpaperManager or copies it into a
 * public Pictures folder and hands a MediaStore Uri to a "set as" chooser. A broadcast receiver
 * uses the wallpaperPending flag to confirm changes that this activity started.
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the page-change listener so that caption state follows the pager while the user
 * swipes.
 */
public class Gallery115454_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only listens while the activity
	 * exists.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
	/**
	 * Set just before a direct WallpaperManager.setStream call, and cleared on IOException or once
	 * the wallpaper-changed broadcast arrives, so the success toast is shown only for changes made
	 * here.
	 */
	private boolean wallpaperPending = false;

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Maps a page position to a weak reference to the fragment last instantiated there, so the
		 * caption toggle can reach live fragments without keeping destroyed ones in memory.
		 */
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		/**
		 * The titles and captions arrays must be at least as long as the files array, because all
		 * three are indexed by the same position. Caption state and the image cache are read when
		 * the fragment is created.
		 */
		@Override
		public Fragment getItem(int position) {

			Resources res = getResources();
			if (res != null) {
				String[] photoFiles = res.getStringArray(R.array.Gallery115454_photo_files);
				String[] photoTitles = res.getStringArray(R.array.Gallery115454_photo_titles);
				String[] photoCaptions = res.getStringArray(R.array.Gallery115454_photo_captions);

				if (photoFiles == null || photoTitles == null || photoCaptions == null) return null;
				return PhotoViewerFragment.newInstance("Gallery115454/gallery_708360_678369_115454/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsVisible, imageCache);
			}

			return null;
		}

		/**
		 * One page per entry in the files array, so empty entries still count as pages.
		 */
		@Override
		public int getCount() {
			Resources res = getResources();
			String[] photoFiles = res.getStringArray(R.array.Gallery115454_photo_files);
			return photoFiles.length;
		}

		/**
		 * Only the reference is cleared and the key stays in the map, so a later get() returns
		 * null, which the caption loop treats as no fragment.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			WeakReference<Fragment> ref = fragments.get(position);
			if (ref != null) {
				ref.clear();
			}
		}

		/**
		 * super returns the fragment already attached at this position if there is one, otherwise
		 * it builds one through getItem, so setFragmentCaptions can call this to fetch the live
		 * fragment. The cast assumes every page is a PhotoViewerFragment.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			Object object = super.instantiateItem(container, position);
			if (object != null) {
				PhotoViewerFragment newFragment = (PhotoViewerFragment) object;
				WeakReference<Fragment> ref = fragments.get(position);
				if (ref != null) {
					ref.clear();
				}
				fragments.put(position, new WeakReference<>(newFragment));
			}
			return object;
		}
	}

	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	int currentPosition = -1;
	/**
	 * Controls whether onCreate jumps to the index_position extra of the launching intent.
	 */
	private boolean restoreSavedPosition = true;
	/**
	 * Fixed when the activity is constructed. It hides the wallpaper menu entries and makes
	 * setWallpaper return at once.
	 */
	private boolean wallpaperEnabled = !CapabilityChecks.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsByDefault = true;
	/**
	 * Shared caption state. It starts from the default, is replaced by the saved "CaptionState"
	 * value on recreation, and is flipped by the captions menu item.
	 */
	private boolean captionsVisible = captionsByDefault;
	private ImageCache imageCache = null;

	private Uri saveToPictures(int position, boolean wallpaper) {
		String photoPath = getPhotoPath(position);
		if (photoPath == "") return null;

		Uri sourceUri = Uri.parse(photoPath);
		if (sourceUri == null) return null;

		String sourceFileName = sourceUri.getLastPathSegment();
		// The extension keeps its dot, so "beach.png" gives ".png", and "beach" gives "".
		String sourceExtension = sourceFileName.contains(".") ? sourceFileName.substring(sourceFileName.lastIndexOf(".")) : "";
		String fileNameWithoutExtension = sourceFileName;

		// Wallpaper copies always use the base name "wallpaper". If the source has no file name,
		// they fall back to ".jpg".
		if (wallpaper) {
			if (sourceFileName != null && !"".equals(sourceFileName)) {
				// Keep the source file's extension.
				sourceExtension = sourceFileName.contains(".") ? sourceFileName.substring(sourceFileName.lastIndexOf(".")) : "";
			} else {
				sourceExtension = ".jpg";
			}
			fileNameWithoutExtension = "wallpaper";
		} else if (sourceFileName == null || "".equals(sourceFileName)) {
			fileNameWithoutExtension = "image";
			sourceExtension = ".jpg";
		}

		File destFolder;
		// From API 8 on, the platform's public Pictures directory is used. Older devices build the
		// same path by hand under the external storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			destFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Doll Wallpaper");
		} else {
			destFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Doll Wallpaper");
		}
		// If the folder cannot be created, opening the output file throws an IOException, and the
		// method returns null.
		if (!destFolder.exists()) {
			destFolder.mkdirs();
		}

		String destPath = destFolder.getAbsolutePath();
		if (destPath != null) {
			destPath = uniqueFileName(destPath, fileNameWithoutExtension, sourceExtension);
		}
		Uri destUri = null;
		File destFile = null;
		if (destPath != null) {
			destUri = Uri.parse(destPath);
			if (destUri != null) {
				destFile = new File(destUri.getPath());
			}
		}

		try {
			if (destFile != null) {
				// AssetFileDescriptor access works only for assets stored uncompressed in the
				// package. Otherwise openFd throws an IOException and the result is null.
				copyAsset(getResources().getAssets().openFd(photoPath), destFile);
				// Asks the media scanner to index the new file. The scan runs asynchronously, so
				// setWallpaper also handles a file that is not yet in MediaStore.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
			}
		} catch (IOException e) {
			e.printStackTrace();
			destUri = null;
		}
		return destUri;
	}

	private static String uniqueFileName(String path, String fileNameWithoutExtension, String sourceExtension) {

		// Construct the initial file name.
		String filename = fileNameWithoutExtension + sourceExtension;
		String destPath = "file://" + path + File.separator + filename;
		// Construct the destination file name.
		File file = new File(path, filename);

		// Check for existence in a loop until we find a file name that does not exist
		int fileVersion = 0;
		while (file.exists()) {
			fileVersion++;
			filename = fileNameWithoutExtension + fileVersion + sourceExtension;
			file = new File(path, filename);
			destPath = "file://" + path + File.separator + filename;
		}
		return destPath;
	}

	/**
	 * Set to 2 before any request, which matches the case handled in onRequestPermissionsResult.
	 */
	private int permissionRequestCode;

	/**
	 * If the write permission is already granted, the current page goes straight to setWallpaper.
	 * Otherwise permission is requested with code 2, after a rationale dialog when the system asks
	 * for one, and onRequestPermissionsResult continues the flow.
	 */
	private void requestStoragePermission() {
		permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {

			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

				String requestMessage = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the OK button triggers the request. Cancel does nothing, so the
						// wallpaper is not set.
						switch (which){
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery115454_Content.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										permissionRequestCode);
								break;

							default:
								break;
						}
					}
				};
				final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
				builder.setMessage(requestMessage).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
			} else {

				// No explanation needed, we can request the permission.

				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						2);
			}
		} else {
			setWallpaper(pager.getCurrentItem());
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Nothing to do
	}

	/**
	 * The bounds check lets callers pass position + 1 on the last page, or -1, without effect.
	 */
	private void setFragmentCaptions(int position, boolean setVisible, boolean animate) {
		if (position >= 0 && position < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
			if (fragment != null) {
				fragment.setCaptionsVisible(setVisible, animate);
			}
		}
	}

	/**
	 * While dragging, the page and its right-hand neighbour can both be on screen, so both get the
	 * current state without animation.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		// Set the current and the next page's captions without animation.
		setFragmentCaptions(position, captionsVisible, false);
		setFragmentCaptions(position + 1, captionsVisible, false);
	}

	/**
	 * Copies in 8 KB chunks until read returns -1. Both streams are closed in finally, and any
	 * read, write or close failure is logged and rethrown to the caller.
	 */
	private static void copyAsset(AssetFileDescriptor afd, File outFile) throws IOException {

		InputStream is = null;
		BufferedOutputStream bufferOut = null;

		try {
			byte[] buf = new byte[8192];
			is = new BufferedInputStream(afd.createInputStream());
			bufferOut = new BufferedOutputStream(new FileOutputStream(outFile));
			int len;
			while ((len = is.read(buf)) != -1) {
				bufferOut.write(buf, 0, len);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			throw e1;
		} finally {
			try {
				if (is != null) is.close();
				if (bufferOut != null) bufferOut.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Returns null when sharing is off or the position has no path. Otherwise it returns a chooser
	 * wrapping ACTION_SEND, whose stream is a content Uri made of the app's provider authority
	 * plus the asset path. The MIME type is always image/jpeg, whatever the file's extension.
	 */
	private Intent createShareIntent(int pagerPosition) {
		if (!shareEnabled) return null;

		Intent intent = null;

		if (shareEnabled) {
			intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("image/jpeg");
			String photoPath = getPhotoPath(pagerPosition);
			if (photoPath != "") {
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev678369.app708360.provider.FileAssetProvider/" + photoPath));
			} else {
				intent = null;
			}

			if (intent != null) {
				intent = Intent.createChooser(intent, getString(R.string.share_using));
			}
		}
		return intent;
	}

	/**
	 * Builds the asset-relative path from the files array. An out-of-range position or an empty
	 * entry gives "", so position -1 or position == length both return "".
	 */
	private String getPhotoPath(int position) {
		String[] photoPaths = getResources().getStringArray(R.array.Gallery115454_photo_files);
		if (position >= 0 && position < photoPaths.length && !"".equals(photoPaths[position])) {
			return "Gallery115454/gallery_708360_678369_115454/" + photoPaths[position];
		} else {
			return "";
		}
	}
	/**
	 * Takes one of two routes. Before Gingerbread, and without a set-as chooser, the asset stream
	 * goes directly to WallpaperManager. Otherwise a copy is saved, resolved to a MediaStore Uri
	 * and offered to an ACTION_ATTACH_DATA chooser, with fallbacks if no activity can handle it.
	 */
	private void setWallpaper(int position) {
		// If wallpaper is disabled, stop now.
		Uri wallpaperUri;
		Uri photoUri;
		if (!wallpaperEnabled) return;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsSetAsChooser()) {
			String photoPath = getPhotoPath(position);
			if (photoPath != "") {
				try {
					// Raised before setStream so the receiver already sees it when the
					// wallpaper-changed broadcast is delivered.
					wallpaperPending = true;
					InputStream photoStream = getResources().getAssets().open(photoPath);
					try {
						WallpaperManager.getInstance(this).setStream(photoStream);
					} finally {
						photoStream.close();
					}
					getActivityTitleForAnalytics();
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
			return;

		}

		String photoPath = getPhotoPath(position);
		if (photoPath != "") {

			// wallpaperEnabled is always true here, because the method returned earlier otherwise,
			// so the copy is named "wallpaper".
			wallpaperUri = saveToPictures(position, wallpaperEnabled);
			if (wallpaperUri == null) {
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				return;
			}
			File wallpaperFile = new File(wallpaperUri.getPath());
			String filePath = wallpaperFile.getAbsolutePath();
			// Looks up an existing MediaStore row by file path. If the scan has not indexed the
			// file yet but it exists on disk, a row is inserted instead.
			Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
					new String[]{filePath}, null);
			if (cursor != null && cursor.moveToFirst()) {
				int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			} else if (wallpaperFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				photoUri = null;
			}
			if (cursor != null) cursor.close();

			if (photoUri != null) {
				Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
				wallpaperIntent.setDataAndType(photoUri, "image/*");
				// The MIME type is also sent as an extra, alongside the intent's data type.
				wallpaperIntent.putExtra("mimeType", "image/*");

				Intent finalIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
				finalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivityTitleForAnalytics();

				// Stays false when no activity can take the chooser intent, which selects the
				// fallbacks below.
				boolean started = false;
				try {
					startActivity(finalIntent);
					started = true;
				} catch (ActivityNotFoundException e) {
				}

				// If we didn't start, try the backup solution:
				if (!started) {
					// The fallbacks run in order: open the system wallpaper settings if possible,
					// else stream the original asset, not the saved copy, straight into
					// WallpaperManager.
					if (WallpaperHelper.canOpenWallpaperSettings()) {
						WallpaperHelper.openWallpaperSettings(this);
					} else {
						try {
							if (photoPath != "") {
								try {
									wallpaperPending = true;
									InputStream photoStream = getResources().getAssets().open(photoPath);
									try {
										WallpaperManager.getInstance(this).setStream(photoStream);
									} finally {
										photoStream.close();
									}
									getActivityTitleForAnalytics();
								} catch (IOException e) {
									wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
							}
						} catch (NullPointerException e) {
						}
					}
				}
			}
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery115454_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	/**
	 * Swaps each unpinned detail style for its pinned counterpart. Any other style id is returned
	 * unchanged.
	 */
	@Override
	protected int getDetailOverridesResId() {
		int styleId = super.getDetailOverridesResId();
		if (styleId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			styleId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (styleId == R.style.DetailOverrides_UnpinnedNoImage) {
			styleId = R.style.DetailOverrides_PinnedNoImage;
		}
		return styleId;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();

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

	/**
	 * Dispatches on the group ids added in onCreateContextMenu: 1 is wallpaper and 3 is share.
	 * Group 2 is consumed without action, and any other group goes to super.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = pager.getCurrentItem();
		boolean returnValue;

		if (position != -1) {
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperEnabled) requestStoragePermission();
					break;
				case 2:
					break;
				case 3:
					if (shareEnabled) {
						Intent shareIntent = createShareIntent(position);
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					break;
				default:
					return super.onContextItemSelected(item);
			}
			returnValue = true;
		} else {
			returnValue = super.onContextItemSelected(item);
		}

		return returnValue;
	}

	/**
	 * The adapter must be set on the pager before setCurrentItem, so the index_position extra can
	 * select a page. Passing false jumps there without a scroll animation.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery115454_activity_title);

		if (savedInstanceState != null) {
			// If the key is missing from the bundle, the value defaults to true.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsVisible = captionsByDefault;
		}

		imageCache = ImageCache.getInstance(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = (PhotoViewPager) findViewById(R.id.pager);

		// Converts 16 dp to pixels for the gap between pages, for example 32 px at a density of
		// 2.0.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, this.getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		if (restoreSavedPosition) {
			Bundle extras = getIntent().getExtras();

			int pagerPosition = -1;
			if (extras != null) {
				pagerPosition = extras.getInt("index_position", -1);

			}
			if (pagerPosition != -1) {
				pager.setCurrentItem(pagerPosition, false);
			}
		}


		AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.BannerType.BANNER_360x50);
	}

	/*
	 * OnCreate context menu
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Group ids 1 and 3 are the ones that onContextItemSelected dispatches on.
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
		if (shareEnabled) menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
	}

	/**
	 * The captions item is removed when captions are off by default. Share is added here rather
	 * than in the inflated menu and is always shown as an action.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			if (!captionsByDefault) menu.removeItem(R.id.captions);
			if (!wallpaperEnabled) menu.removeItem(R.id.set_as_wallpaper);
		}

		if (shareEnabled) {
			MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (item != null) {
					item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					item.setIcon(R.drawable.ic_share_black_24dp);
				}

			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean returnValue = true;

		// Handle item selection
		switch (item.getItemId()) {
			case R.id.share:
				Intent shareIntent = createShareIntent(pager.getCurrentItem());
				startActivity(shareIntent);
				break;
			// Animates only the current page. Every other live fragment reached through a weak
			// reference is updated without animation, and cleared references are skipped.
			case R.id.captions:
				captionsVisible = !captionsVisible;
				int currentItem = pager.getCurrentItem();

				setFragmentCaptions(currentItem, captionsVisible, true);

				// Set captions for other fragments without animation in case they're visible.
				for (int position = 0; position < pagerAdapter.getCount(); position++) {
					WeakReference<Fragment> ref = pagerAdapter.fragments.get(position);
					PhotoViewerFragment fragment = (PhotoViewerFragment) ((ref != null) ? ref.get() : null);
					if (position != currentItem && fragment != null) {
						fragment.setCaptionsVisible(captionsVisible, false);
					}
				}
				break;
			case R.id.set_as_wallpaper:
				// Uses the same permission-gated flow as the context menu's wallpaper entry.
				requestStoragePermission();
				break;
			default:
				returnValue = super.onOptionsItemSelected(item);
				break;
		}

		return returnValue;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onPageSelected(int position) {
		pager.pageListener = null;
		// Reapplies the shared caption state to the newly selected page without animation.
		setFragmentCaptions(position, captionsVisible, false);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			// Cancelling the request leaves the results array empty, so the wallpaper is set only
			// on an explicit grant.
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setWallpaper(pager.getCurrentItem());
				}
				return;
			}

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Reads the same key and default as onCreate, so both restore paths agree.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Written under the key that onCreate and onRestoreInstanceState read back.
			outState.putBoolean("CaptionState", captionsVisible);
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
		setContentView(R.layout.photo_main);
	}


	/**
	 * Shows the success toast only when wallpaperPending is set, then clears it so later wallpaper
	 * changes from other apps are ignored.
	 */
	private class WallpaperChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
