/*
 * Sends one multipart/form-data POST and returns the response text. The constructor opens the
 * connection and its output stream; addFormField and addFilePart each append one part; finish
 * writes the closing boundary, closes the body and reads the reply. Calls must come in that order,
 * and finish only once, since it closes the writer and disconnects. Text goes through the
 * PrintWriter in the given charset, while file bytes go straight to the underlying stream, so the
 * two are flushed in turn to keep their order.
 */
package com.teltatra.javataxi.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * A multipart/form-data POST over HttpURLConnection. Text parts are written in the given charset;
 * the URL passes through MyVolley.rewrite like every Volley request.
 */
public class MultipartUtility {

    /**
     * Multipart requires CRLF line ends, not a bare newline.
     */
    private static final String LINE_FEED = "\r\n";

    private final String boundary;
    private final String charset;
    private final HttpURLConnection httpConn;
    private final OutputStream outputStream;
    private final PrintWriter writer;

    /**
     * Opens the connection and starts the request body.
     */
    public MultipartUtility(String requestURL, String charset) throws IOException {
        this.charset = charset;
        // Time-based so it is unlikely to occur inside a part's content, which would end that part
        // early.
        boundary = "===" + System.currentTimeMillis() + "===";

        URL url = new URL(MyVolley.rewrite(requestURL));
        httpConn = (HttpURLConnection) url.openConnection();
        httpConn.setUseCaches(false);
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        httpConn.setRequestMethod("POST");
        httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Opening the output stream connects; headers set after this line would be rejected.
        outputStream = httpConn.getOutputStream();
        // Auto-flush works only for println, printf and format, not append, hence the explicit
        // flush calls.
        writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
    }

    public void addFormField(String name, String value) {
        // Each part: the delimiter line, its headers, a blank line, then the value and a CRLF.
        writer.append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_FEED);
        writer.append("Content-Type: text/plain; charset=").append(charset).append(LINE_FEED);
        writer.append(LINE_FEED);
        writer.append(value).append(LINE_FEED);
        writer.flush();
    }

    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        String fileName = uploadFile.getName();
        // Guessed from the file name's extension; when nothing matches, the part is sent as
        // application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(fileName);
        writer.append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(fileName).append("\"").append(LINE_FEED);
        writer.append("Content-Type: ").append(type != null ? type : "application/octet-stream").append(LINE_FEED);
        writer.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
        writer.append(LINE_FEED);
        // Headers must leave the writer's buffer before the raw file bytes go to the stream below
        // it, or they would land after the file.
        writer.flush();

        FileInputStream inputStream = new FileInputStream(uploadFile);
        try {
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                // Written unencoded, bypassing the writer's charset.
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.flush();
        } finally {
            inputStream.close();
        }

        // Ends the file part so the next delimiter starts on its own line.
        writer.append(LINE_FEED);
        writer.flush();
    }

    /**
     * Ends the body and returns the response text, decoded with the charset of the response's
     * Content-Type, or else with the request charset.
     *
     * @throws IOException also when the server answers with a status other than 200
     */
    public String finish() throws IOException {
        // A delimiter with a trailing "--" closes the multipart body.
        writer.append("--").append(boundary).append("--").append(LINE_FEED);
        // Closing the writer also closes the output stream, ending the request body.
        writer.close();

        try {
            int status = httpConn.getResponseCode();
            // Any other code, 201 included, is an error here.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Server returned non-OK status: " + status);
            }
            InputStream in = httpConn.getInputStream();
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                // An unknown charset name fails with an IOException as well.
                return body.toString(responseCharset());
            } finally {
                in.close();
            }
        } finally {
            // Runs on success and on failure alike.
            httpConn.disconnect();
        }
    }

    private String responseCharset() {
        String contentType = httpConn.getContentType();
        if (contentType != null) {
            // "text/html; charset=\"UTF-8\"" splits into "charset=\"UTF-8\"", whose value loses
            // its quotes and gives UTF-8.
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
                    return pair[1].trim().replace("\"", "");
                }
            }
        }
        return charset;
    }
}
