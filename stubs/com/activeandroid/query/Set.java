/*
 * Stand-in for ActiveAndroid's Set (com.activeandroid.query), which no registry serves: the SET
 * part of an Update; its arguments come before those of the where clause.
 */
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Set {
    private final TableInfo mTable;
    private final String mSet;
    private final List<Object> mArguments = new ArrayList<>();
    private String mWhere;

    Set(TableInfo table, String set, Object[] args) {
        mTable = table;
        mSet = set;
        mArguments.addAll(Arrays.asList(args));
    }

    public Set where(String where, Object... args) {
        mWhere = where;
        mArguments.addAll(Arrays.asList(args));
        return this;
    }

    public void execute() {
        ActiveAndroid.getDatabase().execSQL("UPDATE " + mTable.getName() + " SET " + mSet
                + (mWhere != null ? " WHERE " + mWhere : ""), mArguments.toArray());
    }
}
