package u3;

import android.database.sqlite.SQLiteDatabase;

/** Stand-in for the SQLite open helper. */
public interface d_2 {
    SQLiteDatabase getWritableDatabase();
}
