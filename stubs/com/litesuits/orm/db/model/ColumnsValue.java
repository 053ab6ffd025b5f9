package com.litesuits.orm.db.model;

/**
 * Stand-in for LiteOrm (not served): the columns an update writes, each with its value, or with the
 * object's own value where values is null.
 */
public class ColumnsValue {
    public final String[] columns;
    private final Object[] values;

    public ColumnsValue(String[] columns, Object[] values) {
        this.columns = columns;
        this.values = values;
    }

    public boolean hasValues() {
        return values != null;
    }

    public Object getValue(int index) {
        return values[index];
    }
}
