package com.melnovo.chat.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.melnovo.chat.R;

import java.util.Locale;

public class Util {

	/**
	 * The versionName of the manifest, or "" when the package can't be read.
	 */
	public static String getAppVersion(Context p_context) {
		try {
			return p_context.getPackageManager().getPackageInfo(p_context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * A distance for a person to read, with one decimal: 0.8f gives "0.8km".
	 */
	public static String getUserDescription(float p_km) {
		return String.format(Locale.US, "%.1fkm", p_km);
	}

	/**
	 * How long ago p_millis (epoch milliseconds) was: "just now", "5 min ago", "3 hours ago" or
	 * "2 days ago".
	 */
	public static String getTimeExpression(Context p_context, long p_millis) {
		long w_min = (System.currentTimeMillis() - p_millis) / 60000;
		if (w_min < 1) {
			return p_context.getString(R.string.time_just_now);
		} else if (w_min < 60) {
			return p_context.getString(R.string.time_min_ago, w_min);
		} else if (w_min < 24 * 60) {
			return p_context.getString(R.string.time_hours_ago, w_min / 60);
		}
		return p_context.getString(R.string.time_days_ago, w_min / (24 * 60));
	}

	/**
	 * Shows the string resource named by an error name that Net or the server reported, or the
	 * name itself when no resource has it.
	 */
	public static void toastError(Context p_context, String p_strErrorName) {
		int w_id = p_context.getResources().getIdentifier(p_strErrorName, "string", p_context.getPackageName());
		Toast.makeText(p_context, w_id == 0 ? p_strErrorName : p_context.getString(w_id), Toast.LENGTH_LONG).show();
	}
}
