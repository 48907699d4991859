/*
 * Stand-in for ActiveAndroid (not served by any registry): the table layout of one model class,
 * used by Model and the query classes of this stand-in to write and read rows.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.serializer.TypeSerializer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A model class's table: its name, its id column ({@link Table#id()}) and one column per @Column
 * field of the class and of its superclasses up to Model.
 *
 * <p>Column types: String is TEXT; int, long, boolean (0/1) and their wrappers are INTEGER; double,
 * float and their wrappers are REAL; a field of another Model type holds that row's id (INTEGER)
 * and is loaded back with the row; a field whose type has a registered TypeSerializer is stored
 * as the serializer's type. A field of any other type (e.g. an array of models) has no column and
 * is neither stored nor loaded; a warning names it when the table is made.
 */
public final class TableInfo {

    private static final String TAG = "ActiveAndroid";

    private static final Map<Class<?>, TableInfo> sTables = new HashMap<>();
    private static final Map<Class<?>, TypeSerializer> sSerializers = new HashMap<>();
    private static final Set<Class<?>> sModelClasses = new HashSet<>();

    private final Class<? extends Model> mType;
    private final String mTableName;
    private final String mIdName;
    private final List<ColumnField> mColumns = new ArrayList<>();

    /**
     * Forgets the previous set-up and takes the model classes and serializers of the given one.
     */
    static synchronized void register(Configuration configuration) {
        sTables.clear();
        sSerializers.clear();
        sModelClasses.clear();
        sModelClasses.addAll(configuration.getModelClasses());
        for (Class<? extends TypeSerializer> serializerClass : configuration.getTypeSerializers()) {
            TypeSerializer serializer = newInstance(serializerClass);
            sSerializers.put(serializer.getDeserializedType(), serializer);
        }
    }

    /**
     * @throws IllegalArgumentException when the class was not registered with
     *                                  Configuration.Builder.addModelClass
     */
    public static synchronized TableInfo of(Class<? extends Model> type) {
        TableInfo info = sTables.get(type);
        if (info == null) {
            if (!sModelClasses.contains(type)) {
                throw new IllegalArgumentException(type.getName()
                        + " is not a registered model class (Configuration.Builder.addModelClass)");
            }
            info = new TableInfo(type);
            sTables.put(type, info);
        }
        return info;
    }

    private TableInfo(Class<? extends Model> type) {
        Table table = type.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(type.getName() + " has no @Table annotation");
        }
        mType = type;
        mTableName = table.name();
        mIdName = table.id();
        Set<String> names = new HashSet<>();
        names.add(mIdName);
        // The class's own fields come first, so they win over a superclass column of the same name.
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                if (!names.add(column.name())) {
                    Log.w(TAG, mTableName + ": column " + column.name() + " of " + c.getName()
                            + "." + field.getName() + " is already taken; field not stored");
                    continue;
                }
                ColumnField columnField = new ColumnField(column.name(), field,
                        sSerializers.get(field.getType()));
                if (columnField.mSqlType == null) {
                    Log.w(TAG, mTableName + ": no column type for " + field.getType().getName()
                            + " " + c.getName() + "." + field.getName() + "; field not stored");
                    continue;
                }
                field.setAccessible(true);
                mColumns.add(columnField);
            }
        }
    }

    public String getTableName() {
        return mTableName;
    }

    String getIdName() {
        return mIdName;
    }

    String getCreateSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(mTableName)
                .append("\" (\"").append(mIdName).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (ColumnField column : mColumns) {
            sql.append(", \"").append(column.mName).append("\" ").append(column.mSqlType);
        }
        return sql.append(')').toString();
    }

    /**
     * The column values of the given model, without the id.
     */
    ContentValues toContentValues(Model model) {
        ContentValues values = new ContentValues();
        for (ColumnField column : mColumns) {
            Object value;
            try {
                value = column.mField.get(model);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (value != null && column.mSerializer != null) {
                value = column.mSerializer.serialize(value);
            } else if (value instanceof Model) {
                value = ((Model) value).getId();
            }
            putValue(values, column.mName, value);
        }
        return values;
    }

    static void putValue(ContentValues values, String name, Object value) {
        if (value == null) {
            values.putNull(name);
        } else if (value instanceof String) {
            values.put(name, (String) value);
        } else if (value instanceof Integer) {
            values.put(name, (Integer) value);
        } else if (value instanceof Long) {
            values.put(name, (Long) value);
        } else if (value instanceof Boolean) {
            values.put(name, (Boolean) value ? 1 : 0);
        } else if (value instanceof Double) {
            values.put(name, (Double) value);
        } else if (value instanceof Float) {
            values.put(name, (Float) value);
        } else {
            values.put(name, value.toString());
        }
    }

    /**
     * Reads every row of the cursor into models of this table's class. Model fields are loaded
     * along with them; a row met twice (also through a reference) is the same object.
     */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> load(Cursor cursor) {
        Map<String, Model> loaded = new HashMap<>();
        List<T> models = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            models.add((T) read(cursor, loaded));
        }
        return models;
    }

    private Model read(Cursor cursor, Map<String, Model> loaded) {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(mIdName));
        String key = mTableName + '#' + id;
        Model model = loaded.get(key);
        if (model != null) {
            return model;
        }
        model = newInstance(mType);
        model.assignId(id);
        loaded.put(key, model);
        for (ColumnField column : mColumns) {
            int index = cursor.getColumnIndex(column.mName);
            if (index < 0) {
                continue;
            }
            Field field = column.mField;
            Object value;
            if (cursor.isNull(index)) {
                if (field.getType().isPrimitive()) {
                    continue;
                }
                value = null;
            } else if (column.mSerializer != null) {
                value = column.mSerializer.deserialize(
                        readValue(cursor, index, column.mSerializer.getSerializedType()));
            } else if (Model.class.isAssignableFrom(field.getType())) {
                value = loadReference(field.getType().asSubclass(Model.class),
                        cursor.getLong(index), loaded);
            } else {
                value = readValue(cursor, index, field.getType());
            }
            try {
                field.set(model, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return model;
    }

    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getString(index);
    }

    private static Model loadReference(Class<? extends Model> type, long id,
                                       Map<String, Model> loaded) {
        TableInfo info = of(type);
        Model model = loaded.get(info.mTableName + '#' + id);
        if (model != null) {
            return model;
        }
        try (Cursor cursor = ActiveAndroid.getDatabase().rawQuery("SELECT * FROM \""
                + info.mTableName + "\" WHERE \"" + info.mIdName + "\" = ?",
                new String[]{String.valueOf(id)})) {
            return cursor.moveToFirst() ? info.read(cursor, loaded) : null;
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == int.class || type == Integer.class || type == long.class
                || type == Long.class || type == boolean.class || type == Boolean.class
                || Model.class.isAssignableFrom(type)) {
            return "INTEGER";
        } else if (type == double.class || type == Double.class || type == float.class
                || type == Float.class) {
            return "REAL";
        }
        return null;
    }

    private static <T> T newInstance(Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type.getName() + " needs a no-argument constructor", e);
        }
    }

    private static final class ColumnField {

        final String mName;
        final Field mField;
        final TypeSerializer mSerializer;
        final String mSqlType;

        ColumnField(String name, Field field, TypeSerializer serializer) {
            mName = name;
            mField = field;
            mSerializer = serializer;
            mSqlType = sqlType(serializer != null ? serializer.getSerializedType()
                    : field.getType());
        }
    }
}
