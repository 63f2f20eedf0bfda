/*
 * A request body that streams a byte array to OkHttp in 100 KB chunks and reports upload progress
 * to an optional delegate. writeTo copies each chunk into the sink and emits it, then turns the
 * running byte count into a whole percentage. The delegate is called only when that percentage
 * rises, so it sees at most about one hundred calls per upload.
 */
package com.bramelor.apollologger.api.upload;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class UploadProgressBody extends RequestBody {

    public interface UploadProgressBodyDelegate{
        void progress(int percent);
    }

    private UploadProgressBodyDelegate delegate;

    private byte[] streamData;

    /**
     * Starts at 0 and only grows, so a 0% report is never sent. It is kept across writeTo calls,
     * so a repeated write reports nothing until it passes the highest percentage already sent.
     */
    private int currentPercent = 0;

    public UploadProgressBody(byte[] stream, UploadProgressBodyDelegate uploadDelegate){
        streamData = stream;
        delegate = uploadDelegate;
    }

    @Override
    public MediaType contentType() {
        // Returning null sets no media type for this body.
        return null;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        ByteArrayInputStream byteInputStream = new ByteArrayInputStream(streamData);
        int bufferSize = 1024 * 100;
        byte[] buffer = new byte[bufferSize];
        long total = streamData.length;
        long totalProgress = 0;
        int readCount = byteInputStream.read(buffer);
        while (readCount != -1) {
            sink.write(buffer, 0, readCount);
            // Pushes the buffered bytes to the underlying sink before progress is counted for
            // them.
            sink.emit();

            totalProgress += readCount;
            // Truncates toward zero. With a 250,000-byte array, the first 102,400-byte chunk gives
            // 40 (from 40.96). An empty array never enters the loop, so this division is never
            // reached.
            int percent = (int) (totalProgress/(double)total *100);
            //防止频繁更新ui,只有在进度不同时刷新数据
            if(percent > currentPercent){
                currentPercent = percent;
                if(delegate != null){
                    delegate.progress(currentPercent);
                }
            }
            readCount = byteInputStream.read(buffer);
        }
    }
}
