/*
 * Caches TaskuluTask objects in the tasks table, with the task id as primary key. Instances wrap
 * one SQLiteDatabase and forward to static methods, which callers may also use with their own
 * database. saveTask performs an upsert by looking the id up first and then inserting or updating.
 * toContentValues and fromCursor convert between a task and a row, storing status and color label
 * as enum integers and the tag and assignee lists as Gson JSON text. upgrade creates the table for
 * databases older than version 27.
 */
package im.rivers.backend.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import im.rivers.backend.model.TaskuluTask;
import im.rivers.backend.tasks.TaskPriorityEnum;
import im.rivers.backend.tasks.TaskStatusEnum;

import java.util.List;

public class TaskStore {

	/**
	 * Every instance method uses this database; the instance never opens or closes it.
	 */
	private final SQLiteDatabase db;

	public TaskStore(SQLiteDatabase db) {
		this.db = db;
	}

	/** The session's copy of a task, kept for offline viewing. */
	public void saveTask(String groupId, String topicId, TaskuluTask task) {
		// The groupid and topicid columns are filled from the task's own getters in
		// toContentValues.
		saveTask(db, task);
	}

	public TaskuluTask getTask(String id) {
		return findTaskById(db, id);
	}

	public static void createTable(SQLiteDatabase db) {
		try {
			db.execSQL("create table tasks(id text primary key, title text, description text, status integer, colorlabel integer, deadline integer, " +
					"progress integer, estimate integer, starttime integer, groupid text, topicid text, createduserid text, createdusername text, tags text, " +
					"assigned_user_ids text, assigned_user_names text, createdat integer); ");
		} catch (SQLException e) {
		}
	}

	public static void saveTask(SQLiteDatabase db, TaskuluTask task) {
		// The lookup and the write are separate statements; the update branch rewrites every
		// column with the task's current values.
		if (findTaskById(db, task.getId()) == null) {
			insertTask(db, task);
		} else {
			updateTask(db, task);
		}
	}


	public static void insertTask(SQLiteDatabase db, TaskuluTask task) {
		db.insert("tasks", null, toContentValues(task));
	}

	public static void updateTask(SQLiteDatabase db, TaskuluTask task) {
		// The match is on the primary key, so at most one row changes.
		db.update("tasks", toContentValues(task), " id = ?", new String[]{task
				.getId()});
	}

	private static ContentValues toContentValues(TaskuluTask task) {
		ContentValues values = new ContentValues();
		values.put("id", task.getId());
		values.put("title", task.getTitle());
		values.put("description", task.getDescription());
		// getStatus() and getColorLabel() must be non-null; fromCursor maps their integer values
		// back with fromInt.
		values.put("status", task.getStatus().getValue());
		values.put("colorlabel", task.getColorLabel().getValue());
		values.put("deadline", task.getDeadline());
		values.put("progress", task.getProgressPercentage());
		values.put("estimate", task.getEstimate());
		values.put("starttime", task.getStartTime());
		values.put("groupid", task.getGroupId());
		values.put("topicid", task.getTopicId());
		// Lists are stored as JSON arrays, so tags a and b become the text ["a","b"], which
		// fromCursor parses back with a List<String> TypeToken.
		Gson gson = new Gson();
		values.put("tags", gson.toJson(task.getTags()));
		values.put("assigned_user_ids", gson.toJson(task.getAssignedUserIds()));
		values.put("assigned_user_names", gson.toJson(task.getAssignedUserNames()));

		values.put("createduserid", task.getCreatedByUserId());
		values.put("createdusername", task.getCreatedByName());
		values.put("createdat", task.getCreatedAt());

		return values;
	}

	public static TaskuluTask findTaskById(SQLiteDatabase db, String id) {
		Cursor c = db.rawQuery("SELECT * FROM tasks WHERE id=?", new String[]{id});

		TaskuluTask ret = null;
		// id is the primary key, so the last row is also the only one; when nothing matches, the
		// method returns null.
		if (c.getCount() > 0 && c.moveToLast()) {
			ret = fromCursor(c);
		}
		c.close();

		return ret;
	}


	private static TaskuluTask fromCursor(Cursor cursor) {

		TaskuluTask task = new TaskuluTask();
		task.setId(cursor.getString(cursor.getColumnIndex("id")));
		task.setGroupId(cursor.getString(cursor.getColumnIndex("groupid")));
		task.setTopicId(cursor.getString(cursor.getColumnIndex("topicid")));
		task.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		task.setDescription(cursor.getString(cursor.getColumnIndex("description")));

		task.setStatus(TaskStatusEnum.fromInt(cursor.getInt(cursor.getColumnIndex
				("status"))));
		task.setColorLabel(TaskPriorityEnum.fromInt(cursor.getInt(cursor.getColumnIndex
				("colorlabel"))));

		task.setDeadline(cursor.getInt(cursor.getColumnIndex("deadline")));
		task.setStartTime(cursor.getInt(cursor.getColumnIndex("starttime")));
		task.setCreatedAt(cursor.getInt(cursor.getColumnIndex("createdat")));
		// progress is checked for NULL first, so an unset percentage stays null instead of being
		// read as a number.
		if (cursor.getString(cursor.getColumnIndex("progress")) == null) {
			task.setProgressPercentage(null);
		} else {
			task.setProgressPercentage(cursor.getInt(cursor.getColumnIndex("progress")));
		}
		task.setEstimate(cursor.getInt(cursor.getColumnIndex("estimate")));

		task.setCreatedAt(cursor.getInt(cursor.getColumnIndex("createdat")));
		task.setCreatedByName(cursor.getString(cursor.getColumnIndex("createdusername")));
		task.setCreatedByUserId(cursor.getString(cursor.getColumnIndex("createduserid")));

		// Each list column is parsed back from the JSON text that toContentValues wrote.
		Gson gson = new Gson();
		List<String> assignedIds = gson.fromJson(cursor.getString(cursor.getColumnIndex("assigned_user_ids")), new TypeToken<List<String>>(){}.getType());
		task.setAssignedUserIds(assignedIds);

		List<String> assignedUserNames = gson.fromJson(cursor.getString(cursor.getColumnIndex("assigned_user_names")), new TypeToken<List<String>>(){}.getType());
		task.setAssignedUserNames(assignedUserNames);

		List<String> tags = gson.fromJson(cursor.getString(cursor.getColumnIndex("tags")), new TypeToken<List<String>>(){}.getType());
		task.setTags(tags);

		return task;
	}

	public synchronized static void upgrade(SQLiteDatabase db, int oldVersion) {
		try {
			// createTable swallows its SQLException, so on a database that already has a tasks
			// table, that table is left as it is.
			if (oldVersion < 27) {
				createTable(db);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
