package com.IxraNix.IndoDromo;

/** Told when a photo of the grid is tapped. */
public interface PhotoClickListener {
	void onPhotoSelected(int photoIndex);
}
