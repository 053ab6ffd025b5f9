/* Stand-in for LiteOrm (com.litesuits.orm, not served): LiteOrm, part of a small ORM over android.database.sqlite. */
package com.litesuits.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.BuilderAccess;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.SQLiteHelper;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for LiteOrm (not served): a small object store over android.database.sqlite. A class
 * marked @Table is kept in that table, one column per stored field (@Column names it, @Ignore,
 * static and transient fields are left out); the table is created, and missing columns added, the
 * first time the class is used. The @PrimaryKey field is numbered by the database
 * (AUTO_INCREMENT, written back into the object on insert) or held by the object (BY_MYSELF).
 * Numbers and booleans are INTEGER or REAL, strings and enums TEXT, byte arrays and other
 * serializable values BLOB, dates INTEGER milliseconds.
 */
public class LiteOrm {

    private final SQLiteHelper helper;
    private final Map<Class<?>, TableInfo> tables = new HashMap<>();
    private final Set<String> checkedTables = new HashSet<>();

    private LiteOrm(DataBaseConfig config) {
        helper = new SQLiteHelper(config.context, config.dbName, config.dbVersion, config.onUpdateListener);
    }

    public static LiteOrm newSingleInstance(DataBaseConfig config) {
        return new LiteOrm(config);
    }

    /**
     * This does nothing here, whereas in LiteOrm it switches the library's SQL logging on or off.
     */
    public void setDebugged(boolean debugged) {
    }

    public SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }

    // ---- writing ----

    /**
     * Inserts the object, or replaces the row with the same primary key.
     */
    public synchronized long save(Object entity) {
        TableInfo t = ensureTable(entity.getClass());
        ContentValues cv = t.toValues(entity, !t.hasAssignedKey(entity));
        long id = getWritableDatabase().insertWithOnConflict(t.name, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        t.setGeneratedKey(entity, id);
        return id;
    }

    public synchronized <T> int save(Collection<T> entities) {
        return inTransaction(() -> {
            int n = 0;
            for (T e : entities) {
                if (save(e) != -1) n++;
            }
            return n;
        });
    }

    public synchronized long insert(Object entity) {
        TableInfo t = ensureTable(entity.getClass());
        long id = getWritableDatabase().insert(t.name, null, t.toValues(entity, !t.hasAssignedKey(entity)));
        t.setGeneratedKey(entity, id);
        return id;
    }

    public synchronized <T> int insert(Collection<T> entities) {
        return inTransaction(() -> {
            int n = 0;
            for (T e : entities) {
                if (insert(e) != -1) n++;
            }
            return n;
        });
    }

    public int update(Object entity) {
        return update(entity, null, ConflictAlgorithm.None);
    }

    public int update(Object entity, ConflictAlgorithm conflict) {
        return update(entity, null, conflict);
    }

    /**
     * Rewrites the row with the object's primary key: every column, or only the listed ones.
     */
    public synchronized int update(Object entity, ColumnsValue columns, ConflictAlgorithm conflict) {
        TableInfo t = ensureTable(entity.getClass());
        ContentValues cv = t.toValues(entity, false);
        cv.remove(t.key.column);
        if (columns != null && columns.columns != null) {
            ContentValues only = new ContentValues();
            for (int i = 0; i < columns.columns.length; i++) {
                String c = columns.columns[i];
                if (columns.hasValues()) {
                    putValue(only, c, columns.getValue(i));
                } else if (cv.containsKey(c)) {
                    putValue(only, c, cv.get(c));
                }
            }
            cv = only;
        }
        if (cv.size() == 0) {
            return 0;
        }
        return getWritableDatabase().updateWithOnConflict(t.name, cv, t.key.column + "=?",
                new String[]{String.valueOf(t.key.get(entity))}, toSqliteConflict(conflict));
    }

    public <T> int update(Collection<T> entities) {
        return update(entities, null, ConflictAlgorithm.None);
    }

    public synchronized <T> int update(Collection<T> entities, ColumnsValue columns, ConflictAlgorithm conflict) {
        return inTransaction(() -> {
            int n = 0;
            for (T e : entities) {
                n += update(e, columns, conflict);
            }
            return n;
        });
    }

    // ---- reading ----

    public <T> ArrayList<T> query(Class<T> clazz) {
        return query(new QueryBuilder<>(clazz));
    }

    public synchronized <T> ArrayList<T> query(QueryBuilder<T> builder) {
        TableInfo t = ensureTable(builder.getQueryClass());
        SqlParts q = SqlParts.of(builder);
        ArrayList<T> list = new ArrayList<>();
        try (Cursor c = getWritableDatabase().query(t.name, q.columns, q.where, q.args, null, null, q.order, q.limit)) {
            while (c.moveToNext()) {
                list.add(t.fromCursor(builder.getQueryClass(), c));
            }
        }
        return list;
    }

    public <T> T queryById(long id, Class<T> clazz) {
        return queryById(String.valueOf(id), clazz);
    }

    public <T> T queryById(String id, Class<T> clazz) {
        TableInfo t = ensureTable(clazz);
        ArrayList<T> list = query(new QueryBuilder<>(clazz).where(t.key.column + "=?", id));
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> long queryCount(Class<T> clazz) {
        return queryCount(new QueryBuilder<>(clazz));
    }

    public synchronized long queryCount(QueryBuilder builder) {
        TableInfo t = ensureTable(builder.getQueryClass());
        SqlParts q = SqlParts.of(builder);
        String sql = "SELECT COUNT(*) FROM " + t.name + (q.where == null ? "" : " WHERE " + q.where);
        try (Cursor c = getWritableDatabase().rawQuery(sql, q.args)) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    // ---- deleting ----

    public synchronized int delete(Object entity) {
        if (entity instanceof WhereBuilder) {
            return delete((WhereBuilder) entity);
        }
        if (entity instanceof Class) {
            return deleteAll((Class<?>) entity);
        }
        TableInfo t = ensureTable(entity.getClass());
        return getWritableDatabase().delete(t.name, t.key.column + "=?", new String[]{String.valueOf(t.key.get(entity))});
    }

    public <T> int delete(Class<T> clazz) {
        return deleteAll(clazz);
    }

    public synchronized int delete(WhereBuilder where) {
        TableInfo t = ensureTable(SqlParts.tableClass(where));
        SqlParts q = SqlParts.of(where);
        return getWritableDatabase().delete(t.name, q.where, q.args);
    }

    public <T> int delete(Class<T> clazz, WhereBuilder where) {
        return delete(where);
    }

    public synchronized <T> int deleteAll(Class<T> clazz) {
        TableInfo t = ensureTable(clazz);
        return getWritableDatabase().delete(t.name, null, null);
    }

    public synchronized <T> boolean dropTable(Class<T> clazz) {
        TableInfo t = tableInfo(clazz);
        getWritableDatabase().execSQL("DROP TABLE IF EXISTS " + t.name);
        checkedTables.remove(t.name);
        return true;
    }

    // ---- tables ----

    private interface Work {
        int run();
    }

    private int inTransaction(Work work) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            int n = work.run();
            db.setTransactionSuccessful();
            return n;
        } finally {
            db.endTransaction();
        }
    }

    private TableInfo tableInfo(Class<?> clazz) {
        TableInfo t = tables.get(clazz);
        if (t == null) {
            t = new TableInfo(clazz);
            tables.put(clazz, t);
        }
        return t;
    }

    private TableInfo ensureTable(Class<?> clazz) {
        TableInfo t = tableInfo(clazz);
        if (checkedTables.contains(t.name)) {
            return t;
        }
        SQLiteDatabase db = getWritableDatabase();
        Set<String> existing = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + t.name + ")", null)) {
            while (c.moveToNext()) {
                existing.add(c.getString(c.getColumnIndex("name")));
            }
        }
        if (existing.isEmpty()) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(t.name).append(" (");
            for (int i = 0; i < t.columns.size(); i++) {
                sql.append(i == 0 ? "" : ", ").append(t.columns.get(i).definition());
            }
            db.execSQL(sql.append(')').toString());
        } else {
            for (ColumnInfo col : t.columns) {
                if (!existing.contains(col.column)) {
                    db.execSQL("ALTER TABLE " + t.name + " ADD COLUMN " + col.definitionWithoutKey());
                }
            }
        }
        checkedTables.add(t.name);
        return t;
    }

    private static int toSqliteConflict(ConflictAlgorithm conflict) {
        if (conflict == null) return SQLiteDatabase.CONFLICT_NONE;
        switch (conflict) {
            case Rollback: return SQLiteDatabase.CONFLICT_ROLLBACK;
            case Abort: return SQLiteDatabase.CONFLICT_ABORT;
            case Fail: return SQLiteDatabase.CONFLICT_FAIL;
            case Ignore: return SQLiteDatabase.CONFLICT_IGNORE;
            case Replace: return SQLiteDatabase.CONFLICT_REPLACE;
            default: return SQLiteDatabase.CONFLICT_NONE;
        }
    }

    static void putValue(ContentValues cv, String column, Object v) {
        if (v == null) cv.putNull(column);
        else if (v instanceof String) cv.put(column, (String) v);
        else if (v instanceof Integer || v instanceof Short || v instanceof Byte) cv.put(column, ((Number) v).intValue());
        else if (v instanceof Long) cv.put(column, (Long) v);
        else if (v instanceof Float) cv.put(column, (Float) v);
        else if (v instanceof Double) cv.put(column, (Double) v);
        else if (v instanceof Boolean) cv.put(column, ((Boolean) v) ? 1 : 0);
        else if (v instanceof byte[]) cv.put(column, (byte[]) v);
        else if (v instanceof Date) cv.put(column, ((Date) v).getTime());
        else if (v instanceof Enum) cv.put(column, ((Enum<?>) v).name());
        else if (v instanceof Character) cv.put(column, v.toString());
        else if (v instanceof Serializable) cv.put(column, serialize(v));
        else cv.put(column, v.toString());
    }

    private static byte[] serialize(Object v) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(v);
            out.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException("can't store " + v.getClass().getName(), e);
        }
    }

    private static Object deserialize(byte[] data) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    /** The SQL pieces of a builder, read through the builders' package-private state. */
    private static final class SqlParts {
        String[] columns;
        String where;
        String[] args;
        String order;
        String limit;

        static SqlParts of(QueryBuilder<?> b) {
            SqlParts p = of(BuilderAccess.where(b));
            p.columns = BuilderAccess.columns(b);
            p.order = BuilderAccess.order(b);
            p.limit = BuilderAccess.limit(b);
            return p;
        }

        static SqlParts of(WhereBuilder w) {
            SqlParts p = new SqlParts();
            String clause = BuilderAccess.clause(w);
            p.where = clause.isEmpty() ? null : clause;
            p.args = p.where == null ? null : BuilderAccess.args(w);
            return p;
        }

        static Class<?> tableClass(WhereBuilder w) {
            return BuilderAccess.tableClass(w);
        }
    }

    /** Describes one stored class. */
    static final class TableInfo {
        final String name;
        final List<ColumnInfo> columns = new ArrayList<>();
        ColumnInfo key;

        TableInfo(Class<?> clazz) {
            Table table = clazz.getAnnotation(Table.class);
            name = table != null ? table.value() : clazz.getSimpleName();
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                            || f.getAnnotation(Ignore.class) != null) {
                        continue;
                    }
                    ColumnInfo col = new ColumnInfo(f);
                    if (col.primaryKey != null) {
                        if (key != null) continue;
                        key = col;
                        columns.add(0, col);
                    } else {
                        columns.add(col);
                    }
                }
            }
            if (key == null) {
                throw new IllegalArgumentException(clazz.getName() + " has no @PrimaryKey field");
            }
        }

        boolean hasAssignedKey(Object entity) {
            if (key.primaryKey != AssignType.AUTO_INCREMENT) {
                return true;
            }
            Object v = key.get(entity);
            return v instanceof Number ? ((Number) v).longValue() > 0 : v != null;
        }

        ContentValues toValues(Object entity, boolean leaveOutKey) {
            ContentValues cv = new ContentValues();
            for (ColumnInfo col : columns) {
                if (col == key && leaveOutKey) continue;
                putValue(cv, col.column, col.get(entity));
            }
            return cv;
        }

        void setGeneratedKey(Object entity, long rowId) {
            if (rowId != -1 && key.primaryKey == AssignType.AUTO_INCREMENT && !hasAssignedKey(entity)) {
                key.setNumber(entity, rowId);
            }
        }

        <T> T fromCursor(Class<T> clazz, Cursor c) {
            T obj = newInstance(clazz);
            for (ColumnInfo col : columns) {
                int index = c.getColumnIndex(col.column);
                if (index >= 0) {
                    col.read(obj, c, index);
                }
            }
            return obj;
        }

        /** A row class is made through its shortest constructor, given zero/false/null arguments. */
        @SuppressWarnings("unchecked")
        private static <T> T newInstance(Class<T> clazz) {
            try {
                java.lang.reflect.Constructor<T> ctor = null;
                for (java.lang.reflect.Constructor<?> c : clazz.getDeclaredConstructors()) {
                    if (ctor == null || c.getParameterCount() < ctor.getParameterCount()) {
                        ctor = (java.lang.reflect.Constructor<T>) c;
                    }
                }
                Class<?>[] types = ctor.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    if (types[i] == boolean.class) {
                        args[i] = false;
                    } else if (types[i] == char.class) {
                        args[i] = (char) 0;
                    } else if (types[i].isPrimitive()) {
                        args[i] = java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(types[i], 1), 0);
                    }
                }
                ctor.setAccessible(true);
                return ctor.newInstance(args);
            } catch (Exception e) {
                throw new IllegalStateException(clazz.getName() + " can't be made from a row", e);
            }
        }
    }

    /** One stored field. */
    static final class ColumnInfo {
        final Field field;
        final String column;
        final AssignType primaryKey;

        ColumnInfo(Field field) {
            this.field = field;
            field.setAccessible(true);
            Column c = field.getAnnotation(Column.class);
            column = c != null ? c.value() : field.getName();
            PrimaryKey pk = field.getAnnotation(PrimaryKey.class);
            primaryKey = pk != null ? pk.value() : null;
        }

        String sqlType() {
            Class<?> t = field.getType();
            if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                    || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
                    || t == Boolean.class || t == Date.class) {
                return "INTEGER";
            }
            if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
                return "REAL";
            }
            if (t == String.class || t == char.class || t == Character.class || t.isEnum()) {
                return "TEXT";
            }
            return "BLOB";
        }

        String definition() {
            if (primaryKey == AssignType.AUTO_INCREMENT) {
                return column + " INTEGER PRIMARY KEY AUTOINCREMENT";
            }
            if (primaryKey != null) {
                return column + " " + sqlType() + " PRIMARY KEY";
            }
            return definitionWithoutKey();
        }

        String definitionWithoutKey() {
            StringBuilder sb = new StringBuilder(column).append(' ').append(sqlType());
            if (field.getAnnotation(NotNull.class) != null) sb.append(" NOT NULL");
            Default d = field.getAnnotation(Default.class);
            if (d != null) sb.append(" DEFAULT ").append(android.database.DatabaseUtils.sqlEscapeString(d.value()));
            return sb.toString();
        }

        Object get(Object obj) {
            try {
                return field.get(obj);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        void setNumber(Object obj, long value) {
            try {
                Class<?> t = field.getType();
                if (t == int.class || t == Integer.class) field.set(obj, (int) value);
                else if (t == long.class || t == Long.class) field.set(obj, value);
                else if (t == String.class) field.set(obj, String.valueOf(value));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        void read(Object obj, Cursor c, int i) {
            Class<?> t = field.getType();
            try {
                if (c.isNull(i)) {
                    if (!t.isPrimitive()) field.set(obj, null);
                    return;
                }
                if (t == int.class || t == Integer.class) field.set(obj, c.getInt(i));
                else if (t == long.class || t == Long.class) field.set(obj, c.getLong(i));
                else if (t == short.class || t == Short.class) field.set(obj, c.getShort(i));
                else if (t == byte.class || t == Byte.class) field.set(obj, (byte) c.getInt(i));
                else if (t == boolean.class || t == Boolean.class) field.set(obj, c.getInt(i) != 0);
                else if (t == float.class || t == Float.class) field.set(obj, c.getFloat(i));
                else if (t == double.class || t == Double.class) field.set(obj, c.getDouble(i));
                else if (t == String.class) field.set(obj, c.getString(i));
                else if (t == char.class || t == Character.class) {
                    String s = c.getString(i);
                    if (!s.isEmpty()) field.set(obj, s.charAt(0));
                } else if (t == Date.class) field.set(obj, new Date(c.getLong(i)));
                else if (t.isEnum()) field.set(obj, Enum.valueOf((Class<Enum>) t, c.getString(i)));
                else if (t == byte[].class) field.set(obj, c.getBlob(i));
                else field.set(obj, deserialize(c.getBlob(i)));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
