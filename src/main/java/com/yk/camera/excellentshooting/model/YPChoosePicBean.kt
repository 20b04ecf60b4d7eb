package com.yk.camera.excellentshooting.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/** One grid item: itemType 4 is the camera tile, 1 a photo at `url`. */
class YPChoosePicBean(override val itemType: Int) : MultiItemEntity {
    var url = ""

    constructor(url: String, itemType: Int) : this(itemType) {
        this.url = url
    }
}
