/*
 * Queries MediaStore for the file path of each external image, newest added first, and shows the
 * paths in a three-column grid of thumbnails with file names. The same path list feeds both the
 * adapter and the click listener. A tap wraps that one path in a Photo and starts
 * FormatConversionActivity with the photo, its base name and its extension.
 */
package com.yk.camera.excellentshooting.ui.home

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yk.camera.excellentshooting.R
import com.yk.camera.excellentshooting.dao.Photo
import com.yk.camera.excellentshooting.ui.base.YPBaseActivity
import com.yk.camera.excellentshooting.util.YJStatusBarUtil

import java.io.File

/**
 * Lists the gallery's photos, newest first; a tap opens FormatConversionActivity for that photo.
 */
class PhotoFormatListActivity : YPBaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_photo_format_list
    }

    override fun initD() {
    }

    override fun initV(savedInstanceState: Bundle?) {
        YJStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        val paths = mutableListOf<String>()
        // A null cursor leaves the list empty; use closes the cursor once it has been read.
        contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media.DATA),
            null, null, MediaStore.Images.Media.DATE_ADDED + " DESC"
        )?.use {
            val column = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            while (it.moveToNext()) paths.add(it.getString(column))
        }

        // The adapter is built on paths itself, so a click position indexes the same list.
        val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_photo_format, paths) {
            override fun convert(holder: BaseViewHolder, item: String) {
                holder.setText(R.id.tv_name, File(item).name)
                Glide.with(context).load(item).into(holder.getView<ImageView>(R.id.iv_photo))
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            val file = File(paths[position])
            val photo = Photo()
            photo.setTitle(file.nameWithoutExtension)
            // The Photo holds just this one path; for a file a.jpg the title and name are a and
            // the format is jpg.
            photo.setPaths(mutableListOf(file.path))
            startActivity(
                Intent(this, FormatConversionActivity::class.java)
                    .putExtra("photos", photo)
                    .putExtra("name", file.nameWithoutExtension)
                    .putExtra("format", file.extension)
            )
        }
        val recyclerView = findViewById<RecyclerView>(R.id.rv_photo)
        // Three thumbnails per row.
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = adapter
    }
}
