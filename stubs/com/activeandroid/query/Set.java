/*
 * Stand-in for ActiveAndroid (an Android ORM that can't be had here): the SET and WHERE parts of an
 * update; "?" values are bound as parameters, set values first.
 */
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.Queries;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Set {
    private final Class<? extends Model> type;
    private final String assignments;
    private final List<Object> args = new ArrayList<>();
    private String where;

    Set(Class<? extends Model> type, String assignments, Object[] values) {
        this.type = type;
        this.assignments = assignments;
        args.addAll(Arrays.asList(values));
    }

    public Set where(String clause) {
        return where(clause, new Object[0]);
    }

    public Set where(String clause, Object... values) {
        where = where == null ? clause : where + " AND " + clause;
        args.addAll(Arrays.asList(values));
        return this;
    }

    public String toSql() {
        return "UPDATE " + Queries.table(type) + " SET " + assignments + (where == null ? "" : " WHERE " + where);
    }

    public void execute() {
        Queries.db(type).execSQL(toSql(), args.toArray());
    }
}
