/*
 * Stand-in for ActiveAndroid's Model (com.activeandroid), which no registry serves: a row of the
 * table its subclass names with @Table, with the fields it marks with @Column.
 */
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

public abstract class Model {
    Long mId;

    public Model() {
    }

    /** The row id, null until the first save. */
    public final Long getId() {
        return mId;
    }

    /** Inserts the row, or updates it once it has an id; returns the id, or -1 if the insert failed. */
    public final Long save() {
        TableInfo info = TableInfo.of(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (mId == null) {
            long id = db.insert(info.getName(), null, info.toValues(this));
            if (id == -1) return id;
            mId = id;
        } else {
            db.update(info.getName(), info.toValues(this), "Id = ?", new String[]{mId.toString()});
        }
        return mId;
    }

    public final void delete() {
        TableInfo.forget(this);
        ActiveAndroid.getDatabase().delete(TableInfo.of(getClass()).getName(), "Id = ?", new String[]{String.valueOf(mId)});
    }
}
