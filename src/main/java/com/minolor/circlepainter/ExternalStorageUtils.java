package com.minolor.circlepainter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExternalStorageUtils {
    private static final boolean DEBUG = false;
    /**
     * Request code passed to requestPermissions and matched in parseCode; both sides must use this
     * same value.
     */
    private final static int PERMISSIONS_REQUEST = 77;
    private final static int GRANTED = PackageManager.PERMISSION_GRANTED;
    public final static String APP_FOLDER_NAME = "Circle Pictures";

    /**
     * Checks if external storage is available for read and write
     */
    public static boolean isReadWrite() {
        String state = Environment.getExternalStorageState();
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else { // Something else is wrong. It may be one of many other states,
                 // but all we need to know is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }

        // Only MEDIA_MOUNTED gives true, so read-only media counts as not ready and callers that
        // gate saving on this get false.
        return mExternalStorageAvailable && mExternalStorageWriteable;
    }

    /**
     * Returns external storage root folder File object
     *
     * @return File object for the path to external storage root folder
     */
    private static File getExternalStorageDir() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Returns external folder file object, if folder doesn't exist - creates it
     *
     * @param folderName external folder name
     * @return external folder File object, could not exist
     */
    public static File getExternalFolder(String folderName) {
        File mFolder = new File(getExternalStorageDir(), folderName);
        // mkdirs also creates missing parents. Its result is ignored, so callers must not assume
        // the folder exists.
        if (!mFolder.exists()) mFolder.mkdirs();
        return mFolder;
    }

    /**
     * Gets Pictures folder of the application, creating it if needed
     *
     * @return File of the Pictures folder
     */
    public static File getPicturesDir() {
        return getExternalFolder(APP_FOLDER_NAME);
    }

    /**
     * Gets a path to new picture file
     *
     * @return a path to new picture file
     */
    @SuppressLint("SimpleDateFormat")
    public static String getImageFilePath() {
        File mediaStorageDir = getPicturesDir();
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return mediaStorageDir.getPath() + File.separator + "Pict_" + timeStamp + ".png";
    }


    /**
     * Runs write permission request if needed
     *
     * @param context application context object
     */
    public static void getWritePermissions(Context context) {
        if (context != null) {
            // Only WRITE_EXTERNAL_STORAGE is checked. The list stays empty when it is already
            // granted, and then nothing is requested.
            boolean bPermitted = (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == GRANTED);
            List<String> grantPermissions = new ArrayList<String>();
            if (!bPermitted) grantPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int num = grantPermissions.size();
            // A request needs an Activity. With any other Context nothing is asked, and no result
            // callback follows.
            if ((num > 0) && (context instanceof Activity))
                ActivityCompat.requestPermissions((Activity) context,
                        grantPermissions.toArray(new String[num]), PERMISSIONS_REQUEST);
        }
    }

    /**
     * Handles the result of the permission request
     */
    public static void parseCode(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST:

                // grantResults can be empty when the request is interrupted, so the length is
                // checked before index 0.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                break;
        }
    }


}
