// Small stand-in for the LitePal library (org.litepal), not the real library: models saved as rows of Android's SQLite.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A model's table is named after its class and has one column per non-static field of type
 * String, int, long, float, double or boolean; the field "id" is the key.
 */
public class DataSupport {
    private static SQLiteDatabase checkedDb;
    private static final Set<Class<?>> checked = new HashSet<>();

    /**
     * Inserts the model and fills its id; once saved (id > 0) it updates that row instead.
     */
    public synchronized boolean save() {
        try {
            SQLiteDatabase db = Connector.getDatabase();
            String table = table(db, getClass());
            ContentValues values = new ContentValues();
            // Only String, int, long, float, double and boolean fields are stored, because
            // columns() skips every other type. LitePal itself also maps types such as
            // java.util.Date, which this stub leaves out.
            for (Field f : columns(getClass())) {
                Object v = f.get(this);
                if (v == null) values.putNull(f.getName());
                else if (v instanceof Boolean) values.put(f.getName(), (Boolean) v ? 1 : 0);
                else if (v instanceof String) values.put(f.getName(), (String) v);
                else if (v instanceof Integer) values.put(f.getName(), (Integer) v);
                else if (v instanceof Long) values.put(f.getName(), (Long) v);
                else if (v instanceof Float) values.put(f.getName(), (Float) v);
                else values.put(f.getName(), (Double) v);
            }
            Field idField = idField(getClass());
            long id = idField.getLong(this);
            if (id > 0 && db.update(table, values, "id = ?", new String[]{String.valueOf(id)}) > 0) {
                return true;
            }
            id = db.insert(table, null, values);
            if (id == -1) return false;
            setId(idField, this, id);
            return true;
        } catch (IllegalAccessException e) {
            // A reflection failure surfaces here as an exception, unlike LitePal's save(), which
            // catches errors and returns false.
            throw new RuntimeException(e);
        }
    }

    /**
     * Deletes the saved row; the model counts as unsaved afterwards. Returns the rows deleted.
     */
    public synchronized int delete() {
        try {
            Field idField = idField(getClass());
            long id = idField.getLong(this);
            if (id <= 0) return 0;
            SQLiteDatabase db = Connector.getDatabase();
            // Only the model's own row is removed. LitePal's delete() also removes the rows of
            // associated models and includes them in the count.
            int n = db.delete(table(db, getClass()), "id = ?", new String[]{String.valueOf(id)});
            setId(idField, this, 0);
            return n;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static <T> T findFirst(Class<T> modelClass) {
        return new ClusterQuery(null, null).findFirst(modelClass);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new ClusterQuery(null, null).find(modelClass);
    }

    /**
     * conditions[0] is the where clause with "?" marks, the rest are its values in order.
     */
    public static ClusterQuery where(String... conditions) {
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return new ClusterQuery(conditions[0], args);
    }

    /**
     * Makes the table if it is missing and adds the columns of fields it lacks.
     */
    static synchronized String table(SQLiteDatabase db, Class<?> modelClass) {
        String name = modelClass.getSimpleName().toLowerCase(Locale.US);
        if (checkedDb != db) {
            checkedDb = db;
            checked.clear();
        }
        if (checked.add(modelClass)) {
            // Here a table is made the first time a model is used, and fields it lacks become new
            // columns right away. LitePal instead builds and upgrades tables from the mappings and
            // version in litepal.xml.
            db.execSQL("create table if not exists " + name + " (id integer primary key autoincrement)");
            Set<String> have = new HashSet<>();
            Cursor c = db.rawQuery("pragma table_info(" + name + ")", null);
            while (c.moveToNext()) have.add(c.getString(1).toLowerCase(Locale.US));
            c.close();
            for (Field f : columns(modelClass)) {
                if (have.contains(f.getName().toLowerCase(Locale.US))) continue;
                Class<?> t = f.getType();
                String type = t == String.class ? "text" : t == float.class || t == double.class ? "real" : "integer";
                db.execSQL("alter table " + name + " add column " + f.getName() + " " + type);
            }
        }
        return name;
    }

    /**
     * The stored fields of the model, the id left out.
     */
    static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Class<?> t = f.getType();
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())
                        || f.getName().equals("id")) continue;
                if (t == String.class || t == int.class || t == long.class || t == float.class
                        || t == double.class || t == boolean.class) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField("id");
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException(modelClass.getName() + " has no id field");
    }

    private static void setId(Field idField, Object model, long id) throws IllegalAccessException {
        if (idField.getType() == int.class) idField.setInt(model, (int) id);
        else idField.setLong(model, id);
    }

    /**
     * Builds a model from the cursor's current row.
     */
    static <T> T read(Cursor c, Class<T> modelClass) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            setId(idField(modelClass), model, c.getLong(c.getColumnIndexOrThrow("id")));
            for (Field f : columns(modelClass)) {
                int i = c.getColumnIndex(f.getName());
                if (i < 0 || c.isNull(i)) continue;
                Class<?> t = f.getType();
                if (t == String.class) f.set(model, c.getString(i));
                else if (t == int.class) f.setInt(model, c.getInt(i));
                else if (t == long.class) f.setLong(model, c.getLong(i));
                else if (t == float.class) f.setFloat(model, c.getFloat(i));
                else if (t == double.class) f.setDouble(model, c.getDouble(i));
                else f.setBoolean(model, c.getInt(i) != 0);
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
