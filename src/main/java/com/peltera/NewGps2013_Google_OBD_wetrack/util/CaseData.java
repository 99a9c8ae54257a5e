/*
 * Turns numeric codes into display text and map icon resources. returnStr picks one of four code
 * tables by key and reads the matching string resource. returnIconInt chooses a drawable resource
 * ID from a type string and a status number, with one icon set for status 0, 3 and 4 and another
 * for every other status. returnStr keeps its last result in an instance field, which matters when
 * the key is not recognised.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.util;

import android.content.Context;
import android.content.res.Resources;

import com.peltera.wetrax.R;

public class CaseData {
	/**
	 * Reloaded from the passed Context on each call, so the text follows that context's current
	 * configuration.
	 */
	private Resources res;
	/**
	 * Callers only ever see returnStr; the other three hold a branch's result before it is copied
	 * into returnStr.
	 */
	private String returnStr, toastStr, statusStr, warmStatusStr;
	private int ID;

	/**
	 * The four key checks are separate ifs, but at most one can match because key equals only one
	 * literal. A null key throws NullPointerException. A key that matches none, such as "speed",
	 * leaves returnStr as it was, so the call returns the previous result on this instance, or
	 * null on a new one.
	 */
	public String returnStr(Context context, String key, int data) {
		res = context.getResources();
		if (key.equals("acc")) {
			switch (data) {
			case 0:
				// getText returns a CharSequence, so this cast and the ones below hold only while
				// the string resource is plain text without styling spans.
				toastStr = (String) res.getText(R.string.acc_0);
				break;
			case 1:
				toastStr = (String) res.getText(R.string.acc_1);
				break;
			case 2:
				toastStr = (String) res.getText(R.string.acc_2);
				break;

			// An unknown acc code gives null.
			default:
				toastStr = null;
				break;
			}
			returnStr = toastStr;

		}
		if (key.equals("state")) {
			switch (data) {
			case 1001:
				toastStr = (String) res.getText(R.string.state_1001);
				break;
			case 1002:
				toastStr = (String) res.getText(R.string.state_1002);
				break;
			case 2001:
				toastStr = (String) res.getText(R.string.state_2001);
				break;
			case 2002:
				toastStr = (String) res.getText(R.string.state_2002);
				break;

			// Any other state code, such as 0 or 3000, falls back to the 2002 text, so the "state"
			// key never yields null.
			default:
				toastStr = (String) res.getText(R.string.state_2002);
				break;
			}
			returnStr = toastStr;
		}
		// Status codes 0 to 4 map in order to status_0 to status_4; as with the other keys, only
		// the copy placed in returnStr is returned.
		if (key.equals("status")) {
			switch (data) {
			case 0:
				statusStr = (String) res.getText(R.string.status_0);
				break;
			case 1:
				statusStr = (String) res.getText(R.string.status_1);
				break;
			case 2:
				statusStr = (String) res.getText(R.string.status_2);
				break;
			case 3:
				statusStr = (String) res.getText(R.string.status_3);
				break;
			case 4:
				statusStr = (String) res.getText(R.string.status_4);
				break;
			// An unknown status code gives null.
			default:
				statusStr = null;
				break;
			}
			returnStr = statusStr;
		}
		// Notification types run from 1 to 15 with no gaps; 0, 16 and every other value reach the
		// default and return null. Adding a type needs both a case here and a warm_status string
		// resource.
		if (key.equals("notificationType")) {
			switch (data) {
			case 1:
				warmStatusStr = (String) res.getText(R.string.warm_status_1);
				break;
			case 2:
				warmStatusStr = (String) res.getText(R.string.warm_status_2);
				break;
			case 3:
				warmStatusStr = (String) res.getText(R.string.warm_status_3);
				break;
			case 4:
				warmStatusStr = (String) res.getText(R.string.warm_status_4);
				break;
			case 5:
				warmStatusStr = (String) res.getText(R.string.warm_status_5);
				break;
			case 6:
				warmStatusStr = (String) res.getText(R.string.warm_status_6);
				break;
			case 7:
				warmStatusStr = (String) res.getText(R.string.warm_status_7);
				break;
			case 8:
				warmStatusStr = (String) res.getText(R.string.warm_status_8);
				break;
			case 9:
				warmStatusStr = (String) res.getText(R.string.warm_status_9);
				break;
			case 10:
				warmStatusStr = (String) res.getText(R.string.warm_status_10);
				break;
			case 11:
				warmStatusStr = (String) res.getText(R.string.warm_status_11);
				break;
			case 12:
				warmStatusStr = (String) res.getText(R.string.warm_status_12);
				break;
			case 13:
				warmStatusStr = (String) res.getText(R.string.warm_status_13);
				break;
			case 14:
				warmStatusStr = (String) res.getText(R.string.warm_status_14);
				break;
			case 15:
				warmStatusStr = (String) res.getText(R.string.warm_status_15);
				break;
			default:
				warmStatusStr = null;
				break;
			}
			returnStr = warmStatusStr;
		}

		return returnStr;

	}

	/**
	 * The result depends only on type, statusInt and typeStr. type must be "icon" or 0 comes back,
	 * statusInt picks the icon set, and typeStr names the exact drawable. typeStr is a base
	 * number, alone or followed by an underscore and a number from 0 to 315 in steps of 45, as in
	 * "24_135".
	 */
	public int returnIconInt(Context context, String type, String status, String typeStr, int statusInt) {
		res = context.getResources();
		// Reset on every call, so unlike returnStr no earlier result can carry into this one.
		ID = 0;
		if (type.equals("icon")) {
			// Status 0, 3 and 4 choose the offline_ drawables; every other value, such as 1 or 2,
			// falls to the car_ set in the else branch.
			if (statusInt == 3 || statusInt == 0 || statusInt == 4) {
				// Each comparison runs even after a match, since these are plain ifs. typeStr
				// equals at most one literal, so at most one assignment happens. A null typeStr
				// throws NullPointerException once type is "icon".
				if (typeStr.equals("27")) {
					ID = R.drawable.offline_27;
				}

				if (typeStr.equals("27_0")) {
					ID = R.drawable.offline_27_0;
				}

				if (typeStr.equals("27_45")) {
					ID = R.drawable.offline_27_45;
				}

				if (typeStr.equals("27_90")) {
					ID = R.drawable.offline_27_90;
				}

				if (typeStr.equals("27_135")) {
					ID = R.drawable.offline_27_135;
				}

				if (typeStr.equals("27_180")) {
					ID = R.drawable.offline_27_180;
				}

				if (typeStr.equals("27_225")) {
					ID = R.drawable.offline_27_225;
				}

				if (typeStr.equals("27_270")) {
					ID = R.drawable.offline_27_270;
				}

				if (typeStr.equals("27_315")) {
					ID = R.drawable.offline_27_315;
				}

				if (typeStr.equals("26")) {
					ID = R.drawable.offline_26;
				}

				if (typeStr.equals("26_0")) {
					ID = R.drawable.offline_26_0;
				}

				if (typeStr.equals("26_45")) {
					ID = R.drawable.offline_26_45;
				}

				if (typeStr.equals("26_90")) {
					ID = R.drawable.offline_26_90;
				}

				if (typeStr.equals("26_135")) {
					ID = R.drawable.offline_26_135;
				}

				if (typeStr.equals("26_180")) {
					ID = R.drawable.offline_26_180;
				}

				if (typeStr.equals("26_225")) {
					ID = R.drawable.offline_26_225;
				}

				if (typeStr.equals("26_270")) {
					ID = R.drawable.offline_26_270;
				}

				if (typeStr.equals("26_315")) {
					ID = R.drawable.offline_26_315;
				}

				if (typeStr.equals("25")) {
					ID = R.drawable.offline_25;
				}

				if (typeStr.equals("25_0")) {
					ID = R.drawable.offline_25_0;
				}

				if (typeStr.equals("25_45")) {
					ID = R.drawable.offline_25_45;
				}

				if (typeStr.equals("25_90")) {
					ID = R.drawable.offline_25_90;
				}

				if (typeStr.equals("25_135")) {
					ID = R.drawable.offline_25_135;
				}

				if (typeStr.equals("25_180")) {
					ID = R.drawable.offline_25_180;
				}

				if (typeStr.equals("25_225")) {
					ID = R.drawable.offline_25_225;
				}

				if (typeStr.equals("25_270")) {
					ID = R.drawable.offline_25_270;
				}

				if (typeStr.equals("25_315")) {
					ID = R.drawable.offline_25_315;
				}

				if (typeStr.equals("24")) {
					ID = R.drawable.offline_24;
				}

				if (typeStr.equals("24_0")) {
					ID = R.drawable.offline_24_0;
				}

				if (typeStr.equals("24_45")) {
					ID = R.drawable.offline_24_45;
				}

				if (typeStr.equals("24_90")) {
					ID = R.drawable.offline_24_90;
				}

				if (typeStr.equals("24_135")) {
					ID = R.drawable.offline_24_135;
				}

				if (typeStr.equals("24_180")) {
					ID = R.drawable.offline_24_180;
				}

				if (typeStr.equals("24_225")) {
					ID = R.drawable.offline_24_225;
				}

				if (typeStr.equals("24_270")) {
					ID = R.drawable.offline_24_270;
				}

				if (typeStr.equals("24_315")) {
					ID = R.drawable.offline_24_315;
				}

				if (typeStr.equals("23")) {
					ID = R.drawable.offline_23;
				}

				if (typeStr.equals("23_0")) {
					ID = R.drawable.offline_23_0;
				}

				if (typeStr.equals("23_45")) {
					ID = R.drawable.offline_23_45;
				}

				if (typeStr.equals("23_90")) {
					ID = R.drawable.offline_23_90;
				}

				if (typeStr.equals("23_135")) {
					ID = R.drawable.offline_23_135;
				}

				if (typeStr.equals("23_180")) {
					ID = R.drawable.offline_23_180;
				}

				if (typeStr.equals("23_225")) {
					ID = R.drawable.offline_23_225;
				}

				if (typeStr.equals("23_270")) {
					ID = R.drawable.offline_23_270;
				}

				if (typeStr.equals("23_315")) {
					ID = R.drawable.offline_23_315;
				}

				if (typeStr.equals("22")) {
					ID = R.drawable.offline_22;
				}

				if (typeStr.equals("22_0")) {
					ID = R.drawable.offline_22_0;
				}

				if (typeStr.equals("22_45")) {
					ID = R.drawable.offline_22_45;
				}

				if (typeStr.equals("22_90")) {
					ID = R.drawable.offline_22_90;
				}

				if (typeStr.equals("22_135")) {
					ID = R.drawable.offline_22_135;
				}

				if (typeStr.equals("22_180")) {
					ID = R.drawable.offline_22_180;
				}

				if (typeStr.equals("22_225")) {
					ID = R.drawable.offline_22_225;
				}

				if (typeStr.equals("22_270")) {
					ID = R.drawable.offline_22_270;
				}

				if (typeStr.equals("22_315")) {
					ID = R.drawable.offline_22_315;
				}
			} else {
				// The car_ set covers bases 21 to 27 plus "2", while the offline_ set above covers
				// only 22 to 27. For example, typeStr "21_90" gives car_21_90 with statusInt 1 but
				// 0 with statusInt 3, because there is no offline_21 branch.
				if (typeStr.equals("27")) {
					ID = R.drawable.car_27;
				}

				if (typeStr.equals("27_0")) {
					ID = R.drawable.car_27_0;
				}

				if (typeStr.equals("27_45")) {
					ID = R.drawable.car_27_45;
				}

				if (typeStr.equals("27_90")) {
					ID = R.drawable.car_27_90;
				}

				if (typeStr.equals("27_135")) {
					ID = R.drawable.car_27_135;
				}

				if (typeStr.equals("27_180")) {
					ID = R.drawable.car_27_180;
				}

				if (typeStr.equals("27_225")) {
					ID = R.drawable.car_27_225;
				}

				if (typeStr.equals("27_270")) {
					ID = R.drawable.car_27_270;
				}

				if (typeStr.equals("27_315")) {
					ID = R.drawable.car_27_315;
				}

				if (typeStr.equals("26")) {
					ID = R.drawable.car_26;
				}

				if (typeStr.equals("26_0")) {
					ID = R.drawable.car_26_0;
				}

				if (typeStr.equals("26_45")) {
					ID = R.drawable.car_26_45;
				}

				if (typeStr.equals("26_90")) {
					ID = R.drawable.car_26_90;
				}

				if (typeStr.equals("26_135")) {
					ID = R.drawable.car_26_135;
				}

				if (typeStr.equals("26_180")) {
					ID = R.drawable.car_26_180;
				}

				if (typeStr.equals("26_225")) {
					ID = R.drawable.car_26_225;
				}

				if (typeStr.equals("26_270")) {
					ID = R.drawable.car_26_270;
				}

				if (typeStr.equals("26_315")) {
					ID = R.drawable.car_26_315;
				}

				if (typeStr.equals("25")) {
					ID = R.drawable.car_25;
				}

				if (typeStr.equals("25_0")) {
					ID = R.drawable.car_25_0;
				}

				if (typeStr.equals("25_45")) {
					ID = R.drawable.car_25_45;
				}

				if (typeStr.equals("25_90")) {
					ID = R.drawable.car_25_90;
				}

				if (typeStr.equals("25_135")) {
					ID = R.drawable.car_25_135;
				}

				if (typeStr.equals("25_180")) {
					ID = R.drawable.car_25_180;
				}

				if (typeStr.equals("25_225")) {
					ID = R.drawable.car_25_225;
				}

				if (typeStr.equals("25_270")) {
					ID = R.drawable.car_25_270;
				}

				if (typeStr.equals("25_315")) {
					ID = R.drawable.car_25_315;
				}

				if (typeStr.equals("24")) {
					ID = R.drawable.car_24;
				}

				if (typeStr.equals("24_0")) {
					ID = R.drawable.car_24_0;
				}

				if (typeStr.equals("24_45")) {
					ID = R.drawable.car_24_45;
				}

				if (typeStr.equals("24_90")) {
					ID = R.drawable.car_24_90;
				}

				if (typeStr.equals("24_135")) {
					ID = R.drawable.car_24_135;
				}

				if (typeStr.equals("24_180")) {
					ID = R.drawable.car_24_180;
				}

				if (typeStr.equals("24_225")) {
					ID = R.drawable.car_24_225;
				}

				if (typeStr.equals("24_270")) {
					ID = R.drawable.car_24_270;
				}

				if (typeStr.equals("24_315")) {
					ID = R.drawable.car_24_315;
				}

				if (typeStr.equals("23")) {
					ID = R.drawable.car_23;
				}

				if (typeStr.equals("23_0")) {
					ID = R.drawable.car_23_0;
				}

				if (typeStr.equals("23_45")) {
					ID = R.drawable.car_23_45;
				}

				if (typeStr.equals("23_90")) {
					ID = R.drawable.car_23_90;
				}

				if (typeStr.equals("23_135")) {
					ID = R.drawable.car_23_135;
				}

				if (typeStr.equals("23_180")) {
					ID = R.drawable.car_23_180;
				}

				if (typeStr.equals("23_225")) {
					ID = R.drawable.car_23_225;
				}

				if (typeStr.equals("23_270")) {
					ID = R.drawable.car_23_270;
				}

				if (typeStr.equals("23_315")) {
					ID = R.drawable.car_23_315;
				}

				if (typeStr.equals("22")) {
					ID = R.drawable.car_22;
				}

				if (typeStr.equals("22_0")) {
					ID = R.drawable.car_22_0;
				}

				if (typeStr.equals("22_45")) {
					ID = R.drawable.car_22_45;
				}

				if (typeStr.equals("22_90")) {
					ID = R.drawable.car_22_90;
				}

				if (typeStr.equals("22_135")) {
					ID = R.drawable.car_22_135;
				}

				if (typeStr.equals("22_180")) {
					ID = R.drawable.car_22_180;
				}

				if (typeStr.equals("22_225")) {
					ID = R.drawable.car_22_225;
				}

				if (typeStr.equals("22_270")) {
					ID = R.drawable.car_22_270;
				}

				if (typeStr.equals("22_315")) {
					ID = R.drawable.car_22_315;
				}

				// Base 21 appears only in this branch; a new base type must be added to both
				// branches for the offline statuses to get an icon.
				if (typeStr.equals("21")) {
					ID = R.drawable.car_21;
				}

				if (typeStr.equals("21_0")) {
					ID = R.drawable.car_21_0;
				}

				if (typeStr.equals("21_45")) {
					ID = R.drawable.car_21_45;
				}

				if (typeStr.equals("21_90")) {
					ID = R.drawable.car_21_90;
				}

				if (typeStr.equals("21_135")) {
					ID = R.drawable.car_21_135;
				}

				if (typeStr.equals("21_180")) {
					ID = R.drawable.car_21_180;
				}

				if (typeStr.equals("21_225")) {
					ID = R.drawable.car_21_225;
				}

				if (typeStr.equals("21_270")) {
					ID = R.drawable.car_21_270;
				}

				if (typeStr.equals("21_315")) {
					ID = R.drawable.car_21_315;
				}
				// "2" has no angle variants and no offline_ counterpart, so "2_90" returns 0 under
				// any status.
				if (typeStr.equals("2")) {
					ID = R.drawable.car_2;
				}
			}
		}
		// An unmatched typeStr returns 0. Resource IDs are never 0, so 0 means no match.
		return ID;
	}
}
