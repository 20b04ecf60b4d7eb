/*
 * Binds each sticker drawable id straight into its row's image view, so the list's order and
 * contents are the sticker choices shown.
 */
package com.yk.camera.excellentshooting.ui.edit

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import com.yk.camera.excellentshooting.R

/** Sticker thumbnails; each item is a drawable id. */
class YPStickerSelectAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.yp_item_sticker) {
    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.iv_sticker, item)
    }
}
