/*
 * Rebuilds readable log output from a file of length-prefixed AES records such as
 * ApolloLoggerWriter produces. transform first writes the header text from
 * FileHeaderConfig.chainAllInfo() as UTF-8, then walks the file record by record and writes each
 * decrypted payload to a stream. The result can go to a file under the app cache's logs folder or
 * to a byte array. The Application context comes through reflection on AppGlobals, and
 * cleanCacheLogs empties that same folder.
 */
package com.bramelor.apollologger.encrypt;

import android.content.ContextWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

/*
 * 將加密的Log檔案進行解密並以java.io.File或是byte[]的形式送出
 * ApolloLoggerDecryptor持有File的路徑與可輸出的FileHeaderConfig
 */
public class ApolloLoggerDecryptor {
    private String filePath;
    private FileHeaderConfig config;

    public ApolloLoggerDecryptor(String filePath, FileHeaderConfig headerConfig) {
        this.filePath = filePath;
        this.config = headerConfig;
        // Rejects a null config at construction time, since transform calls chainAllInfo on it.
        if(this.config == null){
            throw new IllegalArgumentException("config must not be nil");
        }
    }

    /**
     * Calls the static AppGlobals.getInitialApplication by reflection. Any lookup or invoke
     * failure is ignored, and null is returned instead.
     */
    private static ContextWrapper getContext() {
        try {
            final Class<?> appGlobalsClass =
                    Class.forName("android.app.AppGlobals");
            final Method method = appGlobalsClass.getDeclaredMethod("getInitialApplication");
            return (ContextWrapper) method.invoke(appGlobalsClass);

        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
        }

        return null;
    }

    public File transformToFile(String fileName) throws IOException {
        // Creates cache/logs if needed, then cache/logs/fileName. FileOutputStream truncates an
        // existing file, so the same name is overwritten rather than appended to.
        File logfile = new File(getContext().getCacheDir(), "logs");

        if (!logfile.exists()) {
            logfile.mkdir();
        }

        logfile = new File(logfile, fileName);

        logfile.createNewFile();

        FileOutputStream outputStream = new FileOutputStream(logfile);

        transform(outputStream);
        outputStream.close();

        return logfile;
    }

    public byte[] transformToData() throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        transform(outputStream);

        byte[] data = outputStream.toByteArray();
        outputStream.close();

        return data;
    }

    // Each record is a 4-byte length followed by that many encrypted bytes
    private void transform(OutputStream outputStream) {
        RandomAccessFile randomAccessFile = null;
        try {
            String content = config.chainAllInfo();
            outputStream.write(content.getBytes("utf-8"));

            byte[] buffer = new byte[Integer.BYTES];//int 32bits 4bytes
            randomAccessFile = new RandomAccessFile(new File(filePath), "r");
            int recordOffset = 0;
            // A fresh cipher instance is used for each pass.
            ApolloLoggerCipher cipher = new ApolloLoggerCipher();

            randomAccessFile.seek(0);
            int lengthRead = randomAccessFile.read(buffer);
            while (lengthRead != -1) {
                // Reads the length big-endian, which matches the ByteBuffer order
                // ApolloLoggerWriter uses to write it.
                int length = ByteBuffer.wrap(buffer).getInt();
                byte[] encryptedByte = new byte[length];

                randomAccessFile.seek(recordOffset+Integer.BYTES);
                int dataRead = randomAccessFile.read(encryptedByte);
                // A payload read that returns -1 writes nothing, but the offset still advances by
                // the declared length.
                if (dataRead != -1) {
                    outputStream.write(cipher.getDeCipher().doFinal(encryptedByte));
                }
                recordOffset += Integer.BYTES + length;
                randomAccessFile.seek(recordOffset);
                lengthRead = randomAccessFile.read(buffer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a padding or block-size error from doFinal, is rethrown as a
            // RuntimeException, so header text already written may be followed by partial output.
            throw new RuntimeException(e);
        } finally {
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Deletes the files written into the "logs" cache folder
    public static void cleanCacheLogs() {
        File logfile = new File(getContext().getCacheDir(), "logs");
        if (logfile.exists()) {
            File files[] = logfile.listFiles();
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }
}
