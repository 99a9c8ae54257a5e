package com.peltera.NewGps2013_Google_OBD_wetrack.util;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * Touch listener for a button inside an info window (touches reach it through MapWrapperLayout).
 * Shows the pressed drawable while held and confirms the click on release inside the button.
 */
public abstract class OnInfoWindowElemTouchListener implements View.OnTouchListener {
	private final View view;
	private final Drawable bgDrawableNormal;
	private final Drawable bgDrawablePressed;
	private Marker marker;

	public OnInfoWindowElemTouchListener(View view, Drawable bgDrawableNormal, Drawable bgDrawablePressed) {
		this.view = view;
		this.bgDrawableNormal = bgDrawableNormal;
		this.bgDrawablePressed = bgDrawablePressed;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean inside = event.getX() >= 0 && event.getX() <= view.getWidth()
				&& event.getY() >= 0 && event.getY() <= view.getHeight();
		if (!inside) {
			setBackground(bgDrawableNormal);
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			setBackground(bgDrawablePressed);
			break;
		case MotionEvent.ACTION_UP:
			setBackground(bgDrawableNormal);
			onClickConfirmed(view, marker);
			break;
		case MotionEvent.ACTION_CANCEL:
			setBackground(bgDrawableNormal);
			break;
		}
		return true;
	}

	private void setBackground(Drawable drawable) {
		if (view.getBackground() != drawable) {
			view.setBackground(drawable);
			// The map shows the window as a picture, so it is drawn again to show the change.
			if (marker != null && marker.isInfoWindowShown()) {
				marker.showInfoWindow();
			}
		}
	}

	protected abstract void onClickConfirmed(View v, Marker marker);
}
