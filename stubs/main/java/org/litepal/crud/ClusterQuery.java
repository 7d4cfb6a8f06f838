// Small stand-in for the LitePal library (org.litepal), not the real library: a query built by DataSupport.where.
package org.litepal.crud;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.util.ArrayList;
import java.util.List;

public class ClusterQuery {
    private final String where;
    private final String[] args;
    private String order;
    private int limit;

    ClusterQuery(String where, String[] args) {
        this.where = where;
        this.args = args;
    }

    public ClusterQuery order(String column) {
        order = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        limit = value;
        return this;
    }

    /**
     * Matching rows in the given order, else in the order they were inserted.
     */
    public <T> List<T> find(Class<T> modelClass) {
        SQLiteDatabase db = Connector.getDatabase();
        String table = DataSupport.table(db, modelClass);
        List<T> list = new ArrayList<>();
        // Without order(), this stub sorts rows by id. LitePal passes no order in that case and
        // leaves the row sequence to SQLite.
        Cursor c = db.query(table, null, where, args, null, null, order == null ? "id" : order,
                limit > 0 ? String.valueOf(limit) : null);
        try {
            while (c.moveToNext()) list.add(DataSupport.read(c, modelClass));
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * The first of find's rows, or null.
     */
    public <T> T findFirst(Class<T> modelClass) {
        int saved = limit;
        limit = 1;
        List<T> list = find(modelClass);
        limit = saved;
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The last of find's rows (without an order, the latest inserted), or null.
     */
    public <T> T findLast(Class<T> modelClass) {
        List<T> list = find(modelClass);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /**
     * 0 when no row matches.
     */
    public <T> T sum(Class<?> modelClass, String column, Class<T> columnType) {
        return aggregate("sum", modelClass, column, columnType);
    }

    public double average(Class<?> modelClass, String column) {
        return aggregate("avg", modelClass, column, double.class);
    }

    public <T> T max(Class<?> modelClass, String column, Class<T> columnType) {
        return aggregate("max", modelClass, column, columnType);
    }

    @SuppressWarnings("unchecked")
    private <T> T aggregate(String function, Class<?> modelClass, String column, Class<T> type) {
        SQLiteDatabase db = Connector.getDatabase();
        String table = DataSupport.table(db, modelClass);
        Cursor c = db.query(table, new String[]{function + "(" + column + ")"}, where, args,
                null, null, null);
        try {
            c.moveToFirst();
            if (type == int.class || type == Integer.class) return (T) Integer.valueOf(c.getInt(0));
            if (type == long.class || type == Long.class) return (T) Long.valueOf(c.getLong(0));
            if (type == float.class || type == Float.class) return (T) Float.valueOf(c.getFloat(0));
            return (T) Double.valueOf(c.getDouble(0));
        } finally {
            c.close();
        }
    }
}
