/*
 * Paints each swatch from its colour string and shows the frame only when isSelect is true; a null
 * isSelect counts as not selected.
 */
package com.yk.camera.excellentshooting.ui.edit

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import com.yk.camera.excellentshooting.R

/** Colour swatches; the selected one is framed. */
open class YPTextColorSelectAdapter : BaseQuickAdapter<YPTextColorBean, BaseViewHolder>(R.layout.yp_item_color) {
    override fun convert(holder: BaseViewHolder, item: YPTextColorBean) {
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
        holder.setBackgroundColor(R.id.v_color, Color.parseColor(item.colorStr))
        holder.setVisible(R.id.v_select, item.isSelect == true)
    }
}
