/*
 * Opens an email chooser with every regular file in the log directory attached and a body
 * describing the device. It takes the sorted entries from LogFileManager and builds an HTML body
 * with model and version fields plus a prompt for the user. Each file becomes a content URI from
 * API 24, or a file URI below that.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.log.Log;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

public class SendLog {
    LogFileManager logFileManager = null;
    Context mContext = null;

    public SendLog(Context context) {
        this.mContext = context;
        logFileManager = new LogFileManager();
    }

    public void GoEmail() {
        File[] tempFiles = logFileManager.Getfilelist();
        final String subject = "로그파일전송";

        ArrayList<String> listPath = new ArrayList<>();
        ArrayList<Uri> listUri = new ArrayList<>();

        String[] toAddresses = new String[]{"support@mail.example"};

        Log.d(getClass(), "GoEmail");

        // ACTION_SEND_MULTIPLE with a list under EXTRA_STREAM lets several logs attach to one
        // message.
        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("text/html");

        final StringBuffer contents = new StringBuffer();
        contents.append("<b>MODEL : ")
                .append(android.os.Build.MODEL)
                .append("</b><br>")
                .append("<b>API : ")
                .append(android.os.Build.VERSION.SDK)
                .append("</b><br>")
                .append("<b>SDK : ")
                .append(android.os.Build.VERSION.RELEASE)
                .append("</b><br>")
                .append("<br>")
                .append("오류 내용을 기입해주세요.(날짜,시각,증상 등)")
                .append("<br>");

        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, toAddresses);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

        // The two-argument fromHtml exists only from API 24, so older releases use the
        // one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                    Html.fromHtml(contents.toString(), Html.FROM_HTML_MODE_LEGACY));

        } else {
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                    Html.fromHtml(contents.toString()));
        }

        // i counts only the regular files added, so listPath.get(i) always reads the path appended
        // just before it; directories are skipped.
        int i = 0;
        for (File tempFile : tempFiles) {
            Log.log(getClass(), "GoEmail tempFile.isFile(): " + tempFile.isFile());
            if (tempFile.isFile()) {
                listPath.add(i, tempFile.getParent() + "/" + tempFile.getName());
                Log.log(getClass(), "GoEmail listPath: " + listPath);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // API 24 이상은 FileProvider URI 사용
                    File fileToSend = new File(listPath.get(i));
                    // The authority must match a FileProvider declared by the app, or
                    // getUriForFile throws IllegalArgumentException. The file must also lie under
                    // a path that provider exposes.
                    Uri uri = FileProvider.getUriForFile(mContext, "com.teltatra.javataxi.provider", fileToSend);
                    listUri.add(uri);
                    Log.log(getClass(), "GoEmail uri: " + uri);
                } else {
                    // Plain file URIs are used only below API 24, where other apps may still
                    // open them.
                    listUri.add(Uri.parse("file://" + listPath.get(i)));
                }
                i++;
            }
        }
        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, listUri);
        // The chooser lets the user pick which app sends the message.
        mContext.startActivity(Intent.createChooser(emailIntent, "이메일선택- Gmail 선택"));
    }
}
