/*
 * Loads, on a background thread, the stored call rows whose code equals -72, newest id first.
 * Database failures are logged and yield an empty list rather than an exception.
 */
package com.teltatra.javataxi.loader;

import android.content.Context;
import android.log.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.brivaza.dao.DAOCalls;
import com.brivaza.dao.DatabaseHelper;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.List;

public class LoadSqlCalls extends AsyncTaskLoader<List<DAOCalls>> {

	public LoadSqlCalls(Context context) {
		super(context);
	}

	@Override
	public List<DAOCalls> loadInBackground() {
        long count = 0;
        List<DAOCalls> list = new ArrayList<>();
        DatabaseHelper databaseHelper = DatabaseHelper.getHelper(getContext());
        try {
            count = databaseHelper.getDaoCall().countOf();
            Log.log(getClass(), " databaseHelper.getDaoCall().countOf() " + count);

            QueryBuilder<DAOCalls, Integer> qb = databaseHelper.getDaoCall().queryBuilder();

            // Passing false sorts descending, so the row with the highest id comes first in the
            // result.
            qb.orderBy("id", false);

            Where<DAOCalls, Integer>  where = qb.where();
            where.eq("code", -72);
            Log.log(getClass(), "...." + where.getStatement());

            // If anything above throws, list keeps the empty ArrayList made earlier, so the loader
            // never delivers null.
            list = where.query();
            Log.log(getClass(), "...list " + list.size());

            Log.log(getClass(), "...list " + list.size());

        } catch (Exception e) {
            Log.log(getClass(), "..err db " + e.getMessage());
        }
        return list;
	}

}
