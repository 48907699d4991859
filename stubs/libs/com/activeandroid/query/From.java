/*
 * Stand-in for ActiveAndroid (not served by any registry): the body of a Select or Delete query,
 * with only the calls the app makes (where, groupBy, orderBy, execute, executeSingle).
 */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Clauses are SQL text used as given; values go as bind arguments for the "?" placeholders.
 */
public final class From {

    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private final boolean mDistinct;
    private final List<String> mWhere = new ArrayList<>();
    private final List<Object> mArguments = new ArrayList<>();
    private String mGroupBy;
    private String mOrderBy;

    From(Class<? extends Model> type, boolean delete, boolean distinct) {
        mType = type;
        mDelete = delete;
        mDistinct = distinct;
    }

    /**
     * Adds a condition; a second call is joined to the first with AND. Each argument binds one
     * "?" in order: a Boolean as 1/0, a Model as its id, anything else as its text.
     */
    public From where(String clause, Object... args) {
        mWhere.add(clause);
        if (args != null) {
            Collections.addAll(mArguments, args);
        }
        return this;
    }

    public From groupBy(String groupBy) {
        mGroupBy = groupBy;
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    /**
     * Runs the query: a select returns its rows (an empty list when none match), a delete removes
     * the matching rows and returns an empty list.
     */
    public <T extends Model> List<T> execute() {
        if (mDelete) {
            TableInfo info = TableInfo.of(mType);
            ActiveAndroid.getDatabase().delete("\"" + info.getTableName() + "\"", getWhere(),
                    getArguments());
            return new ArrayList<>();
        }
        return query(null);
    }

    /**
     * Runs a select limited to one row.
     *
     * @return the first row, or null when none matches
     */
    public <T extends Model> T executeSingle() {
        if (mDelete) {
            execute();
            return null;
        }
        List<T> rows = query("1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private <T extends Model> List<T> query(String limit) {
        TableInfo info = TableInfo.of(mType);
        StringBuilder sql = new StringBuilder("SELECT ");
        if (mDistinct) {
            sql.append("DISTINCT ");
        }
        sql.append("* FROM \"").append(info.getTableName()).append('"');
        String where = getWhere();
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        if (mGroupBy != null) {
            sql.append(" GROUP BY ").append(mGroupBy);
        }
        if (mOrderBy != null) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        try (Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql.toString(), getArguments())) {
            return info.load(cursor);
        }
    }

    private String getWhere() {
        if (mWhere.isEmpty()) {
            return null;
        }
        if (mWhere.size() == 1) {
            return mWhere.get(0);
        }
        StringBuilder where = new StringBuilder();
        for (String clause : mWhere) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append('(').append(clause).append(')');
        }
        return where.toString();
    }

    private String[] getArguments() {
        String[] arguments = new String[mArguments.size()];
        for (int i = 0; i < arguments.length; i++) {
            Object argument = mArguments.get(i);
            if (argument instanceof Boolean) {
                arguments[i] = (Boolean) argument ? "1" : "0";
            } else if (argument instanceof Model) {
                arguments[i] = String.valueOf(((Model) argument).getId());
            } else {
                arguments[i] = String.valueOf(argument);
            }
        }
        return arguments;
    }
}
