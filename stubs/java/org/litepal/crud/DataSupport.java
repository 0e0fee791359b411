/*
 * Replacement for LitePal's DataSupport (LitePal is not served): stores the models that extend it
 * in Android's SQLite, one table per class, one String column per String field, an "id" key, and
 * for a List<Model> field a "<owner>_id" column in the table of the listed class. Only the members
 * the app calls; every value goes to SQLite as a parameter.
 */
package org.litepal.crud;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.litepal.LitePalApplication;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DataSupport {
	private static SQLiteDatabase database;
	private static Context openedBy;
	private static Set<Class<?>> tables = new HashSet<Class<?>>();
	private long baseObjId;

	public boolean save() {
		SQLiteDatabase db = open(getClass());
		ContentValues values = new ContentValues();
		try {
			// Only non-static String fields become columns. LitePal also stores numeric, boolean
			// and Date fields, which here are neither written nor read back.
			for (Field field : columns(getClass()))
				values.put(field.getName(), (String) field.get(this));
			if (baseObjId > 0)
				db.update(table(getClass()), values, "id = ?", new String[] { String.valueOf(baseObjId) });
			else
				baseObjId = db.insert(table(getClass()), null, values);
			if (baseObjId <= 0)
				return false;
			for (Field field : associations(getClass())) {
				ContentValues owner = new ContentValues();
				owner.put(foreignKey(getClass()), baseObjId);
				for (Object child : (List<?>) field.get(this)) {
					DataSupport row = (DataSupport) child;
					if (row.baseObjId <= 0)
						row.save();
					db.update(table(row.getClass()), owner, "id = ?", new String[] { String.valueOf(row.baseObjId) });
				}
			}
			return true;
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public static <T> List<T> findAll(Class<T> modelClass) {
		return findAll(modelClass, false);
	}

	public static <T> List<T> findAll(Class<T> modelClass, boolean isEager) {
		return query(modelClass, null, null, null, isEager);
	}

	public static <T> T findFirst(Class<T> modelClass) {
		List<T> list = query(modelClass, null, null, "1", false);
		return list.isEmpty() ? null : list.get(0);
	}

	public static int count(Class<?> modelClass) {
		return where().count(modelClass);
	}

	public static int deleteAll(Class<?> modelClass, String... conditions) {
		return open(modelClass).delete(table(modelClass), condition(conditions), arguments(conditions));
	}

	public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
		return open(modelClass).update(table(modelClass), values, condition(conditions), arguments(conditions));
	}

	public static ClusterQuery where(String... conditions) {
		return new ClusterQuery(conditions);
	}

	/** The conditions of where(...), applied when a count is asked for. */
	public static class ClusterQuery {
		private String[] conditions;

		ClusterQuery(String[] conditions) {
			this.conditions = conditions;
		}

		public int count(Class<?> modelClass) {
			Cursor cursor = open(modelClass).query(table(modelClass), new String[] { "count(*)" }, condition(conditions),
					arguments(conditions), null, null, null);
			try {
				cursor.moveToFirst();
				return cursor.getInt(0);
			} finally {
				cursor.close();
			}
		}
	}

	private static <T> List<T> query(Class<T> modelClass, String where, String[] args, String limit, boolean isEager) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = open(modelClass).query(table(modelClass), null, where, args, null, null, "id", limit);
		try {
			while (cursor.moveToNext()) {
				T model = modelClass.getDeclaredConstructor().newInstance();
				DataSupport row = (DataSupport) model;
				row.baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
				for (Field field : columns(modelClass))
					field.set(model, cursor.getString(cursor.getColumnIndexOrThrow(field.getName())));
				if (isEager)
					for (Field field : associations(modelClass))
						field.set(model, query(listed(field), foreignKey(modelClass) + " = ?",
								new String[] { String.valueOf(row.baseObjId) }, null, false));
				list.add(model);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	private static synchronized SQLiteDatabase open(Class<?> modelClass) {
		if (database == null || openedBy != LitePalApplication.getContext()) {
			if (database != null)
				database.close();
			openedBy = LitePalApplication.getContext();
			// The database name is fixed here, whereas LitePal takes it from litepal.xml. The
			// database is reopened, and the table set cleared, whenever the application Context
			// changes, as it does for each Robolectric test.
			database = openedBy.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
			tables.clear();
		}
		if (tables.add(modelClass)) {
			// Tables are created once and never altered afterwards except to add foreign key
			// columns, so a String field added to a model gets no column in an existing database.
			// LitePal adds such columns when the version in litepal.xml is raised.
			StringBuilder sql = new StringBuilder("create table if not exists " + table(modelClass)
					+ " (id integer primary key autoincrement");
			for (Field field : columns(modelClass))
				sql.append(", ").append(field.getName()).append(" text");
			database.execSQL(sql.append(")").toString());
			for (Field field : associations(modelClass)) {
				open(listed(field));
				Cursor cursor = database.rawQuery("select * from " + table(listed(field)) + " limit 0", null);
				boolean present = cursor.getColumnIndex(foreignKey(modelClass)) >= 0;
				cursor.close();
				if (!present)
					database.execSQL("alter table " + table(listed(field)) + " add column " + foreignKey(modelClass) + " integer");
			}
		}
		return database;
	}

	private static String table(Class<?> modelClass) {
		return modelClass.getSimpleName().toLowerCase();
	}

	private static String foreignKey(Class<?> owner) {
		return table(owner) + "_id";
	}

	private static String condition(String[] conditions) {
		return conditions.length == 0 ? null : conditions[0];
	}

	private static String[] arguments(String[] conditions) {
		if (conditions.length < 2)
			return null;
		String[] args = new String[conditions.length - 1];
		System.arraycopy(conditions, 1, args, 0, args.length);
		return args;
	}

	private static Class<?> listed(Field field) {
		return (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
	}

	private static List<Field> columns(Class<?> modelClass) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : modelClass.getDeclaredFields())
			if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers())) {
				field.setAccessible(true);
				fields.add(field);
			}
		return fields;
	}

	private static List<Field> associations(Class<?> modelClass) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : modelClass.getDeclaredFields())
			if (field.getType() == List.class && field.getGenericType() instanceof ParameterizedType
					&& DataSupport.class.isAssignableFrom(listed(field))) {
				field.setAccessible(true);
				fields.add(field);
			}
		return fields;
	}
}
