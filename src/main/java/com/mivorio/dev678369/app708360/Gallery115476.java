/*
 * Shows a scrolling grid of photo thumbnails loaded from bundled assets, opens a detail activity
 * on tap, and offers set-as-wallpaper and share through a long-press context menu. The context
 * menu puts the adapter position in the item id. onContextItemSelected either acts on it at once
 * or stores it in selectedIndex, so onRequestPermissionsResult can resume after the storage
 * permission prompt. Setting a wallpaper first copies the asset into the public Pictures folder,
 * finds or creates its MediaStore row and hands its content URI to a "set as" chooser, falling
 * back to wallpaper settings or a direct WallpaperManager write. A receiver registered in onCreate
 * and unregistered in onDestroy shows a success toast only when a direct write has set
 * wallpaperPending. Thumbnail size and column count are computed in onCreate before the adapter is
 * built, since its view holders read them.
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

public class Gallery115476 extends MivorioActivity {
  /**
   * Created in onCreate, and only when the recycler view is found in the layout.
   */
  Gallery115476.PhotoAdapter photoAdapter;
  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;
  /**
   * -1 marks the slot as not yet loaded, so onCreate asks AppConfig for it once.
   */
  int adSlotId = -1;
  /**
   * Position saved from the context menu while the storage permission request is pending;
   * onRequestPermissionsResult reads it back.
   */
  private int selectedIndex;
  private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();
  /**
   * Read once at construction; when false, no wallpaper menu item is added and setAsWallpaper does
   * nothing.
   */
  private boolean canSetWallpaper = !CapabilityChecks.isWallpaperDisabled();
  private boolean canShare = true;
  /**
   * True only from the start of a direct WallpaperManager write until the next wallpaper-changed
   * broadcast or a failed write, so the chooser path never triggers the receiver's toast.
   */
  private boolean wallpaperPending = false;
  private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
 
  /**
   * Side length in pixels of each square thumbnail; it and columnCount stay 0 until onCreate finds
   * the recycler view.
   */
  private int thumbnailSize = 0;
  private int columnCount = 0;
	
  private final static int LIST_LAYOUT = 0;  
  private final static int GRID_LAYOUT = 1;
  /**
   * Only GRID_LAYOUT is ever assigned, so onCreate always builds a GridLayoutManager and adds the
   * spacing decoration.
   */
  private int layoutMode = GRID_LAYOUT;
  
  /**
   * Set to 2 before asking, matching the case handled in onRequestPermissionsResult; the rationale
   * dialog's OK button passes this field.
   */
  int storagePermissionRequestCode;
  
  /**
   * Any wallpaper change while a direct write is pending produces one toast and clears the flag,
   * so later changes made elsewhere stay silent.
   */
  private final class WallpaperSetReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ( wallpaperPending ) {
			Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
			wallpaperPending = false;
		}
	}
  }

  @Override
  protected String getActivityTitleForAnalytics() {
      return getString( R.string.Gallery115476_activity_title );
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
	  return getResources().getStringArray( R.array.activity_000_classes );
  }
  
  @Override
  protected void setContentView() {
	  setContentView( R.layout.photo_index_main );
  }
  
  @Override
  protected boolean isParentReachable() {
	  return activityHelper.isParentReachable(this, "material");
  }
  
  @Override
  protected boolean isDetailActivity() {
      return false;
  }

  @Override
  protected boolean isToolbarEnabled() {
      return true;
  }
  
  /**
   * Does nothing when canSetWallpaper is false or the photo entry is empty. On the chooser path
   * the asset is exported to a file first, and a null export shows the failure toast and stops
   * before any MediaStore work.
   */
  private void setAsWallpaper(int index) {
	  if (canSetWallpaper) {
		  // Gingerbread and later, or devices where WallpaperHelper reports chooser support, go
		  // through the ACTION_ATTACH_DATA chooser; the rest get the direct WallpaperManager write
		  // in the else branch.
		  if ( (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperHelper.supportsSetAsChooser() ) {
			  if (canSetWallpaper) {
				  String photo = getPhotoAssetPath(index);

				  if ( photo != "") {
					  // Create a copy in android shared storage
					  
					  Uri asset = exportPhotoToFile( index, canSetWallpaper );
					  if ( asset == null ) {
						  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						  return;
					  }
					  
					  // The chooser needs a content URI, so the exported file's absolute path is
					  // matched against the MediaStore DATA column. A found row gives its _ID (id
					  // 42 becomes EXTERNAL_CONTENT_URI/42); with no row, a new one is inserted if
					  // the file exists on disk.
					  File imageFilePath = new File(asset.getPath());
					  String filePath = imageFilePath.getAbsolutePath();
					  Uri contentUri = null;
					  Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{filePath}, null);
					  if (cursor != null && cursor.moveToFirst()) {
					      int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
					      
					      contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					  } else if ( imageFilePath.exists() ){
					      ContentValues values = new ContentValues();
					      values.put(MediaStore.Images.Media.DATA, filePath);
					      contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					  }
					  // Closed after either branch, since the query can return a cursor with no
					  // rows.
					  if (cursor != null) cursor.close();
					  
					  // With no row found or inserted, nothing is launched and no message is
					  // shown.
					  if ( contentUri != null ) {
					      Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					      intent.setDataAndType(contentUri, "image/*");
					      intent.putExtra("mimeType", "image/*");
	
					      Intent chooserIntent = Intent.createChooser(intent, getString( R.string.set_as_chooser_title));
					      chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					     
					      getActivityTitleForAnalytics();
					      
					      try {
							startActivity( chooserIntent );
					      } 
					      catch (ActivityNotFoundException ex) {
					    	// No activity handles ATTACH_DATA: open the system wallpaper settings
					    	// if possible, and write the wallpaper directly only when they can't
					    	// be opened.
					    	if ( WallpaperHelper.canOpenWallpaperSettings() ) {
					    		WallpaperHelper.openWallpaperSettings( this );  
					    	} 
					    	else {
					    		try {
					    			if ( photo != "") {
									  try {
									  
						        	    	// Set before writing so the wallpaper-changed
						        	    	// broadcast that follows is reported by the receiver;
						        	    	// reset on IOException so a later change isn't
						        	    	// announced.
						        	    	wallpaperPending = true;
						        	    	
						        	    	InputStream photoStream = getResources().getAssets().open( photo );
						        	    	WallpaperManager wm = WallpaperManager.getInstance(this);
						        	    	try {
						        	    		wm.setStream(photoStream);
						        	    	} finally {
						        	    		// The asset stream is closed even when setStream
						        	    		// throws.
						        	    		photoStream.close();
						        	    	}
						        	    	
						        	    	getActivityTitleForAnalytics();
						        	    }
						        	  	catch (IOException e) {
						    				wallpaperPending = false;
						        	  		Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						        	  	}
					        	    }
					    		} catch ( NullPointerException npe ) {
					    			
					    		};
					    	}	  						      						      						      						      						      						    	  
					      }	
					  }
				  }
			  }		  
		  } 
		  else {
			  if (canSetWallpaper) {
				  String photo = getPhotoAssetPath(index);

				  if ( photo != "") {
		        	  try {
		        	    	wallpaperPending = true;
		        	    	
		        	    	InputStream photoStream = getResources().getAssets().open( photo );
		        	    	WallpaperManager wm = WallpaperManager.getInstance(this);
		        	    	try {
		        	    		wm.setStream(photoStream);
		        	    	} finally {
		        	    		photoStream.close();
		        	    	}
		        	    	
		        	    	getActivityTitleForAnalytics();
		        	  } catch (IOException e) {
		    				wallpaperPending = false;
		        	  		Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		        	  }
			    	}							  				  
			  }
		  }
	  }
  }  
  
  /**
   * Maps a position in Gallery115476_photo_files to an asset path: "a.jpg" becomes
   * "Gallery115476/gallery_708360_678369_115476/a.jpg", and an empty entry gives "", which each
   * caller treats as no photo. Thumbnails come from Gallery115476_photo_index_files at the same
   * position, so the two arrays are read in step.
   */
  private String getPhotoAssetPath( int index ) {
	  
	    Resources res = getResources();
		String[] photoArray = res.getStringArray( R.array.Gallery115476_photo_files );
		String assetPath = !"".equals(photoArray[index]) ? "Gallery115476/gallery_708360_678369_115476/" + (photoArray[index]) : "";
		
		return assetPath;
  }
  
  private static String buildUniqueFileUri(String dstRootPath, String asset, String ext) {
	  File dstFile;
	  int uniqueId = 0;

	  String fileName = asset + ext;
	  dstFile = new File(dstRootPath, fileName);
	  while (dstFile.exists()) {
	    fileName = asset + (++uniqueId) + ext;
	    dstFile = new File(dstRootPath, fileName);
	  }
	  
	  return "file://" + dstRootPath + File.separator + fileName;
  }

  /**
   * Streams the asset in 8 KB chunks until read returns -1. Errors from copying and from closing
   * are both caught and only the last is kept, so a close failure replaces an earlier copy
   * failure. That exception is printed and rethrown after the finally block.
   */
  private static void copyAssetToFile(AssetFileDescriptor src, File dstPath) throws  IOException {
	      
	  BufferedOutputStream out = null;
      IOException error = null;
      InputStream assetStream = null;
      
      try {
     	byte[] buffer = new byte[8192];
        
        BufferedInputStream input = new BufferedInputStream(src.createInputStream());
        // Assigned right after opening so the finally block can close the input even if opening
        // the output file fails.
        assetStream = input;
          
        out = new BufferedOutputStream(new FileOutputStream(dstPath));
            
        while (true) {
               int length = input.read(buffer);
               if (length == -1) break;
               out.write(buffer, 0, length);
        }
           
      } catch (IOException e) {
      	  error = e;
      } 
      finally {
          try {
              if (assetStream != null) assetStream.close();
              if (out != null) out.close();
          } catch (IOException e) {
          	error = e;
          }      	
      }
       
      if ( error != null ) {
       	error.printStackTrace();
       	throw error;
      }
  }
  
  /**
   * Copies the asset into the public Pictures "Doll Wallpaper" folder. Returns null when the asset
   * path is empty. Wallpaper copies are always named "wallpaper" with the asset's extension; other
   * copies keep the asset name, and an asset name without a dot gets no extension. A failed copy
   * is printed and returns null.
   */
  private Uri exportPhotoToFile(int index, boolean isWallpaper) {
 	  File dstPath;
 	  Uri photoUri = null;
 	  
 	  String asset = getPhotoAssetPath( index );
 	 
   	  if ( asset != "") {
		Uri assetUri = Uri.parse( asset );

	    if ( assetUri == null )
	    	return null;

	    String assetPath = assetUri.getLastPathSegment();
	    // The extension keeps its dot and starts at the last one: "x/y/photo.v2.png" gives ".png".
	    String ext = assetPath.contains(".") ? assetPath.substring(assetPath.lastIndexOf(".")) : "";

	    // For a wallpaper, photo.png is saved as wallpaper.png, or as wallpaper1.png when that
	    // name is taken.
	    if (isWallpaper) {
	    	if ( assetPath == null || "".equals(assetPath) ) {
	    		assetPath = "wallpaper";
	    		ext = ".jpg";
	    	} else {
	    		ext = assetPath.contains(".") ? assetPath.substring(assetPath.lastIndexOf(".")) : "";
	    		assetPath = "wallpaper";
	    	}
	    } else {
	    	if ( assetPath == null || "".equals(assetPath) ) {
	    		assetPath = "image";
	    		ext = ".jpg";
	    	}	    	
	    }
	    
	    // FROYO and later use the platform's public Pictures directory; older versions build the
	    // same Pictures/Doll Wallpaper path under external storage by hand.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
	      dstPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Doll Wallpaper");
	    else dstPath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Doll Wallpaper");
	    if (!dstPath.exists())
	      dstPath.mkdirs();

	    String dstRootPath = dstPath.getAbsolutePath();
	    
	    if ( dstRootPath != null )  {    
	        photoUri = Uri.parse( buildUniqueFileUri( dstRootPath, assetPath, ext ) );
	    }
	    
	    if ( photoUri != null )  {    
	    	dstPath = new File(photoUri.getPath());
	    } else dstPath = null;
	    
		if(dstPath != null){
		  try {
			copyAssetToFile(getResources().getAssets().openFd( asset ), dstPath);
			
			// Asks the media scanner to index the new file so it can show up in the MediaStore and
			// galleries.
			Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri);
			sendBroadcast(scanIntent);

		  } catch (IOException e) {
		    e.printStackTrace();
		    // A failed copy yields null, which setAsWallpaper turns into the failure toast.
		    photoUri = null;
		  }	        	  
	    }
	}
 	  
 	return photoUri;
 }
  
  @Override
  public void onCreate( Bundle savedInstanceState ) {
	super.onCreate( savedInstanceState );
    
   	// Registered here and unregistered in onDestroy, so the receiver lives for the activity's
   	// whole lifetime, not only while visible.
   	IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
   	registerReceiver(wallpaperReceiver, intentFilter);
   	
 	if ( adSlotId == -1 ) {
 		adSlotId = AppConfig.getAdSlotId( this );
    }	
	   
	setToolbarTitle( R.string.Gallery115476_activity_title );
    
    recyclerView = (RecyclerView) findViewById(R.id.recycler);
    
    if( recyclerView != null ) {
      WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
      Display display = wm.getDefaultDisplay();
      
      // Starts from a third of the shorter screen side, then rounds the column count up so
      // thumbnails fill the width. At 1000x1500, size 333 gives 3 columns with a ratio of 3.003,
      // so the count becomes 4 and each thumbnail 250 px. At 1080x1920 the ratio is exactly 3,
      // leaving 3 columns of 360 px.
      thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      columnCount = display.getWidth() / thumbnailSize;

      // Ensure we don't have an empty area on the right side by adjusting the image size to get an extra column
      double columnRatio = ((double) display.getWidth()) / thumbnailSize;
      if(columnCount < columnRatio) columnCount++;			
      thumbnailSize = display.getWidth() / columnCount;

      recyclerView.setHasFixedSize(true);
      
      switch (layoutMode) {
	  	case LIST_LAYOUT:
	        layoutManager = new LinearLayoutManager(this); 
	        break;
	  	case GRID_LAYOUT:
	  		layoutManager = new GridLayoutManager(this, columnCount);
	  		break;
	  	default:
	        layoutManager = new LinearLayoutManager(this);
      }
      
      recyclerView.setLayoutManager(layoutManager);    
      
      // Built after thumbnailSize is settled, since each view holder sizes its thumbnail from it.
      photoAdapter = new Gallery115476.PhotoAdapter(this);
      
      if ( layoutMode == GRID_LAYOUT ) {
    	  recyclerView.addItemDecoration(new GridSpacingDecoration(this));
      }
         
      recyclerView.setAdapter(photoAdapter);      
    }
    
    // The banner is loaded even when the recycler view is missing.
    LinearLayout adLayoutView = (LinearLayout)findViewById( R.id.contentAdLayout );
    AdLoader.loadBanner( this, adLayoutView, AdConfig.BannerType.BANNER_360x50 );  
  }

  @Override
  public boolean onContextItemSelected( MenuItem item ) {
	  // The item id is the adapter position set in onCreateContextMenu, and the group id picks the
	  // action: 1 wallpaper, 3 share, 2 nothing. Other groups, and an id of -1, go to the
	  // superclass.
	  int selected = item.getItemId();

	  boolean handled = true;

	  if( selected != -1 ){
		switch( item.getGroupId() ) {
		
		case 1:
			if (canSetWallpaper) {
				storagePermissionRequestCode = 2;
				selectedIndex = selected;
				
				// Without write-storage permission the position waits in selectedIndex. When a
				// rationale is due, the dialog's OK button asks for the permission; otherwise it
				// is requested straight away. With the permission already granted, the wallpaper
				// is set at once.
				if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					
					if (ActivityCompat.shouldShowRequestPermissionRationale( this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						
						String message = getString(R.string.file_save_permission_request);
						// One listener serves both buttons; only BUTTON_POSITIVE acts, so Cancel
						// just closes the dialog.
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						    @Override
						    public final void onClick(DialogInterface dialog, int which) {
						        switch (which) {
						            case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Gallery115476.this,
												new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
												storagePermissionRequestCode);
						                break;
						        }
						    }
						};
	
						android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder( this );
					    builder.setMessage(message)
						    .setPositiveButton(android.R.string.ok, listener)
						    .setNegativeButton(android.R.string.cancel, listener)
						    .create()
						    .show();
					} else {
						ActivityCompat.requestPermissions(this,
								new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
								2);
					}					
				}	else {
					setAsWallpaper(selected);
				}
			}

			break;		
		case 2:
			break;
		case 3:
			// getShareIntent returns null for an empty photo entry, and then nothing starts.
			if (canShare) {
				Intent shareIntent = getShareIntent(selected);
				if (shareIntent != null) {
					startActivity( shareIntent );
				}
			}
			
			break;
		default:
			handled = super.onContextItemSelected(item);
			break;
		}
	} else handled = super.onContextItemSelected( item );

	return( handled );
  }
  
  @Override
  public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
      // Code 2 resumes the wallpaper request saved in selectedIndex; a denied or cancelled
      // request, including one with empty grantResults, does nothing. Other codes go to the
      // superclass.
      switch( requestCode ) {
	      case 2: {
			  if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
				  setAsWallpaper( selectedIndex );
			  }
			}
			break;
      default:	
    	  super.onRequestPermissionsResult( requestCode, permissions, grantResults );
      }
  }

  private Intent getShareIntent( int index ) {
	  
	  Intent intent = null;
		String photoName = getPhotoAssetPath( index );		

		if (canShare) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			
			if ( photoName != "") {				
				photoName = "content://com.mivorio.dev678369.app708360.provider.FileAssetProvider/" + photoName;
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(photoName));
				
				intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
			}			
		}
	  
	  return intent;
  }
  
  @Override	
  public boolean onCreateOptionsMenu( Menu menu ) {
    return super.onCreateOptionsMenu( menu );
  }

  @Override
  public boolean onOptionsItemSelected( MenuItem item ) {
    return super.onOptionsItemSelected( item );
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  protected void onStart() {
    	super.onStart();
  }

  @Override
  protected void onResume() {
    	super.onResume();
  }

  @Override
  protected void onPause() {
    	super.onPause();
  }

  @Override
  protected void onStop() {
    	super.onStop();
  }
	
  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the registerReceiver call in onCreate.
    unregisterReceiver(wallpaperReceiver);
  }  
  
  /**
   * Binds one thumbnail per entry of Gallery115476_photo_index_files. Each item's position is
   * passed on as the photo index for opening, wallpaper and sharing.
   */
  public final class PhotoAdapter extends RecyclerView.Adapter {
	  
	  private ImageCache imageCache = null;
      private final LayoutInflater inflater;
      private Context context;
      int photoArrayId = R.array.Gallery115476_photo_index_files;
      Resources resources = Gallery115476.this.getResources();			
      /**
       * Read once when the adapter is built, so getItemCount stays fixed for the adapter's life.
       */
      String[] photoFiles = resources.getStringArray(photoArrayId);
      
      public PhotoAdapter(Context context) {
		this.context = context;
        inflater = LayoutInflater.from(context);
        imageCache = ImageCache.getInstance(context);
      }
  
      @Override
      public final int getItemCount() {
    	  return photoFiles.length;
      }
	  
      public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
    	  ImageView thumbnail = null;
    	  
          public PhotoViewHolder(View itemView) {
        	  super(itemView);
        	  
        	  itemView.setOnClickListener(this);					
        	  
        	  // The context menu is wired only when it would have at least one item.
        	  if ( canSetWallpaper || canShare  ) { 
        	     itemView.setOnCreateContextMenuListener( this );
        	  }
        	  
        	  thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
			  
			  if ( thumbnail != null ) {
		         // Ensure that each index entry is the correct size for the device
				 thumbnail.setLayoutParams( new LinearLayout.LayoutParams( thumbnailSize, thumbnailSize ) );
			  }          	  
          }
          
          @Override
          public final void onClick(View view) {
        	  int position = this.getAdapterPosition();
  
	    	  try {	        	
	    			// The content activity is loaded by name and receives the tapped position in
	    			// its index_position extra; if the class can't be loaded, the tap has no
	    			// effect.
	    			Class<?> activityClass = Class.forName( "com.mivorio.dev678369.app708360.Gallery115476_Content" );
	    			Intent intent = new Intent( Gallery115476.this, activityClass );
	    			intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
	    			intent.putExtra( "index_position", position );
	    			          			
	    			ActivityLauncher.launch(Gallery115476.this, intent);
	    	  } catch( ClassNotFoundException e ) {}  	    	    	  
          }
          
    	  @Override
    	  public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
    		  int pos = this.getAdapterPosition();
    		  menu.setHeaderTitle(R.string.photo_context_menu_title);
    		  
          	// Group ids 1 and 3 must match the cases in onContextItemSelected, and the item id
          	// carries the position.
          	if ( canSetWallpaper ) {
          		menu.add( 1, pos, Menu.NONE, R.string.photo_context_menu_wallpaper );
          	}
          	
			if ( canShare ) {
				menu.add( 3, pos, Menu.NONE, R.string.photo_context_menu_share );
			}	
    	 }
      }
	  
      @Override
	  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		  View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
		  return new PhotoViewHolder( itemView );
      }

      @Override
	  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		  PhotoViewHolder phViewHolder = (PhotoViewHolder) holder;
		  
		  if( phViewHolder != null && phViewHolder.thumbnail != null ) {
			  String resourcePath = "Gallery115476/gallery_708360_678369_115476/" + photoFiles[position];
			  
			  ImageLoadTask imageLoadTask = new ImageLoadTask( phViewHolder.thumbnail, resourcePath );
			  // The tag marks which asset this view is waiting for. When the cache already returns
			  // the drawable, it is shown at once and the tag is cleared; otherwise the tag stays
			  // and the load task passed to the cache is left to fill the view.
			  phViewHolder.thumbnail.setTag( resourcePath );
       
			  BitmapDrawable backgroundDrawable = imageCache.getDrawable( resourcePath, imageLoadTask );
			  if( backgroundDrawable != null ) {
				  phViewHolder.thumbnail.setImageDrawable( backgroundDrawable );
				  phViewHolder.thumbnail.setTag( null );
			  }   	         	
		  }
      }   
  }
}
