// Stand-in for the old Google Maps add-on (com.google.android.maps): Overlay, drawing nothing by itself.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
