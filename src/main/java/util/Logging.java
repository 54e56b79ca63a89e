/*
 * Writes one timestamped line per call to a daily log file and to the platform log, and prunes old
 * files first. Every overload ends in TraceLog(tag, str, flag), which names the file from today's
 * date and formats the time, tag, message and calling location. It then deletes stale files and
 * appends the line. The static writer is opened and closed within each call, so no handle stays
 * open between calls.
 */
package util;

import android.log.Log;

import com.teltatra.javataxi.MyApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class Logging {

    private static FileWriter objfile;

    public static void TraceLog(String tag, String str) {
        TraceLog(tag, str, false);
    }
    public static void TraceLog(String str) {
        TraceLog("teltatra", str);
    }

    public static void TraceLog(Class<?> s, String log) {
        TraceLog(s.getSimpleName(), log, false);
    }

    public static void TraceLog(String tag, String str,boolean flag) {

        // flag chooses which of two levels goes to Log.iNum, and every shorter overload passes
        // false.
        if (flag)
            Log.iNum(2, tag, str);
        else
            Log.iNum(3, tag, str);

        String dirFilePathNew=  MyApplication.mLogFilePwd;

        // Log Path 확인
        File dirpath = new File(dirFilePathNew);
        if (!dirpath.exists()) {
            dirpath.mkdir();
        }
        SimpleDateFormat format_Date = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        SimpleDateFormat format_Time = new SimpleDateFormat("HH:mm:ss",Locale.KOREA);

        String DATE = format_Date.format(new Date());
        String TIME= format_Time.format(new Date());

        // The directory string is joined to log_ with no separator, so it must already end in one;
        // the result has the form <dir>log_yyyyMMdd.log, one file per day.
        StringBuffer fileName = new StringBuffer()
                .append(dirFilePathNew)
                .append("log")
                .append("_")
                .append(DATE)
                .append(".log");

        final StringBuffer msg = new StringBuffer()
                .append("[")
                .append(TIME)
                .append("] ")
                .append(tag)
                .append(", ")
                .append(str)
                .append(getLocator(new Exception().getStackTrace()[2]));

        try {
            // Pruning runs before every write, and today's file survives because its day count
            // equals today's.
            deleteOldFile(dirFilePathNew);
            objfile = new FileWriter(fileName.toString(), true);
            objfile.write(msg.toString());
            objfile.write("\r\n");

            objfile.flush();

        } catch (IOException e) {
            e.printStackTrace();
            Log.w(tag,"TraceLog getMessage: "+e.getMessage());
        }finally {
            try {
                objfile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String getLocator(StackTraceElement element) {
        return String.format(Locale.getDefault(), ": (%s:%d)",
                element.getFileName(), element.getLineNumber());
    }


    /**
     * Deletes every directory entry not named prefix_ plus an eight-digit yyyyMMdd date, or whose
     * date is more than seven day counts old.
     */
    private static void deleteOldFile(String dirFilePathOld) {
        File dirFile = new File(dirFilePathOld);

        String disfix = ""; //파일에 붙여놓은 날자 확장자 8개자리

        Calendar cal = Calendar.getInstance(); //달력 객체

        int y = cal.get(Calendar.YEAR);
        int m = cal.get(Calendar.MONTH) + 1;
        int d = cal.get(Calendar.DATE);
        // The day count treats each month as 30 days and a year as 360. For example, the 31st of
        // one month and the 1st of the next give the same count, since (m+1)*30+1 equals m*30+31.
        int nowCount = (y * 12 * 30) + (m * 30) + (d);//현재날자의 날자 계산

        String[] fileName = dirFile.list();

        if (fileName == null) {
            return;
        }

        List<String> willDel = new Vector<String>();

        for (int i = 0; i < fileName.length; i++) {
            String files = fileName[i];

            // For example, log_yyyyMMdd.log splits into log and yyyyMMdd.log, whose first eight
            // characters are the date.
            String[] temps = files.split("_");
            if (temps.length == 2) {
                try {
                    if (temps[1].length() >= 8) {
                        //날자만 추출 (yyyyMMdd 8자리)
                        disfix = temps[1].substring(0, 8);

                        y = Integer.parseInt(disfix.substring(0, 4));
                        m = Integer.parseInt(disfix.substring(4, 6));
                        d = Integer.parseInt(disfix.substring(6, 8));
                        int bigNo = (y * 12 * 30) + (m * 30) + (d);
                        if ((nowCount - bigNo) > 7) {//7일 이전껀 삭제 대상
                            willDel.add(files);
                        }
                    } else {
                        willDel.add(files);
                    }
                } catch (Exception e) {
                    willDel.add(files);
                }
            } else {
                willDel.add(files);
            }
        }
        //지울리스트 삭제
        for (String fileTitel : willDel) {
            File delXFile = new File(dirFilePathOld + File.separatorChar + fileTitel);
            delXFile.delete();
        }
    }

}
