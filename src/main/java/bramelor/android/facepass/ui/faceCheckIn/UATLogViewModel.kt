/*
 * ViewModel that keeps a root folder and a KeepPhotoDao as private constructor properties and
 * declares no members.
 */
package bramelor.android.facepass.ui.faceCheckIn

import androidx.lifecycle.ViewModel

import java.io.File

import bramelor.android.facepass.data.local.database.KeepPhotoDao

class UATLogViewModel(
    private val rootFolder: File,
    private val photoDao: KeepPhotoDao,
) : ViewModel()
