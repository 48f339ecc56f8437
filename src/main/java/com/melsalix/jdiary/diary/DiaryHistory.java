package com.melsalix.jdiary.diary;

import java.util.ArrayList;
import java.util.List;

public final class DiaryHistory {

    private static DiaryHistory instance = new DiaryHistory();

    private List entries = new ArrayList();

    private int position = -1;


    private DiaryHistory() {}


    public static final DiaryHistory getInstance() {
        return instance;
    }


    /**
     * Record this diary so that undo/redo are possible.
     */
    public final void record(Diary diary) {
        prune();

        // remove entries after the current pos
        for (int i = entries.size() - 1; i > position; i--)
            entries.remove(i);

        entries.add(diary);
        position++;
    }


    /**
     * Returns <code>true</code> if the document can be undone.
     */
    public final boolean canUndo() {
        prune();

        if (position > 0)
            return true;
        else
            return false;
    }


    /**
     * Returns <code>true</code> if the document can be redone.
     */
    public final boolean canRedo() {
        prune();

        if (position < entries.size() - 1)
            return true;
        else
            return false;
    }


    /**
     * Move to the previous document version.
     * @return the previous version, or <code>null</code> if none available.
     */
    public final Diary undo() {
        if (! canUndo())
            return null;

        position--;

        return (Diary)entries.get(position);
    }


    /**
     * Move to the next document version.
     * @return the next version, or <code>null</code> if none available.
     */
    public final Diary redo() {
        if (! canRedo())
            return null;

        position++;

        return (Diary)entries.get(position);
    }


    /**
     * Prune references to diaries that have been deleted.
     */
    private final void prune() {
        DiaryStore store = DiaryStore.getInstance();

        for (int i = entries.size() - 1; i >= 0; i--) {
            if (store.findEntry( ((Diary)entries.get(i)).getDate() ) == null) {
                entries.remove(i);
                if (i <= position)
                    position--;
            }
        }

        // handle case where invalid docs were before position
        if (position < 0 && entries.size() > 0)
            position = 0;
    }

}
