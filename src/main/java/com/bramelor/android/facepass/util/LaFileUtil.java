/*
 * Stores four query parameters from a Uri as a JSON object, encrypted with EncryptUtils, in a file
 * named "la" in the app's files directory. saveFile deletes any old file before writing. Every
 * getter reads and decrypts the whole file again, returns one field, and returns an empty string
 * if the file is missing or any step fails. Failures are reported through ReportManager.
 * isValidLaFile combines the four getters: the company id must fit a UUID-shaped pattern and the
 * other fields must not be empty.
 */
package com.bramelor.android.facepass.util;

import android.content.Context;
import android.net.Uri;

import com.bramelor.android.facepass.R;
import com.bramelor.android.facepass.manager.ReportManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LaFileUtil {
    /**
     * Requires the whole string to be five groups of 8, 4, 4, 4 and 12 word characters joined by
     * hyphens; \w also admits letters beyond hex and underscores.
     */
    private static final Pattern pattern = Pattern.compile("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}");
    private static final String COMPANY_ID = "companyId";
    private static final String LOCATION_NAME = "locationName";
    private static final String LICENSE_KEY = "licensekey";
    private static final String FACE_SET_TOKEN = "facesetToken";

    public static boolean isExists(Context context) {
        return getFile(context).exists();
    }

    public static String getLicenseKey(Context context) {
        return getLaContent(context, LICENSE_KEY);
    }

    public static String getLocationName(Context context) {
        return getLaContent(context, LOCATION_NAME);
    }

    public static String getFaceSetToken(Context context) {
        return getLaContent(context, FACE_SET_TOKEN);
    }

    public static boolean isValidLaFile(Context context) {
        String companyId = getCompanyId(context);
        boolean isCompanyValid = isValidCompanyId(companyId);
        // The getters return an empty string, never null, on failure, so isEmpty() can be called
        // on them directly.
        boolean isLocationValid = !getLocationName(context).isEmpty();
        boolean isLicenseKeyValid = !getLicenseKey(context).isEmpty();
        boolean isFaceSetTokenValid = !getFaceSetToken(context).isEmpty();
        Logger.i("TEST", "isCompanyValid:" + isCompanyValid + ", isLocationValid:" + isLocationValid + ", isLicenseKeyValid:" + isLicenseKeyValid + ", isFaceSetTokenValid:" + isFaceSetTokenValid);
        // isValidLaFile reads and decrypts the file four times, once for each getter it calls.
        return isCompanyValid && isLocationValid && isLicenseKeyValid && isFaceSetTokenValid;
    }

    public static boolean isValidCompanyId(String strId) {
        java.util.regex.Matcher matcher = pattern.matcher(strId);
        return matcher.matches();
    }

    public static String getCompanyId(Context context) {
        return getLaContent(context, COMPANY_ID);
    }

    private static File getFile(Context context) {
        // getLaContent builds the same path itself, so the file name must be changed in both
        // places.
        return new File(context.getFilesDir(), "la");
    }

    public static void deleteFile(Context context) {
        if (isExists(context))
            getFile(context).delete();
    }

    private static String getLaContent(Context context, String key) {
        try {
            File file = new File(context.getFilesDir(), "la");
            if (file.exists()) {
                StringBuilder text = new StringBuilder();

                BufferedReader br = new BufferedReader(new FileReader(file));
                String line;

                // readLine drops line breaks, so one is added back after each line; Base64
                // decoding accepts the newlines that Encrypt's output contains.
                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
                br.close();

                // Decryption uses the key_AES string resource, which must be 16 characters.
                // Otherwise Decrypt returns null, the JSONObject constructor throws, and the
                // method returns an empty string.
                JSONObject pJsonObj = new JSONObject(EncryptUtils.Decrypt(text.toString(), context.getString(R.string.key_AES)));
                // A parameter missing from the saved Uri was stored as null. org.json's put drops
                // the key in that case, so getString throws here and the field reads back as an
                // empty string, with an error report.
                return pJsonObj.getString(key);


            }
        } catch (Exception e) {
            ReportManager.getInstance().reportError("getLaContent exception:", "msg:" + e.toString());
        }
        return "";

    }

    public static void saveFile(Context context, Uri data) {
        Logger.i("TEST", "saveFile:" + data);
        // The old file is removed before the new content is built, so a failure below leaves no
        // file at all.
        deleteFile(context);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(COMPANY_ID, data.getQueryParameter(COMPANY_ID));
            jsonObject.put(FACE_SET_TOKEN, data.getQueryParameter(FACE_SET_TOKEN));
            jsonObject.put(LICENSE_KEY, data.getQueryParameter(LICENSE_KEY));
            jsonObject.put(LOCATION_NAME, data.getQueryParameter(LOCATION_NAME));

            FileWriter fileWriter = new FileWriter(getFile(context));
            fileWriter.append(EncryptUtils.Encrypt(jsonObject.toString(), context.getString(R.string.key_AES)));
            fileWriter.flush();
            fileWriter.close();
        } catch (Exception e) {
            ReportManager.getInstance().reportError("save La file", "exception:" + e);
            e.printStackTrace();
        }
    }
}
