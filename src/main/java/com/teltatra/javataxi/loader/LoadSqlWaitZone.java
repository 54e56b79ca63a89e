/*
 * Builds the wait-zone list from two JSON command bodies passed in by the caller. The PKCMD39CB
 * packet supplies comma-separated zone names and the PKCMD42CB packet supplies comma-separated
 * counts, and the two are paired by position into ItemWaitZone entries. A failure before the loop
 * yields an empty list, while a failure inside the loop drops only that pair.
 */
package com.teltatra.javataxi.loader;

import android.content.Context;
import android.log.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.teltatra.javataxi.item.ItemWaitZone;
import com.brivaza.packet.PKCMD39CB;
import com.brivaza.packet.PKCMD42CB;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import util.UTILString;

public class LoadSqlWaitZone extends AsyncTaskLoader<List<ItemWaitZone>> {

    String paramCmd42, paramCmd39;

    public LoadSqlWaitZone(Context context, String p42, String p39) {
        super(context);
        this.paramCmd42 = p42;
        this.paramCmd39 = p39;
    }

    @Override
    public List<ItemWaitZone> loadInBackground() {

        List<ItemWaitZone> list = new ArrayList<>();
        try {


            Log.log(getClass(), "daoCalls42.getCmdBody() " + paramCmd42);
            Log.log(getClass(), "daoCalls39.getCmdBody() " + paramCmd39);

            // A null or empty JSON string makes fromJson return null, so the getter calls below
            // throw and the outer catch returns the empty list.
            PKCMD42CB pkcmd42CB = new Gson().fromJson(paramCmd42, PKCMD42CB.class);
            PKCMD39CB pkcmd39CB = new Gson().fromJson(paramCmd39, PKCMD39CB.class);

            String waitPlace = UTILString.getStringEUCKR(pkcmd39CB.getWaitList());
            String waitCountList = UTILString.getStringEUCKR(pkcmd42CB.getAllocNumber());

            String[] waitPlaceList = waitPlace.split(",");
            String[] waitCounts = waitCountList.split(",");

            Log.log(getClass(), "waitPlace    [" + waitPlace.length() + "]" + waitPlace);
            Log.log(getClass(), "waitCountList [" + waitCountList.length() + "]" + waitCountList);

            // Pairs names with counts by index: names "A,B,C" with counts "3,x" give (A,3) and
            // (B,x), while C fails on the missing count and is skipped. split also drops trailing
            // empty fields.
            for (int j = 0; j < waitPlaceList.length; j++) {

                try {
                    String name, count;
                    name = waitPlaceList[j];
                    count = waitCounts[j];
                    Log.log(getClass(), "..name --- " + name + "\tcount " + count);
                    ItemWaitZone itemWaitZone = new ItemWaitZone(name, count);
                    // isNumeric accepts digits only, so "x", "-1" and the empty string are never
                    // passed to setCount.
                    if (StringUtils.isNumeric(count))
                        itemWaitZone.setCount(count);
                    list.add(j, itemWaitZone);

                } catch (Exception e) {
                    Log.log(getClass(), "..err --- " + e.getMessage());
                }
            }

        } catch (Exception e) {
            Log.log(getClass(), "..err db " + e.getMessage());
        }
        return list;
    }

}
