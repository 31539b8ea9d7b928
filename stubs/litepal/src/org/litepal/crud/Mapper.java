// Part of the LitePal stand-in: maps the models' declared fields to columns of one table per class, by reflection.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Mapper {
    private static final Map<Class<?>, List<Field>> tables = new ConcurrentHashMap<>();
    private static Context context;
    private static SQLiteDatabase database;

    public static synchronized void open(Context context) {
        Mapper.context = context.getApplicationContext();
        database = null;
        tables.clear();
    }

    private static synchronized SQLiteDatabase database() {
        if (database == null) {
            if (context == null) throw new IllegalStateException("LitePal.initialize(context) was not called");
            // The file name is fixed, whereas LitePal takes the database name and version from
            // litepal.xml.
            database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        }
        return database;
    }

    /** The fields stored as columns; the table is created on the class's first use. */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = tables.get(modelClass);
        if (fields != null) return fields;
        fields = new ArrayList<>();
        // A table that already exists is used as it stands, so fields added to a model later get
        // no column. LitePal alters its tables when the version in litepal.xml is raised.
        StringBuilder sql = new StringBuilder("create table if not exists ").append(modelClass.getSimpleName())
                .append(" (id integer primary key autoincrement");
        for (Class<?> c = modelClass; c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                String type = columnType(field.getType());
                int modifiers = field.getModifiers();
                // Fields of another model's type or of a collection have no column type and are
                // skipped, so the associations LitePal stores are not kept here.
                if (type == null || Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) continue;
                field.setAccessible(true);
                fields.add(field);
                if (!isId(field)) sql.append(", ").append(field.getName()).append(' ').append(type);
            }
        }
        database().execSQL(sql.append(')').toString());
        tables.put(modelClass, fields);
        return fields;
    }

    private static String columnType(Class<?> type) {
        if (type == String.class) return "text";
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) return "real";
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class || type == Date.class) return "integer";
        // Fields of other types, such as short, char or byte[], get null here and are not stored,
        // though LitePal keeps them in columns.
        return null;
    }

    private static boolean isId(Field field) {
        return field.getName().equalsIgnoreCase("id") || field.getName().equalsIgnoreCase("_id");
    }

    private static String[] arguments(String[] conditions) {
        return conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    public static <T> List<T> query(Class<T> modelClass, String[] conditions, String order, String limit) {
        List<Field> fields = columns(modelClass);
        List<T> list = new ArrayList<>();
        try (Cursor cursor = database().query(modelClass.getSimpleName(), null,
                conditions.length > 0 ? conditions[0] : null, arguments(conditions), null, null, order, limit)) {
            while (cursor.moveToNext()) {
                T model = create(modelClass);
                for (Field field : fields) {
                    int index = cursor.getColumnIndexOrThrow(isId(field) ? "id" : field.getName());
                    if (!cursor.isNull(index)) field.set(model, value(cursor, index, field.getType()));
                }
                if (model instanceof LitePalSupport) {
                    ((LitePalSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    /** Built like LitePal does, through the constructor with the fewest parameters, given plain defaults; a constructor that throws on them gives way to the next. */
    private static <T> T create(Class<T> modelClass) throws ReflectiveOperationException {
        Constructor<?>[] constructors = modelClass.getDeclaredConstructors();
        Arrays.sort(constructors, (a, b) -> a.getParameterTypes().length - b.getParameterTypes().length);
        ReflectiveOperationException failure = null;
        for (Constructor<?> constructor : constructors) {
            if (constructor.isSynthetic()) continue;
            Class<?>[] types = constructor.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                Class<?> type = types[i];
                args[i] = type == String.class ? "" : type == boolean.class ? Boolean.FALSE
                        : type.isPrimitive() ? (Object) (byte) 0 : null;
            }
            constructor.setAccessible(true);
            try {
                return modelClass.cast(constructor.newInstance(args));
            } catch (InvocationTargetException e) {
                failure = e;
            }
        }
        throw failure;
    }

    private static Object value(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) return cursor.getString(index);
        if (type == boolean.class || type == Boolean.class) return cursor.getLong(index) != 0;
        if (type == Date.class) return new Date(cursor.getLong(index));
        if (type == double.class || type == Double.class) return cursor.getDouble(index);
        if (type == float.class || type == Float.class) return cursor.getFloat(index);
        if (type == long.class || type == Long.class) return cursor.getLong(index);
        return cursor.getInt(index);
    }

    public static int delete(Class<?> modelClass, String[] conditions) {
        columns(modelClass);
        return database().delete(modelClass.getSimpleName(), conditions.length > 0 ? conditions[0] : null,
                arguments(conditions));
    }

    static int delete(LitePalSupport model) {
        if (model.baseObjId <= 0) return 0;
        int rows = delete(model.getClass(), new String[]{"id = ?", String.valueOf(model.baseObjId)});
        model.baseObjId = 0;
        return rows;
    }

    /** Inserts a new model, or updates the row of one that was saved or found before. */
    static void save(LitePalSupport model) {
        Class<?> modelClass = model.getClass();
        ContentValues values = new ContentValues();
        Field idField = null;
        try {
            for (Field field : columns(modelClass)) {
                Object value = field.get(model);
                String name = field.getName();
                if (isId(field)) idField = field;
                else if (value == null) values.putNull(name);
                else if (value instanceof String) values.put(name, (String) value);
                else if (value instanceof Boolean) values.put(name, (Boolean) value ? 1 : 0);
                else if (value instanceof Date) values.put(name, ((Date) value).getTime());
                else if (value instanceof Double || value instanceof Float) values.put(name, ((Number) value).doubleValue());
                else values.put(name, ((Number) value).longValue());
            }
            if (model.baseObjId > 0) {
                database().update(modelClass.getSimpleName(), values, "id = ?", new String[]{String.valueOf(model.baseObjId)});
            } else {
                model.baseObjId = database().insertOrThrow(modelClass.getSimpleName(), null, values);
            }
            if (idField != null) {
                Class<?> type = idField.getType();
                idField.set(model, type == long.class || type == Long.class ? (Object) model.baseObjId : (Object) (int) model.baseObjId);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void saveAll(Collection<? extends LitePalSupport> models) {
        SQLiteDatabase db = database();
        db.beginTransaction();
        try {
            for (LitePalSupport model : models) save(model);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
