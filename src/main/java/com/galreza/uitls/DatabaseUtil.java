/*
 * Installs prebuilt SQLite databases from the assets folder db/ into the app's database directory.
 * Each entry in databaseNames pairs with the source at the same index. A database is copied only
 * when its file is missing. The versioned form first deletes a file whose stored version is below
 * the requested one, so that the copy replaces it. Copy failures are logged, not thrown.
 */
package com.galreza.uitls;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class DatabaseUtil {
    public static void initDatabase(Context context, String[] databaseNames,
                                    String[] sources) {
        if (databaseNames == null || sources == null) {
            return;
        }
        // The length check sits in the loop condition, so if sources is shorter than databaseNames
        // nothing is copied at all.
        for (int i = 0; i < databaseNames.length && sources.length >= databaseNames.length; i++) {
            File dbfile = context.getDatabasePath(databaseNames[i]);
            if (!dbfile.exists()) {
                copyDatebase(dbfile, sources[i], context);
            }
        }
    }

    public static void initDatabase(Context context, String[] databaseNames,
                                    String[] sources, int[] newVersion) {
        if (databaseNames == null || sources == null) {
            return;
        }
        for (int i = 0; i < databaseNames.length && sources.length >= databaseNames.length; i++) {
            String databaseName = databaseNames[i];
            File dbfile = context.getDatabasePath(databaseName);
            // getDBVersion opens or creates the file, so a missing database reads as a fresh one
            // with version 0. newVersion needs an entry for every name. Example: requested 3
            // against stored 2 deletes the file, and the copy below installs the asset.
            if (getDBVersion(context, databaseName) < newVersion[i]) {
                dbfile.delete();
            }
            if (!dbfile.exists()) {
                copyDatebase(dbfile, sources[i], context);
            }
        }
    }

    private static void copyDatebase(File dbfile, String source, Context context) {
        InputStream in = null;
        try {

            in = context.getAssets().open("db/" + source);
            if (in != null) {
                // saveFile leaves the stream open; the finally block here closes it.
                FileUtil.saveFile(dbfile, in);
            }

        } catch (IOException e) {
            LogUtil.e(LogUtil.MODULE_DATABASE, "数据库错误", e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                LogUtil.e(LogUtil.MODULE_DATABASE, "数据库错误", e);
            }
        }

    }

    public static void svaDBFile(Context context, String dataFileName, byte[] db)
            throws IOException {
        // Overwrites the database file with the raw bytes; a null or empty array writes nothing.
        File dbfile = context.getDatabasePath(dataFileName);
        FileUtil.saveFile(dbfile, db);
    }

    public static int getDBVersion(Context context, String dataFileName) {
        SQLiteDatabase db = context.openOrCreateDatabase(dataFileName,
                Context.MODE_PRIVATE, null, null);
        // Reads SQLite's user_version field and closes the handle right after.
        int version = db.getVersion();
        db.close();
        return version;
    }
}
