/*
 * Stores camera photos as JPEG files under the app's internal files directory, one folder per day
 * named yyyy_MM_dd, and uploads them one at a time in the background. Each file name holds its
 * metadata as underscore-separated fields in FileInfo order. The upload loop reads those fields to
 * pick unreported, well-formed images and deletes the others. Before each save, day folders older
 * than 30 days are removed, then the oldest day folders are dropped until the new photo fits the
 * 512 MB cap. Construction starts a one-time copy of photos left in external storage into the
 * internal tree.
 */
package com.bramelor.android.facepass.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.bramelor.android.facepass.modle.KeepPhoto;
import com.bramelor.android.facepass.util.ApiUtil;
import com.bramelor.android.facepass.util.DateUtil;
import com.bramelor.android.facepass.util.Logger;
import com.bramelor.android.facepass.util.NetworkUtil;
import com.bramelor.android.facepass.util.ThreadUtil;
import com.bramelor.apollologger.tracker.ApolloTracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class FolderManager {
    private static final String TAG = "FolderManager";

    /**
     * Cap on the total bytes under the default folder: 512 * 1024 * 1024 = 536,870,912, which
     * still fits in an int before it is widened to long.
     */
    public static final long LIMIT_BLOCK_SIZE = 512 * 1024 * 1024; // 512MB
    /**
     * Thirty days in milliseconds, 2,592,000,000. 30*24*60*60 = 2,592,000 is computed as int, and
     * the trailing L makes the last multiplication long, where the int range would be exceeded.
     */
    private static final long LIMIT_EXPIRED_TIME = 30 * 24 * 60 * 60 * 1000L; // 30 DAYS
    private static final String DEFAULT_FOLDER_PATH = "/facepass";
    private static final String INVALID_FOLDER_PATH = "/invalid";
    private static final String DATE_FOLDER_FORMAT = "yyyy_MM_dd";
    /**
     * Part count of a name in the older layout, which has one field fewer. getPhotoFile renames
     * such files to the seven-part layout before checking them.
     */
    private static final int OLD_FORMAT_LENGTH = 6;

    //    定义上传数据的成员变量
    private static final String NOT_REPORT = "notReport";
    /**
     * Values of the PICTURE_TYPE field. An older name gets "1" when its employee field equals
     * KeepPhoto.NULL_EMPLOYEE_ID, and "0" otherwise.
     */
    public static final String ORIGINAL_PICTURE_TYPE = "0";
    public static final String SCALED_PICTURE_TYPE = "1";
    public static final String SPLIT_SYMBOL = "_";

    private static final int UPLOAD_PHOTO_PERIOD_MILLISECONDS = 1000;
    private static final int UPLOAD_FAILURE_PHOTO_PERIOD_MILLISECONDS = 5000;
    private static final String IS_REPORT = "isReport";

    /**
     * Positions of the fields in a name split on "_". The extension is its own field, so a name
     * ends in "_.jpg" and a valid name splits into exactly seven parts, e.g.
     * time_mac_camera_employee_notReport_0_.jpg.
     */
    public enum FileInfo {
        RECOGNITORY_TIME(0),
        DEVICE_CODE(1),
        COMPANY_ID(2),
        EMPLOYEE_ID(3),
        REPORT_STATE(4),
        PICTURE_TYPE(5),
        EXTENSION(6);

        private int mIndex;

        FileInfo(int index) {
            this.mIndex = index;
        }

        public int getIndex() {
            return this.mIndex;
        }
    }

    private ApolloTracker apolloTracker;
    private Context mContext;
    /**
     * Set by the upload thread while its loop runs. It is cleared when no photo is left to send or
     * a network failure ends the loop. apiUploadPhotoTimeTask reads it before starting another
     * loop.
     */
    private boolean bIsUploadingTask;

    /**
     * The migration from external storage runs on its own thread, so it may still be copying when
     * the first save or upload happens.
     */
    public FolderManager(Context context) {
        mContext = context;
        moveExternalToInternal();
        apolloTracker = new ApolloTracker();
    }

    /**
     * Copies the source into the target with one channel transfer, creating or truncating the
     * target. Streams and channels are closed in finally even when the transfer throws, and the
     * IOException still reaches the caller.
     */
    public static void copyFile(File sourceFile, File targetFile)
            throws IOException {
        FileInputStream fi = null;
        FileOutputStream fo = null;
        FileChannel in = null;
        FileChannel out = null;
        try {
            fi = new FileInputStream(sourceFile);
            in = fi.getChannel();//得到对应的文件通道
            fo = new FileOutputStream(targetFile);
            out = fo.getChannel();//得到对应的文件通道
            in.transferTo(0, in.size(), out);//连接两个通道，并且从in通道读取，然后写入out通道
        } finally {
            if (fi != null)
                fi.close();
            if (in != null)
                in.close();
            if (fo != null)
                fo.close();
            if (out != null)
                out.close();
        }
    }

    public void apiUploadPhotoTimeTask() {
        if (bIsUploadingTask) {
            apolloTracker.debugTrace(getClass(), "DEBUG", "Give up Task!");
            return;
        } else {
            Thread taskThread = new Thread(this.apiUploadPhotoRunnable());
           taskThread.start();
        }
    }

    /**
     * The name, and the timestamp inside it, is built on the calling thread now, while the file is
     * written later on a background thread.
     */
    public void savePhoto(Bitmap photo, String cameraConfigID, String currentEmployeeUuid, String pictureType) {
        String filename = createPictureFileName(cameraConfigID, currentEmployeeUuid, pictureType);
        doSavePhoto(photo, null, filename);
    }

    public void savePhoto(ByteArrayOutputStream outputStream, String cameraConfigID, String currentEmployeeUuid, String pictureType) {
        String filename = createPictureFileName(cameraConfigID, currentEmployeeUuid, pictureType);
        doSavePhoto(null, outputStream, filename);
    }

    public double GetAppUsedBlockSize() {
        return getFileSize(getDefaultFolder());
    }

    public double GetUnusedBlockSize() {
        return getUnusedBlockSize();
    }

    /**
     * True when the app's own files plus the device's free space add up to less than 512 MB. For
     * example, 100 MB used plus 300 MB free gives 400 MB, so the result is true.
     */
    public boolean isInvalidUnusedBlockSize() {
        // check APP used plus System Free Storage < MIN unused Block
        if(GetAppUsedBlockSize() + GetUnusedBlockSize() < LIMIT_BLOCK_SIZE)
            return true;
        else
            return false;
    }

    /**
     * Upload loop: wait 1 s, take the oldest pending photo and post it. The flag is cleared when no
     * pending photo remains, or when a network failure ends the loop until the next start.
     */
    private Runnable apiUploadPhotoRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                apolloTracker.debugTrace(getClass(), "DEBUG", "apiUploadPhotoRunnable");
                // Set again on every pass, because the callbacks re-enter run() for the next file.
                bIsUploadingTask = true;
                ThreadUtil.sleep(UPLOAD_PHOTO_PERIOD_MILLISECONDS);
                countFilesAndPrint();

                // Scans day folders oldest first. The same scan renames old-format files and
                // deletes malformed ones.
                File photo = getPhotoFile();
                if (photo == null) {
                    bIsUploadingTask = false;
                    return;
                }

                apolloTracker.logTrace("FolderManager", "INFO", "Keep photo...s" + "  size : "+getFileSizeString(photo));
                apolloTracker.logTrace("FolderManager", "INFO", "[FileName] " + photo.getName());

                final File file = photo;
                ApiUtil.getInstance()
                        .post(mContext, new KeepPhoto(photo),
                                ApiUtil.getCurrentConnectionTimeout(),
                                ApiUtil.getCurrentReadTimeout(),
                                new ApiUtil.SimpleRequestCallback<ApiUtil.EmptyResponse>(true) {
                                    @Override
                                    public void onSuccess(ApiUtil.EmptyResponse data) {
                                        // The file is removed only after the server accepts it.
                                        // run() then sleeps 1 s and sends the next pending photo.
                                        deleteFile(file);
                                        apolloTracker.logTrace("FolderManager", "INFO", "Keep photo...e and delete file");
                                        run();
                                    }

                                    @Override
                                    public void onFailure(String code, String message) {
                                        // In both branches the file stays on disk unreported, so
                                        // after the 5 s pause the next pass usually picks the same
                                        // file again.
                                        if (ApiUtil.STATUS_CODE_PHOTO_READ_FAILURE.equals(code)) {
                                            Logger.d("TEST", "read photo data is null retry upload");
                                            apolloTracker.logTrace("FolderManager", "DEBUG", message);
                                            ReportManager.getInstance().reportError("createRequest failed", "read photo is null, retry next time");
                                        }

                                        ThreadUtil.sleep(UPLOAD_FAILURE_PHOTO_PERIOD_MILLISECONDS);
                                        run();
                                    }

                                    @Override
                                    public void onNetworkFailure(String code, String message) {
                                        apolloTracker.logTrace("FolderManager", "DEBUG", message);
                                        // Ends the loop without rescheduling; a later
                                        // apiUploadPhotoTimeTask call starts it again.
                                        bIsUploadingTask = false;
                                    }
                                });
            }
        };
    }

    public void cancelApiUploadPhotoTimeTask() {
    }

    /**
     * Sets the REPORT_STATE field to "isReport" and rejoins the parts. notReport then rejects the
     * file, so getPhotoFile skips it while it stays on disk.
     */
    private void renameToReported(File file) {
        String fileName = file.getName();
        // 将档案名以_分割拆成 FileInfo 各栏位
        String[] patterns = fileName.split(SPLIT_SYMBOL);
        patterns[FileInfo.REPORT_STATE.getIndex()] = IS_REPORT;

        File newFile = new File(file.getParent(), createPictureFileName(Arrays.asList(patterns)));
        file.renameTo(newFile);
    }

    /**
     * Converts a six-part name: index 5 is overwritten with the picture type and ".jpg" is
     * appended as a seventh part, so [t,m,c,e,s,x] becomes [t,m,c,e,s,0,.jpg]. A name of any other
     * length returns the full path unchanged.
     */
    private String getNewFormatFileName(File file) {
        List<String> patterns = new ArrayList<>(Arrays.asList(file.getName().split("_")));
        if (patterns.size() == OLD_FORMAT_LENGTH) {
            Logger.debug(patterns);
            // 给舊的 format type 補值

            String pictureType = patterns.get(FileInfo.EMPLOYEE_ID.getIndex())
                    .equals(KeepPhoto.NULL_EMPLOYEE_ID) ? "1" : "0";
            patterns.set(FileInfo.PICTURE_TYPE.getIndex(), pictureType);
            patterns.add(".jpg");
            return createPictureFileName(patterns);
        }
        return file.getPath();
    }

    /**
     * Renames only when the current name still splits into six parts. The target name comes from
     * getNewFormatFileName.
     */
    private void renameToNewFormatFileName(File file, String newFormatName) {
        String oldFileName = file.getName();
        String[] patterns = oldFileName.split("_");
        if (patterns.length == OLD_FORMAT_LENGTH) {
            File newFile = new File(file.getParent(), newFormatName);
            file.renameTo(newFile);
        }
    }

    /**
     * Counts every entry inside the day folders, not only valid photos. Entries of the default
     * folder that are not day folders are not counted.
     */
    public int getTotalPhotoFileCount() {
        int totalCount = 0;
        Set<File> sortedDateFolders = new TreeSet<File>();
        for (File file : getDefaultFolderListFile()) {
            if (isDateFolder(file)) {
                sortedDateFolders.add(file);
            }
        }
        for (File folder : new ArrayList<>(sortedDateFolders)) {
            totalCount += folder.listFiles().length;
        }
        return totalCount;
    }

    /**
     * Returns the first valid, unreported photo. The TreeSet orders folders by path, and
     * yyyy_MM_dd names sort as dates, so the oldest day comes first; inside a folder the order is
     * whatever listFiles gives. Files with the wrong part count, with fields KeepPhoto rejects, or
     * with no readable image header are deleted along the way.
     */
    private File getPhotoFile() {
        Set<File> sortedDateFolders = new TreeSet<File>();
        for (File file : getDefaultFolderListFile()) {
            if (isDateFolder(file)) {
                sortedDateFolders.add(file);
            }
        }
        for (File folder : new ArrayList<>(sortedDateFolders)) {
            for (File file : folder.listFiles()) {
                if (isOldFormatFileName(file)) {
                    String path = file.getParent();
                    String newFormatName = getNewFormatFileName(file);
                    renameToNewFormatFileName(file, newFormatName);
                    // The File is rebuilt with the new name so the checks below look at the
                    // renamed file.
                    file = new File(path, newFormatName);
                }
                if (isValidFile(file)) {
                    if (isFormatValidFile(file) && isValidImageFile(file)) {
                        // Valid files that are already reported are kept and skipped.
                        if (notReport(file))
                            return file;
                    } else {
                        deleteFile(file);
                    }
                } else {
                    deleteFile(file);
                }
            }
        }
        return null;
    }

    private void doSavePhoto(Bitmap photo, ByteArrayOutputStream outputStream, String filename) {
        // Resolving the day folder creates it if it is missing, and this happens on the caller's
        // thread.
        doSavePhoto(photo, outputStream, getCurrentDateFolder().getAbsolutePath(), filename);
    }

    private void doSavePhoto(final Bitmap photo, final ByteArrayOutputStream outputStream, final String parentFolder,
                             final String filename) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                // When both sources are null, nothing is written and the cleanup steps are skipped
                // as well.
                if (photo == null && outputStream == null) {
                    return;
                }
                // Expired folders are removed first so that the size check below counts the space
                // they freed.
                deleteExpiredPhoto();
                // For a Bitmap the size estimate is its in-memory byte count, not the compressed
                // JPEG size.
                deleteLastDayFolderIfNotEnoughBlock(photo != null ? photo.getByteCount() : outputStream.size());
                apolloTracker.logTrace("FolderManager", "INFO", "Saving photo : " + filename);
                try {
                    File f = new File(parentFolder, filename);
                    try (OutputStream os = new FileOutputStream(f)) {
                        if (photo != null) {
                            // Bitmaps are encoded as JPEG at quality 100; stream data is written
                            // byte for byte as given.
                            photo.compress(Bitmap.CompressFormat.JPEG, 100, os);
                        } else {
                            outputStream.writeTo(os);
                        }
                        os.flush();
                    }
                    countFilesAndPrint();
                } catch (Exception e) {
                    Logger.exception(e);
                    Logger.e("TEST",e.toString());
                    ReportManager.getInstance().reportError("save Photo failed:" + filename, " exception:" + e);
                    apolloTracker.logTrace("FolderManager", "DEBUG", " exception:" + e);
                }
            }
        });
    }

    private void countFilesAndPrint() {
        int count = getTotalPhotoFileCount();
        apolloTracker.logTrace("FolderManager", "INFO", "Photo saved(" + count + ")");
    }

    private String createPictureFileName(String cameraConfigID, String currentEmployeeUuid, String type) {
        // No field may contain "_", or the split count no longer matches FileInfo. The first field
        // is the time of this call.
        String currentTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ").format(new Date());

        List<String> pattern = new ArrayList<>(
                Arrays.asList(currentTime, NetworkUtil.getMACAddress(), cameraConfigID, currentEmployeeUuid,
                        NOT_REPORT, type, ".jpg"));
        return createPictureFileName(pattern);
    }

    /**
     * Joins the parts with "_", so [a, b, .jpg] gives "a_b_.jpg". The separator is added only once
     * the result is non-empty, so an empty first part also drops the separator before the second
     * part.
     */
    private String createPictureFileName(List<String> info) {
        String filePath = "";
        for (String infoValue : info) {
            filePath += (TextUtils.isEmpty(filePath) ? "" : SPLIT_SYMBOL) + infoValue;
        }
        return filePath;
    }

    /**
     * Adds the incoming size to the current folder total and compares the sum with the cap. For
     * example, 500 MB stored plus a 20 MB bitmap is 520 MB, which is over 512 MB, so day folders
     * get deleted.
     */
    private boolean notEnoughBlock(int size) {
        final long fileSize = getFileSize(getDefaultFolder());

        return fileSize + size > LIMIT_BLOCK_SIZE;
    }

    /**
     * Deletes whole day folders, oldest name first, until the total fits or no day folder is left.
     * The listing is rebuilt on each pass because every deletion changes it.
     */
    private void deleteLastDayFolderIfNotEnoughBlock(int size) {
        while (notEnoughBlock(size)) {
            Set<File> sortedDateFolders = new TreeSet<>();
            for (File file : getDefaultFolderListFile()) {
                if (isDateFolder(file)) {
                    sortedDateFolders.add(file);
                }
            }
            List<File> folders = new ArrayList<>(sortedDateFolders);
            if (folders.isEmpty()) {
                return;
            }
            deleteFile(folders.get(0));
        }
    }

    /**
     * The name must split into exactly seven parts; six-part names have to be renamed before this
     * check.
     */
    private boolean isValidFile(File file) {
        String fileName = file.getName();
        String[] patterns = fileName.split("_");
        return patterns.length == FileInfo.values().length;
    }

    /**
     * Reads only the image header. When the decoder can't read the file, outWidth and outHeight
     * stay non-positive; empty files fail the length test.
     */
    private boolean isValidImageFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return file.length() > 0 && options.outWidth > 0 && options.outHeight > 0;
    }

    private boolean isFormatValidFile(File file) {
        return new KeepPhoto(file).isValidPhoto();
    }

    /**
     * Moves the file into the invalid folder, keeping its name, but only when that folder exists.
     * Exceptions are reported, not thrown.
     */
    private void moveToInvalidFolder(File file) {
        try {
            File folder = getInvalidFolder();
            if (folder.exists()) {
                file.renameTo(new File(folder, file.getName()));
            }
        } catch (Exception e) {
            ReportManager.getInstance().reportError("moveToInvalidFolder Exception", e.toString());
        }
    }

    /**
     * Copies each day folder's photos from the given external tree into the internal day folder of
     * the same name, then deletes the whole external tree. The deletion runs only if every copy
     * succeeds; otherwise the exception is reported and the source is left in place.
     */
    private void moveFile(final File file) {
        if (file.exists()) {
            // Copy on a background thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        File[] folders = file.listFiles();
                        for (File folder : folders) {
                            if (isDateFolder(folder)) {
                                File[] photos = folder.listFiles();
                                for (File photo : photos) {
                                    File newFolder = getFolder(DEFAULT_FOLDER_PATH+"/"+folder.getName());
                                    copyFile(photo, new File(newFolder, photo.getName()));
                                }
                            }
                        }
                        deleteFile(file);
                    } catch (Exception e) {
                        ReportManager.getInstance().reportError("moveExternalToInternal Exception", e.toString());
                    }
                }
            }).start();
        }
    }

    /**
     * On Android 10 and later without legacy storage, the app-specific external files directory is
     * used; otherwise the shared external storage root is used. Both paths end in /facepass.
     */
    private void moveExternalToInternal() {
        Logger.d("devuser", "moveExternal = " + Environment.getExternalStorageDirectory());
        Logger.d("devuser", "moveExternal2 = " + mContext.getExternalFilesDir(null).getAbsolutePath() +DEFAULT_FOLDER_PATH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                !Environment.isExternalStorageLegacy()){
            moveFile(new File(mContext.getExternalFilesDir(null).getAbsolutePath()+DEFAULT_FOLDER_PATH));
        }else {
            moveFile(new File(Environment.getExternalStorageDirectory().toString() + DEFAULT_FOLDER_PATH));
        }
    }

    private boolean isOldFormatFileName(File file) {
        String oldFileName = file.getName();
        String[] patterns = oldFileName.split("_");
        return patterns.length == OLD_FORMAT_LENGTH;
    }

    /**
     * Reads the REPORT_STATE field, so the name must split into at least five parts. getPhotoFile
     * ensures this by calling isValidFile first.
     */
    private boolean notReport(File file) {
        String fileName = file.getName();
        String[] patterns = fileName.split(SPLIT_SYMBOL);
        return NOT_REPORT.equals(patterns[FileInfo.REPORT_STATE.getIndex()]);
    }

    /**
     * Counts as a day folder only when the entry is a directory whose name DateUtil accepts for
     * DATE_BASELINE.
     */
    private boolean isDateFolder(File folder) {
        if (folder.isDirectory() && DateUtil.canParse(folder.getName(), DateUtil.Formatter.DATE_BASELINE)) {
            return true;
        }

        return false;
    }

    /**
     * Builds the yyyy_MM_dd name from the local clock, and getFolder creates the folder if it is
     * missing.
     */
    private File getCurrentDateFolder() {
        Calendar now = Calendar.getInstance();
        return getFolder(DEFAULT_FOLDER_PATH+ "/"
                + new SimpleDateFormat(DATE_FOLDER_FORMAT).format(now.getTime()));
    }

    private void deleteExpiredPhoto() {
        deleteExpiredValidPhoto();
        deleteExpiredInvalidPhoto();
    }

    /**
     * A folder named for the date 30 days ago is deleted once the current time passes that date's
     * midnight plus 30 days.
     */
    private void deleteExpiredValidPhoto() {
        for (File photoFolder : getDefaultFolderListFile()) {
            if (isExpiredFolder(photoFolder)) {
                deleteFile(photoFolder);
            }
        }
    }

    /**
     * Entries in the invalid folder age by their last-modified time, not by name.
     */
    private void deleteExpiredInvalidPhoto() {
        for (File file : getInvalidFolderListFile()) {
            if (isExpired(file.lastModified())) {
                deleteFile(file);
            }
        }
    }

    /**
     * Names that don't parse as yyyy_MM_dd never expire, so non-date folders are kept; plain files
     * are never treated as expired.
     */
    private boolean isExpiredFolder(File folder) {
        if (folder.isDirectory()) {
            try {
                Date folderDate = new SimpleDateFormat(DATE_FOLDER_FORMAT).parse(folder.getName());
                return isExpired(folderDate.getTime());
            } catch (ParseException e) {
                return false;
            }
        }

        return false;
    }

    private boolean isExpired(long time) {
        return time + LIMIT_EXPIRED_TIME < Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Walks the path from the app's internal files directory, creating one level at a time. Empty
     * segments from a leading or doubled "/" resolve to the same directory, so
     * "/facepass//invalid" ends at files/facepass/invalid.
     */
    private File getFolder(String path) {
        String rootFolder = mContext.getFilesDir().getAbsolutePath();
        File root = new File(rootFolder);
        for (String folder : path.split("/")) {
            root = new File(root.getAbsoluteFile() + "/" + folder);
            if (!root.exists()) {
                root.mkdir();
            }
        }
        return root;
    }

    /**
     * Deletes depth-first: the children first, then the file or directory itself. The result of
     * delete() is not checked.
     */
    private void deleteFile(File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                if (file.listFiles() != null) {
                    File[] files = file.listFiles();
                    int i = 0;
                    while (i < files.length) {
                        if (files[i].isDirectory()) {
                            deleteFile(files[i]);
                        } else {
                            files[i].delete();
                        }
                        i++;
                    }
                }
            }
            file.delete();
        }
    }

    private File getDefaultFolder() {
        return getFolder(DEFAULT_FOLDER_PATH);
    }

    /**
     * Returns an empty array when the listing is null, so callers can loop over it without a null
     * check.
     */
    private File[] getDefaultFolderListFile() {
        File[] listFile = getDefaultFolder().listFiles();
        return listFile == null ? new File[]{} : listFile;
    }

    private File getInvalidFolder() {
        return getFolder(DEFAULT_FOLDER_PATH + "/" + INVALID_FOLDER_PATH);
    }

    private File[] getInvalidFolderListFile() {
        File[] listFile = getInvalidFolder().listFiles();
        return listFile == null ? new File[]{} : listFile;
    }

    /**
     * Free bytes on the data partition: block size times the number of available blocks.
     */
    private double getUnusedBlockSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
    }

    private String getFileSizeString(File file)
    {
        return Formatter.formatFileSize(mContext, getFileSize(file));
    }

    /**
     * For a directory, sums the length of every reachable entry, subdirectories included, walking
     * a queue breadth-first. A null or missing file gives 0.
     */
    private long getFileSize(File file)
    {
        long fileSize = 0;
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                //already the directory, inspecting the file inside
                List<File> folderList = new LinkedList<>();
                folderList.add(file);
                while (!folderList.isEmpty()) {
                    File folder = folderList.remove(0);
                    if (!folder.exists()) {
                        continue;
                    }
                    File[] content = folder.listFiles();
                    if (content == null || content.length == 0) {
                        continue;
                    }
                    for (File subFile : content) {
                        fileSize += subFile.length();
                        if (subFile.isDirectory()) {
                            folderList.add(subFile);
                        }
                    }
                }
                return  fileSize;
            }
            //Not directory, just return the byte counts
            else
                fileSize = file.length();
        }
        return fileSize;
    }

}
