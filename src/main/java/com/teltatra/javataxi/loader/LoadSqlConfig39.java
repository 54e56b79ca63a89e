/*
 * Fetches the stored call row with code 57 and the highest id, and parses its JSON command body
 * into a PKCMD39CB with Gson, on the loader's background thread.
 */
package com.teltatra.javataxi.loader;

import android.content.Context;
import android.log.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.brivaza.dao.DAOCalls;
import com.brivaza.dao.DatabaseHelper;
import com.brivaza.packet.PKCMD39CB;
import com.google.gson.Gson;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

public class LoadSqlConfig39 extends AsyncTaskLoader<PKCMD39CB> {


    public LoadSqlConfig39(Context context) {
        super(context);
    }

    @Override
    public PKCMD39CB loadInBackground() {
        DAOCalls daoCalls;
        PKCMD39CB pkcmd39CB = null;
        DatabaseHelper databaseHelper = DatabaseHelper.getHelper(getContext());
        try {
            QueryBuilder<DAOCalls, Integer> qb = databaseHelper.getDaoCall().queryBuilder();
            qb.orderBy("id", false);
            Where<DAOCalls, Integer> where = qb.where();
            where.eq("code", 57);
            // queryForFirst yields null when no row has code 57; the next line then throws, and
            // the catch makes the method return null, as it also does for JSON that Gson cannot
            // parse.
            daoCalls = where.queryForFirst();
            pkcmd39CB = new Gson().fromJson(daoCalls.getCmdBody(), PKCMD39CB.class);
            Log.log(getClass(), "daoCalls39..getCmdBody db " + daoCalls.getCmdBody());

        } catch (Exception e) {
            Log.log(getClass(), "..err db " + e.getMessage());
        }
        return pkcmd39CB;
    }
}
