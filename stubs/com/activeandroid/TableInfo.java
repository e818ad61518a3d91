/*
 * Part of the ActiveAndroid stand-in (com.activeandroid): the table of one Model class, read from
 * its @Table and @Column annotations and created in the database on first use.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TableInfo {
    private static final Map<Class<?>, TableInfo> sTables = new ConcurrentHashMap<>();
    /** The one object held per loaded row, keyed by table and id: a later load refreshes and returns it. */
    private static final Map<String, Model> sRows = new ConcurrentHashMap<>();

    private final Class<? extends Model> mType;
    private final String mName;
    private final List<Field> mFields = new ArrayList<>();

    private TableInfo(Class<? extends Model> type) {
        mType = type;
        Table table = type.getAnnotation(Table.class);
        mName = table != null ? table.name() : type.getSimpleName();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    mFields.add(field);
                }
            }
        }
    }

    static void clear() {
        sTables.clear();
        sRows.clear();
    }

    private static String key(String table, Long id) {
        return table + '#' + id;
    }

    static void forget(Model model) {
        sRows.remove(key(of(model.getClass()).mName, model.mId));
    }

    /** The table of a Model class; its CREATE TABLE runs on the first call for that class. */
    public static TableInfo of(Class<? extends Model> type) {
        TableInfo info = sTables.get(type);
        if (info == null) {
            info = new TableInfo(type);
            ActiveAndroid.getDatabase().execSQL(info.createSql());
            sTables.put(type, info);
        }
        return info;
    }

    public String getName() {
        return mName;
    }

    private String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(mName)
                .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : mFields) {
            Column column = field.getAnnotation(Column.class);
            Class<?> type = field.getType();
            sql.append(", ").append(column.name()).append(' ').append(sqlType(type));
            if (column.unique()) {
                sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
            }
            // A Model column gets a REFERENCES clause only when onDelete is not NO_ACTION in this
            // stub, unlike ActiveAndroid, which adds the reference, with its ON DELETE and ON
            // UPDATE actions, to every column that holds a Model.
            if (Model.class.isAssignableFrom(type) && column.onDelete() != Column.ForeignKeyAction.NO_ACTION) {
                @SuppressWarnings("unchecked")
                String parent = new TableInfo((Class<? extends Model>) type).mName;
                sql.append(" REFERENCES ").append(parent).append("(Id) ON DELETE ")
                        .append(column.onDelete().name().replace('_', ' '));
            }
        }
        return sql.append(')').toString();
    }

    /**
     * Only String, the int, long, float, double and boolean types and Model map to a column type
     * in this stub, and any other field type throws. ActiveAndroid also maps byte, short and char,
     * and takes a TypeSerializer for other types.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) return "REAL";
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class || Model.class.isAssignableFrom(type)) {
            return "INTEGER";
        }
        throw new IllegalArgumentException("No column type for " + type);
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : mFields) {
                String name = field.getAnnotation(Column.class).name();
                Object value = field.get(model);
                if (value instanceof Model) value = ((Model) value).getId();
                if (value == null) values.putNull(name);
                else if (value instanceof String) values.put(name, (String) value);
                else if (value instanceof Integer) values.put(name, (Integer) value);
                else if (value instanceof Long) values.put(name, (Long) value);
                else if (value instanceof Double) values.put(name, (Double) value);
                else if (value instanceof Float) values.put(name, (Float) value);
                else values.put(name, (Boolean) value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** Fills the object held for each row of the cursor, or a new one; a column holding another Model
     * takes the object held for that row, or loads it. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> load(Cursor cursor) {
        List<T> list = new ArrayList<>();
        try {
            Constructor<? extends Model> constructor = mType.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
                Model model = sRows.get(key(mName, id));
                if (model == null) {
                    model = constructor.newInstance();
                    model.mId = id;
                    sRows.put(key(mName, id), model);
                }
                for (Field field : mFields) {
                    int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                    Class<?> type = field.getType();
                    if (index < 0 || cursor.isNull(index)) {
                        if (!type.isPrimitive()) field.set(model, null);
                    } else if (type == String.class) field.set(model, cursor.getString(index));
                    else if (type == int.class || type == Integer.class) field.set(model, cursor.getInt(index));
                    else if (type == long.class || type == Long.class) field.set(model, cursor.getLong(index));
                    else if (type == double.class || type == Double.class) field.set(model, cursor.getDouble(index));
                    else if (type == float.class || type == Float.class) field.set(model, cursor.getFloat(index));
                    else if (type == boolean.class || type == Boolean.class) field.set(model, cursor.getInt(index) != 0);
                    else {
                        // a row already held is taken as it stands, not read again
                        Class<? extends Model> other = (Class<? extends Model>) type;
                        Model held = sRows.get(key(of(other).mName, cursor.getLong(index)));
                        field.set(model, held != null ? held
                                : new Select().from(other).where("Id = ?", cursor.getLong(index)).executeSingle());
                    }
                }
                list.add((T) model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }
}
