/*
 * Stand-in for ActiveAndroid (an Android ORM that can't be had here): the FROM part of a select or
 * delete, with its where clauses (joined with AND; "?" values bound as parameters) and order.
 */
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.Queries;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private final boolean delete;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> args = new ArrayList<>();
    private String orderBy;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause) {
        return where(clause, new Object[0]);
    }

    public From where(String clause, Object... values) {
        if (where.length() > 0) where.append(" AND ");
        where.append('(').append(clause).append(')');
        for (Object v : values) args.add(v);
        return this;
    }

    public From orderBy(String order) {
        orderBy = order;
        return this;
    }

    public String toSql() {
        String sql = (delete ? "DELETE FROM " : "SELECT * FROM ") + Queries.table(type);
        if (where.length() > 0) sql += " WHERE " + where;
        if (orderBy != null && !delete) sql += " ORDER BY " + orderBy;
        return sql;
    }

    /** The selected rows (or, for a delete, deletes them and returns an empty list). */
    public <T extends Model> List<T> execute() {
        if (delete) {
            Queries.db(type).execSQL(toSql(), args.toArray());
            return new ArrayList<>();
        }
        return Queries.load(type, toSql(), args);
    }

    public <T extends Model> T executeSingle() {
        if (delete) {
            execute();
            return null;
        }
        List<T> rows = Queries.load(type, toSql() + " LIMIT 1", args);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
