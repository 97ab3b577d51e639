package com.evmeno.eczane.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a prepared database file read-only rather than building a schema.
 */
public class SqliteHelper extends SQLiteOpenHelper {
	// The Android's default system path of your application database.
	private static String DB_PATH;
	/**
	 * These paths are static, so each new helper overwrites them for all instances; the last
	 * constructed name wins.
	 */
	private static String DB_NAME = "";

	public SQLiteDatabase myDataBase;

	private final Context myContext;

	private static final int VERSION = 1;

	/**
	 * Constructor Takes and keeps a reference of the passed context.
	 * 
	 * @param context
	 * @param dataBaseName
	 */
	public SqliteHelper(Context context, String dataBaseName) {

		super(context, dataBaseName, null, VERSION);
		this.myContext = context;

		DB_NAME = dataBaseName;

		// Files are looked up in a "db" folder under the app's databases directory.
		DB_PATH = "/data/data/" + context.getPackageName() + "/databases/db";
	}

	/**
	 * Opens the database if its file exists.
	 * */
	public void createDataBase() throws IOException {

		System.out.println("create database");

			// Nothing is created or copied here. When the file is absent, myDataBase stays null.
			boolean dbExist = checkDataBase(DB_PATH, DB_NAME);
			if (dbExist) {
				openDataBase();
				// This opens a second connection by name through SQLiteOpenHelper; close()
				// releases both.
				this.getReadableDatabase();
			}
	}

	/** Open the database */
	public void openDataBase() throws SQLException {

		// Read-only mode makes any write through myDataBase fail.
		myDataBase = SQLiteDatabase.openDatabase(DB_PATH + "/" + DB_NAME, null,
				SQLiteDatabase.OPEN_READONLY);
	}

	/**
	 * Check if the database file already exists.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase(String path, String database) {

		return new File(path + "/" + database).exists();
	}

	/**
	 * Copies the database file from the given folder to the target folder.
	 * This is done by transferring bytestream.
	 * */
	public static void copy(String path, String sourceDBName, String targetPath)
			throws IOException {

		// The target file keeps the source name and is overwritten if present.
		InputStream dbinputStream = new FileInputStream(new File(path + "/"
				+ sourceDBName));
		try {
			// Open the target file as the output stream
			OutputStream myOutput = new FileOutputStream(targetPath + "/"
					+ sourceDBName);
			try {
				// transfer bytes from the inputfile to the outputfile
				byte[] buffer = new byte[1024];
				int length;
				// Copying stops when read returns 0 or -1.
				while ((length = dbinputStream.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
			} finally {
				// Close the streams
				myOutput.close();
			}
		} finally {
			dbinputStream.close();
		}

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Paths are joined without a separator, so inputPath and outputPath must end with one.
	 */
	private void moveFile(String inputPath, String inputFile, String outputPath) {

		InputStream in = null;
		OutputStream out = null;
		try {

			// create output directory if it doesn't exist
			File dir = new File(outputPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			in = new FileInputStream(inputPath + inputFile);
			out = new FileOutputStream(outputPath + inputFile);

			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();

			// write the output file
			out.flush();
			out.close();

			// delete the original file
			new File(inputPath + inputFile).delete();
		}

		catch (FileNotFoundException fnfe1) {
			Log.e("tag", fnfe1.getMessage());
		} catch (Exception e) {
			Log.e("tag", e.getMessage());
		}

	}

	@Override
	public synchronized void close() {

		if (myDataBase != null)
			myDataBase.close();

		// The read-only connection is closed before the helper's own.
		super.close();

	}

}
