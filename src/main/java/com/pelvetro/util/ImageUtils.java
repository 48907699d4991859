/*
 * Static helpers for Android bitmaps and image files: they decode with downsampling, scale,
 * center-crop, rotate by the EXIF angle, save as JPEG or PNG, and build cache paths. The file path
 * runs from downloadFile to getNewPathFile, which gives a timestamped name in the cache directory,
 * and then to changeSizeAndRotation. That last step bounds-decodes the file, subsamples it,
 * rotates it by getImageRotation's angle and writes over the same path. The bitmap helpers work on
 * their own, but scaleBitmap(Bitmap, Integer) and convertToMutable recycle the bitmap passed in.
 * No state is kept between calls.
 */
package com.pelvetro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class ImageUtils {

    /**
     * Returns a new targetWidth x targetHeight bitmap built from source by scaling to cover the
     * target and then center-cropping. The caller's Matrix is written with setScale whenever a
     * scale is applied.
     */
    public static Bitmap transform(Matrix scaler, Bitmap source, int targetWidth, int targetHeight, boolean scaleUp) {
        int deltaX = source.getWidth() - targetWidth;
        int deltaY = source.getHeight() - targetHeight;


        // When upscaling is off and source is smaller than the target on either axis, source is
        // drawn centered, unscaled, onto a blank canvas of the target size. Example: source
        // 100x300 and target 200x200 give deltaX -100 and deltaY 100, so src is (0,50,100,250) and
        // dst is (50,0,150,200).
        if (!scaleUp && (deltaX < 0 || deltaY < 0)) {


            Bitmap b2 = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b2);

            // A negative delta is clamped to 0, so the axis that is smaller than the target is
            // taken whole from its start.
            int deltaXHalf = Math.max(0, deltaX / 2);
            int deltaYHalf = Math.max(0, deltaY / 2);
            Rect src = new Rect(
                    deltaXHalf,
                    deltaYHalf,
                    deltaXHalf + Math.min(targetWidth, source.getWidth()),
                    deltaYHalf + Math.min(targetHeight, source.getHeight()));
            int dstX = (targetWidth - src.width()) / 2;
            int dstY = (targetHeight - src.height()) / 2;
            Rect dst = new Rect(
                    dstX,
                    dstY,
                    targetWidth - dstX,
                    targetHeight - dstY);
            c.drawBitmap(source, src, dst, null);
            return b2;
        }
        float bitmapWidth = source.getWidth();
        float bitmapHeight = source.getHeight();

        // If source is wider in aspect than the target, it is scaled to match the target height;
        // otherwise it is scaled to match the width. Either way the other axis overflows and is
        // cropped below.
        if (bitmapWidth / bitmapHeight > (float) targetWidth / targetHeight
                ) {
            float scale = (float) targetHeight / bitmapHeight;
            // A factor in [0.9, 1.0] skips scaling by nulling the local scaler. Example: 400x300
            // into 200x200 gives 0.667, so b1 is about 267x200 and the crop starts near x=33.
            if (scale < 0.9F || scale > 1.0F) {
                scaler.setScale(scale, scale);
            } else {
                scaler = null;
            }

        } else {
            float scale = (float) targetWidth / bitmapWidth;
            if (scale < 0.9F || scale > 1.0F) {
                scaler.setScale(scale, scale);
            } else {
                scaler = null;
            }
        }
        Bitmap b1 = source;
        if (scaler != null) {
            b1 = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), scaler, true);
        }
        // Compute the left edge of the centered crop.
        int deltaXNew = Math.max(0, b1.getWidth() - targetWidth);

        // Compute the top edge of the centered crop.
        int deltaYNew = Math.max(0, b1.getHeight() - targetHeight);

        // Now return the cropped bitmap.
        Bitmap b2 = Bitmap.createBitmap(b1, deltaXNew / 2, deltaYNew / 2,
                targetWidth, targetHeight);
        // Recycle only the intermediate scaled bitmap, never the caller's source.
        if (b1 != source) {
            b1.recycle();
        }

        return b2;
    }

    /**
     * Returns the DATA path of the MediaStore image row with the highest _ID, which is the most
     * recently inserted row. It returns "" when the query gives no cursor or no rows.
     */
    public static String getLastCameraImagePath(Activity activity) {
        String pathFileImage = "";
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.ImageColumns.DATE_ADDED, MediaStore.Images.ImageColumns.DATA};
        Cursor cursor = activity.getContentResolver().query(uri, projection, null,
                null, MediaStore.Images.ImageColumns._ID + " DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                pathFileImage = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            }
            cursor.close();
        }
        return pathFileImage;
    }

    /**
     * Сделать доступной в галлереи все фотки одыним интентом
     */
    public static void scanMediaFiles(Context context) {
        context.sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory()))
        );
    }

    /**
     * Ignores null and prints, then swallows, any IOException from close, so cleanup never throws.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scales to the exact size with filtering, ignoring aspect ratio. The source bitmap stays
     * valid for the caller.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, Integer newWidth, Integer newHeight) {

        Matrix matrix = new Matrix();
        matrix.postScale(newWidth, newHeight);
        return Bitmap.createScaledBitmap(
                bitmap, newWidth, newHeight, true);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, Integer newHeight) {

        float scaleFactor = 0;
        if (newHeight > bitmap.getHeight()) {
            scaleFactor = (float) newHeight / (float) bitmap.getHeight();
        } else {
            scaleFactor = (float) bitmap.getHeight() / (float) newHeight;
        }

        float width = scaleFactor * (float) bitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale((int) width, newHeight);
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(
                bitmap, (int) width, newHeight, true);
        // The input bitmap is recycled here, so callers must not draw or reuse it after this call.
        bitmap.recycle();
        return resizedBitmap;
    }

    /**
     * Writes JPEG at quality 100. Any exception is printed and swallowed, so the caller gets no
     * signal that the write failed.
     */
    public static void saveBitmap(String nameFile, Bitmap toEdit) {
        try {
            FileOutputStream out = new FileOutputStream(nameFile);

            toEdit.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as saveBitmap but lossless PNG, where the quality value has no effect.
     */
    public static void savePngBitmap(String nameFile, Bitmap toEdit) {
        try {
            FileOutputStream out = new FileOutputStream(nameFile);

            toEdit.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes in two passes over the same bytes: first bounds only, then with a power-of-two
     * inSampleSize chosen from the height alone. It returns null on OutOfMemoryError.
     */
    public static Bitmap decodeFile(byte[] data, int maxSize) {

        try {
            //decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, o);

            //Find the correct scale value. It should be the power of 2.
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            // Example: height 3000 and maxSize 800 halve once to 1500 and scale 2, then stop
            // because 750 < 800. The result can still be taller than maxSize. Width is never
            // checked.
            if (height_tmp > maxSize) {
                do {
                    height_tmp /= 2;
                    scale *= 2;
                } while (height_tmp / 2 >= maxSize);
            }

            //decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            return BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, o2);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;

        }
    }

    /**
     * converts immutable bitmap to mutable bitmap
     */
    public static Bitmap convertToMutable(Context context, Bitmap toConvert) {
        // Copies the pixels into a memory-mapped temp file, recycles the source, and reloads them
        // into a new ARGB_8888 bitmap, so only one full copy is held at a time. The source must
        // already be ARGB_8888 for the byte layout to match.
        try {


            //this is the file going to use temporally to save the bytes.
            // This file will not be a image, it will store the raw image data.
            File file = null;
            if (context != null) {
                file = new File(context.getFilesDir(), "temp.tmp");
            } else {
                file = new File(Environment.getExternalStorageDirectory() + File.separator + "temp.tmp");
            }


            //Open an RandomAccessFile
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");

            // get the width and height of the source bitmap.
            int width = toConvert.getWidth();
            int height = toConvert.getHeight();
            toConvert.getConfig();

            //Copy the byte to the file
            //Assume source bitmap loaded using options.inPreferredConfig = Config.ARGB_8888;
            FileChannel channel = randomAccessFile.getChannel();
            // The mapped region is rowBytes x height, exactly the size that copyPixelsToBuffer
            // writes.
            MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, toConvert.getRowBytes() * height);
            toConvert.copyPixelsToBuffer(map);
            //recycle the old bitmap
            toConvert.recycle();

            System.gc();
            //create a new bitmap to load the bitmap again. Probably the memory will be available.
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            ((Buffer) map).position(0);
            //load it back from temporary
            result.copyPixelsFromBuffer(map);
            //close the temporary file and channel , then delete that also
            channel.close();
            randomAccessFile.close();

            // delete the temp file
            file.delete();

            return result;
        } catch (IOException e) {
            // On IOException or OutOfMemoryError null is returned, and the temp file and channel
            // are not closed in these paths.
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Note the argument order is height before width. It scales by the larger of the two ratios so
     * the source covers the destination, then centers it with negative offsets. Example: 400x200
     * to 100x100 gives scale 0.5, a 200x100 image and left -50, so 50 px per side are clipped.
     */
    public static Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // Compute the scaling factors to fit the new height and width, respectively.
        // To cover the final image, the final scaling will be the bigger
        // of these two.
        float xScale = (float) newWidth / sourceWidth;
        float yScale = (float) newHeight / sourceHeight;
        float scale = Math.max(xScale, yScale);

        // Now get the size of the source bitmap when scaled
        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;

        // Let's find out the upper left coordinates if the scaled bitmap
        // should be centered in the new size give by the parameters
        float left = (newWidth - scaledWidth) / 2;
        float top = (newHeight - scaledHeight) / 2;

        // The target rectangle for the new, scaled version of the source bitmap
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // Finally, we create a new bitmap of the specified size and draw our new,
        // scaled bitmap onto it.
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, null, targetRect, null);

        return dest;
    }

    /**
     * Maps EXIF Orientation 6, 3 and 8 to 90, 180 and 270 degrees. Any other value, including
     * mirrored ones, maps to 0. It returns -1 only when reading the EXIF data throws.
     */
    public static int getImageRotation(String pathImage) {
        int resultRotation = -1;
        try {
            ExifInterface exifInterface = new ExifInterface(pathImage);
            // EXIF orientation tag, defaulting to "normal" (1)
            switch (exifInterface.getAttributeInt("Orientation", 1)) {
                case 6: // rotate 90
                    resultRotation = 90;
                    break;
                case 3: // rotate 180
                    resultRotation = 180;
                    break;
                case 8: // rotate 270
                    resultRotation = 270;
                    break;
                default:
                    resultRotation = 0;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultRotation;
    }


    /**
     * File names come from System.currentTimeMillis, so two calls within the same millisecond give
     * the same path.
     */
    public static String getNewPathFile(Context context) {
        if (context != null) {
            return ImageUtils.getPathFileToCache(context) + File.separator + System.currentTimeMillis() + ".jpg";
        } else {
            return null;
        }
    }

    /**
     * Picks the external cache when external storage reports MEDIA_MOUNTED, otherwise the internal
     * cache. Concatenating with "" turns the File into its path string.
     */
    public static String getPathFileToCache(Context context) {
        boolean sdAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdAvailable) {

            File cacheDir = context.getExternalCacheDir();
            return cacheDir + "";
        } else {
            File cacheDir = context.getCacheDir();
            return cacheDir + "";
        }


    }

    public static boolean changeSizeAndRotation(String pathImage) {
        return changeSizeAndRotation(pathImage, false);
    }

    /**
     * Downsamples, rotates to upright and overwrites the file at pathImage in place. The default
     * caps the longest side near 800 with JPEG quality 100; saveQuality caps it near 2000 with
     * quality 80. It returns false only when a file cannot be opened.
     */
    public static boolean changeSizeAndRotation(String pathImage, boolean saveQuality) {
        FileInputStream fis = null;

        try {
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            boundsOptions.inJustDecodeBounds = true;


            fis = new FileInputStream(pathImage);
            BitmapFactory.decodeStream(fis, null, boundsOptions);
            // The bounds-only stream is closed here because the full decode below reopens the file
            // by path.
            closeQuietly(fis);

            // Largest side of the image
            int largestSide = boundsOptions.outHeight >= boundsOptions.outWidth ? boundsOptions.outHeight : boundsOptions.outWidth;
            int scale = 1;
            double sizeMax = 800;
            if (saveQuality) {
                sizeMax = 2000;
            }
            if (sizeMax < largestSide) {

                // Example: longest side 3000 with limit 800 gives (int) 3.75 = 3. BitmapFactory
                // rounds inSampleSize down to a power of two, so it decodes at 1/2, which is 1500.
                scale = (int) (largestSide / sizeMax);
            }

            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = scale;
            Bitmap toEdit = BitmapFactory.decodeFile(pathImage, decodeOptions);
            // getImageRotation's -1 error value is clamped to 0, so an unreadable EXIF block means
            // no rotation.
            Bitmap bitmap = ImageUtils.changeRotation(toEdit, Math.max(0, getImageRotation(pathImage)));


            FileOutputStream fos = new FileOutputStream(new File(pathImage));

            try {
                if (saveQuality) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                }
            } finally {
                closeQuietly(fos);
            }

            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Rotates about the origin via createBitmap with filtering. createBitmap fits the output to
     * the rotated bounds, so 90 and 270 swap width and height.
     */
    public static Bitmap changeRotation(Bitmap bitmap, int rotation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Streams the URL byte by byte through buffered streams into a fresh cache file, then resizes
     * and rotates it with the default settings. It returns the path, or null for a null url or an
     * IOException.
     */
    public static String downloadFile(Context context, String url) {
        if (url != null) {
            try {
                String newPathFile = getNewPathFile(context);

                URL fileUrl = new URL(url);
                URLConnection connection = fileUrl.openConnection();

                BufferedInputStream input = new BufferedInputStream(connection.getInputStream());
                BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(newPathFile));
                int data;
                while ((data = input.read()) != -1) {
                    output.write(data);

                }
                input.close();
                output.flush();
                output.close();
                ImageUtils.changeSizeAndRotation(newPathFile);
                return newPathFile;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

}
