// Stand-in for the old Google Maps add-on (com.google.android.maps): Projection from GeoPoint to screen pixels.
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {
	Point toPixels(GeoPoint in, Point out);
}
