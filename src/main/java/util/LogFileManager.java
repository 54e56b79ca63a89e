/*
 * Returns the log directory's entries sorted by name, creating the directory first when it is
 * absent. Date-stamped logs therefore come oldest first.
 */
package util;

import com.teltatra.javataxi.MyApplication;

import java.io.File;
import java.util.Arrays;

public class LogFileManager {
    public File[] Getfilelist() {

        String dirFilePathNew = MyApplication.mLogFilePwd;

        File dirpath = new File(dirFilePathNew);
        if (!dirpath.exists()) {
            dirpath.mkdir();
        }

        File[] tempFiles = new File(dirFilePathNew).listFiles();

        Arrays.sort(tempFiles);
        return tempFiles;
    }
}
