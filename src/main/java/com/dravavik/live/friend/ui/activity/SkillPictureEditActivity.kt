/*
 * Lets the user edit a skill's photo list, which arrives through the SKILL_PICTURE extra and is
 * shown in a three-column grid. Photos can be added from the gallery or the camera, or removed
 * through PictureAdapterListener. The list is snapshotted as JSON at init, and every change
 * recomputes the save button by comparing the current JSON against that snapshot. Picker and
 * camera results come back through onActivityResult, which appends paths to picList and resets the
 * adapter. Saving posts a SkillChangeEvent carrying picList and finishes; going back with changes
 * asks for confirmation first.
 */
package com.dravavik.live.friend.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.legacy.widget.Space
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cydezo.lib.util.LogUtil

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bilibili.boxing.Boxing
import com.bilibili.boxing.BoxingMediaLoader
import com.bilibili.boxing.model.config.BoxingConfig
import com.bilibili.boxing_impl.ui.BoxingActivity
import com.cydezo.lib.util.CameraUtils
import com.cydezo.lib.util.JsonUtil
import com.cydezo.lib.util.PathUtils
import com.cydezo.lib.util.ScreenUtil2
import com.cydezo.lib.util.StringUtils
import com.cydezo.lib.util.ToastUtil
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.dravavik.live.friend.R
import com.dravavik.live.friend.model.event.SkillChangeEvent
import com.dravavik.live.friend.ui.adapter.SkillPictureAdapter
import com.dravavik.live.friend.ui.dialog.PictureChoeseDialog
import com.dravavik.live.friend.util.BoxingGlideLoader

import io.reactivex.functions.Consumer

import java.io.File

import org.greenrobot.eventbus.EventBus

/**
 * 描述：技能中编辑【技能照片】的页面
 */
@Route(path = "/friend/skillpictureedit")
class SkillPictureEditActivity : BaseSkillActivity() {

    /** 保存按钮 */
    var savaEditView: TextView? = null
    /** 技能照片列表 */
    var pictureListView: RecyclerView? = null
    /** 技能ID */
    private val skillId: Int by lazy { this.intent?.getIntExtra("SKILL_ID", 0) ?: 0 }
    /** 进入编辑页时前已有的技能照片列表, 用于和编辑后的技能照片列表做对比 */
    var prePicListJson: String? = null
    /** 技能照片列表 */
    internal val picList: ArrayList<String> by lazy { this.intent?.getStringArrayListExtra("SKILL_PICTURE") ?: ArrayList() }
    /** 技能照片列表的Adapter */
    var skillPicAdapter: SkillPictureAdapter? = null
    /** 从照片中选择图片的对话框 */
    var pictureChoeseDialog: PictureChoeseDialog? = null
    /** 从相机中选择到的图片 */
    var imageChoose: File? = null

    /** 从图库选择照片 */
    internal fun clickSelectPicture() {
        // The gallery picker only opens once storage permission is granted; otherwise a toast
        // points the user to settings.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(Consumer<Boolean> { aBoolean ->
            if (aBoolean) {
                // Multi-select mode, capped by the same 9 - itemCount + 1 rule as the add dialog,
                // e.g. itemCount 3 allows 7 more.
                val config = BoxingConfig(BoxingConfig.Mode.MULTI_IMG)
                //如果列表的总长度只有1, 表示只显示"添加"按钮, 则最多显示9张照片
                if (null != skillPicAdapter && skillPicAdapter!!.itemCount == 1) {
                    config.withMaxCount(9)
                } else {
                    //如果列表的总长度大于1, 则最多选择{9 - skillPicAdapter.itemCount + 1}张
                    config.withMaxCount(9 - (if (null == skillPicAdapter) 0 else skillPicAdapter!!.itemCount) + 1)
                }
                // The selection returns to onActivityResult under REQUEST_CODE_CHOOSE.
                Boxing.of(config)
                        .withIntent(context, BoxingActivity::class.java)
                        .start(this@SkillPictureEditActivity, REQUEST_CODE_CHOOSE)
            } else {
                ToastUtil.show(applicationContext, "没有读写外部存储权限, 请在设置中打开")
            }
        })
    }

    /** 从相机获取照片 */
    internal fun clickTakePhoto() {
        // With several permissions requested together, RxPermissions emits a single true only if
        // all of them are granted.
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(Consumer<Boolean> {
            if (it) {
                // The target file is kept in imageChoose so onActivityResult can add its path when
                // the camera returns; the timestamp keeps file names distinct.
                imageChoose = File(PathUtils.getImageDir(this), "skill_picture_" + System.currentTimeMillis() + ".jpg")
                CameraUtils.takePhoto(this, REQUEST_CODE_CAMERA, imageChoose)
            } else {
                ToastUtil.show(this, "没有相机权限, 请在设置中打开")
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.module_friend1v1_activity_editpicture
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        //修改状态栏颜色
        changeStatus()
        BoxingMediaLoader.getInstance().init(BoxingGlideLoader())
        // Restores the pending camera file path, so a camera result that arrives after the
        // activity is recreated still finds its file.
        savedInstanceState?.getString(KEY_IMAGE_CHOOSE)?.let { imageChoose = File(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written only when a camera file has been chosen; pairs with the restore in onCreate.
        imageChoose?.let { outState.putString(KEY_IMAGE_CHOOSE, it.absolutePath) }
    }

    override fun init() {
        try {
            // Snapshot of the list as received, taken before super.init(); the back button and
            // changeSavaStatus compare against it. If serialization throws, only the message is
            // logged and the snapshot stays unset.
            prePicListJson = JsonUtil.toJson(picList)
        } catch (e: Exception) {
            LogUtil.logObject(e.message)
        }

        super.init()
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "技能照片"

        findViewById<Space>(R.id.sp_holder).visibility = View.VISIBLE
        //返回键的点击事件
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // Comparing JSON strings means any add, delete or reorder counts as a change, while
            // adding and then deleting the same photo does not.
            if (StringUtils.isEqual(prePicListJson, JsonUtil.toJson(picList))) {
                finish()
            } else {
                showCancelEditNotice()
            }
        }
        //保存按钮的点击事件
        savaEditView = findViewById(R.id.tv_finish)
        savaEditView?.let {
            it.setOnClickListener { _ ->
                //发送数据变更的事件
                EventBus.getDefault().post(SkillChangeEvent(skillId, MySkillEditActivity.SKILL_ATTRI_PIC, null, null, picList))
                finish()
            }
            it.text = "保存"
            it.visibility = View.VISIBLE

            // Sets the starting state, which is disabled while picList still matches the snapshot.
            changeSavaStatus()
        }
        //提交编辑时添加的notice
        val savaNoticeView = findViewById<TextView>(R.id.tv_notice)
        savaNoticeView?.let {
            // The notice is stretched to its parent with 5dp side margins, 10dp on top and 15dp
            // below.
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            lp.leftMargin = DensityUtil.dp2px(5f)
            lp.rightMargin = DensityUtil.dp2px(5f)
            lp.topMargin = DensityUtil.dp2px(10f)
            lp.bottomMargin = DensityUtil.dp2px(15f)
            savaNoticeView.layoutParams = lp
        }

        skillPicAdapter = SkillPictureAdapter()
        skillPicAdapter?.let {
            // The adapter is capped at nine, the same limit the pickers enforce.
            it.setMAX_SIZE(9)
            it.setListener(PictureAdapterListener(this))
            it.setPictureList(picList)
        }

        pictureListView = findViewById(R.id.rc_picture_list)
        pictureListView?.let {
            // The grid is made the screen height minus 20dp tall and shows three photos per row.
            it.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtil2.getScreenHeight() - DensityUtil.dp2px(20f))
            it.layoutManager = GridLayoutManager(it.context, 3)
            it.adapter = skillPicAdapter
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
      if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            // Selected paths are appended in the picker's order; a null result adds nothing but
            // still refreshes the adapter and button.
            val list = Boxing.getResult(data)
            list?.let {
                for(baseMedia in it){
                    picList.add(baseMedia.path)
                }
            }
            skillPicAdapter?.let {
                it.setPictureList(picList)
            }
            changeSavaStatus()
        }

        if (resultCode == Activity.RESULT_OK && REQUEST_CODE_CAMERA == requestCode) {
            // imageChoose must be non-null here; it is set in clickTakePhoto or restored in
            // onCreate.
            picList.add(imageChoose!!.absolutePath)
            skillPicAdapter?.let {
                it.setPictureList(picList)
            }
            changeSavaStatus()
        }
    }

    /** 改变保存按钮的状态, 如果技能照片列表有变动且至少有一张, 则"保存"按钮为点亮状态, 反之为灰色 */
    fun changeSavaStatus() {
        savaEditView?.let {
            // Enabled only when the list differs from the snapshot and is non-empty, so removing
            // every photo leaves save disabled even though the list changed.
            if (!StringUtils.isEqual(prePicListJson, JsonUtil.toJson(picList)) && picList.size > 0) {
                it.isClickable = true
                it.alpha = 1f
            } else {
                it.isClickable = false
                it.alpha = 0.3f
            }
        }
    }

    /**
     * The request codes tell gallery and camera results apart in onActivityResult.
     */
    companion object {
        /** 从图库选择图片的请求 */
        const val REQUEST_CODE_CHOOSE = 23
        /** 从相机选择图片的请求 */
        const val REQUEST_CODE_CAMERA = 24
        /** 保存相机图片路径的key */
        private const val KEY_IMAGE_CHOOSE = "IMAGE_CHOOSE"
    }
}
