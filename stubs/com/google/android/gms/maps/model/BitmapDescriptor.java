// Stand-in for the Google Maps Android API: BitmapDescriptor, here it only keeps the drawable resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/** Stand-in accessor (not in the real API): the resource id given to fromResource. */
	public int getResourceId() {
		return resourceId;
	}
}
