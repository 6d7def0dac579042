package com.IxraNix.IndoDromo;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/** An image view waiting for the image at an asset path. */
public final class ImageRequest {
	private final ImageView view;
	private final String assetPath;

	public ImageRequest(ImageView view, String assetPath) {
		this.view = view;
		this.assetPath = assetPath;
	}

	/** Shows the image, unless the view has been recycled for another path since the request. */
	public void onLoaded(BitmapDrawable drawable) {
		if (assetPath.equals(view.getTag())) {
			view.setImageDrawable(drawable);
			view.setTag(null);
		}
	}
}
