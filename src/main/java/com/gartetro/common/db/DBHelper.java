/*
 * Opens a SQLite database and wraps it in an ORMLite connection source for DAO-based saving,
 * deleting and lookup by ID. One constructor opens an existing file at a given path. The other
 * copies a raw resource into the app root directory if the file is missing, opens it, and runs the
 * SQL batch registered in SQL for the app's current version code. getInstance keeps one shared
 * instance, and close() clears it so the next getInstance call builds a fresh one. If the database
 * cannot be opened, db and connectionSource stay null, and the DAO methods return false or null.
 */
package com.gartetro.common.db;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.gartetro.common.Constants_xt;
import com.gartetro.common.util.FileUtil;
import com.gartetro.common.util.MyToast;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库初始化类
 * 
 *
 */
public class DBHelper {
	// *****************************数据库版本更新区  *******************************//
    public static Map<Integer, Map<String, List<String>>> SQL = new HashMap<Integer, Map<String, List<String>>>();
	/**
	 * Maps each table name to its statements for version code 1; it is empty here, so that version
	 * runs an empty transaction.
	 */
	public static Map<String, List<String>> SQL1 = new HashMap<String, List<String>>();
	// *****************************数据库版本更新区*******************************//
	static {
		SQL.put(1, SQL1);
	}

	private static DBHelper dbHelper;
	private AndroidConnectionSource connectionSource;
	private SQLiteDatabase db;

	/**
	 * context and assetsdb take effect only on the first call; later calls return the existing
	 * instance unchanged.
	 */
	public static DBHelper getInstance(Context context, int assetsdb) {
		if (dbHelper == null) {
			dbHelper = new DBHelper(context, assetsdb);
		}
		return dbHelper;
	}

	/**
	 * A null object counts as success; the result is false when there is no connection source or
	 * the delete throws.
	 */
	public <T> boolean deleteObject(Class<T> tclass, T tObject) {
		if (tObject == null) {
			return true;
		}
		boolean deleted = false;
		try {
			Dao<T, ?> tDao = getDao(tclass);
			if (tDao != null) {
				tDao.delete(tObject);
				deleted = true;
			}
		} catch (SQLException e) {
			deleted = false;
			e.printStackTrace();
		}

		return deleted;
	}

	/**
	 * createOrUpdate inserts the row, or updates it when the ID already exists.
	 */
	public <T> boolean saveObject(Class<T> tclass, T tObject) {
		if (tObject == null) {
			return true;
		}
		boolean saved = false;
		try {
			Dao<T, ?> tDao = getDao(tclass);
			if (tDao != null) {
				tDao.createOrUpdate(tObject);
				saved = true;
			}
		} catch (SQLException e) {
			saved = false;
			e.printStackTrace();
		}
		return saved;
	}

	/**
	 * 打开外部数据库
	 * 
	 * @param dbPath
	 * @param dbName
	 */
	public DBHelper(String dbPath, String dbName) {
		// Opens only when both the directory and the file already exist; this constructor does not
		// set the shared instance.
		File dir = new File(dbPath);
		if (dir.exists()) {
			File file = new File(dbPath + "/" + dbName);
			if (file.exists()) {
				try {
					db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
				} catch (SQLiteException e) {
					e.printStackTrace();
					db = null;
				}
				if (db != null) {
					this.connectionSource = new AndroidConnectionSource(db);
				}
			}
		}
	}

	/**
	 * 打开项目中数据库，不存在时先从raw资源复制
	 * 
	 * @param context
	 * @param assetsdb raw资源中db文件的资源ID
	 */
	public DBHelper(Context context, int assetsdb) {
		// getRootDir returns a path ending in "/", so the file lands directly in the root
		// directory.
		File file = new File(Constants_xt.getRootDir(context)+Constants_xt.DB_NAME);
		if (!file.exists()) {
			try {
				// If copying fails, a toast is shown and the open below is still attempted; a
				// failed open leaves db null.
				FileUtil.loadFile(context, file, assetsdb);
			} catch (IOException e) {
				e.printStackTrace();
				MyToast.makeTextShortTime(context, "缓存无法存储！");
			}
		}
		try {
			db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException e) {
			e.printStackTrace();
			db = null;
		}
		if (db != null) {
			this.connectionSource = new AndroidConnectionSource(db);
		}
		if (db != null) {
			// Returns 0 if the package lookup fails.
			int version = getVersionCode(context);
			// The batch runs every time this constructor opens the database while the version code
			// has an entry, so its statements must tolerate being repeated.
			if (SQL.get(version) != null) {
				updateVersion(SQL.get(version));
			}
		}
	}

	/**
	 * 获取当前程序的版本号
	 */
	private int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageInfo pi = context.getApplicationContext().getPackageManager()
					.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/*
	 * 为有变动的sql语句作统一的事物处理, 如果执行过程中异常，事物回滚复位。
	 */
	public void updateDB(String sql) {
		// On an SQLException, setTransactionSuccessful is never reached, so endTransaction rolls
		// back the change.
		if (db != null) {
			try {
				db.beginTransaction(); // 手动设置开始事务
				/* 参数为String类型的sql语句 */
				db.execSQL(sql);
				db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
			} catch (android.database.SQLException e) {
				e.printStackTrace();
			} finally {
				db.endTransaction(); // 处理完成
			}
		}
	}

	public SQLiteDatabase getDb() {
		return db;
	}

	/**
	 * Returns a DAO of the caller's expected type without a checked cast; the result is null when
	 * no connection source exists.
	 */
	public <D extends Dao<T, ?>, T> D getDao(Class<T> entity) throws SQLException {
		if (this.connectionSource != null) {
			return DaoManager.createDao(this.connectionSource, entity);
		} else {
			return null;
		}
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		// The connection source is closed before the database it wraps.
		if (connectionSource != null) {
			connectionSource.close();
			connectionSource = null;
		}
		if (db != null) {
			db.close();
			db = null;
		}
		dbHelper = null;
	}

	public <T> T queryTableById(Class<T> tclass,String id) {
		List<T> list = null;
		try {
			Dao<T, ?> dao = this.getDao(tclass);
			if (dao != null) {
				// Matches on a column literally named "ID"; the result is the first match, or null
				// when nothing matches or the query throws.
				list = dao.queryBuilder().where().eq("ID", id).query();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return (list != null && list.size() > 0) ? list.get(0) : null ;
	}
	
	public void clearDB() {
		List<String> sqllist = new ArrayList<String>();
		for (String sql : sqllist) {
			updateDB(sql);
		}
	}

	/********************************************************** 数据库版本更新区域 **************************************************************/

	private void updateVersion(Map<String, List<String>> map) {
		if (db != null) {
			try {
				db.beginTransaction(); // 手动设置开始事务
				// All tables' statements share one transaction, so one failure rolls back the
				// whole batch; HashMap gives no fixed table order.
				for (String table : map.keySet()) {
					List<String> sqlList = map.get(table);
					for (String sql : sqlList) {
						db.execSQL(sql);
					}
				}
				db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
			} catch (android.database.SQLException e) {
				e.printStackTrace();
			} finally {
				db.endTransaction(); // 处理完成
			}
		}
	}
	
}
