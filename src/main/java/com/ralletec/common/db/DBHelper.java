/*
 * Opens a SQLite file read-write and exposes it both raw and through an ORMLite connection source,
 * with one process-wide instance from getInstance. The Context constructor copies the bundled
 * database from a raw resource when no file exists yet, then runs the upgrade statements
 * registered for the current version code. Save, delete and query helpers go through getDao, which
 * yields null when the database could not be opened, and the transaction helpers make a failure
 * roll a group of statements back.
 */
package com.ralletec.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.ralletec.base.BaseApplication;
import com.gartetro.base.BaseBean;
import com.ralletec.bean.Stage;
import com.ralletec.common.Constant;
import com.gartetro.common.util.FileUtil;
import com.gartetro.common.util.MyToast;
import com.ralletec.sameboy.R;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DBHelper {
	private SQLiteDatabase db;
	private AndroidConnectionSource connectionSource;
	private static DBHelper dbHelper;
	/**
	 * 按版本号存放的更新数据库表结构的SQL <br/>
	 * 创建DBHelper时执行当前版本号对应的SQL
	 * */
	public static Map<Integer,Map<String, List<String>>> SQL = new HashMap<Integer,Map<String, List<String>>>();//<VersionCode,<TableName,SQL>>
	/**
	 * Version 1 maps to this table map; SQL is looked up by exact version code, so other versions
	 * run no upgrade unless an entry is added for them.
	 */
	public static Map<String,List<String>> SQL1 = new HashMap<String,List<String>>();//<TableName,SQL>

	 static
	 {
		 SQL.put(1, SQL1);
	 }
	 
	public static DBHelper getInstance(Context context) {
		if (dbHelper == null) {
			// The context is used only on this first call; after close, the next call reopens the
			// database.
			dbHelper = new DBHelper(context);	
		}
		return dbHelper;
	}


	public <T> boolean deleteObject(Class<T> clazz, T entityObject) {
		Dao<T, ?> dao;
		boolean rtn = false;
		if (entityObject == null) {
			rtn = true;
		} else {
			try {
				dao = getDao(clazz);
				// dao is null when the database failed to open, which leaves the result false.
				if (dao != null) {
					dao.delete(entityObject);
					rtn = true;
				}
			} catch (SQLException e) {
				rtn = false;
				e.printStackTrace();
			}
		}
		return rtn;
	}

	public <T> boolean saveObject(Class<T> clazz, T entityObject) {
		Dao<T, ?> dao;
		boolean rtn = false;
		if (entityObject == null) {
			rtn = true;
		} else {
			try {
				dao = getDao(clazz);
				if (dao != null) {					
					dao.createOrUpdate(entityObject);
					rtn = true;
				}
			} catch (SQLException e) {
				rtn = false;
				e.printStackTrace();
			}
		}
		return rtn;
	}

	
	public DBHelper(String sdcardDir, String dbFileName) {
		File path = new File(sdcardDir);
		// Opens only an existing file; if the directory or file is missing, both handles stay null
		// and DAO-based calls return null or false. Unlike the Context constructor, it runs no
		// upgrade SQL and does not set the shared instance.
		if (path.exists()) {
			File dbFile = new File(sdcardDir + "/" + dbFileName);
			if (dbFile.exists()) {
				try {
					db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
				}catch (SQLiteException e)
				{
					e.printStackTrace();
					db = null;
				}

				if (db != null) {
					connectionSource = new AndroidConnectionSource(db);
				}
			}
		}
	}

	/**
	 * 初始化数据库。<br/>
	 * 取得根目录下的"sameboy.db"作为数据库,<br/>
	 * 如果不存在，则将raw文件夹下的"sameboy.db"复制到根目录中作为数据库。<br/>
	 * 产品根目录 Constant.getRootDir().
	 * */
	public DBHelper(Context context) {
		File dbFile = new File(Constant.getRootDir() + "sameboy.db");
		if (!dbFile.exists()) {
			/****读取本地资源建立数据库****/
			try {
				FileUtil.loadFile(context, dbFile, R.raw.sameboy);
			} catch (IOException e) {
				e.printStackTrace();
				// After a failed copy the path is still opened, so a missing file ends with db set
				// to null.
				MyToast.makeTextShortTime(context, "缓存无法存储！");
			}
			/****读取本地资源建立数据库****/
		}
		try {
			db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException e) {
			e.printStackTrace();
			db = null;
		}
		if (db != null) {
			connectionSource = new AndroidConnectionSource(db);
		}
		//执行当前版本号对应的数据库升级SQL
		if(db != null){
			int versionCode = BaseApplication.getApp().getVersionCode();
			// This runs every time the helper is built, not once per upgrade, so the registered
			// statements must tolerate being run again.
			if(SQL.get(versionCode) != null){
				updateVersion(SQL.get(versionCode));
			}
		}
	}

	/**
	 * 在事务中执行一条SQL
	 * */
	public void updateDB(String sql) {
		if (db != null) {
			try {
				db.beginTransaction();
				db.execSQL(sql);
				// Without this call, endTransaction rolls the statement back, which is what
				// happens on a SQL error.
				db.setTransactionSuccessful();
			} catch (android.database.SQLException e) {
				e.printStackTrace();
			} finally {// 结束事务
				db.endTransaction();
			}
		}
	}
	
	public SQLiteDatabase getDb(){
		return db;
	}
	
	
	public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
		return (connectionSource != null) ? DaoManager.createDao(connectionSource, clazz) : null;		
	}

	public void close() {
		if (connectionSource != null) {
			connectionSource.close();
			connectionSource = null;
		}
		if (db != null) {
			db.close();
			db = null;
		}
		// Resetting the static instance makes getInstance build a fresh helper next time.
		dbHelper = null;
	}

	public <T> T queryTableById(Class<T> clazz, String id) {
		Dao<T, ?> dao;
		List<T> list = null;
		try {
			dao = getDao(clazz);
			if (dao != null) {
				// Filters on a column literally named ID and returns the first match, or null when
				// nothing matches or an error occurs.
				list = dao.queryBuilder().where().eq("ID", id).query();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return (list != null && list.size() > 0) ? list.get(0) : null;
	}


	public List<Stage> queryStages() {
		List<Stage> list = new ArrayList<>();
		try {
			Dao<Stage, ?> dao = getDao(Stage.class);
			if (dao != null) {
				// Returns all rows, or an empty list when the database is unavailable or the query
				// fails.
				list = dao.queryBuilder().query();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}


	public void saveStages(List<BaseBean> stages) {
		if(db != null){
			try {
				db.beginTransaction();
				for(BaseBean object : stages){
					// saveObject turns DAO errors into false, which is rethrown here so the whole
					// batch rolls back; a non-Stage element throws a ClassCastException that is
					// not caught, but the transaction still ends without success.
					if(!saveObject(Stage.class, (Stage)object)){
						throw new android.database.SQLException();
					}
				}
				db.setTransactionSuccessful();
			} catch (android.database.SQLException e) {//遍历保存发生异常，事务回滚
				e.printStackTrace();
			} finally{//结束事务
				db.endTransaction();
			}
		}
	}

	public void clearDB() {
		List<String> sqlList = new ArrayList<>();

		// Each statement gets its own transaction through updateDB, so one failure does not undo
		// earlier ones.
		for(String sql : sqlList){
			updateDB(sql);
		}

	}

	private void updateVersion(Map<String,List<String>> tables){
		if(db != null){
			try {
				db.beginTransaction();
				// All statements for all tables share one transaction; table order follows HashMap
				// iteration and is not fixed.
				for(String table : tables.keySet()){
					List<String> sqls = tables.get(table);
					for(String sql : sqls){
						db.execSQL(sql);
					}
				}
				db.setTransactionSuccessful();
			} catch (android.database.SQLException e) {
				e.printStackTrace();
			} finally{
				db.endTransaction();
			}
		}
	}
}
