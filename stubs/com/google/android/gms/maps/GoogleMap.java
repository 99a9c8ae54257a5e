// Stand-in for the Google Maps Android API: GoogleMap keeps markers, polylines, camera, map type, UI settings and
// listeners, and draws them plainly into the MapFragment's view. Stand-in additions for runs: getMarkers(),
// getPolylines(), getInfoWindowMarker(), getInfoWindowView() read the state; clickMarker(Marker) and
// clickInfoWindow(Marker) press like a user's tap. showInfoWindow/hideInfoWindow/removeMarker(Marker) and invalidate() serve
// Marker.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps markers, polylines, camera and map type in memory and draws them onto a plain View made
 * for MapFragment; each change calls invalidate, which repaints only once that view exists. Unlike
 * the Maps SDK, no map tiles are loaded: the background is one flat colour per map type.
 */
public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private int mapType = MAP_TYPE_NORMAL;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private Marker infoWindowMarker;
	private View infoWindowView;
	private View view;

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		invalidate();
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		polylines.add(polyline);
		invalidate();
		return polyline;
	}

	public void clear() {
		markers.clear();
		polylines.clear();
		infoWindowMarker = null;
		infoWindowView = null;
		invalidate();
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.position;
		invalidate();
	}

	/**
	 * Moves the camera at once, unlike the Maps SDK, whose animateCamera moves it over time;
	 * getCameraPosition shows the new target right after the call.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void setMapType(int type) {
		mapType = type;
		invalidate();
	}

	public int getMapType() {
		return mapType;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Projection getProjection() {
		return new Projection(camera, view == null ? 0 : view.getWidth(), view == null ? 0 : view.getHeight());
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public List<Polyline> getPolylines() {
		return new ArrayList<Polyline>(polylines);
	}

	public Marker getInfoWindowMarker() {
		return infoWindowMarker;
	}

	public View getInfoWindowView() {
		return infoWindowView;
	}

	/** A tap on the marker: the listener first; unless it consumes the tap, centre on it and show its window. */
	public void clickMarker(Marker marker) {
		if (!markers.contains(marker) || !marker.isVisible()) {
			return;
		}
		if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
			return;
		}
		camera = new CameraPosition(marker.getPosition(), camera.zoom);
		marker.showInfoWindow();
	}

	/** A tap on the shown info window of the marker. */
	public void clickInfoWindow(Marker marker) {
		if (marker.isInfoWindowShown() && infoWindowClickListener != null) {
			infoWindowClickListener.onInfoWindowClick(marker);
		}
	}

	/** Used by Marker. Asks the adapter for the window (getInfoWindow, then getInfoContents) and lays it out. */
	public void showInfoWindow(Marker marker) {
		if (!markers.contains(marker) || !marker.isVisible()) {
			return;
		}
		View v = null;
		if (infoWindowAdapter != null) {
			v = infoWindowAdapter.getInfoWindow(marker);
			if (v == null) {
				v = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (v != null) {
			v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		}
		infoWindowMarker = marker;
		infoWindowView = v;
		invalidate();
	}

	/** Used by Marker. */
	public void hideInfoWindow(Marker marker) {
		if (infoWindowMarker == marker) {
			infoWindowMarker = null;
			infoWindowView = null;
			invalidate();
		}
	}

	/** Used by Marker. */
	public void removeMarker(Marker marker) {
		hideInfoWindow(marker);
		markers.remove(marker);
		invalidate();
	}

	/** Used by Marker. */
	public void invalidate() {
		if (view != null) {
			view.invalidate();
		}
	}

	View createView(Context context) {
		view = new View(context) {
			@Override
			protected void onDraw(Canvas canvas) {
				render(canvas, getContext());
			}
		};
		return view;
	}

	private void render(Canvas canvas, Context context) {
		canvas.drawColor(mapType == MAP_TYPE_HYBRID ? 0xff4f6b4a : 0xffeae6dc);
		Projection projection = getProjection();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (Polyline line : polylines) {
			paint.setColor(line.getColor());
			paint.setStrokeWidth(line.getWidth());
			List<LatLng> points = line.getPoints();
			for (int i = 1; i < points.size(); i++) {
				Point a = projection.toScreenLocation(points.get(i - 1));
				Point b = projection.toScreenLocation(points.get(i));
				canvas.drawLine(a.x, a.y, b.x, b.y, paint);
			}
		}
		int windowBottom = 0;
		for (Marker marker : markers) {
			if (!marker.isVisible()) {
				continue;
			}
			Point p = projection.toScreenLocation(marker.getPosition());
			Drawable icon = null;
			try {
				icon = context.getDrawable(marker.getIcon().getResourceId());
			} catch (RuntimeException e) {
				// no icon or an unknown resource id: the marker is left undrawn
			}
			int h = icon == null ? 0 : icon.getIntrinsicHeight();
			if (icon != null) {
				int w = icon.getIntrinsicWidth();
				icon.setBounds(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
				icon.draw(canvas);
			}
			if (marker == infoWindowMarker) {
				windowBottom = p.y - h;
			}
		}
		if (infoWindowView != null) {
			Point p = projection.toScreenLocation(infoWindowMarker.getPosition());
			canvas.save();
			canvas.translate(p.x - infoWindowView.getWidth() / 2, windowBottom - infoWindowView.getHeight());
			infoWindowView.draw(canvas);
			canvas.restore();
		}
	}
}
