/*
 * Saves and loads objects with Java serialization, one private file per key, named "storage." plus
 * the key, in the app's files directory; put overwrites or deletes that file and get reads it back
 * cast to the requested type.
 */
package com.galralor.bestest.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps Serializable objects in private files, one per key.
 */
public class StorageUtils {

    public static <T> T get(Context context, Class<T> type, String key) {
        final File file = file(context, key);
        if (!file.exists()) return null;
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // A stored object of another class makes cast throw; like any read failure, that is
            // logged and gives null, as does a missing file.
            return type.cast(in.readObject());
        } catch (Exception e) {
            Log.w("Bestlist", "Storage read fail for " + key, e);
            return null;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * A null value removes the key.
     */
    public static void put(Context context, String key, Object value) {
        final File file = file(context, key);
        if (value == null) {
            // The delete result is ignored, so removing an absent key does nothing.
            file.delete();
            return;
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(value);
        } catch (Exception e) {
            Log.w("Bestlist", "Storage write fail for " + key, e);
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    private static File file(Context context, String key) {
        return new File(context.getFilesDir(), "storage." + key);
    }
}
