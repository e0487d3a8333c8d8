/*
 * Gates fragment actions behind runtime permissions: taking a photo, creating a temporary file,
 * choosing a picture, recording video and recording audio. Each WithPermissionCheck function runs
 * its action at once when the permissions are held. Otherwise it builds a GrantableRequest and
 * either hands it to the fragment's rationale method or asks the system directly with a request
 * code. The answer returns through onRequestPermissionsResult, which matches the code and runs the
 * pending action. Pending take-photo and choose-picture requests sit in file-level variables
 * shared by every fragment, so only one of each can be pending.
 */
@file:JvmName("BaseConversationFragmentPermissionsDispatcher")

package com.youzan.mobile.zanim.frontend.newconversation.base

import android.os.Build
import android.view.MotionEvent
import android.view.View
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils
import java.io.File

private val TAKE_PHOTO_PERMISSIONS: Array<String> = arrayOf("android.permission.CAMERA")

private val RECORD_AUDIO_PERMISSIONS: Array<String> = arrayOf("android.permission.RECORD_AUDIO")

private val CREATE_TEMPORARY_FILE_PERMISSIONS: Array<String> = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")

private val CHOOSE_PICTURE_PERMISSIONS: Array<String> = arrayOf("android.permission.READ_EXTERNAL_STORAGE")

/**
 * Video recording needs all four permissions at once; hasSelfPermissions is true only if every one
 * is held.
 */
private val CHOOSE_RECORD_PERMISSIONS: Array<String> = arrayOf("android.permission.RECORD_AUDIO", "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")

/**
 * Request codes 0 to 4 (REQUEST_CHOOSE_RECORD is 1) must stay distinct, because
 * onRequestPermissionsResult tells the flows apart only by this number.
 */
private const val REQUEST_CHOOSE_PICTURE: Int = 0

private const val REQUEST_CREATE_TEMPORARY_FILE: Int = 2

private const val REQUEST_RECORD_AUDIO: Int = 3

private const val REQUEST_TAKE_PHOTO: Int = 4

/**
 * These getters expose the private arrays and codes to the request classes in other files, so
 * proceed asks with exactly what the dispatcher matches.
 */
fun getTakePhotoPermissions(): Array<String> {
    return TAKE_PHOTO_PERMISSIONS
}

fun getRecordAudioPermissions(): Array<String> {
    return RECORD_AUDIO_PERMISSIONS
}

fun getCreateTemporaryFilePermissions(): Array<String> {
    return CREATE_TEMPORARY_FILE_PERMISSIONS
}

fun getChoosePicturePermissions(): Array<String> {
    return CHOOSE_PICTURE_PERMISSIONS
}

fun getChoosePictureRequestCode(): Int {
    return REQUEST_CHOOSE_PICTURE
}

fun getCreateTemporaryFileRequestCode(): Int {
    return REQUEST_CREATE_TEMPORARY_FILE
}

fun getRecordAudioRequestCode(): Int {
    return REQUEST_RECORD_AUDIO
}

fun getTakePhotoRequestCode(): Int {
    return REQUEST_TAKE_PHOTO
}

fun BaseConversationFragment.takePhotoWithPermissionCheck(photoFile: File) {
    if (PermissionUtils.hasSelfPermissions(activity, *TAKE_PHOTO_PERMISSIONS)) {
        openCamera(photoFile)
    } else {
        // Stored rather than local, because onRequestPermissionsResult must find this request
        // later to call grant.
        takePhotoRequest = BaseConversationFragmentTakePhotoPermissionRequest(this, photoFile)
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *TAKE_PHOTO_PERMISSIONS)) {
            takePhotoRequest?.let { showCameraRationale(it) }
        } else {
            requestPermissions(TAKE_PHOTO_PERMISSIONS, REQUEST_TAKE_PHOTO)
        }
    }
}

/**
 * One slot for the whole process; a second call before the answer arrives overwrites the first
 * request.
 */
private var takePhotoRequest: GrantableRequest? = null

fun BaseConversationFragment.createTemporaryFileForTakePhotoWithPermissionCheck(view: View) {
    // On SDK levels above JELLY_BEAN_MR2 the capture runs with no storage check at all; only older
    // levels go through the permission path.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
        capturePhoto(view)
    } else {
        if (PermissionUtils.hasSelfPermissions(activity, *CREATE_TEMPORARY_FILE_PERMISSIONS)) {
            capturePhoto(view)
        } else {
            // Kept local, so only the rationale method receives this request.
            val createTemporaryFileRequest: GrantableRequest? = BaseConversationFragmentCreateTemporaryFileForTakePhotoPermissionRequest(this, view)
            if (PermissionUtils.shouldShowRequestPermissionRationale(this, *CREATE_TEMPORARY_FILE_PERMISSIONS)) {
                createTemporaryFileRequest?.let { showWriteExternalStorageRationale(it) }
            } else {
                requestPermissions(CREATE_TEMPORARY_FILE_PERMISSIONS, REQUEST_CREATE_TEMPORARY_FILE)
            }
        }
    }
}

fun BaseConversationFragment.choosePictureWithPermissionCheck(view: View) {
    if (PermissionUtils.hasSelfPermissions(activity, *CHOOSE_PICTURE_PERMISSIONS)) {
        openPictureSelector(view)
    } else {
        choosePictureRequest = BaseConversationFragmentChoosePicturePermissionRequest(this, view)
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *CHOOSE_PICTURE_PERMISSIONS)) {
            choosePictureRequest?.let { showReadExternalStorageRationale(it) }
        } else {
            requestPermissions(CHOOSE_PICTURE_PERMISSIONS, REQUEST_CHOOSE_PICTURE)
        }
    }
}

private var choosePictureRequest: GrantableRequest? = null

/**
 * There is no rationale step here: the system is asked directly for all four permissions, and the
 * result branch starts recording without a stored request.
 */
fun BaseConversationFragment.chooseRecordWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(activity, *CHOOSE_RECORD_PERMISSIONS)) {
        startVideoRecord()
    } else {
        requestPermissions(CHOOSE_RECORD_PERMISSIONS, REQUEST_CHOOSE_RECORD)
    }
}

private const val REQUEST_CHOOSE_RECORD: Int = 1

/**
 * Follows the same path as the photo flow, but the request, which carries the touch view and
 * event, is only passed to the rationale.
 */
fun BaseConversationFragment.recordAudioWithPermissionCheck(v: View, e: MotionEvent) {
    if (PermissionUtils.hasSelfPermissions(activity, *RECORD_AUDIO_PERMISSIONS)) {
        recordAudio(v, e)
    } else {
        val recordAudioRequest: GrantableRequest? = BaseConversationFragmentRecordAudioPermissionRequest(this, v, e)
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *RECORD_AUDIO_PERMISSIONS)) {
            recordAudioRequest?.let { showRecordAudioRationale(it) }
        } else {
            requestPermissions(RECORD_AUDIO_PERMISSIONS, REQUEST_RECORD_AUDIO)
        }
    }
}

/**
 * Runs the action of a request that the user granted in the system dialog; a pending request is
 * dropped either way.
 */
fun BaseConversationFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Any request code without a branch here is ignored.
    when (requestCode) {
        REQUEST_TAKE_PHOTO -> {
            // Runs the action only when every entry in grantResults is granted; a partial grant
            // runs nothing.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                takePhotoRequest?.grant()
            }
            // Cleared whether or not permission was granted, so a stale request can never be
            // granted by a later result.
            takePhotoRequest = null
        }
        REQUEST_CHOOSE_PICTURE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                choosePictureRequest?.grant()
            }
            choosePictureRequest = null
        }
        REQUEST_CHOOSE_RECORD -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                startVideoRecord()
            }
        }
    }
}
