/*
 * Opens logback's rolling log file through an ApolloLoggerWriter instead of a plain stream.
 * openFile hands off to openCipherFile, which resolves the configured path, creates any missing
 * parent directories and installs the writer as the appender's output stream. On Android, a
 * relative path is placed under the context's DATA_DIR property.
 */
package com.bramelor.apollologger;

import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.util.EnvUtil;
import ch.qos.logback.core.util.FileSize;
import ch.qos.logback.core.util.FileUtil;

import com.bramelor.apollologger.encrypt.ApolloLoggerWriter;

import java.io.File;
import java.io.IOException;

public class ApolloLoggerAppender<E> extends RollingFileAppender<E> {

    private FileSize bufferSize = new FileSize(DEFAULT_BUFFER_SIZE);

    @Override
    public void start() {
        super.start();
    }

    /**
     * 取代原先的openFile
     */
    @Override
    protected boolean openFile(String fileName) throws IOException {
        return openCipherFile();
    }

    private boolean openCipherFile() throws IOException {
        // The path always comes from getFile(), not from the fileName argument, so each open
        // targets the configured file.
        File absoluteCipherFile = new File(getAbsoluteFilePath(getFile()));

        FileUtil.createMissingParentDirectories(absoluteCipherFile);
        // The true flag opens the file in append mode; bufferSize starts at the inherited
        // DEFAULT_BUFFER_SIZE.
        ApolloLoggerWriter writer = new ApolloLoggerWriter(absoluteCipherFile, true, bufferSize.getSize());
        writer.setContext(context);

        setOutputStream(writer);

        return true;
    }

    private String getAbsoluteFilePath(final String originalFilePath) {
        String absoluteFilePath = originalFilePath;
        if (EnvUtil.isAndroidOS()) {
            File file = new File(originalFilePath);
            if (!file.isAbsolute()) {
                absoluteFilePath = FileUtil.prefixRelativePath(context.getProperty("DATA_DIR"), originalFilePath);
            }
        }

        return absoluteFilePath;
    }
}
