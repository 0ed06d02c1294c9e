/*
 * Stores and reads single string, int and boolean values in one private preferences file named
 * "fish"; setters are overloaded by value type and getters return the caller's default when the
 * key is absent.
 */
package com.calvovex.paper.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreUtil {

	public static void setValue(String key, String value, Context context) {
		SharedPreferences sp = context.getSharedPreferences("fish",
				Context.MODE_PRIVATE);

		// commit writes to disk synchronously before returning; its boolean success result is
		// ignored here and in the other setters.
		sp.edit().putString(key, value).commit();

	}

	public static void setValue(String key, int value, Context context) {
		SharedPreferences sp = context.getSharedPreferences("fish",
				Context.MODE_PRIVATE);

		sp.edit().putInt(key, value).commit();
	}

	public static int getValue(String key, int defaultValue, Context context) {
		SharedPreferences sp = context.getSharedPreferences("fish",
				Context.MODE_PRIVATE);

		// getInt throws ClassCastException if the key holds another type, such as a string saved
		// through the String setter.
		return sp.getInt(key, defaultValue);

	}

	public static String getValue(String key, String defaultValue,
			Context context) {
		SharedPreferences sp = context.getSharedPreferences("fish",
				Context.MODE_PRIVATE);

		return sp.getString(key, defaultValue);

	}

	public static void setValue(String key, boolean value, Context context) {
		SharedPreferences sp = context.getSharedPreferences("fish",
				Context.MODE_PRIVATE);

		sp.edit().putBoolean(key, value).commit();
	}

	public static boolean getValue(String key, boolean defaultValue,
			Context context) {
		SharedPreferences sp = context.getSharedPreferences("fish",
				Context.MODE_PRIVATE);

		return sp.getBoolean(key, defaultValue);

	}

}
