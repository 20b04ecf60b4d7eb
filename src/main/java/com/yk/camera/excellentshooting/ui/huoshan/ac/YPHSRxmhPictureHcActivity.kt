package com.yk.camera.excellentshooting.ui.huoshan.ac

import com.yk.camera.excellentshooting.ui.camera.YPPictureHcBaseActivity

/**
 * 人像漫画页面: shows the picture it receives.
 */
class YPHSRxmhPictureHcActivity : YPPictureHcBaseActivity()
