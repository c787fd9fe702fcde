package midato.cn.activity.dabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The downloaded rubbings: one row per rubbing id with the author names it was saved under.
 * Callers make one per use, so each call closes the database again.
 */
public class Mydb extends SQLiteOpenHelper {

    public Mydb(Context context) {
        // Raising the version runs onUpgrade, which leaves the table unchanged.
        super(context, "shibeixuan.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so each rubbing has at most one row.
        db.execSQL("CREATE TABLE down (id TEXT PRIMARY KEY, names TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** True when any rubbing has been downloaded. */
    public boolean flags_down() {
        // Uses the first row only; any row at all means something has been downloaded.
        return first("SELECT id FROM down", new String[0]) != null;
    }

    /** True when the rubbing with this id has been downloaded. */
    public boolean flags_down_name(String id) {
        return first("SELECT id FROM down WHERE id = ?", new String[]{id}) != null;
    }

    /** The names the rubbing was saved under, or null. */
    public String getdownname(String id) {
        return first("SELECT names FROM down WHERE id = ?", new String[]{id});
    }

    public void savedown(String names, String id) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("names", names);
        try {
            // insert reports a duplicate id by returning -1, not by throwing; the stored names
            // stay as they were. Use updown to change them.
            getWritableDatabase().insert("down", null, values);
        } finally {
            close();
        }
    }

    public void updown(String names, String id) {
        ContentValues values = new ContentValues();
        values.put("names", names);
        try {
            // When the id was never saved, this updates nothing and adds no row.
            getWritableDatabase().update("down", values, "id = ?", new String[]{id});
        } finally {
            close();
        }
    }

    /** The first column of the first row the query finds, or null when it finds none. */
    private String first(String sql, String[] args) {
        // Every call reopens the database, because finally closes both the cursor and the helper.
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
            close();
        }
    }
}
