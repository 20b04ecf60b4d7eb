package com.yk.camera.excellentshooting

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.webkit.MimeTypeMap

import org.robolectric.Robolectric

/**
 * The device's MediaStore images table, as a test registers it for the "media" authority. Like the
 * device, it inserts no row of a MIME type it does not know, nor any while [full].
 */
class MediaProvider : ContentProvider() {
    val rows = mutableListOf<ContentValues>()
    var full = false

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor {
        val cursor = MatrixCursor(arrayOf("_id", MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE))
        rows.forEachIndexed { i, v -> cursor.addRow(arrayOf<Any?>(i + 1, v.getAsString(MediaStore.Images.Media.DATA), v.getAsString(MediaStore.Images.Media.MIME_TYPE))) }
        return cursor
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val type = values!!.getAsString(MediaStore.Images.Media.MIME_TYPE)
        if (full || !MimeTypeMap.getSingleton().hasMimeType(type)) return null
        rows.add(values)
        return ContentUris.withAppendedId(uri, rows.size.toLong())
    }

    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        /** Registers a fresh provider holding these image paths, in cursor order. */
        fun register(vararg paths: String): MediaProvider {
            val provider = Robolectric.setupContentProvider(MediaProvider::class.java, "media")
            paths.forEach { provider.rows.add(ContentValues().apply { put(MediaStore.Images.Media.DATA, it) }) }
            return provider
        }
    }
}
