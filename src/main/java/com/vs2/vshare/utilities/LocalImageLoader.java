package com.vs2.vshare.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

/**
 * SdcardImageLoader that, for video files, shows a frame of the video as the thumbnail.
 */
public class LocalImageLoader extends SdcardImageLoader {

	private boolean isVideo;

	public LocalImageLoader(Context context, int defaultImageRes, boolean isVideo) {
		super(context, defaultImageRes);
		this.isVideo = isVideo;
	}

	@Override
	protected Bitmap decode(String path, int width, int height) {
		if (!isVideo)
			return super.decode(path, width, height);
		return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
	}

}
