/*
 * Shows a grid of photos packaged as APK assets and lets the user open one, share it or set it as
 * wallpaper. The adapter builds thumbnail views whose taps call back onPhotoSelected, and whose
 * context menus encode the action in the group id and the position in the item id for
 * onContextItemSelected. Setting a wallpaper first checks the storage permission, keeping the
 * position in selectedPosition across the asynchronous request, then either streams the asset into
 * WallpaperManager or exports it to the public Pictures folder and launches a set-as chooser. The
 * wallpaperPending flag is shared with a broadcast receiver that confirms a wallpaper change with
 * a toast.
 */
package com.IxraNix.IndoDromo;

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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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

public class Gallery197953 extends AndromoActivity implements PhotoClickListener {
	/**
	 * Static so the nested static view holder can read it when deciding whether to attach a
	 * context menu and which items to add.
	 */
	private static boolean shareEnabled = true;
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperUnsupported();
	
	/**
	 * Context-menu group ids; the menu adds items only for REQUEST_SETAS and REQUEST_SHARE, while
	 * REQUEST_WALLPAPER also serves as the permission request code.
	 */
	private static final int REQUEST_SETAS = 1;
	private static final int REQUEST_WALLPAPER = 2;
	private static final int REQUEST_SHARE = 3;
	
    /** Ad policy to apply */
    private static AndromoActivity.AdPolicy adPolicy = new AndromoActivity.AdPolicy();
	
    /**
     * -1 means no session id has been fetched yet; onCreate fills it.
     */
    int sessionId = -1;
	
	Gallery197953.PhotoAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Read by the rationale dialog's click listener, which runs later, to pick the permission
	 * request code.
	 */
	int pendingRequestCode;
	/**
	 * Holds the chosen position across the asynchronous permission request so
	 * onRequestPermissionsResult can act on it.
	 */
	private int selectedPosition;
	private int lastIndex = -1;
	/**
	 * Set just before a wallpaper stream is applied and cleared on failure or by the receiver
	 * after it shows its toast.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	private int columnWidth = 0;
	private int spanCount = 0;
	/**
	 * 1 selects the grid layout with spacing; 0 or any other value gives a single-column list.
	 */
	private int layoutType = 1;

	
	/**
	 * Save a photo that is packaged as an APK asset to the user's SDCard. The
	 * destination file will either have the same name as contained in the apk
	 * (the asset's last path segment), or with a suffix appended to avoid conflicts.
	 * 
	 * @param photoIndex the index of the photo in the gallery
	 * @param isWallpaper whether the saved image is intended as wallpaper
	 * @return the "file://" uri for the created file, or null.
	 */
	private Uri exportPhotoUri(int photoIndex, boolean isWallpaper) {
		Uri fileUri = null;
		Uri contentUri = null;
		String photoUri = getPhotoPath(photoIndex);
		String fileName = "";
		String photoFile = "";
		String folderPath = "";
		String photoExt = "";

		// An empty path means the array entry is blank, so nothing is exported and null is
		// returned.
		if (photoUri != "") {
			contentUri = Uri.parse(photoUri);
			if(contentUri != null) {
				fileName = contentUri.getLastPathSegment();
				// The extension runs from the last dot, so a last segment of "photo.png" gives
				// ".png".
				photoExt = fileName.substring(fileName.lastIndexOf("."));
				// Wallpaper exports are always named "wallpaper" plus the extension, so repeated
				// exports become wallpaper.png, wallpaper1.png and so on.
				if(isWallpaper) {
					if(fileName != null && !"".equals(fileName)) {
						photoExt = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					} else {
						photoExt = ".jpg";
						fileName = "wallpaper";							
					}
				} else {
					if(fileName != null && !"".equals(fileName)) {
					} else {
						photoExt = ".jpg";
						fileName = "image";
					}
				}

				// From Froyo on, the public Pictures directory is asked for; older builds put the
				// same folder together by hand under external storage.
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
					folderPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Motor Custom Wallpaper").toString();
				else
					folderPath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Motor Custom Wallpaper").toString();
									
				File path = new File(folderPath);	
				if (!path.exists())
					path.mkdirs();

				photoFile = path.getAbsolutePath();
				if(photoFile != null) {
					photoFile = uniqueFilePath(photoFile, fileName, photoExt);
				}
				if(photoFile != null) {
					fileUri = Uri.parse(photoFile);
				}
									
				if(fileUri != null) {
					File file = new File(fileUri.getPath());
				
					if(file != null) {
						try
						{
							final AssetManager assetManager = getResources().getAssets();
							// The same asset-relative path built by getPhotoPath is opened from
							// the APK.
							final AssetFileDescriptor fd = assetManager.openFd(photoUri);

							copyAssetToFile(fd, file);

							// Asking the media scanner to index the new file lets
							// setPhotoAsWallpaper later find it in MediaStore by its path.
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
						} catch (IOException e) {
							e.printStackTrace();
							file.delete();
						}
					}
				}
			}
		}

		// Null when the photo path is empty. A file URI is still returned when the copy throws;
		// the IOException is only logged here and the partial file is deleted, so the caller
		// finds no file.
		return fileUri;
	}

	/**
	 * Generate a unique filename in the given path
	 * 
	 * @param folderPath the folder where the file will be saved
	 * @param fileName the desired base filename
	 * @param extension the filename extension that will be appended (e.g. ".png")
	 * @return a unique filename in string form ("file://"<path>)
	 */
	private static String uniqueFilePath(String folderPath, String fileName, String extension) {
		String baseFileName = fileName + extension;						
		File file = new File(folderPath, baseFileName);
		int index = 0;
		while (file.exists()) {
			++index;
			baseFileName = fileName + index + extension;
			file = new File(folderPath, baseFileName);
		}
		
		return "file://" + folderPath + File.separator + baseFileName;
	}

	/**
	 * Copy AssetFileDescriptor to output file
	 * 
	 * @param fd the source of the copy operation
	 * @param output the target of the copy operation
	 * @throws IOException 
	 */
	private static void copyAssetToFile(AssetFileDescriptor fd, File output) throws IOException {
        InputStream is = null;
        OutputStream os = null;
		try {
            // Copies in 8192-byte chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[8192];
            is = new BufferedInputStream(fd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(output));

			int bytesRead;
			while ((bytesRead = is.read(buffer)) != -1) {
			    os.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Rethrown so exportPhotoUri can delete the partial file.
			throw e;			
		} finally {
			// Both streams are closed here whether or not the copy succeeded.
			try {
		        if(is != null) is.close();
		        if(os != null) os.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;			
			}
		}		
	}

	private String getPhotoPath(int index)
	{
		String photoPath = "";
		// Indexes the full-size photo array, so an index outside it throws; the thumbnail grid
		// reads a different array.
		final String[] photoUris = getResources().getStringArray(R.array.Gallery197953_photo_files);

		if(photoUris[index] != "")
		{
			// The same asset folder prefix is used by PhotoAdapter, so a position refers to the
			// same photo in both arrays.
			photoPath = "Gallery197953/gallery_951844_811309_197953/" + photoUris[index];
		}
		
		return photoPath;
	}

	private void setPhotoAsWallpaper(int index) {
		String photoUri = "";

		if(wallpaperEnabled) {
			// Use the legacy method for devices below Gingerbread
			// unless the set-as chooser is supported there
			if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD
					&& !WallpaperSupport.hasSetAsSupport()) {
				// Legacy path: the asset stream is handed straight to WallpaperManager without
				// exporting a file.
				photoUri = getPhotoPath(index);
				if(photoUri != "") {
					try {
						// Set before setStream because the wallpaper-changed broadcast is only
						// acknowledged while this flag is true.
						wallpaperPending = true;
						AssetManager am = getResources().getAssets();
						InputStream is = am.open(photoUri);
						WallpaperManager wpm = WallpaperManager.getInstance(this);
						wpm.setStream(is);
						is.close();
				        Analytics.trackEventWithLabel("Photo", "Set as wallpaper", photoUri);
				        Analytics.trackEvent("Photo", "Set as wallpaper");
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				if(wallpaperEnabled) {
					photoUri = getPhotoPath(index);
					if(photoUri != "") {
						// wallpaperEnabled is true on this path, so the export is named
						// "wallpaper".
						Uri contentUri = exportPhotoUri(index, wallpaperEnabled);
				        File targetFile = new File(contentUri.getPath());

				        String targetPath = targetFile.getAbsolutePath();
				        // The set-as chooser gets a MediaStore content URI rather than a file URI.
				        // An existing row for the exported path is reused by its _ID; otherwise a
				        // row is inserted with that path. If the file does not exist, no intent is
				        // sent and the failure is shown.
				        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
				                new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
				                new String[] { targetPath }, null);

				        // A matching row gives its _ID, e.g. 42 becomes EXTERNAL_CONTENT_URI with
				        // "/42" appended.
				        if (c != null && c.moveToFirst()) {
				            int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
			            	contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				        } else if (targetFile.exists()) {
				            ContentValues cv = new ContentValues();
				            cv.put(MediaStore.MediaColumns.DATA, targetPath);
		            		contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
				        } else {
				        	contentUri = null;
				        	Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				        }
				        if (c != null) c.close();
				        
				        if(contentUri != null) {
					        Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
				            setAs.setDataAndType(contentUri, "image/*");
	                        setAs.putExtra("mimeType", "image/*");
					        // Grants the receiving app access to the MediaStore URI for this
					        // request.
					        setAs.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
	                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					        Intent chooser = Intent.createChooser(setAs, getString(R.string.set_as_chooser_title));
				        	// NEW_TASK makes the chooser start in its own task.
				        	chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					        Analytics.trackEventWithLabel("Photo", "Set picture as", photoUri);
					        Analytics.trackEvent("Photo", "Set picture as");
					        try {
					        	startActivity(chooser);
					        } catch (ActivityNotFoundException e) {
								// If no activity handles the set-as intent,
								// fall back to setting the wallpaper stream directly.
					        	if(WallpaperSupport.hasFallback())
					        		WallpaperSupport.showFallback(this);
					        	else {
									// Same direct-stream approach as the legacy branch, used when
									// no set-as handler exists and no fallback screen is offered.
									try {
										if(photoUri != "") {
											wallpaperPending = true;
											AssetManager am = getResources().getAssets();
											InputStream is = am.open(photoUri);
											WallpaperManager wpm = WallpaperManager.getInstance(this);
											wpm.setStream(is);
											is.close();
									        Analytics.trackEventWithLabel("Photo", "Set as wallpaper", photoUri);
									        Analytics.trackEvent("Photo", "Set as wallpaper");
										}
									} catch (IOException stre) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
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
	
	@Override
	public final void onPhotoSelected(int photoIndex) {
		try {
			// The content screen is looked up by name at run time; if the class is absent, a tap
			// does nothing.
			final Class<?> content = Class.forName("com.IxraNix.IndoDromo.Gallery197953_Content");
			final Intent i = new Intent(Gallery197953.this, content);
        	// CLEAR_TOP reuses an existing content activity in the back stack instead of stacking
        	// another.
        	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The tapped position is passed under "index_position"; a position of -1 from an
			// unbound holder is passed unchanged.
			i.putExtra("index_position", photoIndex);
			Navigator.open(this, i);
		} catch (ClassNotFoundException e)
		{			
		}
	}
	
    @Override
    protected final boolean isAdEnabled() {
		return false;
    }

	@Override
	public final String[] getActivityClasses() {
    	return getResources().getStringArray(R.array.activity_000_classes);
    }
    
    @Override
    protected final String getScreenName() {
    	return "Photo Index";
    }

	@Override
	protected final String getTitleText() {
		return getString(R.string.Gallery197953_activity_title);
	}
	
    @Override
	protected final boolean isAdPolicyAllowed() {
		// The ad policy is checked against the "none" key.
		return adPolicy.allows(this, "none");
	}

    @Override
	protected final void initLayout() {
		setContentView(R.layout.photo_index_main);
	}
    
    @Override
    public final void loadAds() {
    	super.loadAds();

		// Loads the banner into the same container that onCreate also fills.
		AdBannerHelper.loadBanner(Gallery197953.this, findViewById(R.id.contentAdLayout));
    }
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id carries the adapter position set in onCreateContextMenu; -1 is
		// RecyclerView's no-position value, so such items are left to the superclass.
		int position = item.getItemId();
		if(position == -1)
			return super.onContextItemSelected(item);
		
		switch (item.getGroupId()) {
		case REQUEST_WALLPAPER:
			break;
		case REQUEST_SHARE:
			if(shareEnabled) {
				Intent share = null;
				
				if(shareEnabled) {
					share = new Intent(Intent.ACTION_SEND);
					share.setType("image/jpeg");
					final String photoPath = getPhotoPath(position);
					if(photoPath != "") {
			            // Shares through a content URI of the file asset provider followed by the
			            // asset path, so nothing is written to storage for sharing.
			            share.putExtra(Intent.EXTRA_STREAM, 
									Uri.parse("content://com.IxraNix.IndoDromo.provider.FileAssetProvider/" +
											   photoPath));
			            share = Intent.createChooser(share, getString(R.string.share_using));
					} else {
						share = null;
					}
				}
				
				if(share != null)
					startActivity(share);
			}
			break;
		case REQUEST_SETAS:
			if(wallpaperEnabled) {
				// Stored so the rationale dialog, which answers later, requests with
				// REQUEST_WALLPAPER and the result lands in onRequestPermissionsResult.
				pendingRequestCode = REQUEST_WALLPAPER;
				selectedPosition = position;
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {
					// The rationale dialog is shown only when the system says the user should see
					// why the permission is needed; otherwise the request goes out directly.
					if (ActivityCompat.shouldShowRequestPermissionRationale(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

						final String message = getString(R.string.file_save_permission_request);
						DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {

							@Override
							public final void onClick(DialogInterface dialog, int which) {
								switch (which){
								case DialogInterface.BUTTON_POSITIVE:
									ActivityCompat.requestPermissions(Gallery197953.this,
											new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
											pendingRequestCode);
									break;

								case DialogInterface.BUTTON_NEGATIVE:
									break;
								}
							}
						};

						new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, answer).setNegativeButton(android.R.string.cancel, answer).create().show();
					} else {
						ActivityCompat.requestPermissions(this,
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
								REQUEST_WALLPAPER);
					}
				} else {
					// With the permission already granted the wallpaper is set at once, with no
					// round trip.
					setPhotoAsWallpaper(selectedPosition);
				}
			}
			break;
		default:
			return super.onContextItemSelected(item);
		}
		
		return true;
	}


   @Override
    public void onCreate(Bundle savedInstanceState) {       
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
    	if(sessionId == -1)
    		sessionId = SessionHelper.getSessionId(this);

        setUpActivity(); 

		recyclerView = findViewById(R.id.recycler);
   
		if (recyclerView != null) {
			final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			
			// Calculate ideal span count based on available width
			columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			// Integer division: 1000 / 333 = 3.
			spanCount = display.getWidth() / columnWidth;
			// Due to rounding, some extra space will be left, so increase the column count to fill it out
			if(spanCount < (double) display.getWidth() / (double) columnWidth)
				++spanCount;
			
			// Width is then spread evenly: 1000 / 4 = 250 pixels per column.
			columnWidth = (display.getWidth() / spanCount);

			recyclerView.setHasFixedSize(true);        
			switch(layoutType)
			{
				case 0:
					layoutManager = new LinearLayoutManager(this);
					
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, spanCount);
					
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					
					break;
			}
			
			recyclerView.setLayoutManager(layoutManager);
			// Each thumbnail is sized to the computed column width.
			adapter = new PhotoAdapter(this, columnWidth, this);
			
			// Spacing is added only for the grid layout.
			if(layoutType == 1)
				recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0f));

			recyclerView.setAdapter(adapter);
		}

		AdBannerHelper.loadBanner(this, findViewById(R.id.contentAdLayout));
   }   

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();

	    // Unregister the wallpaper update notification receiver to prevent a leak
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
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_WALLPAPER: {
				// An empty result array means the request was cancelled, so nothing is done.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Uses the position stored when the menu item was chosen, since the result
					// arrives later.
					setPhotoAsWallpaper(selectedPosition);
				}
			}
			break;

			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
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

	private final class WallpaperSetReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			// The broadcast fires for any wallpaper change, so without the flag, changes made
			// elsewhere would also show the toast.
			if (wallpaperPending) {
				// Confirm wallpaper setting with a toast message
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
 
	public static final class PhotoAdapter extends RecyclerView.Adapter {

		private final LayoutInflater inflater;
		private ImageCache imageCache = null;
		Resources resources;
		/**
		 * Thumbnails come from the photo index array, not from the full-size array used for export
		 * and sharing.
		 */
		int photoIndexRes = R.array.Gallery197953_photo_index_files;
		String[] photoFiles;
		private int thumbSize;
		private PhotoClickListener clickListener;

		public PhotoAdapter(Context context, int size, PhotoClickListener c) {
			inflater = LayoutInflater.from(context);			
			imageCache =  ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoIndexRes);
			thumbSize = size;
			clickListener = c;
		}

		@Override
		public final int getItemCount() {
			// One grid cell per thumbnail entry.
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder vh = (PhotoViewHolder) holder;
			if (vh != null && vh.thumbnail != null) {
				final String thumbUri = "Gallery197953/gallery_951844_811309_197953/" + photoFiles[position];

				final ImageRequest request = new ImageRequest(vh.thumbnail, thumbUri);

				// The tag is set to the requested URI before loading and cleared when the cache
				// returns a drawable at once; on a cache miss the tag stays and the ImageRequest
				// passed to loadDrawable carries the image.
				vh.thumbnail.setTag(thumbUri);
				final BitmapDrawable cachedImage = imageCache.loadDrawable(thumbUri, request);

				if(cachedImage != null) {
					vh.thumbnail.setImageDrawable(cachedImage);
					vh.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated against the parent for layout params but not attached, as RecyclerView
			// attaches it itself.
			final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(v, thumbSize, clickListener);
		}

		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private PhotoClickListener clickListener;

			public PhotoViewHolder(View itemView, int size, PhotoClickListener c) {
				super(itemView);
				clickListener = c;
				itemView.setOnClickListener(this);

				// A context menu is attached only when at least one of the two actions is
				// available.
				if(wallpaperEnabled || shareEnabled)
					itemView.setOnCreateContextMenuListener(this);

                thumbnail = itemView.findViewById(R.id.thumbnail);
				if(thumbnail != null){
					// Makes each thumbnail a square whose side is the column width.
					thumbnail.setLayoutParams(new
							LinearLayout.LayoutParams(size, size));
				}
			}

			@Override
			public final void onClick(View v) {
				if (clickListener != null) {
					// getAdapterPosition can be -1 if the holder is no longer bound; the value is
					// forwarded as is.
					final int clickPosition = getAdapterPosition();  
					clickListener.onPhotoSelected(clickPosition);
				}		
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int index = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				// Group id names the action and item id the position; onContextItemSelected
				// decodes both.
				if(wallpaperEnabled)
					menu.add(REQUEST_SETAS, index, 0, R.string.photo_context_menu_wallpaper);
				if(shareEnabled)
					menu.add(REQUEST_SHARE, index, 0, R.string.photo_context_menu_share);
			}						
		}
	}
}
