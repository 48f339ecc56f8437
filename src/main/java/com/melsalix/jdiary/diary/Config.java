/*
 * Holds preferences as a key-to-object map that is read once from jdiary.conf in the working
 * directory when the class loads, filled with defaults for missing keys, and written back whole by
 * save. Callers read and change entries with get and put, which only touch memory until save is
 * called.
 */
package com.melsalix.jdiary.diary;

import java.awt.Font;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * Stores application preferences.
 */
public final class Config {

    private static File file = new File(System.getProperty("user.dir"), "jdiary.conf");

    private HashMap values;

    private static Config instance = new Config();


    /**
     * Any failure while reading, including a missing file, leaves an empty map, and the defaults
     * below then supply every known key; keys already loaded keep their stored values.
     */
    private Config() {
        try {
            values = load();
        } catch (Exception e) {
            // ignore as map will just be blank
            values = new HashMap();
        }

        // set defaults
        if (! values.containsKey("autosave"))
            values.put("autosave", new Integer(2));
        // Values are kept as boxed objects, so callers cast what get returns, for example the
        // Integer under autobackup.
        if (! values.containsKey("autobackup"))
            values.put("autobackup", new Integer(3));
        if (! values.containsKey("deiconified.check"))
            values.put("deiconified.check", new Boolean(false));
        if (! values.containsKey("editor.font.name"))
            values.put("editor.font.name", "dialog");
        if (! values.containsKey("editor.font.style"))
            values.put("editor.font.style", new Integer(Font.PLAIN));
        if (! values.containsKey("editor.font.size"))
            values.put("editor.font.size", new Integer(12));
        if (! values.containsKey("editor.readonly"))
            values.put("editor.readonly", new Boolean(false));
        if (! values.containsKey("editor.linewrap"))
            values.put("editor.linewrap", new Boolean(true));
        if (! values.containsKey("editor.showlinenum"))
            values.put("editor.showlinenum", new Boolean(false));
        if (! values.containsKey("lookandfeel"))
            values.put("lookandfeel", "");
        if (! values.containsKey("midi"))
            values.put("midi", "");
        if (! values.containsKey("midi.enabled"))
            values.put("midi.enabled", new Boolean(false));
        if (! values.containsKey("soundbank.check"))
            values.put("soundbank.check", new Boolean(true));
        if (! values.containsKey("remove blank"))
            values.put("remove blank", new Boolean(true));
        if (! values.containsKey("find.history"))
            values.put("find.history", new Object[] {});
    }


    /**
     * Reads the map with Java serialization; the finally block closes the stream even when
     * readObject throws, and the exception still reaches the constructor.
     */
    private final HashMap load() throws ClassNotFoundException, IOException {
        ObjectInputStream in = null;
        HashMap map = null;

        try {
            in = new ObjectInputStream(
                    new BufferedInputStream( new FileInputStream(file) ));
            map = (HashMap)in.readObject();

        } finally {

            if (in != null) {
                in.close();
            }

        }

        return map;
    }


    public final Object get(String key) {
        return values.get(key);
    }


    /**
     * Returns the value previously stored under the key, or null if there was none, as HashMap.put
     * does.
     */
    public final Object put(String key, Object value) {
        return values.put(key, value);
    }


    /**
     * Overwrites the whole file with the serialized map, so every stored value must be
     * serializable or writeObject throws.
     */
    public final void save() throws IOException {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(
                    new BufferedOutputStream(
                            new FileOutputStream(file) ));

            out.writeObject(values);

        } finally {
            if (out != null) {
                out.close();
            }
        }
    }


    /**
     * Return the one instance of this class.
     */
    public static final Config getInstance() {
        return instance;
    }

}
