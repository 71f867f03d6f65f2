/*
 * Stand-in for ActiveAndroid (an Android ORM that can't be had here): runs the query classes' SQL
 * and turns rows into models.
 */
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class Queries {
    private Queries() {
    }

    public static String table(Class<? extends Model> type) {
        return ActiveAndroid.tableName(type);
    }

    public static SQLiteDatabase db(Class<? extends Model> type) {
        return ActiveAndroid.database(type);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Model> List<T> load(Class<? extends Model> type, String sql, List<Object> args) {
        String[] bound = new String[args.size()];
        for (int i = 0; i < bound.length; i++) {
            Object v = args.get(i);
            bound[i] = v instanceof Boolean ? ((Boolean) v ? "1" : "0") : String.valueOf(v);
        }
        List<T> rows = new ArrayList<>();
        try (Cursor c = db(type).rawQuery(sql, bound)) {
            while (c.moveToNext()) {
                // Every row becomes a new instance in this stub, unlike ActiveAndroid, which
                // reuses a cached model with the same id.
                java.lang.reflect.Constructor<? extends Model> ctor = type.getDeclaredConstructor();
                ctor.setAccessible(true);
                Model m = ctor.newInstance();
                m.load(c);
                rows.add((T) m);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return rows;
    }
}
