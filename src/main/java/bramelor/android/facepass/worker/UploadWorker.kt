package bramelor.android.facepass.worker

/**
 * 3 × 1,048,576 = 3,145,728 bytes; the product fits in Int before widening to Long.
 */
const val UPLOAD_LIMIT_SIZE = 3 * (1024 * 1024).toLong() // 3 MB
