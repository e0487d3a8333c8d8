/*
 * Gates BaseConversationFragment's camera, storage, recording and audio actions behind runtime
 * permissions. Each WithPermissionCheck extension runs its action at once when every listed
 * permission is held. Otherwise it stores a GrantableRequest in its own file-level pending slot,
 * then either hands that request to a rationale dialog or calls requestPermissions with the
 * matching code. The getters expose the arrays and codes so the request classes can reissue the
 * same request from proceed. JvmName makes Java callers reach these functions through the
 * BaseConversationFragmentPermissionsDispatcher class.
 */
@file:JvmName("BaseConversationFragmentPermissionsDispatcher")

package com.youzan.mobile.zanim.frontend.newconversation

import android.view.MotionEvent
import android.view.View
import java.io.File
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

private val picturePermissions: Array<String> = arrayOf("android.permission.READ_EXTERNAL_STORAGE")

/**
 * Codes 0 to 4 are distinct per action, so a permission result can be matched to the action that
 * asked for it.
 */
private val choosePictureRequestCode: Int = 0

/**
 * Video recording needs all four permissions at once and, unlike the other actions, has no
 * rationale step or pending request.
 */
private val recordPermissions: Array<String> = arrayOf("android.permission.RECORD_AUDIO", "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")

private var recordRequestCode = 1

private val writeStoragePermissions: Array<String> = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")

private var tempFileRequestCode = 2

private val audioPermissions: Array<String> = arrayOf("android.permission.RECORD_AUDIO")

private var audioRequestCode = 3

private val cameraPermissions: Array<String> = arrayOf("android.permission.CAMERA")

private var cameraRequestCode = 4


fun getPicturePermissions() = picturePermissions

fun getWriteStoragePermissions() = writeStoragePermissions

fun getAudioPermissions() = audioPermissions

fun getCameraPermissions() = cameraPermissions

fun getChoosePictureRequestCode() = choosePictureRequestCode

fun getTempFileRequestCode() = tempFileRequestCode

fun getAudioRequestCode() = audioRequestCode

fun getCameraRequestCode() = cameraRequestCode

/**
 * One slot per action: a new call made while a request is still pending replaces the earlier one.
 */
private var pendingTakePhotoRequest: GrantableRequest? = null

fun BaseConversationFragment.takePhotoWithPermissionCheck(photoFile: File) {
    // hasSelfPermissions checks against the fragment's activity, while the rationale and request
    // calls go through the fragment itself.
    if (PermissionUtils.hasSelfPermissions(activity, *cameraPermissions)) {
        openCamera(photoFile)
    } else {
        pendingTakePhotoRequest = BaseConversationFragmentTakePhotoPermissionRequest(this, photoFile)
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *cameraPermissions)) {
            pendingTakePhotoRequest?.apply {
                showCameraRationale(this)
            }
        } else {
            requestPermissions(cameraPermissions, cameraRequestCode)
        }
    }
}

private var pendingTempFileRequest: GrantableRequest? = null

fun BaseConversationFragment.createTemporaryFileForTakePhotoWithPermissionCheck(view: View){
    // On API 19 and above the write-storage check is skipped and takePhoto runs directly; only API
    // 18 and below go through the permission flow.
    if (android.os.Build.VERSION.SDK_INT > 18){
        takePhoto(view)
        return
    }
    if (PermissionUtils.hasSelfPermissions(activity, *writeStoragePermissions)) {
        takePhoto(view)
    } else {
        pendingTempFileRequest = BaseConversationFragmentCreateTemporaryFileForTakePhotoPermissionRequest(this, view)
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *writeStoragePermissions)) {
            pendingTempFileRequest?.apply {
                // The label points at the fragment, since inside apply this is the pending
                // request.
                this@createTemporaryFileForTakePhotoWithPermissionCheck.showWriteExternalStorageRationale(this)
            }
        } else {
            requestPermissions(writeStoragePermissions, tempFileRequestCode)
        }
    }
}

private var pendingChoosePictureRequest: GrantableRequest? = null

fun BaseConversationFragment.choosePictureWithPermissionCheck(view: View) {
    if (PermissionUtils.hasSelfPermissions(activity, *picturePermissions)) {
        openMediaPicker(view)
    } else {
        pendingChoosePictureRequest = BaseConversationFragmentChoosePicturePermissionRequest(this, view)
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *picturePermissions)) {
            pendingChoosePictureRequest?.apply {
                this@choosePictureWithPermissionCheck.showReadExternalStorageRationale(this)
            }
        } else {
            requestPermissions(picturePermissions, choosePictureRequestCode)
        }
    }
}

fun BaseConversationFragment.chooseRecordWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(activity, *recordPermissions)) {
        openVideoRecorder()
    } else {
        requestPermissions(recordPermissions, recordRequestCode)
    }
}


private var pendingAudioRequest: GrantableRequest? = null

fun BaseConversationFragment.recordAudioWithPermissionCheck(v: View, e: MotionEvent) {
    if (PermissionUtils.hasSelfPermissions(activity, *audioPermissions)) {
        dispatchTouchToTalk(v, e)
    } else {
        // obtain copies the touch event, so the request keeps a usable event after the framework
        // recycles the original.
        pendingAudioRequest = BaseConversationFragmentRecordAudioPermissionRequest(this, v, MotionEvent.obtain(e))
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *audioPermissions)) {
            pendingAudioRequest?.apply {
                this@recordAudioWithPermissionCheck.showRecordAudioRationale(this)
            }
        } else {
            requestPermissions(audioPermissions, audioRequestCode)
        }
    }
}
