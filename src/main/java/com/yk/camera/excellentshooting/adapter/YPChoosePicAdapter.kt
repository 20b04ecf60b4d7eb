/*
 * Binds the picker grid: type 4 items use the camera layout and get no binding, while type 1 items
 * load their url with Glide and show the mark view only when their adapter position is in the
 * chosen set.
 */
package com.yk.camera.excellentshooting.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yk.camera.excellentshooting.R
import com.yk.camera.excellentshooting.model.YPChoosePicBean

/**
 * The picker's grid: the camera tile (`iv_photo`) and photos (`rl`), each chosen photo marked.
 */
class YPChoosePicAdapter(private val ctx: Context, data: MutableList<YPChoosePicBean>, intentType: Int) :
    BaseMultiItemQuickAdapter<YPChoosePicBean, BaseViewHolder>(data) {

    /**
     * Adapter positions of marked photos; convert reads this set on each bind, so a change shows
     * only once that item is bound again.
     */
    private val chosen = mutableSetOf<Int>()

    init {
        addItemType(4, R.layout.yp_item_choose_camera)
        addItemType(1, R.layout.yp_item_choose_pic)
        addChildClickViewIds(R.id.iv_photo, R.id.rl)
    }

    override fun convert(holder: BaseViewHolder, item: YPChoosePicBean) {
        if (item.itemType == 1) {
            Glide.with(ctx).load(item.url).into(holder.getView<ImageView>(R.id.iv_pic))
            holder.setGone(R.id.v_choose, !chosen.contains(holder.layoutPosition))
        }
    }

    fun setChooseOnePicture(position: Int, isChoose: Boolean) {
        if (isChoose) chosen.add(position) else chosen.remove(position)
    }

    fun deleteAllChoosePicture() {
        // Unmarks every photo; views already on screen keep their mark until they are bound again.
        chosen.clear()
    }
}
