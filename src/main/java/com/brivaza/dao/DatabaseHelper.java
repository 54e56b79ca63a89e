/*
 * Owns the SQLite database behind the DAO entity classes. getHelper creates one shared helper on
 * its first call; when the database is first created, the helper builds all five tables. Its
 * getters create one ORMLite DAO per entity on first use and cache it. getHelper counts its
 * callers in a static counter. close shuts the database, drops the cached DAOs and clears the
 * shared instance only when that count falls to zero, so each getHelper call needs a matching
 * close. An upgrade simply calls onCreate again.
 */
package com.brivaza.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.log.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import util.Logging;

/**
 * Database helper which creates and upgrades the database and provides the
 * DAOs for the app.
 *
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "javaataxi_driverdatabase.sqlite";

	/**
	 * When this number is raised, the open helper calls onUpgrade on databases that already exist.
	 */
	private static final int DATABASE_VERSION = 1;

	private Dao<DAOMessage, Integer> simpleDao = null;
	private Dao<DAOCalls, Integer> daoCall = null;
	private Dao<DAOUser, Integer> daoUsers = null;
	private Dao<DAOSMS, Integer> daoSms = null;
	private Dao<DAOCenter, Integer> daoCenters = null;
	
	private RuntimeExceptionDao<DAOMessage, Integer> simpleRuntimeDao = null;
	private RuntimeExceptionDao<DAOCalls, Integer> daoRuntimeDao = null;
	private RuntimeExceptionDao<DAOUser, Integer> daoRuntimeUser = null;
	
	/**
	 * The shared instance: getHelper sets it, and close clears it when the last user releases it.
	 */
	private static DatabaseHelper helper;
	/**
	 * Counts getHelper calls that no close call has matched yet.
	 */
	private final static AtomicInteger usageCounter = new AtomicInteger(0);	


	
	
	
	HashMap<Class, Dao<DAOMessage, Integer>> daoHashMap = new HashMap<Class, Dao<DAOMessage, Integer>>();
	
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Returns the shared helper and counts one more user of it.
	 *
	 * @return SQLiteOpenHelper
	 */
	public static synchronized DatabaseHelper getHelper(Context context) {
		// Only the first call's context builds the helper; later contexts are ignored. Because the
		// method is synchronized, two threads can't each build a helper.
		if (helper == null) {
			helper = new DatabaseHelper(context);	
			
		} 
		// Counted on every call, including the first, so one getHelper followed by one close
		// brings the count back to zero.
		usageCounter.incrementAndGet();

		return helper;
	}

	
	
	/**
	 *
	 * This is called when the database is first created.
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			Logging.TraceLog(getClass(), "onCreate");
			TableUtils.createTable(connectionSource, DAOMessage.class);
            TableUtils.createTable(connectionSource, DAOCalls.class);
            TableUtils.createTable(connectionSource, DAOUser.class);
            TableUtils.createTable(connectionSource, DAOSMS.class);
            TableUtils.createTable(connectionSource, DAOCenter.class);

		} catch (Exception e) {
			Logging.TraceLog(getClass(), "onCreate Exception " + e.getMessage()  );
			throw new RuntimeException(e);
		}

		// Fills the cached runtime DAO for messages; the returned value is not used here.
		getMessaeDataDao();
		long millis = System.currentTimeMillis();

		Log.i(DatabaseHelper.class.getName(), "created new entries in onCreate: "
				+ millis);
	}

	/**
	 * This is called when your application is upgraded and it has a higher
	 * version number.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		
		try {
			Logging.TraceLog(getClass(), "onUpgrade");
	
			// Creates the tables again through onCreate. onCreate already wraps its failures in
			// RuntimeException, and the catch below wraps them once more.
			onCreate(database, connectionSource);

		} catch (Exception e) {
			Logging.TraceLog(getClass(), "onUpgrade Exception " + e.getMessage()  );
			throw new RuntimeException(e);
		}

	}

	/**
	 * Creates the DAO on first use and caches it until close clears it when the user count reaches
	 * zero; the other DAO getters below follow the same pattern.
	 */
	public Dao<DAOMessage, Integer> getDaoMessage() throws SQLException {

		if (simpleDao == null) {
			simpleDao = getDao(DAOMessage.class);
		}
		return simpleDao;
	}
	


	public Dao<DAOSMS, Integer> getDaoSMS() throws SQLException {

		if (daoSms == null) {
			daoSms = getDao(DAOSMS.class);
		}
		return daoSms;
	}
	
	public Dao<DAOCalls, Integer> getDaoCall() throws SQLException {

		if (daoCall == null) {
			daoCall = getDao(DAOCalls.class);
		}
		return daoCall;
	}
	
	
	public Dao<DAOUser, Integer> getDaoUser() throws SQLException {

		if (daoUsers == null) {
			daoUsers = getDao(DAOUser.class);
		}
		return daoUsers;
	}
	
	
	public Dao<DAOCenter, Integer> getDaoCenters() throws SQLException {

		if (daoCenters == null) {
			daoCenters = getDao(DAOCenter.class);
		}
		return daoCenters;
	}
	
	
	/**
	 * Runtime-exception variant: ORMLite wraps SQL errors in RuntimeException, so callers need not
	 * handle SQLException.
	 */
	public RuntimeExceptionDao<DAOMessage, Integer> getMessaeDataDao() {

		if (simpleRuntimeDao == null) {
			simpleRuntimeDao = getRuntimeExceptionDao(DAOMessage.class);
		}
		return simpleRuntimeDao;
	}
	
	public RuntimeExceptionDao<DAOCalls, Integer> getCallDataDao() {

		if (daoRuntimeDao == null) {
			daoRuntimeDao = getRuntimeExceptionDao(DAOCalls.class);
		}
		return daoRuntimeDao;
	}
	

	/**
	 * Example: two getHelper calls raise the count to 2. The first close drops it to 1 and changes
	 * nothing. The second close brings it to 0 and really closes the database.
	 */
	@Override
	public void close() {
	    
	    // only really close once the last user has released the helper
	    if (usageCounter.decrementAndGet() == 0) 
	    {
	        // Clearing the cached DAOs and the static helper makes the next getHelper build a new
	        // instance with new DAOs.
	        super.close();
	        simpleDao = null;
	        simpleRuntimeDao = null;
	        daoCall = null;
	        daoRuntimeDao = null;
	        daoUsers = null;
	        daoSms = null;
	        daoCenters = null;
	        helper = null;
	    }	    
	}
}
