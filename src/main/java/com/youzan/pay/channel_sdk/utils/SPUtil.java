/*
 * Reads and writes single values in the private SharedPreferences file "share_data", choosing the
 * typed getter or putter from the runtime class of the default or the value. Writes go through the
 * nested SharedPreferencesCompat, which applies the edit through a reflectively found Editor.apply
 * and falls back to commit.
 */
package com.youzan.pay.channel_sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 类说明：保存数据到SharedPreferences
 *
 */
public class SPUtil {

	/***
	 * 获取SharedPreferences中保存的值
	 *
	 */
	public static Object getSharedValue(Context context, String key,
			Object defaultObject) {

		SharedPreferences setting = context.getSharedPreferences("share_data",
				Context.MODE_PRIVATE);

		// The default's class selects the getter, so it must be a non-null String, Integer,
		// Boolean, Float or Long of the stored value's type; any other default, including null or
		// a Double, returns null without reading. A stored value of another type makes the
		// SharedPreferences getter throw ClassCastException.
		if (defaultObject instanceof String) {
			return setting.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return setting.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return setting.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return setting.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return setting.getLong(key, (Long) defaultObject);
		} else {
			return null;
		}

	}

	/***
	 * 存储键值对到SharedPreferences中
	 *
	 */
	public static void putSharedValue(Context context, String key, Object value) {
		SharedPreferences setting = context.getSharedPreferences("share_data",
				Context.MODE_PRIVATE);
		Editor edit = setting.edit();

		// Types without a typed putter are stored as their toString, so a Double 1.5 becomes the
		// String "1.5" and must be read back with a String default; a null value throws
		// NullPointerException at the final branch.
		if (value instanceof String) {
			edit.putString(key, (String) value);
		} else if (value instanceof Integer) {
			edit.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			edit.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			edit.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			edit.putLong(key, (Long) value);
		} else {
			edit.putString(key, value.toString());
		}

		SharedPreferencesCompat.applyEditor(edit);
	}

	private static class SharedPreferencesCompat {
		/**
		 * Looked up once, when the nested class is first used; it is null if Editor has no apply
		 * method.
		 */
		private static final Method applyMethod = findApplyMethod();

		private static Method findApplyMethod() {
			try {
				Class<?> cls = SharedPreferences.Editor.class;
				return cls.getMethod("apply");
			} catch (NoSuchMethodException unused) {
			}
			return null;
		}

		/**
		 * apply writes to disk asynchronously and commit synchronously; any reflection failure
		 * falls through to commit, so the edit is still saved.
		 */
		public static void applyEditor(Editor editor) {
			try {
				if (applyMethod != null) {
					applyMethod.invoke(editor);
					return;
				}
			} catch (IllegalArgumentException unused) {
			} catch (IllegalAccessException unused) {
			} catch (InvocationTargetException unused) {
			}
			editor.commit();
		}
	}

}
