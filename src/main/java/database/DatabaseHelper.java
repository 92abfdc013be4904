/*
 * Keeps bookmarks in one SQLite table whose columns mirror Detail's fields, keyed by id alone.
 * addDetail writes a row, exists and getDetail look one up, getBookmarks reads them all and
 * deleteBookmark removes one. readDetail turns a row back into a Detail for both readers. Each
 * call opens the database through SQLiteOpenHelper, which runs onCreate the first time the file is
 * opened.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvofen.ideas.cooking.model.Detail;

import java.util.ArrayList;

/**
 * Bookmarked recipes and news pages, stored as whole Detail rows so a bookmark opens offline.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "bookmarks.db";
    /**
     * Raising this makes onUpgrade drop the table, which loses every stored bookmark.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_BOOKMARK = "bookmark";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key and type is not part of it, so a recipe and a news page with the
        // same id map to the same row.
        db.execSQL("CREATE TABLE " + TABLE_BOOKMARK + " ("
                + "id INTEGER PRIMARY KEY, name TEXT, image TEXT, content TEXT, description TEXT, "
                + "ingredients TEXT, preparation TEXT, nutrition TEXT, type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOKMARK);
        onCreate(db);
    }

    public boolean exists(int id) {
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id FROM " + TABLE_BOOKMARK + " WHERE id = ?", new String[]{String.valueOf(id)});
        try {
            // moveToFirst is true when at least one row matches; finally closes the cursor even
            // when a call throws.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public Detail getDetail(int id) {
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT * FROM " + TABLE_BOOKMARK + " WHERE id = ?", new String[]{String.valueOf(id)});
        try {
            // Returns null when no bookmark has this id.
            return cursor.moveToFirst() ? readDetail(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public void addDetail(Detail detail) {
        ContentValues values = new ContentValues();
        values.put("id", detail.id);
        values.put("name", detail.name);
        values.put("image", detail.image);
        values.put("content", detail.content);
        values.put("description", detail.description);
        values.put("ingredients", detail.ingredients);
        values.put("preparation", detail.preparation);
        values.put("nutrition", detail.nutrition);
        values.put("type", detail.type);
        // CONFLICT_REPLACE turns a second save of the same id into an overwrite, so saving again
        // refreshes the stored copy instead of failing on the primary key.
        getWritableDatabase().insertWithOnConflict(TABLE_BOOKMARK, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The id arrives as text; SQLite converts "12" to match the INTEGER column, so it removes the
     * row saved with id 12.
     */
    public void deleteBookmark(String id) {
        getWritableDatabase().delete(TABLE_BOOKMARK, "id = ?", new String[]{id});
    }

    public ArrayList<Detail> getBookmarks() {
        ArrayList<Detail> details = new ArrayList<>();
        // There is no ORDER BY, so rows come back in whatever order SQLite returns them; an empty
        // table gives an empty list, never null.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_BOOKMARK, null);
        try {
            while (cursor.moveToNext()) {
                details.add(readDetail(cursor));
            }
        } finally {
            cursor.close();
        }
        return details;
    }

    /**
     * Looks each column up by name, so it needs a SELECT * cursor positioned on a row; a missing
     * column throws IllegalArgumentException.
     */
    private Detail readDetail(Cursor cursor) {
        Detail detail = new Detail();
        detail.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        detail.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        detail.image = cursor.getString(cursor.getColumnIndexOrThrow("image"));
        detail.content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
        detail.description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
        detail.ingredients = cursor.getString(cursor.getColumnIndexOrThrow("ingredients"));
        detail.preparation = cursor.getString(cursor.getColumnIndexOrThrow("preparation"));
        detail.nutrition = cursor.getString(cursor.getColumnIndexOrThrow("nutrition"));
        detail.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
        return detail;
    }
}
