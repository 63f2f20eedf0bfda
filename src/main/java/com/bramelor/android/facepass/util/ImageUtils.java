/*
 * Shrinks a Bitmap in two passes. It first re-encodes the Bitmap as JPEG and decodes it with a
 * sample size that caps the longest side. It then re-encodes it as JPEG at falling quality until
 * the bytes fit a limit. Each pass decodes a new Bitmap and leaves the input untouched.
 */
package com.bramelor.android.facepass.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 圖片壓縮工具類，提供：
 * 1、根據最大像素壓縮
 * 2、根據最高品質壓縮
 * 3、根據最大像素和品質壓縮
 */
public class ImageUtils {


    /**
     * 根據最大像素和品質壓縮
     * maxLength 最長邊的最大長度(長邊指了寬和高中的較長者)
     * maxSizeByte 圖片要壓縮的大小
     */
    public static Bitmap compress(Bitmap bitmap, int maxLength, int maxSizeByte) {

        //先根據最長邊壓縮
        bitmap = compressByLength(bitmap,maxLength);
        //再根據品質進行壓縮
        bitmap = compressByQuality(bitmap, maxSizeByte);

        // The length pass must run first, because the quality pass measures the JPEG bytes of the
        // already downsampled image.
        return bitmap;
    }

    //**********************************私有方法分割線********************************************

    /**
     * 通過最長邊的最大長度而進行壓縮
     * length 為最長邊允許的最大長度
     */
    private static Bitmap compressByLength(Bitmap bitmap, int length) {
        // The bitmap is encoded at full quality only so that the bounds-only decode can read its
        // dimensions.
        byte[] array = bitmapToBytes(bitmap);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; //只解析圖片邊沿
        BitmapFactory.decodeByteArray(array, 0, array.length, options);

        int maxLength = Math.max(options.outWidth, options.outHeight); //獲取長和寬中的最大值

        int inSampleSize = 1; //inSampleSize 表示縮略圖大小為原始圖片大小的幾分之一，1表示原圖,若大於1，表示比例，如為2則為圖片的1/2

        if (maxLength > length) {
            // The ratio is rounded up: a 4000 px longest side with a 1024 limit gives (4000 +
            // 1023) / 1024 = 4, about 1000 px. BitmapFactory may round a sample size down to a
            // power of two, so the result can still exceed the limit.
            inSampleSize = (maxLength + length - 1) / length; //計算壓縮倍率(取最長邊與允許的最大長度之比,無條件進位)
        }

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeByteArray(array, 0, array.length, options);

    }

    /**
     * 根據品質進行壓縮到某一範圍點內
     * imageLimitByte 為要壓縮到的大小
     */
    private static Bitmap compressByQuality(Bitmap bitmap, int imageLimitByte) {

        int quality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

        // The first loop pass repeats quality 100, then 90, 80 and so on to 0. After 0, quality
        // drops to -10 and the loop ends, keeping the quality 0 bytes. If the first encoding
        // already fits, the loop is skipped.
        while (baos.toByteArray().length > imageLimitByte && quality >= 0) { //品質降到0仍超過時,保留品質0的結果
            baos.reset();//清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);//質量壓縮方法，把壓縮後的資料存放到baos中
            quality -= 10;//每次都減少10
        }

        // Only the JPEG size is bounded; the decoded Bitmap's memory size depends on its pixel
        // dimensions, not on that limit.
        return bytesToBitmap(baos.toByteArray());
    }



    private static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    private static Bitmap bytesToBitmap(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
