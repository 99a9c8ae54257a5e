package com.peltera.NewGps2013_Google_OBD_wetrack.WheelView;

/** Items shown by a WheelView. */
public interface WheelAdapter {
	int getItemsCount();

	String getItem(int index);
}
