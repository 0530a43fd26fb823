/*
 * serializeToSharedPrefs writes an object to bytes with ObjectOutputStream, encodes them as Base64
 * with NO_WRAP and commits the text under a key. deserializeFromSharedPrefs undoes the same steps
 * with the same flag. Both catch every exception and log it, so a failed write keeps whatever was
 * stored before and a failed read gives null.
 */
package com.tech.applications.coretools;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps Java-serialized objects as Base64 text in the app's default SharedPreferences.
 */
public class SerializationTools {

    static final String _logTag = SerializationTools.class.getSimpleName();

    public static void serializeToSharedPrefs(Context context, String key, Serializable object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes the object stream's buffered bytes into the array; taking the bytes
            // before this could store a cut-short record.
            out.close();

            // commit writes synchronously, so the value is saved by the time the method returns.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP))
                .commit();
        }
        catch (Exception e) {
            Log.e(_logTag, "Could not store " + key, e);
        }
    }
    /**
     * Returns null when nothing is stored under key, or when what is stored can't be read back.
     */
    public static Object deserializeFromSharedPrefs(Context context, String key) {
        String text = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            return new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP))).readObject();
        }
        catch (Exception e) {
            Log.e(_logTag, "Could not read " + key, e);
            return null;
        }
    }
}
