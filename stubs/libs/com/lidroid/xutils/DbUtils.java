/*
 * Maps each entity class to a SQLite table that is created on first use. Every non-static String,
 * int, long or boolean field is stored as text and read back by parsing it with the field's type.
 * saveAll inserts rows, findById and findAll query them ordered by id, and failures are wrapped in
 * DbException.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the xUtils library's DbUtils over SQLite: one table per entity class, named after
 * the class, with a column for each String, int, long or boolean field; the field "id" is the
 * auto-incremented key.
 */
public class DbUtils {

    private final SQLiteDatabase db;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    public void saveAll(List<?> entities) throws DbException {
        // Rows are inserted one at a time with no transaction, so a failure keeps the rows saved
        // before it, unlike xUtils, whose saveAll runs in a single transaction.
        try {
            for (Object entity : entities) {
                createTable(entity.getClass());
                ContentValues values = new ContentValues();
                for (Field field : columns(entity.getClass())) {
                    Object value = field.get(entity);
                    if (!field.getName().equals("id") && value != null) {
                        values.put(field.getName(), value.toString());
                    }
                }
                db.insertOrThrow(table(entity.getClass()), null, values);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        List<T> found = find(entityType, "id = ?", new String[]{String.valueOf(idValue)});
        return found.isEmpty() ? null : found.get(0);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return find(entityType, null, null);
    }

    private <T> List<T> find(Class<T> entityType, String where, String[] args) throws DbException {
        List<T> result = new ArrayList<>();
        try {
            createTable(entityType);
            try (Cursor cursor = db.query(table(entityType), null, where, args, null, null, "id")) {
                while (cursor.moveToNext()) {
                    T entity = entityType.getDeclaredConstructor().newInstance();
                    for (Field field : columns(entityType)) {
                        String value = cursor.getString(cursor.getColumnIndexOrThrow(field.getName()));
                        if (value == null) {
                            continue;
                        }
                        Class<?> type = field.getType();
                        field.set(entity, type == int.class ? (Object) Integer.parseInt(value)
                                : type == long.class ? (Object) Long.parseLong(value)
                                : type == boolean.class ? (Object) Boolean.parseBoolean(value) : value);
                    }
                    result.add(entity);
                }
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return result;
    }

    private void createTable(Class<?> entityType) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(entityType)
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(entityType)) {
            if (!field.getName().equals("id")) {
                sql.append(", ").append(field.getName()).append(" TEXT");
            }
        }
        db.execSQL(sql.append(")").toString());
    }

    private static String table(Class<?> entityType) {
        return entityType.getName().replace('.', '_');
    }

    private static List<Field> columns(Class<?> entityType) {
        List<Field> fields = new ArrayList<>();
        for (Field field : entityType.getDeclaredFields()) {
            Class<?> type = field.getType();
            if (!Modifier.isStatic(field.getModifiers()) && (type == String.class || type == int.class
                    || type == long.class || type == boolean.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
