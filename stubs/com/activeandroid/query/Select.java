/*
 * Stand-in for ActiveAndroid's Select (com.activeandroid.query), which no registry serves:
 * Select().from(Type.class).where(..).orderBy(..).execute() reads rows into Model objects.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
