// Small replacement of LitePal's DataSupport for this app, over Android's SQLite: a model class
// extending it is stored in the table named after its simple class name in lower case, one column
// per non-static, non-transient field of a simple type (String, char, numbers and their boxes,
// boolean, Date as milliseconds), named after the field in lower case, and an "id" primary key that
// is also written to a model's own "id" field. Conditions are SQL with "?" placeholders followed by
// their values.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class DataSupport {

    private long baseObjId;

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions, null);
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery(null, column);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new ClusterQuery(null, null).find(modelClass);
    }

    /** Runs a raw query: the SQL first, then the values of its "?" placeholders. */
    public static Cursor findBySQL(String... sql) {
        return Database.get().rawQuery(sql[0], Arrays.copyOfRange(sql, 1, sql.length));
    }

    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        return Database.get().delete(tableName(modelClass), clause(conditions), args(conditions));
    }

    public static synchronized int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return Database.get().update(tableName(modelClass), values, clause(conditions), args(conditions));
    }

    public static synchronized <T extends DataSupport> void saveAll(Collection<T> collection) {
        SQLiteDatabase db = Database.get();
        db.beginTransaction();
        try {
            for (T model : collection) {
                model.saveThrows();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Inserts this model, or updates its row when it was saved or found before; false on failure. */
    public synchronized boolean save() {
        try {
            saveThrows();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public synchronized void saveThrows() {
        ContentValues values = toValues(false);
        SQLiteDatabase db = Database.get();
        String table = tableName(getClass());
        if (baseObjId > 0 && db.update(table, values, "id = ?", new String[] { String.valueOf(baseObjId) }) > 0) {
            return;
        }
        baseObjId = db.insertOrThrow(table, null, values);
        setIdField(this, baseObjId);
    }

    /** Deletes this model's row; 0 when it was never saved. */
    public synchronized int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int rows = Database.get().delete(tableName(getClass()), "id = ?", new String[] { String.valueOf(baseObjId) });
        baseObjId = 0;
        return rows;
    }

    /**
     * Writes this model's fields to every row matching the conditions; as in LitePal, fields left
     * at their Java default (null, 0, false) are not written.
     */
    public synchronized int updateAll(String... conditions) {
        ContentValues values = toValues(true);
        if (values.size() == 0) {
            return 0;
        }
        return Database.get().update(tableName(getClass()), values, clause(conditions), args(conditions));
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy) {
        List<T> result = new ArrayList<T>();
        Cursor cursor = Database.get().query(tableName(modelClass), null, clause(conditions), args(conditions),
                null, null, orderBy);
        try {
            List<Field> fields = columns(modelClass);
            int idIndex = cursor.getColumnIndexOrThrow("id");
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName().toLowerCase());
                    if (index >= 0 && !(cursor.isNull(index) && field.getType().isPrimitive())) {
                        field.set(model, readValue(cursor, index, field.getType()));
                    }
                }
                long id = cursor.getLong(idIndex);
                ((DataSupport) model).baseObjId = id;
                setIdField(model, id);
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot read " + modelClass.getName(), e);
        } finally {
            cursor.close();
        }
        return result;
    }

    static String createTableSql(Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(modelClass))
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(modelClass)) {
            Class<?> type = field.getType();
            String sqlType = "INTEGER";
            if (type == String.class || type == char.class || type == Character.class) {
                sqlType = "TEXT";
            } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
                sqlType = "REAL";
            }
            sql.append(", ").append(field.getName().toLowerCase()).append(' ').append(sqlType);
        }
        return sql.append(')').toString();
    }

    private static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** The stored fields of a model class and its superclasses below DataSupport, "id" excluded. */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<Field>();
        List<String> names = new ArrayList<String>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                String name = field.getName().toLowerCase();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || !isSimple(field.getType()) || name.equals("id") || names.contains(name)) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
                names.add(name);
            }
        }
        return fields;
    }

    private static boolean isSimple(Class<?> type) {
        return type.isPrimitive() || type == String.class || type == Date.class || type == Boolean.class
                || type == Character.class || Number.class.isAssignableFrom(type) && type.getName().startsWith("java.lang.");
    }

    private ContentValues toValues(boolean skipDefaults) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                Object value = field.get(this);
                String column = field.getName().toLowerCase();
                if (value instanceof Boolean) {
                    value = (Boolean) value ? 1 : 0;
                } else if (value instanceof Date) {
                    value = ((Date) value).getTime();
                } else if (value instanceof Character) {
                    value = value.toString();
                }
                if (skipDefaults && (value == null || value instanceof Number && ((Number) value).doubleValue() == 0)) {
                    continue;
                }
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof String) {
                    values.put(column, (String) value);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(column, ((Number) value).doubleValue());
                } else {
                    values.put(column, ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (cursor.isNull(index)) {
            return null;
        }
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == char.class || type == Character.class) {
            String s = cursor.getString(index);
            return s.isEmpty() ? (Character) '\0' : (Character) s.charAt(0);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        return new Date(cursor.getLong(index));
    }

    private static void setIdField(Object model, long id) {
        for (Class<?> c = model.getClass(); c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equalsIgnoreCase("id") && !Modifier.isStatic(field.getModifiers())) {
                    try {
                        field.setAccessible(true);
                        if (field.getType() == int.class || field.getType() == Integer.class) {
                            field.set(model, (int) id);
                        } else if (field.getType() == long.class || field.getType() == Long.class) {
                            field.set(model, id);
                        }
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                    return;
                }
            }
        }
    }
}
