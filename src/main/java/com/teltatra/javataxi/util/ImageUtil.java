/*
 * Bitmap helpers that load a file downsampled to the screen size, read its EXIF rotation, rotate a
 * bitmap and resize one. The path-based methods and the Bitmap-based ones chain naturally: decode,
 * read the angle, then rotate.
 */
package com.teltatra.javataxi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.log.Log;
import android.media.ExifInterface;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;

public class ImageUtil {

    /**
     * Returns null when the file is missing. Otherwise it decodes the file twice: first reading
     * only its size, then decoding pixels with a sample size chosen from the image-to-screen
     * ratio.
     */
    public static Bitmap loadBackgroundBitmap(Context context, String imageSrc){
        File imgFile = new  File(imageSrc);

        if(!imgFile.exists())
            return null;

        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        int dw = display.getWidth();
        int dh = display.getHeight();

        // Load up the image's dimensions not the image itself
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();

        // RGB_565 stores two bytes per pixel with no alpha, half the memory of ARGB_8888.
        bmpFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;

        bmpFactoryOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageSrc, bmpFactoryOptions);

        // Integer division: a 4000x3000 image on a 1080x1920 screen gives heightRatio 1 and
        // widthRatio 3. The larger value, 3, picks sample size 2, so the decode is 2000x1500.
        int heightRatio = bmpFactoryOptions.outHeight / dh;
        int widthRatio = bmpFactoryOptions.outWidth / dw;

        // Scale according to the larger of the two ratios
        if (widthRatio > heightRatio)
        {
            heightRatio = widthRatio;
        }

        if(heightRatio >= 8){
            bmpFactoryOptions.inSampleSize = 8;
        }else if(heightRatio >= 6){
            // The decoder rounds a sample size down to a power of two, so 6 acts as 4.
            bmpFactoryOptions.inSampleSize = 6;
        }else if(heightRatio >= 4){
            bmpFactoryOptions.inSampleSize = 4;
        }else if(heightRatio >= 2){
            bmpFactoryOptions.inSampleSize = 2;
        }else {
            bmpFactoryOptions.inSampleSize = 1;
        }

        bmpFactoryOptions.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile (imageSrc, bmpFactoryOptions);
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees. An unreadable file, an absent tag
     * and any other tag value, including mirrored ones, give 0.
     */
    public static synchronized int GetExifOrientation(String filepath)
    {
        int degree = 0;
        ExifInterface exif = null;

        try
        {
            exif = new ExifInterface(filepath);
        }
        catch (IOException ex)
        {
            Log.e("image", "cannot read exif", ex);
        }

        if (exif != null)
        {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1)
            {
                // We only recognize a subset of orientation tag values
                switch (orientation)
                {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                    {
                        degree = 90;
                        break;
                    }

                    case ExifInterface.ORIENTATION_ROTATE_180:
                    {
                        degree = 180;
                        break;
                    }

                    case ExifInterface.ORIENTATION_ROTATE_270:
                    {
                        degree = 270;
                        break;
                    }

                }
            }
        }

        return degree;
    }

    /**
     * Returns src unchanged for degree 0 or a null bitmap. Otherwise it returns a rotated copy and
     * recycles src, so the caller must stop using the bitmap it passed in.
     */
    public static Bitmap rotatedBitmap(Bitmap src, int degree){
        if(degree!=0 && src != null)
        {

            Log.log(ImageUtil.class, "Rotated processing");
            Matrix matrix = new Matrix();
            matrix.setRotate(degree);

            try
            {
                Bitmap b2 = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
                // createBitmap can hand back src itself, which must not be recycled.
                if (src != b2)
                {
                    src.recycle();
                    src = b2;
                }
            }
            catch (OutOfMemoryError ex)
            {
                // We have no memory to rotate. Return the original bitmap.
            }
        }else{
            Log.log(ImageUtil.class, "Rotated Not processing");
        }
        return  src;
    }

    /**
     * Scales the longer side down to maxResolution, keeping the aspect ratio, and never enlarges;
     * square images take the height branch. Example: 4000x3000 with 1000 gives rate 0.25 and
     * 1000x750, with the derived side truncated.
     */
    public static Bitmap resizeBitmapImageFn(Bitmap bmpSrc, int maxResolution ) {
        int iWidth = bmpSrc.getWidth();
        int iHeight = bmpSrc.getHeight();
        int newWidth = iWidth ;
        int newHeight = iHeight ;
        float rate = 0.0f;

        if(iWidth > iHeight )
        {
            if(maxResolution < iWidth )
            {
                rate = maxResolution / (float) iWidth ;
                newHeight = (int) (iHeight * rate);
                newWidth = maxResolution ;
            }
        }
        else
        {
            if(maxResolution < iHeight )
            {
                rate = maxResolution / (float) iHeight ;
                newWidth = (int) (iWidth * rate);
                newHeight = maxResolution ;
            }
        }

        return Bitmap.createScaledBitmap(bmpSrc, newWidth, newHeight, true);
    }


}
