/*
 * Declares a string-keyed settings store. Each typed getter takes a default value, put methods
 * cover int, long, string and boolean, and it also has contains and flush.
 */
package com.game.ui.prefs;

public interface Preferences {
	String getString(String key, String defaultValue);

	void flush();

	boolean contains(String key);

	boolean getBoolean(String key, boolean defaultValue);

	int getInt(String key, int defaultValue);

	long getLong(String key, long defaultValue);

	void putInt(String key, int value);

	void putLong(String key, long value);

	void putString(String key, String value);

	void putBoolean(String key, boolean value);

}
