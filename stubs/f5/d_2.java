package f5;

import android.database.sqlite.SQLiteDatabase;

/** Stand-in for the open-helper callback: the schema version and its create and upgrade steps. */
public class d_2 {
    public final int version;

    public d_2(int version) {
        this.version = version;
    }

    public void onCreate(SQLiteDatabase db) {
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
