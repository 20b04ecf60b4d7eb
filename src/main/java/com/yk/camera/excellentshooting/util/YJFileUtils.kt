package com.yk.camera.excellentshooting.util

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment

import java.io.File
import java.io.FileOutputStream

object YJFileUtils {
    /** Writes the bitmap as a new PNG file under the pictures root and returns its path. */
    fun saveBitmap(bitmap: Bitmap, context: Context): String {
        val dir = getRootPath()
        dir.mkdirs()
        val file = File.createTempFile("yp_", ".png", dir)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.absolutePath
    }

    /** The public pictures folder. */
    fun getRootPath(): File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
}
