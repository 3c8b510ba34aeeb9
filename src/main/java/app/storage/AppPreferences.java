/*
 * Reads and writes single values in the app's default SharedPreferences. The preferences and
 * editor are static, so every instance shares them, and each constructor replaces both with ones
 * opened from its own context. Every getter and setter reopens them when null; setters reuse the
 * one editor and call apply() after each put, so the new value is visible to readers at once while
 * the disk write happens in the background.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences
{
    private Context context;
    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor editor;

    /**
     * Preferences must be opened before the editor, since openEditor calls edit() on them.
     */
    public AppPreferences(Context context) {
        this.context = context;
        openPreferences();
        openEditor();
    }

    public boolean getBoolean(String key, boolean defaultValue)
    {
        if (sharedPreferences == null)
        {
            openPreferences();
        }
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue)
    {
        if (sharedPreferences == null)
        {
            openPreferences();
        }
        return sharedPreferences.getInt(key, defaultValue);
    }

    /**
     * The int default is widened to long, so a default beyond int range cannot be given.
     */
    public long getLong(String key, int defaultValue)
    {
        if (sharedPreferences == null)
        {
            openPreferences();
        }
        return sharedPreferences.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue)
    {
        if (sharedPreferences == null)
        {
            openPreferences();
        }
        return sharedPreferences.getString(key,defaultValue);
    }

    public void putBoolean(String key,boolean value)
    {
        // Preferences are checked first because openEditor dereferences them.
        if (sharedPreferences == null)
        {
            openPreferences();
        }
        if (editor == null)
        {
            openEditor();
        }
        editor.putBoolean(key,value);
        editor.apply();
    }
    public void putInt(String key,int value)
    {
        if (sharedPreferences == null)
        {
            openPreferences();
        }
        if (editor == null)
        {
            openEditor();
        }
        editor.putInt(key,value);
        editor.apply();
    }

    public void putLong(String key,long value)
    {
        if (sharedPreferences == null)
        {
            openPreferences();
        }
        if (editor == null)
        {
            openEditor();
        }
        editor.putLong(key,value);
        editor.apply();
    }

    public void putString(String key,String value)
    {

        if (sharedPreferences == null)
        {
            openPreferences();
        }
        if (editor == null)
        {
            openEditor();
        }
        editor.putString(key,value);
        editor.apply();
    }


    private void openEditor()
    {
        editor = sharedPreferences.edit();
    }


    /**
     * Uses the context this instance was built with, even when another instance last set the
     * shared static fields.
     */
    private void openPreferences()
    {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
