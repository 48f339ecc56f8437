/*
 * Backs a Swing list with a fixed FileEntry array, reading size and elements straight from it and
 * never firing change events.
 */
package com.melsalix.jdiary.app;

import javax.swing.AbstractListModel;

/**
 * 列表中元素的模型。
 */
final class ElementListModel extends AbstractListModel {

    private final FileEntry[] items;

    ElementListModel(FileEntry[] items) {
        super();
        this.items = items;
    }

    public final int getSize() {
        return items.length;
    }

    public final Object getElementAt(int index) {
        return items[index];
    }
}
