/*
 * Stand-in for ActiveAndroid's Delete (com.activeandroid.query), which no registry serves:
 * Delete().from(Type.class).where(..).execute() deletes the matching rows.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
