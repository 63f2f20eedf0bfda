/*
 * Compresses a list of files with zip4j into a temporary upload.zip inside the given directory (or
 * the context's cache dir). It reads that archive back into a byte array, then deletes it. Any
 * exception is printed and the method returns null, and the temporary file is removed in every
 * case.
 */
package com.bramelor.apollologger.function;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;

/*
 * 將傳入的檔案壓縮為Zip後輸出成byte[]形式
 */
public class LoggerZipper {

    public static byte[] createZipAsByteArray(Context context,ArrayList<File> files){
        return createZipAsByteArray(context.getCacheDir(),files);
    }

     public static byte[] createZipAsByteArray(File directory, ArrayList<File> files) {
        byte[] bytes = null;
        File outputFile = null;
        try {
            ZipParameters parameters = new ZipParameters();
            // 8: deflate
            parameters.setCompressionMethod(CompressionMethod.DEFLATE);
            parameters.setCompressionLevel(CompressionLevel.NORMAL);

            // The name is fixed, so calls that share a directory use the same path.
            outputFile = new File(directory, "upload.zip");
            // Removes any leftover archive so that zip4j starts a new zip rather than adding
            // entries to an old one.
            outputFile.delete();
            net.lingala.zip4j.ZipFile zip = new net.lingala.zip4j.ZipFile(outputFile);
            zip.addFiles(files, parameters);

            InputStream inputStream = new FileInputStream(outputFile);

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int inLen;
            // Copies the archive into memory in 4 KB reads until end of stream.
            while ((inLen = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, inLen);
            }

            bytes = outputStream.toByteArray();

            outputStream.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputFile != null) {
                // Runs after success or failure.
                outputFile.delete();
            }
        }

        return bytes;
    }
}
