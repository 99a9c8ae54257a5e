// Stand-in for the JPush push-service client: keeps its state in memory, sends and receives nothing.
// getAlias(Context) is a stand-in addition (not in the real API) for runs and tests to read the alias set.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	private static boolean debugMode;
	private static boolean stopped = true;
	private static String alias;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		stopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	/** The callback (the app passes null) is not called. */
	public static void setAlias(Context context, String alias, Object callback) {
		JPushInterface.alias = alias;
	}

	public static String getAlias(Context context) {
		return alias;
	}
}
