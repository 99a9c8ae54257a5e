// Stand-in for the Google Maps Android API: Projection, Web Mercator around the camera target, centred in the map view.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
	private final CameraPosition camera;
	private final int width, height;

	Projection(CameraPosition camera, int width, int height) {
		this.camera = camera;
		this.width = width;
		this.height = height;
	}

	public Point toScreenLocation(LatLng location) {
		double scale = 256 * Math.pow(2, camera.zoom);
		return new Point((int) Math.round((x(location) - x(camera.target)) * scale + width / 2.0),
				(int) Math.round((y(location) - y(camera.target)) * scale + height / 2.0));
	}

	private static double x(LatLng l) {
		return (l.longitude + 180) / 360;
	}

	private static double y(LatLng l) {
		double s = Math.sin(Math.toRadians(l.latitude));
		return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
	}
}
