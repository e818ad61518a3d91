/*
 * Stand-in for ActiveAndroid's Update (com.activeandroid.query), which no registry serves:
 * Update(Type.class).set("col = ?", value).where("Id = ?", id).execute().
 */
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

public final class Update {
    private final TableInfo mTable;

    public Update(Class<? extends Model> table) {
        mTable = TableInfo.of(table);
    }

    public Set set(String set, Object... args) {
        return new Set(mTable, set, args);
    }
}
