/*
 * Hosts a child profile fragment in its own container and handles the camera or gallery result
 * that comes back to it, turning the picked image into a small PNG and sending it as a multipart
 * upload. onActivityResult starts UploadImage for either request code. Its background step builds
 * the file through fromGallery and makeFile, uploads it and parses the JSON answer into
 * UploadResult; when no file comes out, it instead sends a form POST through updateFileInfo. On
 * the main thread onPostExecute writes a returned picture reference into the active user's stored
 * profile JSON and database row, deletes the temporary file and swaps in a new child fragment. The
 * fields mData, mName and mPath carry the picked URI and the file's name and path from fromGallery
 * to updateFileInfo, and the camera case reads the URI kept in MainActivity.mImageUri.
 */
package com.teltatra.javataxi.fra;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.log.Log;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.teltatra.javataxi.MainActivity;
import com.teltatra.javataxi.R;
import com.teltatra.javataxi.item.http.ItemHttpDriverInfo;
import com.teltatra.javataxi.item.http.ItemProfile;
import com.teltatra.javataxi.util.ImageUtil;
import com.teltatra.javataxi.util.LocalEncrypter;
import com.teltatra.javataxi.util.MultipartUtility;
import com.teltatra.javataxi.util.MyVolley;
import com.brivaza.dao.DAOUser;
import com.brivaza.dao.DatabaseHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import util.Logging;
import util.UTILString;

public class FragmentMyInfoRoot extends FragmentRoot implements View.OnClickListener {

    /**
     * onActivityResult treats both request codes alike, because fromGallery tells them apart by
     * whether the result intent carries a data URI.
     */
    public static final int REQUEST_CAMERA = 1001;
    public static final int REQUEST_GALLERY = 1002;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String TAG = FragmentMyInfoRoot.class.getSimpleName();
    /**
     * Loaded in onCreate; the upload task reads its center code and ids and, after a successful
     * upload, changes this same object and writes it back.
     */
    DAOUser mUser;
    private String mParam1;
    private String mParam2;

    /**
     * These start as the literal text "null" rather than null, so updateFileInfo sends that text
     * for any field that fromGallery never set.
     */
    private String mData = "null";
    private String mName = "null";
    private String mPath = "null";

    public FragmentMyInfoRoot() {
    }

    /**
     * The arguments go in a Bundle so they survive the system recreating the fragment; onCreate
     * reads them back.
     */
    public static FragmentMyInfoRoot newInstance(String param1, String param2) {
        FragmentMyInfoRoot fragment = new FragmentMyInfoRoot();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        mUser = DAOUser.queryActivateUser(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cus_root, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only on a fresh start: after a restore the child fragment manager already holds the
        // restored child, and adding it again would replace it. commitAllowingStateLoss lets the
        // commit run even after state was saved.
        if (savedInstanceState == null){
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_cus_root, FragmentMyInfo.newInstance()).commitAllowingStateLoss();
        }
    }

    @Override
    public void APPOnHandlerEvent(Message msg) {

    }

    @Override
    public void APPOnReceivePacket(byte id, byte[] data, String msg) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only buttonPopClose is handled, and it closes the screen through the activity's back
        // handling.
        if (id == R.id.buttonPopClose) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logging.TraceLog(getClass(), "requestCode: " + requestCode);
        Logging.TraceLog(getClass(), "resultCode: " + resultCode);
        // Cancelled results and other request codes are ignored. For a camera shot the intent may
        // be null or carry no data URI, which fromGallery takes as the camera case.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                case REQUEST_GALLERY:
                    // AsyncTask.execute runs tasks one after another on its default serial
                    // executor, so two quick results never write driver_photo.png at the same
                    // time.
                    new UploadImage().execute(data);
                    break;
            }
        }
    }

    /**
     * Sends the picked image's URI, name and path as form fields with no file content; UploadImage
     * calls it when no file was produced. The map is filled first and captured by getParams. If
     * filling fails part-way, the request still goes out with the fields added so far. The
     * response and any error are only logged.
     */
    private void updateFileInfo() {
        Map<String, String> params = new HashMap<String, String>();

        try {
            Logging.TraceLog(getClass(), "mName: " + mName);
            Logging.TraceLog(getClass(), "mImageUri: " + MainActivity.mImageUri);

            // The device number, app name, center, member id and file name pass through
            // LocalEncrypter; ImageUri, fData and fPath are sent as they are.
            params.put("encryption", "2");
            params.put("nUs3Lu42ZxdJCkOkQwm9Rg", LocalEncrypter.returnEncryptURLCode(UTILString.getDeviceCDMANumber(getContext())));
            params.put("app_name", LocalEncrypter.returnEncryptURLCode(getString(R.string.app_name)));
            params.put("cenid", LocalEncrypter.returnEncryptURLCode(mUser.getCenterCode()));
            params.put("mem_idx", LocalEncrypter.returnEncryptURLCode(mUser.getDriverId()));
            params.put("fName", LocalEncrypter.returnEncryptURLCode(mName));
            if (MainActivity.mImageUri != null) {
                params.put("ImageUri", MainActivity.mImageUri.toString());
            }
            params.put("fData", mData);
            params.put("fPath", mPath);
            Logging.TraceLog(getClass(), "executeUpdateInfo URL " + "https://taxi-app.example/jvregdriver_fileinfo.jsp");
            Logging.TraceLog(getClass(), "executeUpdateInfo data ask " + new Gson().toJson(params));
        } catch (Exception x) {
            Logging.TraceLog(getClass(), "executeUpdateInfo Except.2 " + x.getMessage());
        }
        MyVolley.init(this.getContext());
        // Volley delivers onResponse and onErrorResponse on the main thread, whichever thread
        // queued the request.
        MyVolley.getRequestQueue().add(new StringRequest(Request.Method.POST, "https://taxi-app.example/jvregdriver_fileinfo.jsp", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Logging.TraceLog(getClass(), "executeUpdateInfo onResponse=" + response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logging.TraceLog(getClass(), "executeUpdateInfo onErrorResponse " + volleyError.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Log.log(getClass(), "POST params " + String.valueOf(params));
                return params;
            }
        });
    }

    /**
     * Prepares and uploads the image off the main thread and applies the answer on it. uploadFile
     * is a field so that onPostExecute can delete the temporary PNG once the background step is
     * done.
     */
    private class UploadImage extends AsyncTask<Intent, Void, UploadResult> {

        private File uploadFile;
        private Gson gson = new GsonBuilder().create();

        @Override
        protected UploadResult doInBackground(Intent... arg0) {

            // Only the first intent passed to execute is used.
            Logging.TraceLog(getClass(), "UploadImage doInBackground " + arg0[0]);

            Intent data = arg0[0];
            // A new UploadResult starts with success 1, which onPostExecute treats as failure. An
            // IOException or JsonSyntaxException caught below therefore ends in the failure toast.
            UploadResult result = new UploadResult();

            try {
                uploadFile = fromGallery(data);
                Logging.TraceLog(getClass(), "uploadFile: " + uploadFile);
                Logging.TraceLog(getClass(), "getName: " + (uploadFile != null ? uploadFile.getName() : null));
                // With a file, a single multipart request carries the device number, center code
                // and numeric user id as plain form fields and the file under the part name
                // "filename". Without a file, only updateFileInfo's form POST is sent, and result
                // stays the default failure.
                if (uploadFile != null && uploadFile.getName() != null) {
                    String charset = "EUC-KR";
                    String requestURL = "https://taxi-app.example/drvpic/jvregFileNewUpload_4.jsp";

                    String cdmaNumber = UTILString.getDeviceCDMANumber(getActivity());
                    String centerCode = mUser.getCenterCode();
                    int userId = mUser.getUserId();
                    String fileName = "filename";

                    MultipartUtility multipart = new MultipartUtility(requestURL, charset);
                    multipart.addFormField("nUs3Lu42ZxdJCkOkQwm9Rg", cdmaNumber);
                    multipart.addFormField("cenid", centerCode);
                    multipart.addFormField("memid", Integer.toString(userId));
                    multipart.addFilePart(fileName, uploadFile);

                    String response = multipart.finish();
                    // Gson maps the JSON fields success, fileinfo and message onto UploadResult;
                    // an empty or non-JSON answer leaves the default failure.
                    UploadResult answer = gson.fromJson(response, UploadResult.class);
                    if (answer != null) result = answer;
                } else {

                    updateFileInfo();
                }
            } catch (IOException | JsonSyntaxException ex) {
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(UploadResult result) {
            super.onPostExecute(result);

            try {
                Logging.TraceLog(getClass(), "uploadResult: " + result.fileinfo);
                Logging.TraceLog(getClass(), "onPostExecute Image Url From Upload Result ==>>> " + gson.toJson(result));
                // Success is 0. Only with a non-empty fileinfo is the stored profile JSON parsed
                // into ItemHttpDriverInfo, its picture replaced and the JSON written back through
                // the user DAO. For example, {"success":0,"fileinfo":"x.png"} sets the picture to
                // "x.png". Any other success value shows a toast if the fragment still has an
                // activity.
                if (result.getSuccess() == 0) {
                    if (result.getFileinfo() != null && result.getFileinfo().length() > 0) {
                        String localProfile = mUser.getUserProfileString();
                        ItemHttpDriverInfo profileInfo = gson.fromJson(localProfile, ItemHttpDriverInfo.class);
                        ItemProfile profile = profileInfo.getProfile();
                        profile.setPicture(result.getFileinfo());
                        profileInfo.setProfile(profile);
                        mUser.setUserProfileString(gson.toJson(profileInfo));
                        try {
                            DatabaseHelper.getHelper(getActivity()).getDaoUser().update(mUser);
                        } catch (SQLException x) {
                            Logging.TraceLog(getClass(), "onPostExecute except " + x.getMessage());
                        }
                    }
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.upload_image_failure, Toast.LENGTH_SHORT).show();
                }
            } finally {
                // This finally block runs however the branches above end, so the temporary PNG is
                // removed even if the profile update throws.
                if (uploadFile != null) {
                    if (uploadFile.exists()) {
                        uploadFile.delete();
                    }
                }
                // getChildFragmentManager throws on a fragment with no host, so the reload is
                // skipped once the fragment is no longer added.
                if (isAdded()) {
                    getChildFragmentManager().beginTransaction().replace(R.id.fragment_cus_root, FragmentMyInfo.newInstance()).commitAllowingStateLoss();
                }
            }
        }


        /**
         * Returns a PNG file made by makeFile, or null. A data URI means the gallery case, whose
         * path and orientation come from MediaStore columns. Otherwise the camera case decodes
         * MainActivity.mImageUri, thumbnails it and reads its EXIF orientation. A created file's
         * path and name go into mPath and mName for updateFileInfo.
         */
        private File fromGallery(Intent intent) {
            Logging.TraceLog(getClass(), "Bitmap data: " + intent);
            Bitmap bitmap = null;
            File imgFile = null;
            if (intent != null && intent.getData() != null) {

                Uri selectedImageUri = intent.getData();
                // mData is set before any decoding, so updateFileInfo still sends the URI if later
                // steps fail.
                mData = selectedImageUri.toString();
                Logging.TraceLog(getClass(), "mData: " + mData);
                Logging.TraceLog(getClass(), "selectedImageUri: " + selectedImageUri);
                // MEDIA GALLERY
                // get the real path and orientation of the image from MediaStore
                String[] projection = new String[]{
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.ImageColumns._ID,
                        MediaStore.Images.ImageColumns.ORIENTATION
                };
                Cursor cursor = getActivity().getContentResolver().query(
                        selectedImageUri,
                        projection, null, null, null
                );
                try {
                    // getColumnIndexOrThrow throws if the provider lacks a column; that, like a
                    // null cursor, ends in the catch below with imgFile still null.
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String selectedImagePath = cursor.getString(column_index);
                    Logging.TraceLog(getClass(), "selectedImagePath: " + selectedImagePath);
                    int orientationColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION);
                    // MediaStore's ORIENTATION column already holds degrees, so here it goes to
                    // makeFile without the EXIF conversion the camera case needs.
                    int orientation = cursor.getInt(orientationColumnIndex);
                    Logging.TraceLog(getClass(), "orientation: " + orientation);
                    // The gallery bitmap gets only makeFile's resizing, not the 128 by 128
                    // thumbnail step of the camera case.
                    bitmap = BitmapFactory.decodeFile(selectedImagePath);
                    imgFile = makeFile(bitmap, orientation);
                    Logging.TraceLog(getClass(), "222 file: " + imgFile);
                } catch (Exception x) {
                    Logging.TraceLog(getClass(), "fromGallery except " + x.getMessage());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else {
                try {
                    Logging.TraceLog(getClass(), "Bitmap MainActivity.mImageUri: " + MainActivity.mImageUri);
                    // ImageDecoder is used from API 29 on and getBitmap before that. A decode
                    // failure in either branch is logged and leaves bitmap null.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ImageDecoder.Source source = ImageDecoder.createSource(getActivity().getContentResolver(), MainActivity.mImageUri);
                        try {
                            bitmap = ImageDecoder.decodeBitmap(source);
                        } catch (Exception ex) {
                            Logging.TraceLog(getClass(), "ImageDecoder: " + ex.getMessage());
                        }
                    } else {
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), MainActivity.mImageUri);
                        } catch (FileNotFoundException fe) {
                            Logging.TraceLog(getClass(), "FileNotFoundException: " + fe.getMessage());
                        } catch (IOException e) {
                            Logging.TraceLog(getClass(), "IOException: " + e.getMessage());
                        }
                    }
                    Log.log(getClass(), "Bitmap bitmap: " + bitmap);
                    Log.log(getClass(), "Bitmap VERSION.SDK_INT: " + Build.VERSION.SDK_INT);
                    if (bitmap == null) {
                        return null; // not decodable: no file, so only the file info is sent
                    }
                    // extractThumbnail scales and centre-crops to exactly 128 by 128. For example,
                    // a 4000x3000 photo becomes its middle 3000x3000 square scaled down.
                    Bitmap newBitmap = ThumbnailUtils.extractThumbnail(bitmap, 128, 128);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    newBitmap.compress(Bitmap.CompressFormat.PNG, 75, stream);

                    Logging.TraceLog(getClass(), "Bitmap DIRECTORY_PICTURES: " + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
                    Logging.TraceLog(getClass(), "Bitmap MainActivity.mImageUri.getPath(): " + MainActivity.mImageUri.getPath());
                    // The EXIF data is read through the content resolver where the URI is a
                    // FileProvider one (its path is no file path), else from the URI's path.
                    // The EXIF code is turned into degrees because makeFile expects degrees.
                    ExifInterface exif = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? new ExifInterface(getActivity().getContentResolver().openInputStream(MainActivity.mImageUri))
                            : new ExifInterface(MainActivity.mImageUri.getPath());
                    // A missing tag reads as ORIENTATION_NORMAL, which exifOrientationToDegrees
                    // maps to 0.
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    int exifDegree = exifOrientationToDegrees(orientation);
                    Logging.TraceLog(getClass(), "exifDegree: " + exifDegree);
                    imgFile = makeFile(newBitmap, exifDegree);
                    Logging.TraceLog(getClass(), "111 file: " + imgFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Without a file, mPath and mName keep their earlier values, at first the text "null".
            if (imgFile != null) {
                mPath = imgFile.getPath();
                mName = imgFile.getName();
                Logging.TraceLog(getClass(), "555 getName: " + imgFile.getName());
                Logging.TraceLog(getClass(), "555 getPath: " + imgFile.getPath());
            }

            return imgFile;
        }

        /**
         * Resizes and rotates through ImageUtil, then writes a PNG named driver_photo.png in the
         * app's external pictures folder, replacing any earlier file of that name. Exceptions are
         * only logged, and the File is returned whether or not the write succeeded. The bitmap
         * recycled in finally is the one ImageUtil returned.
         */
        private File makeFile(Bitmap bitmap, int orientation) {
            // 리사이징
            bitmap = ImageUtil.rotatedBitmap(ImageUtil.resizeBitmapImageFn(bitmap, 300), orientation);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            File file = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "driver_photo.png");
            try {
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                // Bitmap.compress ignores the quality argument for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 75, stream);
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(stream.toByteArray());
                fos.close();
            } catch (FileNotFoundException fe) {
                Logging.TraceLog(getClass(), "makeFile FNFexcept " + fe.getMessage());
            } catch (IOException ie) {
                Logging.TraceLog(getClass(), "makeFile IOexcept " + ie.getMessage());
            } catch (Exception x) {
                Logging.TraceLog(getClass(), "makeFile except " + x.getMessage());
            } finally {
                stream.reset();
                bitmap.recycle();
            }
            return file;
        }

        /**
         * Only the three plain-rotation codes give non-zero degrees. Every other code, including
         * normal, undefined and the flipped or transposed ones, gives 0, so mirroring is not
         * undone.
         */
        private int exifOrientationToDegrees(int orientation) {
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
            return 0;
        }
    }

    /**
     * Gson fills the upload server's JSON reply into these fields by field name, so the names must
     * match the JSON keys.
     */
    private class UploadResult implements Serializable {

        private static final long serialVersionUID = -6329700350113797366L;
        /**
         * Starts at 1 so that a result never filled from a server answer counts as failure.
         */
        private int success = 1;
        private String fileinfo = "";
        private String message = "";

        public UploadResult() {
        }

        public int getSuccess() {
            return success;
        }

        public void setSuccess(int success) {
            this.success = success;
        }

        public String getFileinfo() {
            return fileinfo;
        }

        public void setFileinfo(String fileinfo) {
            this.fileinfo = fileinfo;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
