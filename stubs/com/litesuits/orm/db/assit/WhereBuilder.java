package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for LiteOrm (not served): a WHERE clause with its arguments, built piece by piece.
 */
public class WhereBuilder {
    final Class<?> tableClass;
    final StringBuilder clause = new StringBuilder();
    final List<Object> args = new ArrayList<>();

    public WhereBuilder(Class<?> tableClass) {
        this.tableClass = tableClass;
    }

    public WhereBuilder where(String where, Object... whereArgs) {
        clause.setLength(0);
        args.clear();
        return append(where, whereArgs);
    }

    WhereBuilder append(String where, Object... whereArgs) {
        if (where != null) {
            clause.append(where);
        }
        if (whereArgs != null) {
            args.addAll(Arrays.asList(whereArgs));
        }
        return this;
    }

    boolean isEmpty() {
        return clause.length() == 0;
    }

    String[] argStrings() {
        String[] out = new String[args.size()];
        for (int i = 0; i < out.length; i++) {
            Object a = args.get(i);
            out[i] = a instanceof Boolean ? (((Boolean) a) ? "1" : "0") : String.valueOf(a);
        }
        return out;
    }
}
