/*
 * Stores and loads annotated objects in one SQLite file through reflection. Every public call
 * first goes through open. The first time a table is seen in the process, open checks for it and,
 * if it is missing, creates it from the class's @Column fields and runs its onCreated SQL; the
 * readyTables set remembers that check. findAll, save, delete and deleteAll then work on the
 * quoted table name. Each of them is synchronized on the single instance, so the shared set and
 * database are used by one thread at a time. Any SQLite, reflection or annotation error surfaces
 * as DbException.
 */
package cn.fenrarix.gthmta.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.fenrarix.gthmta.data.db.annotation.Column;
import cn.fenrarix.gthmta.data.db.annotation.DbTable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The SDK's local SQLite store. Each @DbTable class is a table of its @Column fields (String, int
 * or long), made on first use; rows come back in the order they were saved.
 */
public class DbManager {
    private static DbManager instance;
    private final SQLiteOpenHelper helper;
    private final Set<String> readyTables = new HashSet<>();

    private DbManager(Context context) {
        // Uses the application context so the singleton holds no activity; the empty onCreate and
        // onUpgrade leave table creation to open.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "awaken_sdk.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** config is unused: there is one store. */
    public static synchronized DbManager getInstance(Context context, Object config) {
        if (instance == null) {
            instance = new DbManager(context);
        }
        return instance;
    }

    private static DbTable table(Class<?> type) throws DbException {
        DbTable t = type.getAnnotation(DbTable.class);
        if (t == null) {
            throw new DbException(new IllegalArgumentException(type + " is not a @DbTable"));
        }
        return t;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field f : type.getDeclaredFields()) {
            if (f.isAnnotationPresent(Column.class)) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private SQLiteDatabase open(Class<?> type) throws DbException {
        DbTable t = table(type);
        SQLiteDatabase db = helper.getWritableDatabase();
        // add is true only the first time a name is seen in this process, so sqlite_master is
        // queried once per table per process. A table that already exists is kept as it is, even
        // if the class's columns have changed since.
        if (readyTables.add(t.name())) {
            try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{t.name()})) {
                if (!c.moveToFirst()) {
                    StringBuilder sql = new StringBuilder("CREATE TABLE \"" + t.name() + "\" (");
                    List<Field> fields = columns(type);
                    for (int i = 0; i < fields.size(); i++) {
                        Field f = fields.get(i);
                        // String fields become TEXT columns and every other type INTEGER; fields a
                        // (String) and b (int) give CREATE TABLE "t" ("a" TEXT, "b" INTEGER).
                        sql.append(i == 0 ? "" : ", ").append('"').append(f.getAnnotation(Column.class).name())
                                .append(f.getType() == String.class ? "\" TEXT" : "\" INTEGER");
                    }
                    db.execSQL(sql.append(')').toString());
                    // Runs only on the call that made the table, never for a table found already
                    // in sqlite_master.
                    if (!t.onCreated().isEmpty()) {
                        db.execSQL(t.onCreated());
                    }
                }
            } catch (RuntimeException e) {
                // Forgets the name so the next call checks and creates the table again instead of
                // assuming it exists.
                readyTables.remove(t.name());
                throw new DbException(e);
            }
        }
        return db;
    }

    /** All rows in the order saved, or null when there are none. */
    public synchronized <T> List<T> findAll(Class<T> type) throws DbException {
        SQLiteDatabase db = open(type);
        List<T> result = new ArrayList<>();
        // rowid order is insertion order; a row replaced by save is deleted and inserted anew, so
        // it moves to the end.
        try (Cursor c = db.query("\"" + table(type).name() + "\"", null, null, null, null, null, "rowid")) {
            while (c.moveToNext()) {
                // The class needs an accessible no-argument constructor; otherwise the reflection
                // error comes out as DbException.
                T item = type.getDeclaredConstructor().newInstance();
                for (Field f : columns(type)) {
                    int i = c.getColumnIndex(f.getAnnotation(Column.class).name());
                    // A missing or NULL column leaves the field at its Java default.
                    if (i < 0 || c.isNull(i)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (t == int.class) {
                        f.set(item, c.getInt(i));
                    } else if (t == long.class) {
                        f.set(item, c.getLong(i));
                    } else {
                        f.set(item, c.getString(i));
                    }
                }
                result.add(item);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DbException(e);
        }
        return result.isEmpty() ? null : result;
    }

    /** Inserts the row, replacing one that holds the same values of a unique index. */
    public synchronized void save(Object item) throws DbException {
        SQLiteDatabase db = open(item.getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(item.getClass())) {
                Object v = f.get(item);
                String name = f.getAnnotation(Column.class).name();
                // Only reference fields can be null here; primitive fields arrive boxed.
                if (v == null) {
                    values.putNull(name);
                } else if (v instanceof Number) {
                    // Integer and Long values both go in as long, matching the INTEGER column.
                    values.put(name, ((Number) v).longValue());
                } else {
                    // Any other non-String value fails this cast and comes out as DbException.
                    values.put(name, (String) v);
                }
            }
            // The generated table has no key, so replacement happens only through a unique index
            // made by onCreated; without one, each save adds a row.
            db.insertWithOnConflict("\"" + table(item.getClass()).name() + "\"", null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (IllegalAccessException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Removes the rows with the item's id column value. */
    public synchronized void delete(Object item) throws DbException {
        SQLiteDatabase db = open(item.getClass());
        try {
            for (Field f : columns(item.getClass())) {
                Column col = f.getAnnotation(Column.class);
                // Only the first isId field is used, and a class without one deletes nothing and
                // raises no error. The value is bound as text, so an int id 7 is matched as "7".
                if (col.isId()) {
                    db.delete("\"" + table(item.getClass()).name() + "\"", "\"" + col.name() + "\"=?",
                            new String[]{String.valueOf(f.get(item))});
                    return;
                }
            }
        } catch (IllegalAccessException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    public synchronized void deleteAll(Class<?> type) throws DbException {
        SQLiteDatabase db = open(type);
        try {
            // A null where clause removes every row but keeps the table.
            db.delete("\"" + table(type).name() + "\"", null, null);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }
}
