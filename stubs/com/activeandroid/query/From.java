/*
 * Stand-in for ActiveAndroid's From (com.activeandroid.query), which no registry serves: the
 * table part of a Select or Delete, with its where clauses (ANDed) and order.
 */
package com.activeandroid.query;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class From {
    private final TableInfo mTable;
    private final boolean mDelete;
    private final List<String> mWhere = new ArrayList<>();
    private final List<Object> mArguments = new ArrayList<>();
    private String mOrderBy;

    From(Class<? extends Model> table, boolean delete) {
        mTable = TableInfo.of(table);
        mDelete = delete;
    }

    /** Adds a condition; its ? placeholders take the arguments in order. */
    public From where(String clause, Object... args) {
        mWhere.add("(" + clause + ")");
        mArguments.addAll(Arrays.asList(args));
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    /** The matching rows of a Select; a Delete removes them and returns no rows. */
    public <T extends Model> List<T> execute() {
        return run("");
    }

    public <T extends Model> T executeSingle() {
        List<T> list = run(" LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    private <T extends Model> List<T> run(String limit) {
        String where = mWhere.isEmpty() ? "" : " WHERE " + String.join(" AND ", mWhere);
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (mDelete) {
            db.execSQL("DELETE FROM " + mTable.getName() + where, mArguments.toArray());
            return new ArrayList<>();
        }
        String sql = "SELECT * FROM " + mTable.getName() + where
                + (mOrderBy != null ? " ORDER BY " + mOrderBy : "") + limit;
        return mTable.load(db.rawQueryWithFactory((database, driver, editTable, query) -> {
            for (int i = 0; i < mArguments.size(); i++) {
                DatabaseUtils.bindObjectToProgram(query, i + 1, mArguments.get(i));
            }
            return new SQLiteCursor(driver, editTable, query);
        }, sql, null, null));
    }
}
