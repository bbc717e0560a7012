/*
 * Lets a subclass take a photo with the camera or pick one from the album. The picture is then
 * decoded at reduced size on a background thread and saved in the app cache directory under a
 * caller-chosen name. takePhoto and fromAlbums store that name before launching the picker, and it
 * is kept in the saved instance state because the activity can be recreated while the picker is
 * showing. onActivityResult sends request code 2 (a camera file path) and 3 (an album content URI)
 * to copyPhoto. copyPhoto reports the saved path, or an empty string on failure, through
 * onPhotoCopy.
 */
package com.gensee.glivesdk.glive;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.gensee.glivesdk.imgse.AvatarUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public abstract class ImageBaseActivity extends NetStatusActivity {

	/**
	 * Target file name inside getCacheDir(); must be set before the picker returns, otherwise the
	 * copy is saved under "null".
	 */
	private String tmpPhotoName;

	public void takePhoto(String name) {
		tmpPhotoName = name;
		AvatarUtil.takePhoto(this);
	}

	public void fromAlbums(String name) {
		tmpPhotoName = name;
		AvatarUtil.fromAlbums(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			tmpPhotoName = savedInstanceState.getString("tmpPhotoName");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("tmpPhotoName", tmpPhotoName);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Called on the worker thread, not the UI thread, so overrides must post any view updates; an
	 * empty string means no image was saved.
	 */
	protected void onPhotoCopy(final String tmpFilePath) {
	}

	private void copyPhoto(final String filePath, final String tmpName, final int type) {
		
		new Thread(new Runnable() {
			public void run() {
				String savePath = getCacheDir() + File.separator + tmpName;
				
				// Stay 0 when the bounds decode fails or the stream cannot be opened, which ends
				// in onPhotoCopy("").
				int imageWidth = 0;
				int imageHeight = 0;
				
				// 2: camera (file path), otherwise album (content uri)
				if (2 == type) {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// Reads only the dimensions without allocating pixels, so the sample size can
					// be chosen before the full decode.
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(filePath, opts);
					imageWidth = opts.outWidth;
					imageHeight = opts.outHeight;
				} else {
					try {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;
						InputStream stream = getContentResolver().openInputStream(Uri.parse(filePath));
						BitmapFactory.decodeStream(stream, null, opts);
						stream.close();
						
						imageWidth = opts.outWidth;
						imageHeight = opts.outHeight;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				}
			
				if (imageWidth > 0 && imageHeight > 0) {
					// Targets about 800x640 pixels. Example: 3264x2448 = 7,990,272 px; divided by
					// 512,000 that is 15.6, whose square root is 3.95, so inSampleSize = (int)
					// 4.95 = 4. A 640x480 image keeps scale 1 yet still gets inSampleSize 2.
					int size = imageWidth * imageHeight;
					int desSize = 800 * 640;
					float scale = 1.0F;
					if (size > desSize) {
						scale = (float) Math.sqrt((float) size / desSize);
					}
					int inSampleSize = (int) (scale + 1.0F);

					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inJustDecodeBounds = false;
					opt.inSampleSize = inSampleSize;
					
					Bitmap bitmap = null;
					
					if (2 == type) {
						bitmap = BitmapFactory.decodeFile(filePath, opt);
					} else {
						try {
							InputStream stream = getContentResolver().openInputStream(Uri.parse(filePath));
							bitmap = BitmapFactory.decodeStream(stream, null, opt);
							stream.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
					if (bitmap != null) {
						AvatarUtil.saveBitmap(bitmap, savePath);
						// Pixels are freed once written, since only the saved path is handed on.
						bitmap.recycle();
						onPhotoCopy(savePath);
						return;
					} else {
						onPhotoCopy("");
						return;
					}
				} else {
					onPhotoCopy("");
					return;
			
				}
			}
		}).start();
	}

	protected boolean onTakaPhoto(String tmpName) {
		return true;
	}

	protected boolean onAlbums(String tmpName) {
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or album leaves onPhotoCopy uncalled.
		if (resultCode != RESULT_OK) {
			return;
		}
		
		switch (requestCode) {
		case 2: // camera
			copyPhoto(AvatarUtil.filePath, tmpPhotoName, requestCode);
			break;
			
		case 3: // album
			// The URI travels as a string and is parsed again inside the worker thread.
			Uri contentUri = data.getData();
			copyPhoto(contentUri.toString(), tmpPhotoName, requestCode);
			
			try {
				InputStream in = this.getContentResolver().openInputStream(contentUri);
				if (in != null) {
					in.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * Looks up the MediaStore DATA column for the URI and returns the file name up to its first
	 * dot, e.g. "IMG_1.2.jpg" gives "IMG_1" and ".nomedia" gives an empty string.
	 */
	protected String getFileName(Uri uri) {
		Cursor cursor = managedQuery(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String imgPath = cursor.getString(column_index);

		File f = new File(imgPath);
		String filename = f.getName();

		if (filename != null) {
			String[] parts = filename.split("\\.");
			if (parts != null && parts.length > 0) {
				filename = parts[0];
			}
		}

		return filename;
	}
}
