/*
 * An Android screen that edits one image in one of four modes, chosen by the "edit_type" extra.
 * initV reads the extras and wires the save, confirm, clear, back and watermark buttons. It then
 * shows only the chosen mode's view and bottom panel, and hands that view the image URI through
 * post. The colour and sticker lists built in init feed RecyclerView adapters, which push the
 * picked colour or sticker into the active view. Saving takes cropBitmap from that view, writes it
 * with YJFileUtils, sends a media-scan broadcast and finishes; the watermark path instead reloads
 * crop_view from a newly saved file.
 */
package com.yk.camera.excellentshooting.ui.edit

import com.yk.camera.excellentshooting.util.WatermarkUtils

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yk.camera.excellentshooting.R
import com.yk.camera.excellentshooting.ui.base.YPBaseActivity
import com.yk.camera.excellentshooting.util.YJFileUtils
import com.yk.camera.excellentshooting.util.YJMmkvUtil
import com.yk.camera.excellentshooting.util.YJRxUtils
import com.yk.camera.excellentshooting.util.YJStatusBarUtil
import com.yk.camera.excellentshooting.util.YJToastUtils

class YPhotoEditBaseActivity : YPBaseActivity() {
    // 1 = text, 2 = sticker, 3 = paint, 4 = watermark
    var edit_type: Int = 1
    /**
     * Image location read from the "imageUri" extra and passed to whichever view the mode uses;
     * addMarket hands crop_view a new path directly, so this field keeps the intent's value
     * afterwards.
     */
    var iamgeUris = ""
    /**
     * One list instance is given to the text/watermark adapter and to the paint adapter, so their
     * selection clicks change the isSelect flags of these same beans; only one branch of initV's
     * when runs, so one adapter owns it at a time.
     */
    var colorDatas: MutableList<YPTextColorBean> = ArrayList()
    /**
     * Mipmap resource ids; a sticker click passes the id itself to addSticker, so the list order
     * is the order shown in the picker.
     */
    var stickerDatas: MutableList<Int> = ArrayList()

    /**
     * Runs at construction, before initV, so both lists are filled by the time the adapters
     * receive them. Only the first colour starts with isSelect true, which gives the
     * single-selection handlers exactly one selected entry to move.
     */
    init {
        colorDatas.add(YPTextColorBean(true, "#ffffff"))
        colorDatas.add(YPTextColorBean(false, "#FF9C8D"))
        colorDatas.add(YPTextColorBean(false, "#FF7C4A"))
        colorDatas.add(YPTextColorBean(false, "#71C297"))
        colorDatas.add(YPTextColorBean(false, "#5FCAF9"))
        colorDatas.add(YPTextColorBean(false, "#BF87A7"))
        colorDatas.add(YPTextColorBean(false, "#C3528C"))
        colorDatas.add(YPTextColorBean(false, "#008EC7"))

        colorDatas.add(YPTextColorBean(false, "#7BB7D2"))
        colorDatas.add(YPTextColorBean(false, "#FF9E6B"))
        colorDatas.add(YPTextColorBean(false, "#6CC5BD"))
        colorDatas.add(YPTextColorBean(false, "#DFB9CB"))
        colorDatas.add(YPTextColorBean(false, "#FFC7A6"))
        colorDatas.add(YPTextColorBean(false, "#D2A351"))
        colorDatas.add(YPTextColorBean(false, "#ABE5E5"))
        colorDatas.add(YPTextColorBean(false, "#F0E8D6"))
        colorDatas.add(YPTextColorBean(false, "#007E81"))
        colorDatas.add(YPTextColorBean(false, "#7B83D2"))
        // Ten sticker ids; the click handler treats the last four (7 to 10) specially by writing a
        // preference flag for each.
        stickerDatas.add(R.mipmap.yp_sticker_1)
        stickerDatas.add(R.mipmap.yp_sticker_2)
        stickerDatas.add(R.mipmap.yp_sticker_3)
        stickerDatas.add(R.mipmap.yp_sticker_4)
        stickerDatas.add(R.mipmap.yp_sticker_5)
        stickerDatas.add(R.mipmap.yp_sticker_6)
        stickerDatas.add(R.mipmap.yp_sticker_7)
        stickerDatas.add(R.mipmap.yp_sticker_8)
        stickerDatas.add(R.mipmap.yp_sticker_9)
        stickerDatas.add(R.mipmap.yp_sticker_10)

    }

    override fun setLayoutId(): Int {
        return R.layout.yp_activity_photo_edit
    }

    /**
     * edit_type and iamgeUris are read first because the listeners and the mode switch below both
     * depend on them; a missing "edit_type" extra falls back to text mode.
     */
    override fun initV(savedInstanceState: Bundle?) {
        YJStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        YJStatusBarUtil.darkMode(this)
        edit_type = intent.getIntExtra("edit_type", 1)
        // The !! throws a NullPointerException if the activity is started without an "imageUri"
        // string extra.
        iamgeUris = intent.getStringExtra("imageUri")!!
        // Saving goes through save(), which decides from edit_type which view's bitmap to export.
        YJRxUtils.doubleClick(findViewById<TextView>(R.id.tv_save), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                save()
            }
        })
        YJRxUtils.doubleClick(findViewById<ImageView>(R.id.iv_sure), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                // Confirm only acts in text and watermark modes, the two that use crop_view; an
                // empty text field leaves the view unchanged.
                if(edit_type==1||edit_type==4){
                    var text=findViewById<EditText>(R.id.et_text_content).text.toString()
                    if(text.isNotEmpty()){
                        findViewById<YPEditView>(R.id.crop_view).setText(text)
                    }
                }
            }
        })
        YJRxUtils.doubleClick(findViewById<ImageView>(R.id.iv_clear), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                // Clearing crop_view also requires the text field to be non-empty; with an empty
                // field the tap does nothing.
                if(edit_type==1||edit_type==4){
                    var text=findViewById<EditText>(R.id.et_text_content).text.toString()
                    if(text.isNotEmpty()){
                        findViewById<YPEditView>(R.id.crop_view).clearAll()
                    }
                }
            }
        })
        // Back closes the screen without saving or recycling any bitmap.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // The watermark button opens a text dialog; on confirm the current crop_view bitmap and
        // the typed content go to addMarket, whose Boolean result is not checked here.
        YJRxUtils.doubleClick(findViewById<TextView>(R.id.tv_wate_matermark), object : YJRxUtils.OnEvent {
            override fun onEventClick() {
                var dialog = YPEditContentDialog(this@YPhotoEditBaseActivity, "添加水印")
                dialog.setConfirmListen(object : YPEditContentDialog.OnClickListen {
                    override fun onClickConfrim(content: String) {
                        var bitmap = findViewById<YPEditView>(R.id.crop_view).cropBitmap
                        addMarket(bitmap, content)
                    }
                })
                dialog.show()
            }
        })
        // Each branch sets the visibility of every mode view and panel so that only its own pair
        // shows. A value outside 1 to 4 matches no branch and leaves the layout's defaults in
        // place.
        when (edit_type) {
            1 -> {
                findViewById<RelativeLayout>(R.id.rl_bottom_1).visibility = View.VISIBLE
                findViewById<YPEditView>(R.id.crop_view).visibility = View.VISIBLE
                findViewById<YPStickerView>(R.id.sticker_view).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_bottom_2).visibility = View.GONE
                findViewById<YPDrawPaintView>(R.id.draw_paint_view).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_bottom_3).visibility = View.GONE
                findViewById<TextView>(R.id.tv_title).text = "文字"
                // Posting defers these calls until after initV returns, so the view is attached
                // and normally laid out before it receives its type and image.
                findViewById<YPEditView>(R.id.crop_view).post {
                    findViewById<YPEditView>(R.id.crop_view).setEditType(edit_type)
                    findViewById<YPEditView>(R.id.crop_view).setImgUris(iamgeUris)
                }
                var layoutManager = LinearLayoutManager(this)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
                var adapter = YPTextColorSelectAdapter()
                findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
                // Single-selection handler: tapping the already-selected swatch does nothing.
                // Otherwise every flag is cleared, this one is set, the colour goes to crop_view
                // and the whole list is redrawn; e.g. with the first entry selected, tapping
                // position 2 leaves only entry 2 true.
                adapter.setOnItemClickListener { adapter, view, position ->
                    var bean = adapter.data[position] as YPTextColorBean
                    if (!bean.isSelect!!) {
                        for (t in adapter.data) {
                            (t as YPTextColorBean).isSelect = false
                        }
                        bean.isSelect = true
                        findViewById<YPEditView>(R.id.crop_view).setTextColor(bean.colorStr)
                        adapter.notifyDataSetChanged()
                    }
                }
                // The adapter is given colorDatas itself, so adapter.data in the handler above
                // refers to the same beans that this activity holds.
                adapter.setNewInstance(colorDatas)
            }
            2 -> {
                findViewById<RelativeLayout>(R.id.rl_bottom_1).visibility = View.GONE
                findViewById<YPEditView>(R.id.crop_view).visibility = View.GONE
                findViewById<YPStickerView>(R.id.sticker_view).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_bottom_2).visibility = View.VISIBLE
                findViewById<YPDrawPaintView>(R.id.draw_paint_view).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_bottom_3).visibility = View.GONE
                findViewById<TextView>(R.id.tv_title).text = "贴纸"
                findViewById<YPStickerView>(R.id.sticker_view).post {
                    findViewById<YPStickerView>(R.id.sticker_view).setImgUris(iamgeUris)
                }
                var layoutManager = LinearLayoutManager(this)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                findViewById<RecyclerView>(R.id.recycler_view2).layoutManager = layoutManager
                var adapter = YPStickerSelectAdapter()
                findViewById<RecyclerView>(R.id.recycler_view2).adapter = adapter

                // For stickers 7 to 10 a true flag is stored under the key "sticker_N" in
                // YJMmkvUtil before adding. Every sticker, flagged or not, then reaches
                // addSticker.
                adapter.setOnItemClickListener { adapter, view, position ->
                    var bean = adapter.data[position] as Int
                    when (bean) {
                        R.mipmap.yp_sticker_7 -> {
                            var isSelect = YJMmkvUtil.getBoolean("sticker_7")
                            YJMmkvUtil.set("sticker_7",true)
                        }
                        R.mipmap.yp_sticker_8 -> {
                            var isSelect = YJMmkvUtil.getBoolean("sticker_8")
                            YJMmkvUtil.set("sticker_8",true)
                        }
                        R.mipmap.yp_sticker_9 -> {
                            var isSelect = YJMmkvUtil.getBoolean("sticker_9")
                            YJMmkvUtil.set("sticker_9",true)
                        }
                        R.mipmap.yp_sticker_10->{
                            var isSelect = YJMmkvUtil.getBoolean("sticker_10")
                            YJMmkvUtil.set("sticker_10",true)

                        }
                    }
                    addSticker(bean)
                }
                adapter.setNewInstance(stickerDatas)
            }
            // Paint mode shows draw_paint_view and rl_bottom_3 and wires the stroke slider, the
            // eraser toggle and a colour grid.
            3 -> {
                findViewById<RelativeLayout>(R.id.rl_bottom_1).visibility = View.GONE
                findViewById<YPEditView>(R.id.crop_view).visibility = View.GONE
                findViewById<YPStickerView>(R.id.sticker_view).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_bottom_2).visibility = View.GONE
                findViewById<YPDrawPaintView>(R.id.draw_paint_view).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_bottom_3).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title).text = "画笔"
                findViewById<YPDrawPaintView>(R.id.draw_paint_view).post {
                    findViewById<YPDrawPaintView>(R.id.draw_paint_view).setImgUris(iamgeUris)
                }
                // stroke width follows the seek bar progress
                findViewById<SeekBar>(R.id.seekbar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    // Progress is passed through unchanged, and fromUser is not checked, so
                    // changes made in code also reset the stroke width.
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                        findViewById<YPDrawPaintView>(R.id.draw_paint_view).setStrokeWidth(progress)
                    }
                    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
                })
                // The eraser button's own label holds the mode state: each tap compares it with
                // one of two labels, switches the paint view and swaps the label. If the label is
                // neither, nothing happens.
                findViewById<TextView>(R.id.tv_eraser).setOnClickListener {
                    if (findViewById<TextView>(R.id.tv_eraser).text == "擦除") {
                        findViewById<YPDrawPaintView>(R.id.draw_paint_view).setEraser()
                        findViewById<TextView>(R.id.tv_eraser).text = "退出擦除"
                    } else if (findViewById<TextView>(R.id.tv_eraser).text == "退出擦除") {
                        findViewById<YPDrawPaintView>(R.id.draw_paint_view).setUnEraser()
                        findViewById<TextView>(R.id.tv_eraser).text = "擦除"
                    }
                }
                // Two rows in a horizontal grid, so the swatches fill column by column and scroll
                // sideways.
                var layoutManager = GridLayoutManager(this, 2)
                layoutManager.orientation = GridLayoutManager.HORIZONTAL
                findViewById<RecyclerView>(R.id.recycler_view3).layoutManager = layoutManager
                var adapter = YPDrawPaintSelectAdapter()
                findViewById<RecyclerView>(R.id.recycler_view3).adapter = adapter
                // Same single-selection logic as the text mode, but the chosen colour goes to the
                // paint view's setTextColor.
                adapter.setOnItemClickListener { adapter, view, position ->
                    var bean = adapter.data[position] as YPTextColorBean
                    if (!bean.isSelect!!) {
                        for (t in adapter.data) {
                            (t as YPTextColorBean).isSelect = false
                        }
                        bean.isSelect = true
                        findViewById<YPDrawPaintView>(R.id.draw_paint_view).setTextColor(bean.colorStr)
                        adapter.notifyDataSetChanged()
                    }
                }
                adapter.setNewInstance(colorDatas)
            }
            // Watermark mode reuses crop_view and the text colour list, and additionally shows
            // rl_bottom_mark, which the other branches never change.
            4 -> {
                findViewById<RelativeLayout>(R.id.rl_bottom_1).visibility = View.GONE
                findViewById<YPEditView>(R.id.crop_view).visibility = View.VISIBLE
                findViewById<YPStickerView>(R.id.sticker_view).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_bottom_2).visibility = View.GONE
                findViewById<YPDrawPaintView>(R.id.draw_paint_view).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_bottom_3).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_bottom_mark).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title).text = "水印"
                // The type is set before the image in both crop_view modes, with the same deferral
                // through post as in text mode.
                findViewById<YPEditView>(R.id.crop_view).post {
                    findViewById<YPEditView>(R.id.crop_view).setEditType(edit_type)
                    findViewById<YPEditView>(R.id.crop_view).setImgUris(iamgeUris)
                }
                var layoutManager = LinearLayoutManager(this)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
                var adapter = YPTextColorSelectAdapter()
                findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
                adapter.setOnItemClickListener { adapter, view, position ->
                    var bean = adapter.data[position] as YPTextColorBean
                    if (!bean.isSelect!!) {
                        for (t in adapter.data) {
                            (t as YPTextColorBean).isSelect = false
                        }
                        bean.isSelect = true
                        findViewById<YPEditView>(R.id.crop_view).setTextColor(bean.colorStr)
                        adapter.notifyDataSetChanged()
                    }
                }
                adapter.setNewInstance(colorDatas)
            }
        }
    }

    override fun initD() {

    }

    /**
     * addResouceId reports false when the sticker view refuses another sticker; the only response
     * is a long toast, and nothing is retried.
     */
    private fun addSticker(resId: Int) {
        var isSuccess = findViewById<YPStickerView>(R.id.sticker_view).addResouceId(resId)
        if (!isSuccess) {
            YJToastUtils.showLong("最多添加10张贴图")
        }
    }

    /**
     * Returns false and leaves the input bitmap alive when WatermarkUtils yields null. Otherwise
     * it recycles the input, writes the watermarked result to a file, and reloads crop_view from
     * that file's path. The posted lambda captures only the path string, so recycling outBitmap
     * right after does not affect the reload.
     */
    fun addMarket(bitmap: Bitmap, content: String): Boolean {
        var outBitmap=WatermarkUtils.addWatermark(this,bitmap,content)
        if(outBitmap==null){
            return false
        }
        // The input bitmap is freed only once a watermarked copy exists; callers must not use it
        // after a true result.
        bitmap.recycle()
        var path = YJFileUtils.saveBitmap(outBitmap, this)
        findViewById<YPEditView>(R.id.crop_view).post {
            findViewById<YPEditView>(R.id.crop_view).setEditType(edit_type)
            findViewById<YPEditView>(R.id.crop_view).setImgUris(path)
        }
        // Safe to free only because saveBitmap has already returned with the file written.
        outBitmap.recycle()
        return true
    }

    /**
     * Each mode reads cropBitmap from its own view. A null result shows a failure toast and keeps
     * the screen open. Otherwise the bitmap is saved, then it and the view's resources are
     * recycled before finishing, so nothing on this screen may draw them afterwards. An edit_type
     * outside 1 to 4 does nothing.
     */
    private fun save() {
        when (edit_type) {
            1 -> {
                var bitmap = findViewById<YPEditView>(R.id.crop_view).cropBitmap
                if (bitmap != null) {
                    saveBitmapAlbum(bitmap)
                    bitmap.recycle()
                    findViewById<YPEditView>(R.id.crop_view).recycle()
                    YJToastUtils.showLong("保存成功")
                    finish()
                } else {
                    YJToastUtils.showLong("保存失败了")
                }
            }
            2 -> {
                var bitmap = findViewById<YPStickerView>(R.id.sticker_view).cropBitmap
                if (bitmap != null) {
                    saveBitmapAlbum(bitmap)
                    bitmap.recycle()
                    findViewById<YPStickerView>(R.id.sticker_view).recycle()
                    YJToastUtils.showLong("保存成功")
                    finish()
                } else {
                    YJToastUtils.showLong("保存失败了")
                }
            }
            3 -> {
                var bitmap = findViewById<YPDrawPaintView>(R.id.draw_paint_view).cropBitmap
                if (bitmap != null) {
                    saveBitmapAlbum(bitmap)
                    bitmap.recycle()
                    findViewById<YPDrawPaintView>(R.id.draw_paint_view).recycle()
                    YJToastUtils.showLong("保存成功")
                    finish()
                } else {
                    YJToastUtils.showLong("保存失败了")
                }
            }
            4 -> {
                var bitmap = findViewById<YPEditView>(R.id.crop_view).cropBitmap
                if (bitmap != null) {
                    saveBitmapAlbum(bitmap)
                    bitmap.recycle()
                    findViewById<YPEditView>(R.id.crop_view).recycle()
                    YJToastUtils.showLong("保存成功")
                    finish()
                } else {
                    YJToastUtils.showLong("保存失败了")
                }
            }
        }
    }

    private fun saveBitmapAlbum(bitmap: Bitmap) {
        val path = YJFileUtils.saveBitmap(bitmap, this)
        // Only the Uri parsing and the broadcast are inside the try; an exception thrown by
        // saveBitmap propagates to save().
        try {
            val mUri = Uri.parse("file://$path")
            val mBroadcastIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mUri)
            sendBroadcast(mBroadcastIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
