package com.melsalix.jdiary.app;

import javax.swing.table.DefaultTableModel;

/**
 * 只读的表格模型。
 */
final class ReadOnlyTableModel extends DefaultTableModel {

    ReadOnlyTableModel(Object data[][], Object[] columnNames) {
        // Rows and column names are held by DefaultTableModel.
        super(data, columnNames);
    }

    /**
     * 为了实现只读效果，空实现该方法。
     * 
     * @param value 不使用。
     * @param row 不使用。
     * @param column 不使用。
     */
    public final void setValueAt(Object value, int row, int column) {
        // 空实现
    }
}
