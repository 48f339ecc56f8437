package com.melsalix.jdiary.diary;

import com.melsalix.util.FileCopier;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Holds diary entries in memory and handles storage to/from the data file.
 */
public final class DiaryStore implements Serializable {

    private static File dataFile = new File(System.getProperty("user.dir"), "jdiary.dat");

    private static DiaryStore instance = load();

    private static final long serialVersionUID = 4815959324931114925L;

    private String passwordHash = "";

    private Set entries;

    /** True once an entry was removed after the last save. */
    private transient boolean entryRemoved;


    private DiaryStore() {
        entries = new TreeSet();
    }


    private static final DiaryStore load() {
        DiaryStore store = null;

        try {
            ObjectInputStream in = null;
            try {
                in = new ObjectInputStream(new BufferedInputStream(new GZIPInputStream(new FileInputStream(dataFile))));
                store = (DiaryStore)in.readObject();
                store.rotateBackups();

            } finally {
                if (in != null) in.close();
            }

        } catch (FileNotFoundException e) {
            store = new DiaryStore();

        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }

        return store;
    }


    /**
     * Return true if any of the diaries in the store are modified but not
     * saved, or an entry was removed since the last save.
     */
    public boolean hasUnsavedChanges() {
        if (entryRemoved)
            return true;
        for (Iterator i = entries.iterator(); i.hasNext();) {
            Diary diary = (Diary)i.next();
            if (diary.isModified())
                return true;
        }

        return false;
    }


    /**
     * Set modified "unset" in all diary entries in the store.
     */
    public void clearModified() {
        entryRemoved = false;
        for (Iterator i = entries.iterator(); i.hasNext();) {
            Diary diary = (Diary)i.next();
            diary.setModified(false);
        }
    }


    public void setPassword(String password) {
        if (password == null) {
            passwordHash = "";

        } else {
            Codec codec = Codec.getInstance();
            passwordHash = codec.encode(password);
        }
    }


    public boolean checkPassword(String password) {
        Codec codec = Codec.getInstance();
        return passwordHash.equals( codec.encode(password) );
    }


    public boolean hasPassword() {
        if (passwordHash.length() > 0)
            return true;
        else
            return false;
    }


    /**
     * Shift the files with data file backups and create a fresh backup.
     */
    private final void rotateBackups() {
        String name = dataFile.getAbsolutePath();
        Config config = Config.getInstance();
        Integer numBackups = (Integer)config.get("autobackup");

        // rotate files if backups are wanted
        if (numBackups.intValue() > 0) {
            // delete oldest backup file
            File last = new File( name + ".00" + numBackups.intValue() );
            last.delete();

            // shift existing backups
            for (int i = numBackups.intValue() - 1; i > 0; i--) {
                File oldFile = new File( name + ".00" + i );
                File newFile = new File( name + ".00" + (i + 1) );
                oldFile.renameTo(newFile);
            }

            // use copier to backup current file
            try {
                FileCopier.copy(dataFile, new File(name + ".001"));
            } catch (IOException e) {
                // if this fails, not a big deal
                e.printStackTrace();
            }
        }
    }


    /**
     * Save all entries to the specified file.
     */
    public synchronized void saveTo(File file) throws IOException {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(
                    new BufferedOutputStream(
                            new GZIPOutputStream(
                                    new FileOutputStream(file))));

            out.writeObject(this);

        } finally {
            if (out != null) {
                out.close();
            }
        }
    }


    /**
     * Save all entries to the data file.
     */
    public synchronized void save() throws IOException {
        saveTo( dataFile );
    }


    /**
     * Returns the diary store.
     */
    public static final DiaryStore getInstance() {
        return instance;
    }


    /**
     * Adds a diary entry.
     */
    public boolean addEntry(Diary diary) {
        boolean result = entries.add(diary);

        // mark the diary as modified (when deserialized, it is clean)
        if (result)
            diary.setModified(true);

        return result;
    }


    /**
     * Removes an existing diary entry.
     */
    public boolean removeEntry(Diary diary) {
        boolean result = entries.remove(diary);

        if (result)
            entryRemoved = true;

        return result;
    }


    /**
     * Finds and returns the diary entry for the given date, or
     * <code>null</code> if not found.
     */
    public Diary findEntry(Calendar cal) {
        Diary diary = new Diary(cal);

        for (Iterator i = entries.iterator(); i.hasNext();) {
            Diary d = (Diary)i.next();
            if (diary.equals(d))
                return d;
        }

        return null;
    }


    /**
     * Return an iterator over all diary entries.
     */
    public Iterator iterateEntries() {
        return entries.iterator();
    }

}
