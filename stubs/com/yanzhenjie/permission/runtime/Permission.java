// Stand-in for the AndPermission library: the Android permissions of the groups the app asks for.
package com.yanzhenjie.permission.runtime;

import android.Manifest;

public final class Permission {
	public static final class Group {
		public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE};
		public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION};
	}
}
