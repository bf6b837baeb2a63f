package com.vs2.vshare.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.vs2.vshare.R;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows the default image, then the picture at path once it is decoded in the background. The
 * default stays when the file can't be decoded.
 */
public class SdcardImageLoader {

	private int mDefaultImageRes;
	private int mDefaultSize;

	/**
	 * The last path asked for each view, so a recycled list view is not given an older picture.
	 * Only touched on the main thread.
	 */
	private Map<ImageView, String> mViews = new WeakHashMap<ImageView, String>();

	public SdcardImageLoader(Context context, int defaultImageRes) {
		mDefaultImageRes = defaultImageRes;
		mDefaultSize = context.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
	}

	public void load(String path, ImageView imageView) {
		imageView.setImageResource(mDefaultImageRes);
		mViews.put(imageView, path);
		// A view not laid out yet has no size, so the thumbnail size is used instead.
		int width = imageView.getWidth() > 0 ? imageView.getWidth() : mDefaultSize;
		int height = imageView.getHeight() > 0 ? imageView.getHeight() : mDefaultSize;
		new LoadImage(path, imageView, width, height).execute();
	}

	/**
	 * Runs in the background. Gives the picture halved as often as it stays at least width by
	 * height, or null when the file can't be decoded.
	 */
	protected Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height)
			sampleSize *= 2;

		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	private class LoadImage extends AsyncTask<Void, Void, Bitmap> {
		String mPath;
		ImageView mImageView;
		int mWidth, mHeight;

		LoadImage(String path, ImageView imageView, int width, int height) {
			mPath = path;
			mImageView = imageView;
			mWidth = width;
			mHeight = height;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			return decode(mPath, mWidth, mHeight);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null && mPath.equals(mViews.get(mImageView)))
				mImageView.setImageBitmap(result);
		}
	}

}
