/*
 * Stand-in for ActiveAndroid (an Android ORM that can't be had here): UPDATE a model's table.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Update {
    private final Class<? extends Model> type;

    public Update(Class<? extends Model> table) {
        type = table;
    }

    public Set set(String assignments) {
        return new Set(type, assignments, new Object[0]);
    }

    public Set set(String assignments, Object... values) {
        return new Set(type, assignments, values);
    }
}
