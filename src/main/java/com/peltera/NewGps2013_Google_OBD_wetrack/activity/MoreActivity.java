/*
 * Shows the more screen with its title and opens PasswordEditActivity when the password row is
 * tapped; it keeps no state beyond its two views.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.peltera.wetrax.R;

public class MoreActivity extends Activity {
	private TextView moreTittleTxt, passwordEditTxt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more);
		moreTittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		moreTittleTxt.setText(R.string.app_more);
		moreTittleTxt.setVisibility(View.VISIBLE);

		// Only a click listener is attached, so a TextView cast is enough for this row.
		passwordEditTxt = (TextView) findViewById(R.id.more_password_edit);
		passwordEditTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the password screen on top, leaving this one beneath it in the back
				// stack.
				startActivity(new Intent(MoreActivity.this, PasswordEditActivity.class));
			}
		});
	}
}
