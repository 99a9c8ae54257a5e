// Stand-in for the AndPermission library (not served): a small working runtime-permission request.
// start() calls onGranted when every permission is held; otherwise it asks the activity for the missing
// ones and calls onDenied with them (it does not wait for the user's answer).
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public final class AndPermission {
	private final Activity activity;

	private AndPermission(Activity activity) {
		this.activity = activity;
	}

	public static AndPermission with(Activity activity) {
		return new AndPermission(activity);
	}

	public Request runtime() {
		return new Request(activity);
	}

	public static final class Request {
		private final Activity activity;
		private final List<String> permissions = new ArrayList<String>();
		private Action<List<String>> granted, denied;

		Request(Activity activity) {
			this.activity = activity;
		}

		public Request permission(String[]... groups) {
			for (String[] group : groups) {
				for (String p : group) {
					permissions.add(p);
				}
			}
			return this;
		}

		public Request onGranted(Action<List<String>> action) {
			granted = action;
			return this;
		}

		public Request onDenied(Action<List<String>> action) {
			denied = action;
			return this;
		}

		public void start() {
			List<String> missing = new ArrayList<String>();
			for (String p : permissions) {
				if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
					missing.add(p);
				}
			}
			if (missing.isEmpty()) {
				if (granted != null) {
					granted.onAction(permissions);
				}
				return;
			}
			activity.requestPermissions(missing.toArray(new String[0]), 1);
			if (denied != null) {
				denied.onAction(missing);
			}
		}
	}
}
