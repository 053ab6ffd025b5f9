package com.litesuits.orm.db.assit;

/**
 * Stand-in for LiteOrm (not served): lets the store read the builders' parts.
 */
public final class BuilderAccess {
    private BuilderAccess() {
    }

    public static WhereBuilder where(QueryBuilder<?> b) {
        return b.where;
    }

    public static String[] columns(QueryBuilder<?> b) {
        return b.columns;
    }

    public static String order(QueryBuilder<?> b) {
        return b.buildOrder();
    }

    public static String limit(QueryBuilder<?> b) {
        return b.getLimit();
    }

    public static String clause(WhereBuilder w) {
        return w.clause.toString();
    }

    public static String[] args(WhereBuilder w) {
        return w.argStrings();
    }

    public static Class<?> tableClass(WhereBuilder w) {
        return w.tableClass;
    }
}
