/*
 * Declares a repository class that is built from a KeepPhotoDao passed to its constructor.
 */
package bramelor.android.facepass.data.local.repository

import bramelor.android.facepass.data.local.database.KeepPhotoDao

class KeepPhotoRepo(kpDao:KeepPhotoDao)
