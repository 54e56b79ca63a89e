/*
 * Reads message rows from the local database: the loader returns the 50 with the highest ids, and
 * a static helper counts notice messages newer than a given time.
 */
package com.teltatra.javataxi.loader;

import android.content.Context;
import android.log.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.brivaza.dao.DAOMessage;
import com.brivaza.dao.DatabaseHelper;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LoadSqlMsgs extends AsyncTaskLoader<List<DAOMessage>> {

	/**
	 * Set only by the second constructor; it stays zero when the one-argument constructor is used.
	 */
	long lastTime;

	public LoadSqlMsgs(Context context) {
		super(context);
	}

	public LoadSqlMsgs(Context context, long lastTime) {
		this(context);
		this.lastTime = lastTime;
	}

	@Override
	public List<DAOMessage> loadInBackground() {
		Log.log(getClass(), "..loadingbacgroud.......");
		List<DAOMessage> list = new ArrayList<>();
		DatabaseHelper databaseHelper = DatabaseHelper.getHelper(getContext());
		try {
			// limit caps the result at 50 rows after the descending id order, so only the newest
			// 50 by id are returned.
			list = databaseHelper.getDaoMessage()
					.queryBuilder().limit(50L).orderBy("id", false).query();
		} catch (Exception e) {
			Log.log(getClass(), "..err db " + e.getMessage());
		}
		return list;
	}

	/**
	 * Counts messages dated after lastTime, read as epoch milliseconds, whose code is 100, 101 or
	 * 98, and returns 0 if building or running the query fails.
	 */
	public static long getNewNoticeMsgCount(Context context, long lastTime){

		long count = 0;
		try {
			QueryBuilder<DAOMessage, Integer> qb = DatabaseHelper.getHelper(
					context).getDaoMessage().queryBuilder();
			//AND ((Code == 100) OR (Code == 101) OR (Code == 98))
			Where<DAOMessage, Integer> where = qb.where();
			where.and(
					where.gt("date", new Date(lastTime)),
					where.or(
							where.eq("code",100),
							where.eq("code", 101),
							where.eq("code",98)
					));

			String sql = where.getStatement();
			Log.log(LoadSqlMsgs.class, "..where"+sql);

			count = where.countOf();
		} catch (Exception e) {
			Log.log(LoadSqlMsgs.class, "..err db " + e.getMessage());
		}
		return count;
	}
}
