/*
 * Stand-in for ActiveAndroid (an Android ORM that can't be had here): a row of a model's table.
 * save() inserts or updates it, delete() removes it; values go to SQLite as bound parameters.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;

public abstract class Model {
    private Long id;

    public Model() {
    }

    public final Long getId() {
        return id;
    }

    public final Long save() {
        ContentValues values = new ContentValues();
        try {
            for (Field f : ActiveAndroid.columns(getClass())) {
                String name = f.getAnnotation(com.activeandroid.annotation.Column.class).name();
                Object v = f.get(this);
                // A field holding another model reaches the last branch in this stub and is saved
                // as its toString() text, unlike ActiveAndroid, which stores the related row's id.
                if (v == null) values.putNull(name);
                else if (v instanceof Boolean) values.put(name, (Boolean) v ? 1 : 0);
                else if (v instanceof Double || v instanceof Float) values.put(name, ((Number) v).doubleValue());
                else if (v instanceof Number) values.put(name, ((Number) v).longValue());
                else values.put(name, v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        String table = ActiveAndroid.tableName(getClass());
        if (id == null) {
            id = ActiveAndroid.database(getClass()).insert(table, null, values);
        } else {
            ActiveAndroid.database(getClass()).update(table, values, "Id = ?", new String[]{String.valueOf(id)});
        }
        return id;
    }

    public final void delete() {
        if (id == null) return;
        ActiveAndroid.database(getClass()).delete(ActiveAndroid.tableName(getClass()), "Id = ?", new String[]{String.valueOf(id)});
        id = null;
    }

    /** Fills the model from the cursor's current row. */
    final void load(Cursor c) {
        try {
            id = c.getLong(c.getColumnIndexOrThrow("Id"));
            for (Field f : ActiveAndroid.columns(getClass())) {
                int i = c.getColumnIndex(f.getAnnotation(com.activeandroid.annotation.Column.class).name());
                if (i < 0) continue;
                // Fields of any type not listed below, such as another model, keep their current
                // value in this stub, whereas ActiveAndroid loads the related row.
                Class<?> t = f.getType();
                if (c.isNull(i)) {
                    if (!t.isPrimitive()) f.set(this, null);
                } else if (t == String.class) f.set(this, c.getString(i));
                else if (t == int.class || t == Integer.class) f.set(this, c.getInt(i));
                else if (t == long.class || t == Long.class) f.set(this, c.getLong(i));
                else if (t == boolean.class || t == Boolean.class) f.set(this, c.getInt(i) != 0);
                else if (t == double.class || t == Double.class) f.set(this, c.getDouble(i));
                else if (t == float.class || t == Float.class) f.set(this, c.getFloat(i));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
