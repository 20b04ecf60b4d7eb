/*
 * Home screen fragment that turns taps on its entries into activity launches, with three effect
 * entries gated by a per-day unlock check, a shared try counter and a camera permission check. An
 * effect tap sets pos and calls showPopup. That either goes straight to checkAndRequestPermission
 * or shows a dialog whose buttons call it. The permission check leads to toComin when the camera
 * permission is held, otherwise to a tip dialog. Other entries open the camera, settings, format
 * list or the picture picker with a type code.
 */
package com.yk.camera.excellentshooting.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.umeng.analytics.MobclickAgent
import com.yk.camera.excellentshooting.R
import com.yk.camera.excellentshooting.dialog.YPUseSpecialEffectDialog
import com.yk.camera.excellentshooting.dialog.YPermissionsTipDialog
import com.yk.camera.excellentshooting.ui.base.YPBaseFragment
import com.yk.camera.excellentshooting.ui.camera.YPHomeCameraActivity
import com.yk.camera.excellentshooting.ui.camera.YPSelectPictureBaseVMActivity
import com.yk.camera.excellentshooting.ui.camera.YPTakeCamBaseActivity
import com.yk.camera.excellentshooting.ui.mine.YPSettingActivity
import com.yk.camera.excellentshooting.util.YJDateUtil
import com.yk.camera.excellentshooting.util.YJMmkvUtil
import com.yk.camera.excellentshooting.util.YJPermissionUtil
import com.yk.camera.excellentshooting.util.YJRxUtils
import com.yk.camera.excellentshooting.util.YJSharedPreUtils
import com.yk.camera.excellentshooting.util.YJStatusBarUtil

import java.util.Date

import thirdparty.permission.request.Permission
import thirdparty.permission.request.PermissionRequester

class YPHomeFragment : YPBaseFragment() {
    private var wmUseSpecialEffectDialog: YPUseSpecialEffectDialog? = null
    val handler = Handler()
    /**
     * Last effect entry chosen, 1 to 3; click handlers write it before showPopup, and the
     * permission callback overwrites it with the requested type, while showPopup and the dialogs
     * use their own parameters instead.
     */
    private var pos = 1

    //相机权限
    val permissions = arrayOf(
        Manifest.permission.CAMERA
    )

    /**
     * Replaced on every showPermissionDialog1 call, so only the newest tip dialog is kept.
     */
    private var wmPermissionsDialog: YPermissionsTipDialog? = null

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission(type: Int, isShowVideo: Boolean) {
        // A stored true means the system request has already run once; the flag is set before
        // asking, so every later call takes the else branch and the system prompt is not shown
        // again from here.
        val isFirst = YJMmkvUtil.getBoolean("isHomeFragmentReqPer")
        if (!isFirst) {
            YJMmkvUtil.set("isHomeFragmentReqPer", true)
            val rxPermissions = PermissionRequester(this)
            // Both denial branches below open the same kind 2 dialog, so a refused camera
            // permission ends at the settings prompt whether or not the user chose not to be asked
            // again.
            rxPermissions.requestEach(*permissions)
                .subscribe { permission: Permission -> //请求权限全部结果的分步返回，用于某个权限被拒绝或者勾选了禁止询问后，进行对话弹窗提示用户，告诉用户为什么要开启权限，提醒授予权限
                    pos = type
                    if (permission.granted) { // 用户已经同意该权限
                        toComin(type, isShowVideo)
                    } else if (permission.shouldShowRequestPermissionRationale) { // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                        showPermissionDialog1(2, type, isShowVideo)
                    } else {
                        // 用户拒绝了该权限，并且选中『不再询问』，此时需要提示用户手动去系统设置界面进行权限授予
                        showPermissionDialog1(2, type, isShowVideo)
                    }
                }
        } else {
            // Later calls only check the current grant state: if every permission in the array is
            // held, the capture screen opens; otherwise the settings dialog is shown.
            val allGran = YJPermissionUtil.isGran(permissions, requireActivity())
            if (allGran) {
                toComin(type, isShowVideo)
            } else {
                showPermissionDialog1(2, type, isShowVideo)
            }
        }
    }

    /**
     * kind picks what confirming does: 1 re-runs checkAndRequestPermission, any other value opens
     * system settings; every call in this fragment passes 2, and type and isShowVideo are only
     * carried for the retry.
     */
    private fun showPermissionDialog1(kind: Int, type: Int, isShowVideo: Boolean) {
        wmPermissionsDialog = YPermissionsTipDialog(requireActivity(), 1)
        wmPermissionsDialog!!.setOnSelectButtonListener(object :
            YPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                if (kind == 1) {
                    checkAndRequestPermission(type, isShowVideo)
                } else {
                    YJPermissionUtil.GoToSetting(requireActivity()) //去开启
                }
            }
        })
        wmPermissionsDialog!!.show()
    }

    /**
     * 权限已经获得开始跳转
     */
    private fun toComin(type: Int, isShowVideo: Boolean) {
        // The effect number is passed on as the type extra, with isTake set to true.
        val intent = Intent(requireActivity(), YPTakeCamBaseActivity::class.java)
        intent.putExtra("type", type)
        intent.putExtra("isTake", true)
        startActivity(intent)
    }

    fun showPopup(pos: Int) {
        // One key per effect, for example pos 2 reads home_func_unlock_2; the stored long is read
        // as a millisecond timestamp, and the effect skips the dialog only if it falls on today's
        // date.
        val toDay = YJMmkvUtil.getLong("home_func_unlock_$pos")
        val isToDay = YJDateUtil.isToday(Date(toDay))
        if (isToDay) {
            checkAndRequestPermission(pos, false)
        } else {
            // The counter defaults to 0 and is shared by all three effects: the first popup sees
            // 0, so isLookVideo is true, and after one tryIt it is saved as 1, so later popups for
            // any effect get false.
            var tryCount = YJSharedPreUtils.getInstance().getParam("tryCount", 0) as Int
            val isLookVideo = tryCount < 1
            wmUseSpecialEffectDialog =
                YPUseSpecialEffectDialog(requireActivity(), pos, true, isLookVideo)
            wmUseSpecialEffectDialog!!.setOnSelectButtonListener(object :
                YPUseSpecialEffectDialog.OnSelectQuitListener {
                override fun sure() {
                    // Confirming passes isShowVideo true and trying passes false; neither path
                    // writes the unlock timestamp here.
                    checkAndRequestPermission(pos, true)
                }

                override fun tryIt() {
                    tryCount++
                    YJSharedPreUtils.getInstance().setParam("tryCount", tryCount)
                    checkAndRequestPermission(pos, false)
                }
            })
            wmUseSpecialEffectDialog!!.show()
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initFView() {
        // Pads the top bar so its content sits below the status bar.
        YJStatusBarUtil.setPaddingSmart(requireActivity(),requireView().findViewById<RelativeLayout>(R.id.home_camera_ll_bg))
        requireView().findViewById<ImageView>(R.id.home_camera_image_mine).let {
            YJRxUtils.doubleClick(it,object :YJRxUtils.OnEvent{
                override fun onEventClick() {
                    MobclickAgent.onEvent(requireActivity(),"setting")
                    startActivity(Intent(requireActivity(), YPSettingActivity::class.java))
                }

            })
        }
        requireView().findViewById<TextView>(R.id.tv_take_photo).let {
            YJRxUtils.doubleClick(it,object :YJRxUtils.OnEvent{
                override fun onEventClick() {
                    startActivity(Intent(requireActivity(), YPHomeCameraActivity::class.java))
                }

            })
        }
        // The three effect entries set pos to 1, 2 or 3 before opening the unlock popup.
        requireView().findViewById<LinearLayout>(R.id.home_camera_image_rxmh).let {
            YJRxUtils.doubleClick(it,object :YJRxUtils.OnEvent{
                override fun onEventClick() {
                    pos = 1
                    showPopup(pos)
                }

            })
        }

        requireView().findViewById<LinearLayout>(R.id.home_camera_image_hbtx).let {
            YJRxUtils.doubleClick(it,object :YJRxUtils.OnEvent{
                override fun onEventClick() {
                    pos = 2
                    showPopup(pos)
                }

            })
        }

        requireView().findViewById<LinearLayout>(R.id.home_txqw).let {
            YJRxUtils.doubleClick(it,object :YJRxUtils.OnEvent{
                override fun onEventClick() {
                    pos = 3
                    showPopup(pos)
                }

            })
        }

        requireView().findViewById<LinearLayout>(R.id.home_gszh).let {
            YJRxUtils.doubleClick(it,object :YJRxUtils.OnEvent{
                override fun onEventClick() {
                    startActivity(Intent(requireActivity(),PhotoFormatListActivity::class.java))
                }

            })
        }


        requireView().findViewById<LinearLayout>(R.id.home_add_shuiyin).let {
            YJRxUtils.doubleClick(it,object :YJRxUtils.OnEvent{
                override fun onEventClick() {
                    val intent = Intent(requireActivity(), YPSelectPictureBaseVMActivity::class.java)
                    // The picker activity reads the type extra to choose which editing flow to
                    // open; this entry uses 16.
                    intent.putExtra("type", 16)
                    startActivity(intent)
                }

            })
        }

        // The picker's crop (11, 12) and text, sticker and paint (13 to 15) types, opened as type 16 is.
        mapOf(R.id.home_caijian to 11, R.id.home_jiugongge to 12, R.id.home_wenzi to 13, R.id.home_tiezhi to 14, R.id.home_huabi to 15).forEach { (id, type) ->
            YJRxUtils.doubleClick(requireView().findViewById<LinearLayout>(id),object :YJRxUtils.OnEvent{
                override fun onEventClick() {
                    startActivity(Intent(requireActivity(), YPSelectPictureBaseVMActivity::class.java).putExtra("type", type))
                }

            })
        }

        requireView().findViewById<ImageView>(R.id.iv_camera).let {
            YJRxUtils.doubleClick(it,object :YJRxUtils.OnEvent{
                override fun onEventClick() {
                    startActivity(Intent(requireActivity(),YPHomeCameraActivity::class.java))
                }

            })
        }
    }

    /**
     * Nothing is loaded here; the whole screen is wired up in initFView.
     */
    override fun initFData() {
    }
    override fun setLayoutResId(): Int {
        return R.layout.fragment_home_layout
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any messages or runnables still queued on handler so none of them run after the
        // fragment is destroyed.
        handler.removeCallbacksAndMessages(null)
    }
}
