/*
 * Shows a grid of photos bundled as app assets; tapping one opens a detail activity at that
 * position, and a long-press menu offers to set it as wallpaper or share it. onCreate sizes square
 * cells from the display width and builds the grid, and PhotoAdapter fills each cell through an
 * image cache. A wallpaper request goes from onContextItemSelected through a storage-permission
 * check, then to setAsWallpaper, either directly or after onRequestPermissionsResult.
 * setAsWallpaper either streams the asset to WallpaperManager or copies it to public Pictures and
 * opens an attach-data chooser. selectedPosition carries the chosen item across the permission
 * round trip, and the wallpaperSetting flag tells the receiver whether a wallpaper change came
 * from here.
 */
package com.mivorio.dev678369.app708360;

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
import java.io.OutputStream;

public class Gallery115916 extends MivorioActivity {

	/**
	 * Shows the success toast only while wallpaperSetting is true, so wallpaper changes made
	 * elsewhere stay silent; clearing the flag means one toast per direct set.
	 */
	class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperSetting) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetting = false;
			}
		}
	}

	/**
	 * Static, so all instances share it; it is used here only for isParentReachable.
	 */
	private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();

	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

	/**
	 * The permission callback carries only a request code, so the position picked in the context
	 * menu is kept here until the grant arrives.
	 */
	private int selectedPosition;

	/**
	 * Worked out once per instance; it gates both the wallpaper menu entry and setAsWallpaper.
	 */
	private boolean wallpaperAllowed = !CapabilityChecks.isWallpaperDisabled();
	private boolean shareAllowed = true;
	/**
	 * Set true just before WallpaperManager.setStream and cleared by the receiver or on
	 * IOException.
	 */
	private boolean wallpaperSetting = false;

	/**
	 * -1 marks the slot as not yet fetched; onCreate loads it only in that case.
	 */
	int adSlotId = -1;
	int permissionRequestCode;

	private int lastPosition = -1;

	PhotoAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	/**
	 * Both are computed in onCreate before the adapter exists; view holders read thumbSize when
	 * they are built, so it must be set first.
	 */
	private int thumbSize = 0;
	private int columnCount = 0;

	/**
	 * 1 selects a grid with columnCount columns; 0 or any other value selects a vertical list.
	 */
	private int layoutMode = 1;

	public final class PhotoAdapter extends RecyclerView.Adapter {
		private ImageCache imageLoader = null;
		private Context context;
		private final LayoutInflater inflater;
		/**
		 * These initializers run when the adapter is built and read the outer activity's
		 * resources; the item count is the length of this index array.
		 */
		int arrayResId = R.array.Gallery115916_photo_index_files;
		Resources resources = getResources();
		String[] photoFiles = resources.getStringArray(arrayResId);

		public PhotoAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			imageLoader = ImageCache.getInstance(context);
		}

		@Override
		public int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final PhotoViewHolder viewHolder = (PhotoViewHolder)holder;
			if (viewHolder != null) {
				if (viewHolder.thumbnail != null) {
					// The file path goes into the view's tag. If the cache hands back a drawable
					// at once, it is shown and the tag is cleared; otherwise the tag keeps naming
					// the file this view is waiting for.
					String file = "Gallery115916/gallery_708360_678369_115916/" + photoFiles[position];
					ImageLoadTask task = new ImageLoadTask(viewHolder.thumbnail, file);
					viewHolder.thumbnail.setTag(file);
					BitmapDrawable contentImage = imageLoader.getDrawable(file, task);
					if (contentImage != null) {
						viewHolder.thumbnail.setImageDrawable(contentImage);
						viewHolder.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(itemView);
		}

		public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

			public PhotoViewHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
				// The context-menu listener is attached only when at least one menu action is
				// enabled, so a header with no items is never shown.
				if (wallpaperAllowed || shareAllowed) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Every thumbnail is a square of thumbSize pixels, matching the column width
					// worked out in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				}
			}

			@Override
			public void onClick(View v) {
				int position = this.getAdapterPosition();
				try {
					// The detail activity is looked up by name. If the class is absent, the
					// exception is swallowed and the tap does nothing. CLEAR_TOP closes any
					// activities above an existing instance of the target.
					Class<?> contentClass = Class.forName("com.mivorio.dev678369.app708360.Gallery115916_Content");
					Intent intent = new Intent(Gallery115916.this, contentClass);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", position);
					ActivityLauncher.launch(Gallery115916.this, intent);
				} catch (ClassNotFoundException ex) {
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				int position = this.getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperAllowed) {
					// The item id carries the adapter position and the group id picks the action
					// (1 wallpaper, 3 share); onContextItemSelected decodes both.
					menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
				}
				if (shareAllowed) {
					menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
				}

			}
		}

	}

	/**
	 * Returns the asset path of the photo at the given position.
	 * 
	 * @param position the index position of the image in the images array
	 * @return the asset path of the image, or an empty string
	 */
	private String getAssetPath(int position) {
		// This reads a different array from the one the adapter uses for thumbnails, but indexes
		// it by the same position. An empty entry yields "", which callers treat as having no
		// asset.
		String[] files = getResources().getStringArray(R.array.Gallery115916_photo_files);
		return !"".equals(files[position]) ? "Gallery115916/gallery_708360_678369_115916/" + files[position] : "";
	}

	private Uri copyAssetToPictures(int position, boolean wallpaper) {
		Uri uri = null;

		File picFile = null;

		String gallery = "Doll Wallpaper";

		String name = null;
		String extension = null;

		String assetPath = getAssetPath(position);

		if (assetPath != "") {
			uri = Uri.parse(assetPath);
			if (uri != null) {
				name = uri.getLastPathSegment();
				extension = name.contains(".") ? name.substring(name.lastIndexOf(".")) : "";
				if (wallpaper) {
					if (name == null || "".equals(name)) {
						name = "wallpaper";
						extension = ".jpg";
					} else {
						extension = name.contains(".") ? name.substring(name.lastIndexOf(".")) : "";
						name = "wallpaper";
					}
				} else {
					if (name == null || "".equals(name)) {
						name = "image";
						extension = ".jpg";
					}
				}

				File path;
				// From API 8 the public Pictures directory is asked for; older versions build the
				// same kind of path from the storage root. Both add the gallery subfolder.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
					path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + gallery);
				} else {
					path = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + gallery);
				}
				if (!path.exists()) {
					path.mkdirs();
				}
				String fileUri = path.getAbsolutePath();
				if(fileUri != null) {
					fileUri = uniqueFileUri(fileUri, name, extension);
				}

				if (fileUri != null) {
					uri = Uri.parse(fileUri);
				} else {
					uri = null;
				}

				if (uri != null) {
					picFile = new File(uri.getPath());
				} else {
					picFile = null;
				}

				if (picFile != null) {
					try {
						AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);

						copyAsset(afd, picFile);
						// The media-scanner broadcast makes the new file visible to gallery apps.
						// On IOException the Uri is nulled, so callers report the failure.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

					} catch (IOException e) {
						e.printStackTrace();
						uri = null;
					}
				}

			}
		}

		return uri;
	}

	private static String uniqueFileUri(String pathString, String name, String extension) {
		String fileName = name + extension;
		File file = new File(pathString, fileName);
		int index = 0;
		while (file.exists()) {
			index++;
			fileName = name + index + extension;
			file = new File(pathString, fileName);
		}
		return "file://" + pathString + File.separator + fileName;
	}

	/**
	 * Copies in 8 KB chunks until read returns -1, then closes both streams in finally. Any
	 * IOException is printed and rethrown, so copyAssetToPictures sees the failure.
	 */
	private static void copyAsset(AssetFileDescriptor afd, File file) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;

		try {
			int bufferSize = 1024 * 8;
			byte[] buffer = new byte[bufferSize];

			inputStream = new BufferedInputStream(afd.createInputStream());

			outputStream = new BufferedOutputStream(new FileOutputStream(file));

			for (int length = 0; (length = inputStream.read(buffer)) != -1;) {
				outputStream.write(buffer, 0, length);
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Pre-Gingerbread devices without chooser support get the asset streamed straight to
	 * WallpaperManager. All others get a copy in Pictures, a MediaStore Uri for it and an
	 * attach-data chooser. If no activity can take the chooser, wallpaper settings open when
	 * possible; otherwise the direct stream is used.
	 */
	private void setAsWallpaper(int position) {

		if (wallpaperAllowed) {
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsSetAsChooser()) {
				String assetPath = getAssetPath(position);
				if (assetPath != "") {
					InputStream inputStream;

					try {
						// The flag must be set before setStream so the receiver sees it when the
						// wallpaper-changed broadcast arrives.
						wallpaperSetting = true;

						inputStream = getResources().getAssets().open(assetPath);
						try {
							WallpaperManager.getInstance(this).setStream(inputStream);
						} finally {
							inputStream.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperSetting = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}

			} else if (wallpaperAllowed) {
				Cursor mediaCursor;
				Uri mediaUri = null;

				String assetPath = getAssetPath(position);

				if (assetPath != "") {
					// wallpaperAllowed is true on this branch, so the copy is named "wallpaper"
					// plus the asset's extension.
					Uri uri = copyAssetToPictures(position, wallpaperAllowed);
					if (uri == null) {
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return;
					}

					File file = new File(uri.getPath());

					String path = file.getAbsolutePath();

					ContentResolver contentResolver = getContentResolver();
					String[] projection = { MediaStore.Images.Media._ID };
					String selection = MediaStore.Images.Media.DATA + "=? ";
					String[] selectionArgs = { path };
					// Matching on the DATA column reuses an existing MediaStore row for this exact
					// path. If there is none and the file exists, a new row is inserted and insert
					// returns its content Uri. If neither applies, mediaUri stays null and nothing
					// is launched.
					mediaCursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
					if (mediaCursor != null && mediaCursor.moveToFirst()) {
						int imageId = mediaCursor.getInt(mediaCursor.getColumnIndex(MediaStore.MediaColumns._ID));
						mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
					} else if (file.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, path);
						mediaUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (mediaCursor != null) {
						mediaCursor.close();
					}

					if (mediaUri != null) {
						// ACTION_ATTACH_DATA lets the user pick the app that applies the image;
						// the type is given both as the intent type and as a "mimeType" extra.
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(mediaUri, "image/*");
						intent.putExtra("mimeType", "image/*");
						String title = getString(R.string.set_as_chooser_title);
						Intent chooserIntent = Intent.createChooser(intent, title);
						// NEW_TASK lets the chooser start in its own task.
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();
						try {
							startActivity(chooserIntent);
						} catch (ActivityNotFoundException ex1) {
							// Reached only when startActivity finds no handler for the chooser.
							if (WallpaperHelper.canOpenWallpaperSettings()) {
								WallpaperHelper.openWallpaperSettings(this);
							} else {
								try {
									if (assetPath != "") {
										InputStream inputStream;

										try {
											wallpaperSetting = true;

											inputStream = getResources().getAssets().open(assetPath);
											try {
												WallpaperManager.getInstance(this).setStream(inputStream);
											} finally {
												inputStream.close();
											}
											getActivityTitleForAnalytics();
										} catch (IOException e) {
											wallpaperSetting = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException ex2) {

								}
							}
						}
					}

				}
			}
		}

	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery115916_activity_title);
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

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		// The helper decides, using this activity and the "material" key, whether the parent
		// screen can be navigated to.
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
		// The group id selects the action and the item id is the adapter position set in
		// onCreateContextMenu; a position of -1 is passed to the superclass.
		int groupId = item.getGroupId();
		int position = item.getItemId();

		boolean returnValue = true;

		if (position != -1) {
			Intent intent;

			switch (groupId) {
				case 1:
					if (wallpaperAllowed) {
						// Request code 2 is stored for the rationale dialog's listener and matches
						// the case in onRequestPermissionsResult. If permission is already
						// granted, the wallpaper is set at once.
						permissionRequestCode = 2;
						selectedPosition = position;
						int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
						if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
							// When the platform asks for a rationale, a dialog explains the need
							// first; only its positive button sends the request, and cancel leaves
							// things as they are.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String title = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery115916.this,
														new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
														permissionRequestCode);
												break;

											case DialogInterface.BUTTON_NEGATIVE:
											default:
												break;
										}
									}
								};
								android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(this)
										.setMessage(title)
										.setPositiveButton(android.R.string.ok, listener)
										.setNegativeButton(android.R.string.cancel, listener)
										.create();
								alertDialog.show();
							} else {
								ActivityCompat.requestPermissions(this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										2);
							}
						} else {
							setAsWallpaper(selectedPosition);
						}
					}
					break;
				case 2:
					// This activity never adds a group-2 item; such an item is still reported as
					// handled.
					break;
				case 3:
					if (shareAllowed) {
						intent = null;
						if (shareAllowed) {
							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("image/jpeg");
							String assetPath = getAssetPath(position);
							if (assetPath != "") {
								// The asset is shared through a content Uri whose path is the
								// asset path. An empty path starts nothing, but the item is still
								// reported as handled.
								intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev678369.app708360.provider.FileAssetProvider/" + assetPath));
								intent = Intent.createChooser(intent, getString(R.string.share_using));
							} else {
								intent = null;
							}
						}
						if (intent != null) {
							startActivity(intent);
						}
					}
					break;
				default:
					returnValue = super.onContextItemSelected(item);
					break;
			}
		} else {
			returnValue = super.onContextItemSelected(item);
		}

		return returnValue;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy; the two calls must stay paired for the
		// activity's lifetime.
		registerReceiver(wallpaperReceiver, wallpaperFilter);

		if (adSlotId == -1) {
			adSlotId = AppConfig.getAdSlotId(this);
		}

		setToolbarTitle(R.string.Gallery115916_activity_title);

		recyclerView = (RecyclerView) findViewById(R.id.recycler);

		if (recyclerView != null) {
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			// A third of the smaller screen side sets a first cell size, and the column count is
			// rounded up. At 1920x1080 this gives min(640, 360) = 360, and 1920 / 360 = 5.33, so 6
			// columns. The cell is then resized to fill the width, 1920 / 6 = 320. At 1080x1920 it
			// gives 3 columns of 360.
			int minDimen = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			thumbSize = minDimen;

			columnCount = display.getWidth() / minDimen;
			if(columnCount < ((double)display.getWidth() / minDimen)) {
				columnCount += 1;
			}
			minDimen = display.getWidth() / columnCount;
			thumbSize = minDimen;

			recyclerView.setHasFixedSize(true);

			switch (layoutMode) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}

			recyclerView.setLayoutManager(layoutManager);

			// The adapter is created only after thumbSize is final, and spacing decoration is
			// added only in grid mode.
			adapter = new PhotoAdapter(this);
			if (layoutMode == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}
			recyclerView.setAdapter(adapter);
		}

		LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		// The banner is requested even when no recycler view was found.
		AdLoader.loadBanner(this, contentAdLayout, AdConfig.BannerType.BANNER_360x50);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		// Both request paths use code 2. Only the first result is checked because one permission
		// is asked for, and a denial does nothing.
		switch (requestCode) {
			case 2:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(selectedPosition);
				}
				break;

			default:
				super.onRequestPermissionsResult(requestCode,
						permissions, grantResults);
				break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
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
		// Supplies the layout in which onCreate looks up the recycler and the ad container.
		setContentView(R.layout.photo_index_main);
	}
}
