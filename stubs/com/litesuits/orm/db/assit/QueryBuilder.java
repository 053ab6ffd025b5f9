package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for LiteOrm (not served): a SELECT on one class's table: conditions, columns, order and
 * limit.
 */
public class QueryBuilder<T> {
    final Class<T> tableClass;
    final WhereBuilder where;
    String[] columns;
    private String orderBy;
    private final List<String> appendedOrder = new ArrayList<>();
    private String limit;

    public QueryBuilder(Class<T> tableClass) {
        this.tableClass = tableClass;
        this.where = new WhereBuilder(tableClass);
    }

    public Class<T> getQueryClass() {
        return tableClass;
    }

    public QueryBuilder<T> where(String clause, Object... args) {
        where.where(clause, args);
        return this;
    }

    public QueryBuilder<T> whereAppend(String clause, Object... args) {
        where.append(clause, args);
        return this;
    }

    public QueryBuilder<T> whereAnd(String clause, Object... args) {
        where.append(" AND ").append(clause, args);
        return this;
    }

    public QueryBuilder<T> whereAppendAnd() {
        where.append(" AND ");
        return this;
    }

    public QueryBuilder<T> whereEquals(String column, Object value) {
        where.append(column + "=?", value);
        return this;
    }

    public QueryBuilder<T> whereGreaterThan(String column, Object value) {
        where.append(column + ">?", value);
        return this;
    }

    public QueryBuilder<T> whereLessThan(String column, Object value) {
        where.append(column + "<?", value);
        return this;
    }

    public QueryBuilder<T> whereIn(String column, Object... values) {
        StringBuilder in = new StringBuilder(column).append(" IN (");
        for (int i = 0; i < values.length; i++) {
            in.append(i == 0 ? "?" : ",?");
        }
        where.append(in.append(')').toString(), values);
        return this;
    }

    public QueryBuilder<T> columns(String[] columns) {
        this.columns = columns;
        return this;
    }

    /**
     * The whole ORDER BY expression, replacing any order set before.
     */
    public QueryBuilder<T> orderBy(String order) {
        this.orderBy = order;
        appendedOrder.clear();
        return this;
    }

    public QueryBuilder<T> appendOrderAscBy(String column) {
        appendedOrder.add(column + " ASC");
        return this;
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        appendedOrder.add(column + " DESC");
        return this;
    }

    public QueryBuilder<T> limit(int start, int length) {
        this.limit = start + "," + length;
        return this;
    }

    String buildOrder() {
        if (appendedOrder.isEmpty()) {
            return orderBy;
        }
        StringBuilder sb = new StringBuilder(orderBy == null ? "" : orderBy + ", ");
        for (int i = 0; i < appendedOrder.size(); i++) {
            sb.append(i == 0 ? "" : ", ").append(appendedOrder.get(i));
        }
        return sb.toString();
    }

    String getLimit() {
        return limit;
    }
}
