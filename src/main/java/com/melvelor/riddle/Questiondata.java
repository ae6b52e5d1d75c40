/*
 * Keeps a single SQLiteOpenHelper for a question database shipped in assets, choosing the English
 * or default file name from the saved language. useable copies the asset into the database path
 * when checkdb cannot open it. open must be called before count, question or answer, because all
 * three query mydb. Questions are read by row position after grouping by ID, and answers are found
 * by matching the question text in column Matn.
 */
package com.melvelor.riddle;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvelor.riddle.util.SharedPreferenceManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Questiondata extends SQLiteOpenHelper {

    /**
     * Static and set by setDatabaseName before the constructor runs, because the constructor reads
     * it for both the helper name and path.
     */
    public static String Name;
    public static String path;
    public SQLiteDatabase mydb;
    private final Context mycontext;
    public static Questiondata mInstance;


    /**
     * The database name is chosen from the language only on first creation; after a language
     * change, clearInstance must clear the instance so the next call picks the other name.
     */
    public static Questiondata getInstance(Context context) {
        if (mInstance == null) {
            setDatabaseName(context);
            mInstance = new Questiondata(context.getApplicationContext());
        }
        return mInstance;
    }

    public static void clearInstance() {
        mInstance = null;
    }

    public Questiondata(Context context) {
        super(context, Name, null, 1);
        path = context.getDatabasePath(Name).getAbsolutePath();
        this.mycontext = context;
    }

    public void useable() {
        if (!checkdb()) {
            // getReadableDatabase runs first so the helper creates the database file and its
            // folder before the copy writes over it.
            getReadableDatabase();
            try {
                copydatabase();
            } catch (IOException e) {
            }
        }
    }

    private static void setDatabaseName(Context context) {
        SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(context);
        String lang = sharedPreferenceManager.getStringData("current_language");
        // getStringData must return a non-null value, since equals is called on it. Any value
        // other than "en" selects the default name.
        if (lang.equals("en")) {
            Name = context.getString(R.string.db_name_en);
        } else {
            Name = context.getString(R.string.db_name);
        }
    }


    public void open() {
        mydb = SQLiteDatabase.openDatabase(path + Name, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Closes the handle from open as well as the helper's own, so open must have run before this.
     */
    @Override
    public void close() {
        mydb.close();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * True when a database at path + Name opens read-only; the handle opened for the check is
     * closed again.
     */
    public boolean checkdb() {
        SQLiteDatabase checkdb = null;
        try {
            String myPath = path + Name;
            checkdb = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch (SQLException e) {

        }
        if (checkdb != null) {
            checkdb.close();
        }
        return checkdb != null;
    }

    /**
     * Streams the asset named Name into path + Name in 1024-byte chunks, replacing any existing
     * file. read returns -1 at the end of the asset, which ends the loop.
     */
    public void copydatabase() throws IOException {
        OutputStream mOutput = new FileOutputStream(path + Name);
        byte[] mBuffer = new byte[1024];
        int mLength;
        InputStream mInput = mycontext.getAssets().open(Name);
        while ((mLength = mInput.read(mBuffer)) > 0)
            mOutput.write(mBuffer, 0, mLength);
        mInput.close();
        mOutput.flush();
        mOutput.close();
    }

    /**
     * Counts ID groups, so rows that share an ID count once. Example: rows with IDs 1, 1 and 2
     * give 2.
     */
    public Integer count(String table) {
        Cursor cr = mydb.rawQuery("select * from " + table + " group by ID", null);
        int i = cr.getCount();
        cr.close();
        return i;
    }

    /**
     * i is a zero-based position among the grouped rows, so it runs from 0 to count(table) - 1.
     * Column 1 is returned as the question text.
     */
    public String question(String table, int i) {
        Cursor cr = mydb.rawQuery("select * from " + table + " group by ID", null);
        cr.moveToPosition(i);
        String question = cr.getString(1);
        cr.close();
        return question;
    }

    /**
     * Returns column 2 of the first row whose Matn equals txt. txt must match an existing Matn
     * value, such as one returned by question, so the cursor has a first row.
     */
    public String answer(String table, String txt) {
        Cursor cr = mydb.rawQuery("select * from " + table + " where  Matn=? ", new String[]{txt});
        cr.moveToFirst();
        String ans = cr.getString(2);
        cr.close();
        return ans;
    }

}
