// Stand-in for the AndPermission library: the callback with the granted or denied permissions.
package com.yanzhenjie.permission;

public interface Action<T> {
	void onAction(T data);
}
