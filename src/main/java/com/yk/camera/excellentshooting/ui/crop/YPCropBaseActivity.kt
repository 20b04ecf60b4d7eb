package com.yk.camera.excellentshooting.ui.crop

import com.yk.camera.excellentshooting.ui.camera.YPPictureHcBaseActivity

/**
 * 裁剪页面: shows the picture it receives with its "crop_type".
 */
class YPCropBaseActivity : YPPictureHcBaseActivity()
