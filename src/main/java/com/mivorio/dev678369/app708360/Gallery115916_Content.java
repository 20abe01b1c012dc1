/*
 * Shows a swipeable viewer over a fixed list of bundled asset photos, each with a title and
 * caption, and lets the user share a photo or set it as wallpaper. A FragmentStatePagerAdapter
 * builds one viewer fragment per entry of the photo-files string array. It keeps weak references
 * to live fragments, keyed by position, so caption visibility can be pushed to them when the
 * toggle changes or pages scroll. The captionsVisible flag is shared state: it is restored from
 * the saved bundle, read whenever a fragment is built, and flipped by the options menu. Setting a
 * wallpaper first secures write-storage permission, then either streams the asset straight to
 * WallpaperManager or exports it to public Pictures storage and offers an attach-data chooser.
 */
package com.mivorio.dev678369.app708360;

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

public class Gallery115916_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	int selectedIndex = -1;

	/**
	 * Shared by every instance of this activity; only isParentReachable consults it.
	 */
	private static MivorioActivity.ActivityHelper helper =
		new MivorioActivity.ActivityHelper();

	/**
	 * Set to 2 before a permission request; onRequestPermissionsResult treats request code 2 as
	 * the signal to continue with setAsWallpaper.
	 */
	private int permissionRequestCode;

	/**
	 * When true, onCreate opens the pager at the "index_position" extra of the launching intent
	 * instead of the first page.
	 */
	private boolean useIntentPosition = true;

	/**
	 * Computed once when the activity object is built. It gates the context-menu entry, the
	 * options-menu entry and both wallpaper paths in setAsWallpaper.
	 */
	private boolean wallpaperEnabled = !CapabilityChecks.isWallpaperDisabled();
	private boolean shareEnabled = true;

	/**
	 * Initial caption state when no saved state exists; when false, onCreateOptionsMenu also
	 * removes the captions toggle.
	 */
	private boolean captionsDefault = true;

	/**
	 * The same receiver object is registered in onCreate and unregistered in onDestroy, so the
	 * unregister call matches the registration.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * Set just before a direct WallpaperManager write and cleared on failure or when the change
	 * broadcast arrives. Only wallpaper changes this activity started itself therefore produce the
	 * success toast.
	 */
	private boolean wallpaperPending = false;

    PhotoPagerAdapter pagerAdapter;
    
    PhotoViewPager pager;

    /**
     * Relies on captionsDefault being declared above it, because field initializers run in textual
     * order.
     */
    private boolean captionsVisible = captionsDefault;

	/**
	 * Obtained in onCreate and handed to each fragment that getItem builds, so the adapter must
	 * not create pages before onCreate assigns it.
	 */
	private ImageCache imageLoader = null;

	private Uri exportPhoto(int photoIdx, boolean isWallpaper) {
		Uri outUri = null;

		String inFile = getPhotoPath(photoIdx);

		if (inFile != "") {
			Uri inUri = Uri.parse(inFile);

			if (inUri != null) {
				String baseFileName = inUri.getLastPathSegment();
				String extension;
				File outputFile = null;

				// The extension includes the dot and is taken from the last dot, so "a.b.jpg"
				// gives ".jpg"; a name without a dot gets an empty extension.
				extension = baseFileName.contains(".") ? baseFileName.substring(baseFileName.lastIndexOf(".")) : "";

				if (isWallpaper) {
					if (baseFileName == null || "".equals(baseFileName)) {
						baseFileName = "wallpaper";
						extension = ".jpg";
					} else {
						extension = baseFileName.contains(".") ? baseFileName.substring(baseFileName.lastIndexOf(".")) : "";
						baseFileName = "wallpaper";
					}
				} else {
					if (baseFileName == null || "".equals(baseFileName)) {
						baseFileName = "image";
						extension = ".jpg";
					}
				}

				File destDir;

				// From Froyo on, the platform supplies the public Pictures directory. Older
				// releases build the same folder by hand from the external storage root.
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					destDir = new File(android.os.Environment.getExternalStoragePublicDirectory(
					android.os.Environment.DIRECTORY_PICTURES), File.separator + "Doll Wallpaper");
				} else {
					destDir = new File(android.os.Environment.getExternalStorageDirectory() + File.separator +
					"Pictures" + File.separator + "Doll Wallpaper");
				}

				// Creates any missing parent folders, so the FileOutputStream opened in copyStream
				// has a directory to write into.
				if (!destDir.exists()) {
					destDir.mkdirs();
				}

				String uri = destDir.getAbsolutePath();

				if (uri != null) {
					uri = buildUniqueFileUri(uri, baseFileName, extension);
				}

				if (uri != null) {
					outUri = Uri.parse(uri);
					if (outUri != null) {
						outputFile = new File(outUri.getPath());
					}
				}


				if (outputFile != null) {
					// Any IOException from opening or copying the asset is logged and turns the
					// result into null, which setAsWallpaper reports as a failure.
					try {
						AssetFileDescriptor descriptor = getResources().getAssets().openFd(inFile);
						// Copy the data from the input stream to the output file.
						copyStream(descriptor, outputFile);

						// Inform the media scanner about the new file so that it is immediately
						// available to the user.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outUri));
					} catch (IOException ie) {
						ie.printStackTrace();
						outUri = null;
					}
				}
			}
		}
		return outUri;
	}

	/**
	 * Tries base+extension first, then base1, base2 and so on before the extension, until no file
	 * of that name exists in the directory. With wallpaper.jpg and wallpaper1.jpg present, the
	 * result ends in wallpaper2.jpg.
	 */
	private static String buildUniqueFileUri(String directoryUri, String baseFileName, String extension) {
		String fileName = baseFileName + extension;
		File file = new File(directoryUri, fileName);

		int suffix = 0;
		while (file.exists()) {
			suffix++;
			fileName = baseFileName + suffix + extension;
			file = new File(directoryUri, fileName);
		}

		return "file://" + directoryUri + File.separator + fileName;
	}

	/**
	 * Listens for ACTION_WALLPAPER_CHANGED. It clears the pending flag after toasting, so one
	 * direct set produces at most one toast.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * If WRITE_EXTERNAL_STORAGE is already granted, the current page goes straight to
	 * setAsWallpaper. Otherwise the permission is requested, sometimes after a rationale dialog,
	 * and the flow resumes in onRequestPermissionsResult. Cancelling the dialog ends the flow
	 * without any request.
	 */
	private void requestStoragePermissionAndSave() {
		permissionRequestCode = 2;
		int permissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			// This is true when the user has denied the permission before without choosing never
			// to be asked again, so the reason is explained first.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String permissionRequest = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialogInterface, int i) {
						// One listener serves both buttons; the which argument tells OK from
						// Cancel.
						switch(i) {
						case DialogInterface.BUTTON_POSITIVE:
							ActivityCompat.requestPermissions(Gallery115916_Content.this, new String[]{ android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
								permissionRequestCode);
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							break;
						}
					}
				};
				(new android.support.v7.app.AlertDialog.Builder(this))
				.setMessage(permissionRequest)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, listener)
				.create()
				.show();
			} else {
				ActivityCompat.requestPermissions(this, new String[]{ android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
			}

		} else {
			setAsWallpaper(pager.getCurrentItem());
		}
	}

    @Override
    public void onPageScrollStateChanged(int state) {
        // Not needed for Gallery
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Refresh captions on the current and next pages while scrolling
		refreshFragmentAt(position, captionsVisible, false);
		// position is the page on the left while dragging, so position + 1 is the page moving into
		// view. On the last page this index equals the count, and refreshFragmentAt ignores it.
		refreshFragmentAt(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
		// pageListener is cleared before the selected page's captions are refreshed.
		pager.pageListener = null;
		refreshFragmentAt(position, captionsVisible, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery115916_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // Style ids other than the two unpinned variants pass through unchanged.
        int pinnedOverrideStyle = super.getDetailOverridesResId();

        // Always use the pinned variant of the detail style.
        if (pinnedOverrideStyle == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            pinnedOverrideStyle = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (pinnedOverrideStyle == R.style.DetailOverrides_UnpinnedNoImage) {
            pinnedOverrideStyle = R.style.DetailOverrides_PinnedNoImage;
        }

        return pinnedOverrideStyle;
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

    @Override
    protected boolean isParentReachable() {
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
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;

        // Groups match those added in onCreateContextMenu: group 1 is the wallpaper entry and
        // group 3 is the share entry. Other groups fall through to the superclass.
        int index = pager.getCurrentItem();

        if (index != -1) {
            handled = true;
            switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    requestStoragePermissionAndSave();
                }
                break;
            case 2:
                break;
            case 3:
                if (shareEnabled) {
                    // createShareIntent returns null when sharing is off or the page has no asset
                    // path, so the launch is guarded.
                    Intent shareIntent = createShareIntent(index);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;
            default:
                handled = super.onContextItemSelected(item);
           }
        } else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Captions are restored below, before the adapter is created, so the first fragments are
        // built with the saved state rather than the default.
        setToolbarTitle(R.string.Gallery115916_activity_title);

        if (savedInstanceState != null) {
            // Defaults to true when the bundle lacks the key.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsDefault;
        }
        
		imageLoader = ImageCache.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages; at a density of 2.0 this gives 32
        // px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (useIntentPosition) {
            int initialIndex = -1;

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // -1 marks a missing extra, and in that case the pager stays on page 0.
                initialIndex = extras.getInt("index_position", -1);
            }

            if (initialIndex != -1) {
                // Passing false jumps to the page without the scroll animation.
                pager.setCurrentItem(initialIndex, false);
            }
        }

        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, contentAdLayout, AdConfig.BannerType.BANNER_360x50);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            // Item ids are Menu.NONE, so the group id is what onContextItemSelected uses to tell
            // entries apart.
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflated items for disabled features are removed. Share is added in code as an
        // always-visible action with its own icon.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (shareMenuItem != null) {
					shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
				}
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; a receiver still registered when the activity
        // dies is reported as leaked.
        unregisterReceiver(wallpaperReceiver);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean handled;

        switch (item.getItemId()) {
        case R.id.set_as_wallpaper:
            requestStoragePermissionAndSave();

            handled = true;
            break;
        case R.id.share:
            startActivity(createShareIntent(pager.getCurrentItem()));

            handled = true;
            break;
        case R.id.captions:
            // Fragments that are not live pick up the new value when getItem builds them later,
            // because getItem reads captionsVisible.
            captionsVisible = !captionsVisible;

			int currentIdx = pager.getCurrentItem();

            // Only the current page fades its captions. Other live pages change captions without
            // a fade.
            refreshFragmentAt(currentIdx, captionsVisible, true);

			// Positions with no map entry, or whose weak reference was cleared or collected, are
			// skipped.
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				PhotoViewerFragment f = null;
				WeakReference<Fragment> fRef = pagerAdapter.fragmentRefs.get(i);

				if (fRef != null) {
					f = (PhotoViewerFragment)fRef.get();
				}

				if (i != currentIdx && f != null) {
					f.setCaptionsVisible(captionsVisible, false);
				}
			}
            handled = true;

            break;
        default:
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		switch (requestCode) {
		case 2:
			// Only one permission was requested, so only the first result is checked; a denial
			// ends the flow silently.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(pager.getCurrentItem());
			}
			break;

		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Runs before super so the flag is already set when the superclass restores views and
            // fragments.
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
			// Written under the same key that onCreate and onRestoreInstanceState read.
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
     * Serves pages from the photo-files array and records each instantiated fragment so the
     * activity can update captions on live pages.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps a position to the last fragment instantiated there. The references are weak so the
         * map never keeps a destroyed fragment alive, and destroyItem clears a reference but keeps
         * its key.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			WeakReference<Fragment> fRef = fragmentRefs.get(position);
			if (fRef != null) {
				fRef.clear();
			}
        }

        @Override
        public int getCount() {
            // Re-reads the array on every call, so the page count always equals the number of
            // photo-file entries.
            return getResources().getStringArray(R.array.Gallery115916_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = null;

			Resources res = getResources();

			if (res != null) {
				// The three arrays are parallel and indexed by the same position, so titles and
				// captions must be at least as long as files.
				String[] photoFiles = res.getStringArray(R.array.Gallery115916_photo_files);
				String[] photoTitles = res.getStringArray(R.array.Gallery115916_photo_titles);
				String[] photoCaptions = res.getStringArray(R.array.Gallery115916_photo_captions);
				if (photoFiles != null && photoTitles != null && photoCaptions != null) {
					String photoFile = "Gallery115916/gallery_708360_678369_115916/" + photoFiles[position];
					String photoTitle = photoTitles[position];
					String photoCaption = photoCaptions[position];
					// The fragment starts with the caption state that is current when it is built,
					// not the state when the adapter was created.
					f = PhotoViewerFragment.newInstance(photoFile, photoTitle, photoCaption, captionsVisible, imageLoader);
				}
			}

            return f;
        }

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns the already-added fragment for this position if there is one
			// and calls getItem otherwise. Either way the map ends up holding the returned
			// fragment.
			Object objFragment = super.instantiateItem(container, position);

			if (objFragment != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment)objFragment;
				WeakReference<Fragment> fRef = fragmentRefs.get(position);
				if (fRef != null) {
					fRef.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}
			return objFragment;
		}
    }

	/**
	 * Out-of-range indices are ignored, and for a page that is already live instantiateItem hands
	 * back its existing fragment. This lets the scroll and toggle handlers call it freely.
	 */
	private void refreshFragmentAt(int index, boolean captionsVisible, boolean animate) {
		if (index >= 0 && index < pagerAdapter.getCount()) {

			PhotoViewerFragment f = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, index);
			if (f != null) {
				f.setCaptionsVisible(captionsVisible, animate);
			}
		}
	}

	/**
	 * Copies through an 8 KB buffer until read returns -1, writing only the bytes actually read.
	 * Both streams are closed in finally; closing the buffered output flushes its last partial
	 * buffer to the file. Errors are logged and rethrown to the caller.
	 */
	private static void copyStream(AssetFileDescriptor inDescriptor, File output) throws IOException {
		InputStream is = null;
		OutputStream os = null;
		try {
			byte[] buffer = new byte[8192];

			is = new BufferedInputStream(inDescriptor.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(output));

			while (true) {
				int read = is.read(buffer);
				if (read == -1) {
					break;
				}
				os.write(buffer, 0, read);
			}
		} catch (IOException ie) {
			ie.printStackTrace();
			throw ie;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException ie) {
				ie.printStackTrace();
				throw ie;
			}
		}
	}

	/**
	 * Wraps the send intent in a chooser titled with share_using; it returns null when sharing is
	 * off or no asset path exists.
	 */
	private Intent createShareIntent(int photoIdx) {
		Intent intent = null;

        if (shareEnabled) {
			intent = createImageShareIntentForPath(photoIdx);
		}

		if (intent != null) {
			intent = Intent.createChooser(intent, getString(R.string.share_using));
		}

		return intent;
	}

	/**
	 * Builds an ACTION_SEND intent typed image/jpeg. Its EXTRA_STREAM is a content URI whose
	 * authority names the app's FileAssetProvider and whose path is the asset path, so receiving
	 * apps ask that provider for the bytes.
	 */
	private Intent createImageShareIntentForPath(int photoIdx) {
		Intent intent = null;

        if (shareEnabled) {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/jpeg");
		}

		String photoPath = "";
		if (intent != null) {
			photoPath = getPhotoPath(photoIdx);
			if (photoPath != "") {
				Uri imageUri = Uri.parse("content://com.mivorio.dev678369.app708360.provider.FileAssetProvider/" + photoPath);
				intent.putExtra(Intent.EXTRA_STREAM, imageUri);
			} else {
				intent = null;
			}
		}

		return intent;
	}

	/**
	 * Returns the empty string for an out-of-range index or an empty array entry; otherwise it
	 * returns the folder prefix plus the file name, as getItem also builds it.
	 */
	private String getPhotoPath(int photoIdx) {
		String photoAssetPath = "";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery115916_photo_files);
		if (photoIdx >= 0 && photoIdx < photoFiles.length && !"".equals(photoFiles[photoIdx])) {
			photoAssetPath = "Gallery115916/gallery_708360_678369_115916/" + photoFiles[photoIdx];
		}
		return photoAssetPath;
	}

	/**
	 * Takes one of two routes. Below Gingerbread, when WallpaperHelper reports no chooser support,
	 * the asset is streamed straight into WallpaperManager. Otherwise the photo is exported,
	 * resolved to a media-store URI and offered through an attach-data chooser. If no activity
	 * handles that chooser, it opens wallpaper settings or falls back to the direct write.
	 */
	private void setAsWallpaper(int photoIdx) {
		if (wallpaperEnabled) {
			// Older devices set the wallpaper directly unless the chooser is preferred
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsSetAsChooser()) {
				String photoPath = getPhotoPath(photoIdx);
				if (photoPath != "") {
					try {
						// Raised before the write so the change broadcast it triggers finds the
						// flag set.
						wallpaperPending = true;
						InputStream in = getResources().getAssets().open(photoPath);
						WallpaperManager mgr = WallpaperManager.getInstance(this);
						try {
							mgr.setStream(in);
						} finally {
							in.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException ioe) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else if (wallpaperEnabled) {
				String photoPath = "";
				String[] photoFiles = getResources().getStringArray(R.array.Gallery115916_photo_files);
				// Same index and empty-entry checks as getPhotoPath, so exportPhoto gets a valid
				// index.
				if (photoIdx >= 0 && photoIdx < photoFiles.length && !"".equals(photoFiles[photoIdx])) {

					// export file to SD
					Uri outUri = exportPhoto(photoIdx, wallpaperEnabled);
					if (outUri == null) {
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return;
					}

					// one way to set wallpaper is to create an Intent
					Uri uri = null;
					{
						File file = new File(outUri.getPath());
						String filePath = file.getAbsolutePath();
						ContentResolver cr = getContentResolver();
						// Looks up the media-store row whose DATA column equals the exported path.
						// A match reuses its id; otherwise a row is inserted for the file if it
						// exists. If both fail, uri stays null and nothing is launched.
						Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] { MediaStore.Images.Media._ID },
							MediaStore.Images.Media.DATA + "=? ",
							new String[] {filePath}, null);
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else if (file.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, filePath);
							uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						// The cursor is closed after either branch.
						if (cursor != null) {
							cursor.close();
						}
					}

					if (uri != null) {
						// ACTION_ATTACH_DATA with an image type lets the user pick an app that can
						// use the picture, such as one that sets wallpapers.
						Intent wpintent = new Intent(Intent.ACTION_ATTACH_DATA);
						wpintent.setDataAndType(uri, "image/*");
						wpintent.putExtra("mimeType", "image/*");
						Intent wallpaperChooserIntent = Intent.createChooser(wpintent,
						getString(R.string.set_as_chooser_title));
						// NEW_TASK lets the chooser start in its own task.
						wallpaperChooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();

						try {
							startActivity(wallpaperChooserIntent);
						} catch (ActivityNotFoundException anf) {
							// Failed to start wallpaper intent
							if (WallpaperHelper.canOpenWallpaperSettings()) {
								// Use the alternative method, if available
								WallpaperHelper.openWallpaperSettings(this);
							} else {
								// Set the wallpaper directly
								try {
									// Direct fallback, used only when the chooser cannot start and
									// wallpaper settings cannot be opened; it mirrors the direct
									// route above, pending flag included.
									photoPath = getPhotoPath(photoIdx);
									if (photoPath != "") {
										try {
											wallpaperPending = true;
											InputStream in = getResources().getAssets().open(photoPath);
											WallpaperManager mgr = WallpaperManager.getInstance(this);
											try {
												mgr.setStream(in);
											} finally {
												in.close();
											}
											getActivityTitleForAnalytics();
										} catch (IOException ioe) {
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException npe) {
								}
							}
						}
					}
				}
			}
		}
	}
}
