/*
 * SQLite access layer over two tables, folder and name_value, where every row carries a text
 * update flag. Callers construct it, call open before any other method because the db field is set
 * only there, and call close when done. beginTransaction, setTransactionSuccessful and
 * endTransaction expose the underlying transaction, so a group of deletes and inserts commits or
 * rolls back together. Read methods turn cursor rows into Folder and NameValue objects and return
 * null on any exception. The flag drives selection: the getAllUnsend and getUnsend methods match
 * 0, 1 and 2, getAllFolders and getFolderNameValues match only 0 and 1, and
 * markFolderAndValuesAsDeleted sets 2, so marked rows drop out of the second pair.
 */
package telrenix.sv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import telrenix.sv.util.Folder;
import telrenix.sv.util.NameValue;

public class DbAdapter {
	private SQLiteDatabase db;
	private final Context context;
	private DatabaseHelper DBHelper;
	
    /**
     * Same preferences name that UserSyncThread passes to getSharedPreferences.
     */
    public static final String PREFS_NAME = "SV_PREFS";
	
	public static final String FOLDER_ID = "folder_id";
	public static final String FOLDER_NAME = "folder_name";
	public static final String FOLDER_DESC = "folder_desc";
	public static final String FOLDER_UPDATED_FLAG = "folder_updated_flag";
	public static final String SUB_FOLDER_ID = "sub_folder_id";
	public static final String FOLDER_TABLE = "folder";
	
	public static final String NAME_VALUE_ID = "name_value_id";
	public static final String NAME_VALUE_FOLDER_ID = "name_value_folder_id";
	public static final String NAME_VALUE_TITLE = "name_value_title";
	public static final String NAME_VALUE_UPDATED_FLAG = "name_value_updated_flag";
    public static final String NAME_VALUE_NAME = "name_value_name";
    public static final String NAME_VALUE_VALUE = "name_value_value";
	public static final String NAME_VALUE_TABLE = "name_value";
	
	private static final String DB_NAME = "mobile_sv";
	private static final int DB_VERSION = 1;
	/**
	 * Neither table declares a primary key or unique constraint. Inserting an existing id
	 * therefore adds a second row, and updates or deletes keyed on an id affect every row with
	 * that id.
	 */
	private static final String DATABASE_CREATE =
		"CREATE TABLE ["+FOLDER_TABLE+"] ( "+
		"["+FOLDER_ID+"] TEXT NOT NULL, "+
		"["+FOLDER_NAME+"] TEXT NOT NULL, "+
		"["+FOLDER_DESC+"] TEXT, "+
		"["+FOLDER_UPDATED_FLAG+"] TEXT, "+
		"["+SUB_FOLDER_ID+"] TEXT"+
		");";
	
	private static final String DATABASE_CREATE_NM =
		"CREATE TABLE ["+NAME_VALUE_TABLE+"] ( "+
		"["+NAME_VALUE_ID+"] TEXT NOT NULL, "+
		"["+NAME_VALUE_FOLDER_ID+"] TEXT NOT NULL, "+
		"["+NAME_VALUE_TITLE+"] TEXT, "+
		"["+NAME_VALUE_UPDATED_FLAG+"] TEXT, "+
		"["+NAME_VALUE_NAME+"] TEXT, "+
		"["+NAME_VALUE_VALUE+"] TEXT"+
		");";
	
	/**
	 * Only prepares the helper; no database is opened until open is called.
	 */
	public DbAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
	

	
	private static class DatabaseHelper extends SQLiteOpenHelper {
		
		DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file is first created; both tables are created here.
			db.execSQL(DATABASE_CREATE);
			db.execSQL(DATABASE_CREATE_NM);
		}

			/**
			 * Has an empty body, so raising DB_VERSION leaves the existing tables and rows
			 * unchanged.
			 */
			@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}
		
	}
	
	/**
	 * The first call creates the database file and triggers onCreate. Returns this so a caller can
	 * chain open with another call.
	 */
	public DbAdapter open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}
	
	/**
	 * Closes the helper's database; any later query needs another open first.
	 */
	public void close() {
		DBHelper.close();
	}
	
	public void beginTransaction() {
		db.beginTransaction();
	}
	
	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}
	
	/**
	 * Commits if setTransactionSuccessful was called after beginTransaction; otherwise rolls back
	 * every change made since then.
	 */
	public void endTransaction() {
		db.endTransaction();
	}
	
	
	//gets unsent folders together with their unsent name values
	public ArrayList<Folder> getUnsendFoldersAndValues() {
		// A folder with no matching values gets an empty list. If either query fails and returns
		// null, the loop throws and the catch turns the whole result into null.
		try {
			ArrayList<Folder> folders = getAllUnsendFolders();
			for (Folder folder : folders) {
				ArrayList<NameValue> values= getUnsendFolderNameValues(folder.getFolderId());
				folder.setValues(values);
			}
		return folders;
		} catch(Exception e) {
			return null;
		}
			
	}
	
	public long insertFolder(String folderId,
							 String folderName,
							 String folderDesc,
							 String updFlag,
							 String subFolderId
	) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(FOLDER_ID, folderId);
		initialValues.put(FOLDER_NAME, folderName);
		initialValues.put(FOLDER_DESC, folderDesc);
		initialValues.put(FOLDER_UPDATED_FLAG, updFlag);
		initialValues.put(SUB_FOLDER_ID, subFolderId);
		// SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
		return db.insert(FOLDER_TABLE, null, initialValues);

	}
	
	public long insertNameValue(String nvId,
			                     String nvFolderId,
			                     String nvTitle,
			                     String updFlag,
			                     String nvName,
			                     String nvValue) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(NAME_VALUE_ID, nvId);
		initialValues.put(NAME_VALUE_FOLDER_ID, nvFolderId);
		initialValues.put(NAME_VALUE_TITLE, nvTitle);
		initialValues.put(NAME_VALUE_UPDATED_FLAG, updFlag);
		initialValues.put(NAME_VALUE_NAME, nvName);
		initialValues.put(NAME_VALUE_VALUE, nvValue);
		// Values are stored exactly as given; the caller chooses the flag, for example "0" on
		// import.
		return db.insert(NAME_VALUE_TABLE, null, initialValues);
		
	}
	
	public ArrayList<Folder> getAllUnsendFolders() {
		Cursor c = null;
		try {
			// Rows whose flag is null or any string other than 0, 1 or 2 are left out. A folder
			// flagged "2" is returned here but not by getAllFolders.
			c =
				db.query(FOLDER_TABLE, 
					new String[] {                     FOLDER_ID,
							                           FOLDER_NAME,
							                           FOLDER_DESC,
							                           SUB_FOLDER_ID,
				                                       FOLDER_UPDATED_FLAG
							                           },
				    "folder_updated_flag=? OR folder_updated_flag=? OR folder_updated_flag=?", new String[] {"0", "1", "2"}, null, null, null);
		
				ArrayList<Folder> folders = new ArrayList<Folder>();
				Folder buffer;
				while (c.moveToNext()) {
					buffer = new Folder();
					buffer.setFolderId(c.getString(c.getColumnIndex(FOLDER_ID)));
					buffer.setFolderName(c.getString(c.getColumnIndex(FOLDER_NAME)));
					buffer.setFolderDesc(c.getString(c.getColumnIndex(FOLDER_DESC)));
					buffer.setSubFolderId(c.getString(c.getColumnIndex(SUB_FOLDER_ID)));
					buffer.setUpdFlag(c.getString(c.getColumnIndex(FOLDER_UPDATED_FLAG)));
					folders.add(buffer);
				}
				return folders;
		} catch(Exception e) {
			return null;
		} finally {
	    // c is still null if the query threw; that close failure is swallowed so the catch's null
	    // result stands.
	    try {
		c.close();
	    } catch(Exception e) {};
	}	
	}
	
	public ArrayList<NameValue> getUnsendFolderNameValues(String folderId) {
		Cursor c = null;
		try {
			// Matches on both the folder id and the flag. For example, folder "7" with values
			// flagged "1" and "2" yields both values here, but only the "1" value from
			// getFolderNameValues.
			c =
			db.query(NAME_VALUE_TABLE,
					new String[] {NAME_VALUE_ID,
								  NAME_VALUE_FOLDER_ID,
								  NAME_VALUE_TITLE,
								  NAME_VALUE_NAME,
								  NAME_VALUE_VALUE,
								  NAME_VALUE_UPDATED_FLAG},
					"name_value_folder_id=? AND " +
					"(name_value_updated_flag=? OR name_value_updated_flag=? OR name_value_updated_flag=? )",
					new String[] {folderId, "0", "1", "2"}, null, null, null);
			
			ArrayList<NameValue> nameValues = new ArrayList<NameValue>();
			NameValue namevalue;
			while (c.moveToNext()) {
				namevalue = new NameValue();
				namevalue.setNvId(c.getString(c.getColumnIndex(NAME_VALUE_ID)));
				namevalue.setFolderId(c.getString(c.getColumnIndex(NAME_VALUE_FOLDER_ID)));
				namevalue.setNvTitle(c.getString(c.getColumnIndex(NAME_VALUE_TITLE)));
				namevalue.setNvName(c.getString(c.getColumnIndex(NAME_VALUE_NAME)));
				namevalue.setNvValue(c.getString(c.getColumnIndex(NAME_VALUE_VALUE)));
				namevalue.setUpdFlag(c.getString(c.getColumnIndex(NAME_VALUE_UPDATED_FLAG)));
				nameValues.add(namevalue);
			}
			return nameValues;
		} catch(Exception e) {
			return null;
		} finally {
	    try {
		c.close();
	    } catch(Exception e) {};
	}	
		
	}
	
	public ArrayList<NameValue> getFolderNameValues(String folderId) {
		Cursor c = null;
		try {
		// Leaves out flag "2" rows and neither selects nor sets the update flag, so each returned
		// NameValue keeps its default flag.
		c =
		db.query(NAME_VALUE_TABLE,
				new String[] {NAME_VALUE_ID,
							  NAME_VALUE_FOLDER_ID,
							  NAME_VALUE_TITLE,
							  NAME_VALUE_NAME,
							  NAME_VALUE_VALUE},
				"name_value_folder_id=? AND (name_value_updated_flag=? OR name_value_updated_flag=? )",
				new String[] {folderId, "0", "1"}, null, null, null);
		
		ArrayList<NameValue> nameValues = new ArrayList<NameValue>();
		NameValue namevalue;
		while (c.moveToNext()) {
			namevalue = new NameValue();
			namevalue.setNvId(c.getString(c.getColumnIndex(NAME_VALUE_ID)));
			namevalue.setFolderId(c.getString(c.getColumnIndex(NAME_VALUE_FOLDER_ID)));
			namevalue.setNvTitle(c.getString(c.getColumnIndex(NAME_VALUE_TITLE)));
			namevalue.setNvName(c.getString(c.getColumnIndex(NAME_VALUE_NAME)));
			namevalue.setNvValue(c.getString(c.getColumnIndex(NAME_VALUE_VALUE)));
			nameValues.add(namevalue);
		}
		return nameValues;
		} catch(Exception e) {
			return null;
		} finally {
	    try {
		c.close();
	    } catch(Exception e) {};
	}	
		
	}
	
	
	public ArrayList<Folder> getAllFolders() {
		Cursor c = null;		
		try {
		// Same columns as getAllUnsendFolders, but flag "2" rows are excluded and the flag is not
		// copied into each Folder.
		c =
		db.query(FOLDER_TABLE, 
		new String[] {                     FOLDER_ID,
				                            FOLDER_NAME,
				                            FOLDER_DESC,
				                            SUB_FOLDER_ID,
				                            FOLDER_UPDATED_FLAG
				                            },
			    "folder_updated_flag=? OR folder_updated_flag=?", new String[] {"0", "1"}, null, null, null);

		ArrayList<Folder> folders = new ArrayList<Folder>();
		Folder buffer;
		while (c.moveToNext()) {
			buffer = new Folder();
			buffer.setFolderId(c.getString(c.getColumnIndex(FOLDER_ID)));
			buffer.setFolderName(c.getString(c.getColumnIndex(FOLDER_NAME)));
			buffer.setFolderDesc(c.getString(c.getColumnIndex(FOLDER_DESC)));
			buffer.setSubFolderId(c.getString(c.getColumnIndex(SUB_FOLDER_ID)));
			folders.add(buffer);
		}
		return folders;
		} catch(Exception e) {
			return null;
		} finally {
	    try {
		c.close();
	    } catch(Exception e) {};
	}	
	}
	//returns the folder with the given id; an empty Folder if none matches
	public Folder getFolderWithId(String fldrId) {
		Cursor c = null;
		try {
			c =
			db.query(FOLDER_TABLE,
					new String[]{                     FOLDER_ID,
                        FOLDER_NAME,
                        FOLDER_DESC,
                        SUB_FOLDER_ID
                        },
                        "folder_id=?", new String[] { fldrId }, null, null, null
			);
			// Starts empty and each matching row overwrites its fields. No match returns a Folder
			// with unset fields, and duplicate ids leave the last row's values.
			Folder folder = new Folder();
			while (c.moveToNext()) {
				folder.setFolderId(c.getString(c.getColumnIndex(FOLDER_ID)));
				folder.setFolderName(c.getString(c.getColumnIndex(FOLDER_NAME)));
				folder.setFolderDesc(c.getString(c.getColumnIndex(FOLDER_DESC)));
				folder.setSubFolderId(c.getString(c.getColumnIndex(SUB_FOLDER_ID)));	
			}
			return folder;
		} catch(Exception e) {
			return null;
		} finally {
	    try {
		c.close();
	    } catch(Exception e) {};
	}	
	}
	
	public void updateFolder(String folderId,
			String folderName,
			String folderDesc,
			String updFlag,
			String subFolderId
) {

		// folderId appears only in the where clause, so this method cannot change a folder's id.
		ContentValues args = new ContentValues();
		args.put(FOLDER_NAME, folderName);
		args.put(FOLDER_DESC, folderDesc);
		args.put(FOLDER_UPDATED_FLAG, updFlag);
		args.put(SUB_FOLDER_ID, subFolderId);		
		db.update(FOLDER_TABLE, args, FOLDER_ID + "=?", new String[] {folderId});
}
	
	/**
	 * The parameter order (name, value, flag, title, folder id) differs from insertNameValue, so
	 * check positions when calling. nvId appears only in the where clause.
	 */
	public void updateNameValue(String nvId,
			                    String nvName,
			                    String nvValue,
			                    String updFlag,
			                    String nvTitle,
			                    String folderId) {
		ContentValues args = new ContentValues();
		args.put(NAME_VALUE_TITLE, nvTitle);
		args.put(NAME_VALUE_NAME, nvName);
		args.put(NAME_VALUE_VALUE, nvValue);
		args.put(NAME_VALUE_UPDATED_FLAG, updFlag);
		args.put(NAME_VALUE_FOLDER_ID, folderId);
		db.update(NAME_VALUE_TABLE, args, NAME_VALUE_ID + "=?", new String[] {nvId});
	}
	
	
	//deletes name value, based on id
	public long removeNameValue(String nvId) {
		// Returns the number of rows deleted: 0 when the id is absent, more than 1 when the id is
		// duplicated.
		return db.delete(NAME_VALUE_TABLE, NAME_VALUE_ID + "=?", new String[] { nvId });
	}
	
	//deletes folder, based on id
		public long removeFolder(String folderId) {
			return db.delete(FOLDER_TABLE, FOLDER_ID + "=?", new String[] { folderId });
	}		
	/**
	 * Soft delete: sets flag "2" on the folder and on its values flagged 0 or 1 instead of
	 * removing rows. Returns 0 when every step runs and 1 on any exception, including a null list
	 * from getFolderNameValues.
	 */
	public int markFolderAndValuesAsDeleted(String folderId) {
		try {
		ArrayList<NameValue> values = getFolderNameValues(folderId);	
		for (NameValue value : values) {
			updateNameValue(value.getNvId(),
					value.getNvName(),
					value.getNvValue(),
					"2",
					value.getNvTitle(),
					folderId
		    );
			
		}
		// Read back so updateFolder can rewrite name, description and sub folder id unchanged
		// while only the flag changes.
		Folder folder = getFolderWithId(folderId);
		updateFolder(folder.getFolderId(), 
				folder.getFolderName(), 
				folder.getFolderDesc(), 
				"2", 
				folder.getSubFolderId());
		return 0;
		} catch(Exception e) {
			return 1;
		}
}}
