package com.yk.camera.excellentshooting.util

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings

import androidx.core.content.ContextCompat

object YJPermissionUtil {
    /** True when every permission is granted. */
    fun isGran(permissions: Array<String>, activity: Activity): Boolean {
        return permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }
    }

    /** Opens this app's details page in the system settings. */
    fun GoToSetting(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivity(intent)
    }
}
