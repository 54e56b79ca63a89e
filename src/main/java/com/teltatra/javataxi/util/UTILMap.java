/*
 * Converts integer map coordinates to double or scaled-int degrees by dividing, rounding to fixed
 * decimals through a US-locale DecimalFormat and parsing back with BigDecimal. It also turns a
 * byte buffer into text by inverting each byte and decoding it as EUC-KR.
 */
package com.teltatra.javataxi.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class UTILMap {

    /**
     * Divides by 1,000,000 and rounds to six decimals: 37566000 becomes 37.566. Any exception
     * returns 0.
     */
    public static double getCoordBesellToWGS84Double(int nInCoord) {
        double dbTmpWgsCoord = 0;
        DecimalFormat df;
        try
        {
            double tmpD = (double)nInCoord / 1000000;
            df = new DecimalFormat("####.######", DecimalFormatSymbols.getInstance(Locale.US));
            // The round trip through DecimalFormat uses US symbols, which BigDecimal parses
            // whatever the device's locale.
            dbTmpWgsCoord = new BigDecimal( df.format(tmpD)).doubleValue();
        }catch(Exception e) {
        }
        return dbTmpWgsCoord ;
    }

    public static int getCoordBesellToWGS84(int nInCoord)
    {
        int nWgsCoord = 0;
        DecimalFormat df;
        double dbTmpWgsCoord = 0;

        try
        {
            // Divides by 360,000 and multiplies by 1,000,000. For 13524000 this gives 37.5666…,
            // formatted to 37.5666667, and then 37566666 after the cast, which truncates toward
            // zero.
            double tmpD = (double)nInCoord / 360000;
            df = new DecimalFormat("####.#######", DecimalFormatSymbols.getInstance(Locale.US));
            dbTmpWgsCoord = new BigDecimal( df.format(tmpD)).doubleValue();
            nWgsCoord = (int)(dbTmpWgsCoord*1000000);
        }catch(Exception e) {

        }
        // Stays 0 when any step throws.
        return nWgsCoord ;
    }


    /** Inverts every byte of the buffer in place, then decodes it as EUC-KR. */
    public static String getStringEUCKx67x68x69(byte[] bBuf) {
        String ret = null;
        // A null buffer or an unsupported charset is caught and gives null.
        try {
            for (int i = 0; i < bBuf.length; i++) {
                byte tmpByte = bBuf[i];
                tmpByte = (byte) (tmpByte ^ 0xFF);
                // Writes back into the caller's array, so the caller's buffer holds the inverted
                // bytes after this call.
                bBuf[i] = tmpByte;
            }
            ret = new String(bBuf, "EUC-KR");
        } catch (Exception ex) {

        }
        return ret;
    }
}
