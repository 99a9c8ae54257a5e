// Stand-in for the old Google Maps add-on (com.google.android.maps): MapView, a plain view (only named as a type).
package com.google.android.maps;

import android.content.Context;
import android.view.View;

public class MapView extends View {
	public MapView(Context context) {
		super(context);
	}
}
