/*
 * Shows one skill application loaded by configId, lets the user change its trait, detail, pictures
 * and voice, and submits it as a new skill or an update. Changes arrive as SkillChangeEvent;
 * onEvent stores them in skillItemInfo, sets bits in attriChange and sets the changePic and
 * changeVoice flags. The submit button calls the add or update API directly, or, when local files
 * changed, goes through startUpload, then uploadPhoto for one token, then normalUploadIndeed for
 * each file. When canAddOrUpdateMySkill sees every URL, the skill is sent, while mHandler merges
 * per-file progress into one dialog value.
 */
package com.dravavik.live.friend.ui.activity

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.legacy.widget.Space
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chinanetcenter.wcs.android.api.FileUploader
import com.chinanetcenter.wcs.android.entity.OperationMessage
import com.cydezo.biz.core.base.dialog.AwesomeDialog
import com.cydezo.biz.strategy.launch.StrategyLauncher
import com.cydezo.biz.strategy.upload.AvatarUploader
import com.cydezo.lib.util.JsonUtil
import com.cydezo.lib.util.NetworkUtils
import com.cydezo.lib.util.StringUtils
import com.cydezo.lib.util.ToastUtil
import com.dravavik.live.friend.R
import com.dravavik.live.friend.api.ApiServiceSY
import com.dravavik.live.friend.model.SkillItemInfo
import com.dravavik.live.friend.model.UploadWSTokenData
import com.dravavik.live.friend.model.event.SkillAddSuccessEvent
import com.dravavik.live.friend.model.event.SkillChangeEvent
import com.dravavik.live.friend.ui.fragment.RecordAudioDialogFragment
import com.dravavik.live.friend.ui.view.HorizontalProgressDialog
import com.chinanetcenter.wcs.android.listener.FileUploaderListener
import id.zelory.compressor.Compressor
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import tv.fennevel.api.impl.ApiFactory
import tv.fennevel.api.impl.observer.ResponseObserver
import tv.fennevel.api.impl.model.GeneralResponse
import tv.fennevel.arch.BaseViewModel

/**
 * Registered under this ARouter path; the caller passes CONFIG_ID, which selects the skill config
 * whose detail initData loads.
 */
@Route(path = "/friend/skilledit")
class MySkillEditActivity : BaseSkillActivity() {


    var skillStatusView: TextView? = null

    var skillAudioView: TextView? = null

    var backView: ImageView? = null

    var skillNameView: TextView? = null

    var skillTraitView: TextView? = null

    var skillDealView: TextView? = null

    var skillPicView: TextView? = null

    var skillVefiyDescView: TextView? = null

    var skillVefiyBtView: TextView? = null

    var contactCsView: TextView? = null

    var skillPriceView: TextView? = null


    /**
     * Set by onEvent when a picture change arrives; tells the update path and
     * canAddOrUpdateMySkill that picture URLs must be collected.
     */
    var changePic: Boolean = false

    /**
     * Set by onEvent after a new recording. The new-skill submit path resets it by whether the
     * recorded file exists; when true, the last entry of result is the voice file.
     */
    var changeVoice: Boolean = false

    var skillItemInfo: SkillItemInfo? = null

    /**
     * Bit mask of the SKILL_ATTRI_* flags for every attribute changed on this screen; any non-zero
     * value makes leaving ask for confirmation. Example: changing the trait and then the pictures
     * gives 0x1 or 0x4 = 0x5.
     */
    var attriChange: Int = 0

    /**
     * Filled from the intent by ARouter.getInstance().inject in onCreate; stays 0 if the extra is
     * missing.
     */
    @Autowired(name = "CONFIG_ID")
    @JvmField
    var configId: Int = 0

    /**
     * Picture URLs returned by finished uploads of the current batch, in the order the uploads
     * complete rather than file order.
     */
    var urlList = ArrayList<String>()
    /**
     * Upload progress per file, keyed by its index in result, as a whole percent from 0 to 100;
     * uploadPhoto seeds every index with 0 before starting.
     */
    var map: HashMap<Int, Int> = HashMap()
    var totalPercent = 0
    /**
     * Message.what code for the upload progress messages posted from onProgress.
     */
    val MESSAGE_PROGRESS = 4
    /**
     * Files for the current submit, pictures first and the voice file last; startUpload reads
     * result[0], so it is only called when this list is non-empty.
     */
    var result = ArrayList<File>()
    var isSucceess: Boolean = false
    var changeVoiceUrl: String = ""
    /**
     * Local picture paths from the last picture SkillChangeEvent; only paths that exist as files
     * are queued for upload.
     */
    var changePicUrls = ArrayList<String>()
    /**
     * URL of the uploaded voice file in this batch; empty until that upload succeeds.
     */
    var uploadVoiceUrl: String = ""

    var horizontalProgressDialog: HorizontalProgressDialog? = null

    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so it uses
     * the main looper and progress from uploader callbacks updates the dialog on the main thread.
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MESSAGE_PROGRESS -> {

                    val act: Activity? = getActivity()
                    // The dialog is shown again on each progress message, but not once the
                    // activity is finishing.
                    if (act != null && act.isFinishing == false) {
                        horizontalProgressDialog?.show()
                    }

                    val data = msg.obj as String
                    val index = msg.arg1
                    val total = msg.arg2
                    // Messages for indexes that uploadPhoto did not seed are ignored.
                    if (map.containsKey(index)) {
                        val indexPercent = map[index]
                        // A file that already reached 100 keeps that value, so a late callback
                        // cannot lower it.
                        if (indexPercent == null || indexPercent != 100) {
                            map[index] = (data.toDouble()).toInt()
                        }
                        // 汇总各文件的上传进度
                        totalPercent = 0
                        for (v in map.values) {
                            totalPercent += v
                        }
                        // Averages the per-file percentages with integer division. Example: three
                        // files at 100, 50 and 0 give 150 / 3 = 50%, and the dialog closes only
                        // when every file is at 100.
                        val percent = totalPercent / total
                        horizontalProgressDialog?.setTProgress("$percent%", percent)
                        if (percent == 100) {
                            if (horizontalProgressDialog?.isShowing!!) {
                                horizontalProgressDialog?.dismiss()
                            }
                        }
                    }
                }
            }
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.module_friend1v1_activity_myskill_edit
    }

    /**
     * Calls the base init first, then initData starts the skill detail request.
     */
    override fun init() {
        super.init()
        initData()
    }

    /**
     * Binds views and click handlers; the trait, detail, picture and audio rows open their editors
     * only when canEdit allows it.
     */
    override fun initView() {
        findViewById<Space>(R.id.sp_holder).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title).text = "资料填写"

        backView = findViewById(R.id.iv_back)

        skillNameView = findViewById(R.id.tv_skill_name)
        skillTraitView = findViewById(R.id.tv_skill_trait)
        skillDealView = findViewById(R.id.tv_skill_deal)
        skillPicView = findViewById(R.id.tv_skill_pic)
        skillAudioView = findViewById(R.id.tv_skill_audio)
        skillStatusView = findViewById(R.id.skill_status_notice)
        contactCsView = findViewById(R.id.tv_contact_customer_service)
        skillVefiyDescView = findViewById(R.id.tv_skill_vefiy_desc)
        skillVefiyBtView = findViewById(R.id.tv_skill_vefiy_bt)
        skillPriceView = findViewById(R.id.tv_skill_price)

        backView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Any bit left in attriChange means unsaved changes, so the user must confirm
                // before leaving.
                if (attriChange != 0) {
                    showComeBackNotice()
                } else {
                    finish()
                }
            }
        })

        contactCsView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                StrategyLauncher.launch(this@MySkillEditActivity)
            }
        })

        findViewById<RelativeLayout>(R.id.rl_skill_trait_block).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Copied to a local val so the non-null smart cast holds inside the block.
                val info = skillItemInfo
                if (info != null && canEdit()) {
                    ARouter.getInstance().build("/friend/skilltraitedit")
                        .withInt("SKILL_ID", info.config_id)
                        .withString("SKILL_TRAIT", info.trait)
                        .navigation()
                }
            }
        })
        findViewById<RelativeLayout>(R.id.rl_skill_detail_block).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val info = skillItemInfo
                if (info != null && canEdit()) {
                    ARouter.getInstance().build("/friend/skilldetailedit")
                        .withInt("SKILL_ID", info.config_id)
                        .withString("SKILL_DETAIL", info.detail)
                        .navigation()
                }
            }
        })

        // The submit handler acts by status: -1 creates a new skill, 1 or 2 update the existing
        // one, and any other status, such as 0 or 3, does nothing.
        skillVefiyBtView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (skillItemInfo != null) {
                    if (skillItemInfo?.status != 1 && skillItemInfo?.status != 2) {
                        if (skillItemInfo?.status == -1) {
                            // With no picture or audio change there is nothing to upload, so the
                            // skill is added with empty picture and voice values and the handler
                            // returns.
                            if ((attriChange and SKILL_ATTRI_PIC) == 0 && (attriChange and SKILL_ATTRI_ADUIO) == 0) {
                                // Disables the button until the request ends, so repeated taps
                                // send no duplicate request; onFail enables it again.
                                canClickVerfiy(false)
                                ApiFactory.create(ApiServiceSY::class.java)
                                    .addMySkill(
                                        skillItemInfo?.config_id,
                                        skillItemInfo?.trait,
                                        skillItemInfo?.detail,
                                        "",
                                        ""
                                    )
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object :
                                        ResponseObserver<GeneralResponse<Any>>(BaseViewModel.get(this@MySkillEditActivity)) {
                                        // On success it broadcasts SkillAddSuccessEvent, opens the
                                        // upload success screen and closes this one.
                                        override fun onSuccess(resp: GeneralResponse<Any>) {
                                            EventBus.getDefault()
                                                .post(SkillAddSuccessEvent())
                                            ARouter.getInstance()
                                                .build("/friend/skilluploadsuccess")
                                                .navigation()
                                            finish()
                                        }

                                        override fun onFail(e: Throwable?) {
                                            super.onFail(e)
                                            // Shows the error message, or empty text when the
                                            // throwable has none.
                                            ToastUtil.show(StringBuffer(e?.message ?: ""))
                                            canClickVerfiy(true)
                                        }
                                    })
                                return
                            }
                            // 先上传
                            result.clear()
                            // Only picture paths that exist as local files are queued.
                            if ((attriChange and SKILL_ATTRI_PIC) != 0) {
                                for (index in changePicUrls.indices) {
                                    val source = File(changePicUrls[index])
                                    if (source.exists()) {
                                        result.add(source)
                                    }
                                }
                            }
                            // The voice file is queued last so that uploadPhoto can treat the
                            // final index as audio; changeVoice here records whether that file was
                            // actually queued.
                            if ((attriChange and SKILL_ATTRI_ADUIO) != 0) {
                                val source = File(skillItemInfo?.voice)
                                if (source.exists()) {
                                    result.add(source)
                                    changeVoice = true
                                } else {
                                    changeVoice = false
                                }
                            }
                            if (result.size > 0) {
                                startUpload()
                            } else {
                                // Nothing to upload means the pictures or recording are still
                                // missing, so the user is prompted to complete them.
                                ToastUtil.show("请完善技能图片和录音")
                            }
                        }
                    } else {
                        //调接口
                        if (changePic == true || changeVoice == true) {
                            //先上传所有更改的图片
                            result.clear()
                            if (changePic) {
                                for (index in changePicUrls.indices) {
                                    val source = File(changePicUrls[index])
                                    if (source.exists()) {
                                        result.add(source)
                                    }
                                }
                            }
                            //上传更改的语音
                            if (changeVoice) {
                                val source = File(skillItemInfo?.voice)
                                if (source.exists()) {
                                    result.add(source)
                                }
                            }
                        }
                        if (result.size > 0) {
                            startUpload()
                        } else {
                            canClickVerfiy(false)
                            ApiFactory.create(ApiServiceSY::class.java)
                                .updateMySkill(
                                    skillItemInfo?.skill_id,
                                    skillItemInfo?.trait,
                                    skillItemInfo?.detail,
                                    JsonUtil.toJson(skillItemInfo?.pic_data),
                                    skillItemInfo?.voice
                                )
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object :
                                    ResponseObserver<GeneralResponse<Any>>(BaseViewModel.get(this@MySkillEditActivity)) {
                                    override fun onSuccess(resp: GeneralResponse<Any>) {
                                        // Marks the local copy as status 0 before leaving, the
                                        // status that dealEditSkillStatus shows as under review.
                                        skillItemInfo?.status = 0
                                        EventBus.getDefault()
                                            .post(SkillAddSuccessEvent())
                                        ARouter.getInstance()
                                            .build("/friend/skilluploadsuccess")
                                            .navigation()
                                        finish()
                                    }

                                    override fun onFail(e: Throwable?) {
                                        super.onFail(e)
                                        ToastUtil.show(StringBuffer(e?.message ?: ""))
                                        canClickVerfiy(true)
                                    }
                                })
                        }
                    }
                }
            }

        })

        // pic_data may be null, so an empty list is passed instead.
        findViewById<RelativeLayout>(R.id.rl_skill_pic_block)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val info = skillItemInfo
                if (info != null && canEdit()) {
                    ARouter.getInstance().build("/friend/skillpictureedit")
                        .withInt("SKILL_ID", info.config_id)
                        .withStringArrayList(
                            "SKILL_PICTURE",
                            info.pic_data ?: ArrayList<String>()
                        )
                        .navigation()
                }
            }
        })
        findViewById<RelativeLayout>(R.id.rl_skill_audio_block).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (canEdit()) {
                    val info = skillItemInfo
                    if (info != null) {
                        RecordAudioDialogFragment.newInstance(info.voice)
                            .show(supportFragmentManager, "RecordAudioDialogFragment")
                    }
                }
            }

        })

        // Sets the submit button's opacity before any data has loaded.
        changeVefiyButton()
    }

    /**
     * The system back key follows the same rule as the back icon.
     */
    override fun onBackPressed() {
        if (attriChange != 0) {
            showComeBackNotice()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Loads the skill detail for configId and, when data is present, stores it and renders the
     * texts and status views. A response with null data leaves the screen as laid out.
     */
    private fun initData() {
        ApiFactory.create(ApiServiceSY::class.java)
            .getCategorySkillDetail(configId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                ResponseObserver<GeneralResponse<SkillItemInfo>>() {
                override fun onSuccess(resp: GeneralResponse<SkillItemInfo>) {
                    if (resp.data != null) {
                        skillItemInfo = resp.data
                        dealEditSkillInfo()
                        dealEditSkillStatus()
                    }
                }

                override fun onFail(e: Throwable?) {
                    super.onFail(e)
                    ToastUtil.show(StringBuffer(e?.message ?: ""))
                }
            })
    }

    /**
     * Editing is allowed only for statuses -1, 1 and 2, the same statuses for which
     * dealEditSkillStatus shows the submit button.
     */
    private fun canEdit(): Boolean {
        return skillItemInfo != null && (skillItemInfo?.status == -1 || skillItemInfo?.status == 1 || skillItemInfo?.status == 2)
    }

    /**
     * Sets alpha to 1.0 when enabled and 0.3 while a request is pending, and blocks clicks while
     * pending.
     */
    private fun canClickVerfiy(canVerfiy: Boolean) {
        skillVefiyBtView?.isEnabled = canVerfiy
        if (canVerfiy) {
            skillVefiyBtView?.alpha = 1.0f
        } else {
            skillVefiyBtView?.alpha = 0.3f
        }
    }

    /**
     * Confirmation dialog for leaving with unsaved changes: confirming finishes the activity, and
     * cancelling only closes the dialog.
     */
    private fun showComeBackNotice() {

        val listener = object : DialogInterface.OnClickListener {

            override fun onClick(dialog: DialogInterface?, which: Int) {
                dialog?.dismiss()
                finish()
            }
        }
        AwesomeDialog.init(this)
            .setLayoutId(R.layout.dialog_noble_link_notice)   //xml布局
            .setGravity(Gravity.CENTER)    //gravity
            .setTextStyle(
                R.id.tv_notice,
                AwesomeDialog.DialogTextStyle(
                    "距离申请技能成功还差一步\n确定要退出资料填写吗",
                    "#333333",
                    16,
                    Gravity.CENTER
                )
            )  //文字属性
            .setTextStyle(R.id.tv_cancle, AwesomeDialog.DialogTextStyle("取消", "#999999", 18, Gravity.CENTER))
            .setTextStyle(R.id.tv_sure, AwesomeDialog.DialogTextStyle("确定", "#FFC600", 18, Gravity.CENTER))
            .setOnClickListener(R.id.tv_cancle, comeBackCancelListener())
            .setOnClickListener(R.id.tv_sure, listener)
            .build()
            .show(
                supportFragmentManager,
                ""
            )
    }

    /**
     * 待上传的图片和语音是否都已拿到地址
     */
    private fun canAddOrUpdateMySkill(totalSize: Int): Boolean {
        // Compares the URLs collected so far with totalSize, which is result.size. Example:
        // changePic and changeVoice with two pictures give totalSize 3, which matches once urlList
        // holds 2 entries and uploadVoiceUrl is set; with neither flag set this returns false.
        if (changePic == true && changeVoice == true) {
            var result = (urlList.size) + (if (!StringUtils.isEmpty(uploadVoiceUrl)) 1 else 0);
            return result == totalSize
        } else if (changePic == true && changeVoice == false) {
            return urlList.size == totalSize
        } else if (changePic == false && changeVoice == true) {
            return (if (!StringUtils.isEmpty(uploadVoiceUrl)) 1 else 0) == totalSize
        }
        return false
    }


    /**
     * Creates a fresh progress dialog, then starts the batch with result[0], which only supplies
     * the file name for the token request while uploadPhoto uploads every file in result. Off
     * Wi-Fi the user must confirm first, and cancelling leaves the batch unstarted.
     */
    private fun startUpload() {
        horizontalProgressDialog = HorizontalProgressDialog(getActivity())
        if (!NetworkUtils.isWifi()) {
            AwesomeDialog.init(this)
                .setLayoutId(R.layout.dialog_close_session_tip)
                .setGravity(Gravity.CENTER)
                .setTextStyle(
                    R.id.tv_title, AwesomeDialog.DialogTextStyle(
                        "上传提醒", "#333333", 18,
                        Gravity.CENTER
                    )
                )
                .setTextStyle(
                    R.id.tv_message, AwesomeDialog.DialogTextStyle(
                        "当前非WIFI-FI环境，是否继续上传？", "#999999", 16,
                        Gravity.CENTER
                    )
                )
                .setTextStyle(
                    R.id.tv_cancle,
                    AwesomeDialog.DialogTextStyle("取消", "#333333", 18, Gravity.CENTER)
                )
                .setTextStyle(
                    R.id.tv_sure,
                    AwesomeDialog.DialogTextStyle("上传", "#FFCD35", 18, Gravity.CENTER)
                )
                .setOnClickListener(R.id.tv_cancle, uploadCancelListener())
                .setOnClickListener(R.id.tv_sure, object : DialogInterface.OnClickListener {

                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        var source = result[0]
                        uploadPhoto(source)
                        dialog?.dismiss()
                    }
                })
                .build()
                .show(
                    supportFragmentManager,
                    ""
                )
        } else {
            var source = result[0]
            uploadPhoto(source)
        }
    }


    /**
     * Requests one upload token and uses it for every file in result. The submit button stays
     * disabled until a failure path enables it again or the skill request completes.
     */
    private fun uploadPhoto(source: File) {
        canClickVerfiy(false)
        ApiFactory.create(ApiServiceSY::class.java)
            .getWSUploadToken(source.name, "and")
            .subscribe(object :
                ResponseObserver<GeneralResponse<UploadWSTokenData>>(
                    BaseViewModel.get(
                        this@MySkillEditActivity
                    )
                ) {

                override fun onSuccess(response: GeneralResponse<UploadWSTokenData>) {
                    // An empty uploadDomain falls back to a fixed upload URL.
                    if (!TextUtils.isEmpty(response.data!!.uploadDomain)) {
                        FileUploader.setUploadUrl(response.data!!.uploadDomain)
                    } else {
                        FileUploader.setUploadUrl("http://upload-domain.example")
                    }

                    // These are cleared before each batch, so a retry does not count URLs or
                    // progress from an earlier attempt.
                    urlList.clear()
                    uploadVoiceUrl = ""
                    map.clear()

                    for (index in 0 until result.size) {

                        map[index] = 0
                        // When changeVoice is set, the last index is the voice file, which is not
                        // compressed and whose URL goes to uploadVoiceUrl. Example: three files
                        // with changeVoice give pictures at 0 and 1 and the voice at 2.
                        var isUploadPic = !changeVoice || index != result.size - 1
                        // Each call starts its own asynchronous upload, so the uploads may finish
                        // in any order.
                        normalUploadIndeed(
                            result[index]!!,
                            response.data!!.token, index, result.size, isUploadPic
                        )
                    }
                }

                override fun onFail(throwable: Throwable?) {
                    super.onFail(throwable)
                    canClickVerfiy(true)
                }
            })
    }


    /**
     * Uploads one file, compressing pictures first. When its success completes the set, it builds
     * the final picture list and voice and calls addMySkill or updateMySkill. An exception while
     * compressing or starting the upload enables the submit button again.
     */
    private fun normalUploadIndeed(
        filex: File,
        token: String,
        position: Int,
        totalSize: Int,
        uploadPic: Boolean
    ) {
        try {
            var file: File = filex
            if (uploadPic == true) {
                file = Compressor(this).compressToFile(file)
            }
            AvatarUploader.upload(this, token, file, object : FileUploaderListener() {
                // Stores the returned url; a response without one enables the button again, and
                // this batch then cannot reach totalSize.
                override fun onSuccess(status: Int, jsonObject: JSONObject) {
                    try {
                        if (uploadPic == true) {
                            urlList.add(jsonObject.get("url").toString())
                        } else {
                            uploadVoiceUrl = jsonObject.getString("url").toString()
                        }
                    } catch (e: JSONException) {
                        ToastUtil.show("上传失败，请重新上传")
                        canClickVerfiy(true)
                        return
                    }

                    // Only the callback that brings the collected URL count up to totalSize
                    // submits the skill; the earlier callbacks stop here.
                    if (canAddOrUpdateMySkill(totalSize)) {
                        // 调用创建或更新技能接口
                        skillItemInfo?.apply {
                            val pictureLists = ArrayList<String>()
                            val currentPictureList = ArrayList<String>()
                            // Keeps the pic_data entries that start with HTTP or HTTPS in any
                            // letter case, which drops the local paths onEvent stored there, and
                            // then appends the new upload URLs. Example: one remote URL plus one
                            // local path in pic_data, with one new URL, gives two remote URLs.
                            if (pic_data != null && pic_data!!.size > 0) {
                                for (i in pic_data!!.indices) {
                                    if (pic_data?.get(i)!!.toUpperCase().startsWith("HTTP") || pic_data?.get(
                                            i
                                        )!!.toUpperCase().startsWith("HTTPS")
                                    ) {
                                        pictureLists.add(pic_data?.get(i)!!)
                                    }
                                }
                                currentPictureList.addAll(pictureLists)
                                if (changePic) {
                                    currentPictureList.addAll(urlList)
                                }
                            }
                            // The existing voice is kept unless this batch produced a new voice
                            // URL.
                            var updateVoice = this.voice
                            if (changeVoice == true && !StringUtils.isEmpty(uploadVoiceUrl)) {
                                updateVoice = uploadVoiceUrl
                            }
                            // New skills (status -1) are added by config_id; every other status is
                            // updated by skill_id.
                            if (this.status == -1) {

                                // An empty picture list is sent as an empty string rather than as
                                // JSON.
                                var potos = ""
                                if (currentPictureList.size > 0) {
                                    potos = JsonUtil.toJson(currentPictureList)
                                }
                                ApiFactory.create(ApiServiceSY::class.java)
                                    .addMySkill(config_id, trait, detail, potos, updateVoice)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object :
                                        ResponseObserver<GeneralResponse<Any>>(BaseViewModel.get(this@MySkillEditActivity))  {
                                        override fun onSuccess(resp: GeneralResponse<Any>) {
                                            EventBus.getDefault()
                                                .post(SkillAddSuccessEvent())
                                            ARouter.getInstance()
                                                .build("/friend/skilluploadsuccess")
                                                .navigation()
                                            finish()
                                        }

                                        override fun onFail(e: Throwable?) {
                                            super.onFail(e)
                                            ToastUtil.show(StringBuffer(e?.message ?: ""))
                                            canClickVerfiy(true)
                                        }
                                    })

                            } else {
                                var potos = ""
                                if (currentPictureList.size > 0) {
                                    potos = JsonUtil.toJson(currentPictureList)
                                }
                                ApiFactory.create(ApiServiceSY::class.java)
                                    .updateMySkill(skill_id, trait, detail, potos, updateVoice)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object :
                                        ResponseObserver<GeneralResponse<Any>>(BaseViewModel.get(this@MySkillEditActivity))  {
                                        // Unlike the add path, this posts the updated
                                        // SkillItemInfo itself on EventBus instead of
                                        // SkillAddSuccessEvent.
                                        override fun onSuccess(resp: GeneralResponse<Any>) {
                                            skillItemInfo?.status = 0
                                            EventBus.getDefault()
                                                .post(skillItemInfo)
                                            ARouter.getInstance()
                                                .build("/friend/skilluploadsuccess")
                                                .navigation()
                                             finish()
                                        }

                                        override fun onFail(e: Throwable?) {
                                            super.onFail(e)
                                            ToastUtil.show(StringBuffer(e?.message ?: ""))
                                            canClickVerfiy(true)
                                        }
                                    })
                            }


                        }
                    } else {
                        isSucceess = false
                    }
                }

                // A failed upload closes and drops the progress dialog, so the next startUpload
                // creates a new one, and enables the submit button again.
                override fun onFailure(error: OperationMessage?) {
                    ToastUtil.show("上传失败，请重新上传")
                    if (horizontalProgressDialog?.isShowing == true) {
                        horizontalProgressDialog?.dismiss()
                    }
                    horizontalProgressDialog = null
                    isSucceess = false
                    canClickVerfiy(true)
                }

                override fun onProgress(sent: Int, total: Int) {
                    // Progress is sent as a float string: 512 of 1024 bytes gives "50.0", which
                    // mHandler parses and truncates to 50. arg1 and arg2 carry the file index and
                    // the batch size.
                    val percent: String = "" + sent.toFloat() / total * 100
                    android.os.Message.obtain(
                        mHandler, MESSAGE_PROGRESS, position, totalSize,
                        percent
                    ).sendToTarget()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            isSucceess = false
            canClickVerfiy(true)
        }
    }

    /**
     * The cancel action only dismisses the dialog, so no upload starts and result is kept for the
     * next tap.
     */
    private fun uploadCancelListener(): DialogInterface.OnClickListener?{

        return object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                dialog?.dismiss()
            }
        }
    }

    private fun comeBackCancelListener(): DialogInterface.OnClickListener? {
        return object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                dialog?.dismiss()
            }
        }
    }

    fun changeVefiyButton() {
        skillVefiyBtView?.apply {
            if (attriChange != 0) {
                alpha = 1.0f
            } else {
                alpha = 1.0f
            }
        }
    }

    /**
     * Injection runs before super.onCreate, so configId already holds the intent value when
     * anything triggered by super.onCreate reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        changeStatus()
        // Registered here and unregistered in onDestroy, so onEvent is delivered only while the
        // activity exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Applies one attribute per event, tested in the order trait, detail, picture, audio. Only the
     * first matching branch updates the fields, yet attriChange takes every bit of changeAttri.
     * Example: changeAttri 0x6 updates only the detail but adds both 0x2 and 0x4.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(changeEvent: SkillChangeEvent) {
        if ((SKILL_ATTRI_TRAIT and changeEvent.changeAttri) != 0) {
            attriChange = attriChange or changeEvent.changeAttri
            skillTraitView?.text = changeEvent.trait
            this.skillItemInfo?.trait = changeEvent.trait
            changeVefiyButton()
        } else if ((SKILL_ATTRI_DETAIL and changeEvent.changeAttri) != 0) {
            attriChange = attriChange or changeEvent.changeAttri
            skillDealView?.text = changeEvent.detail
            this.skillItemInfo?.detail = changeEvent.detail
            changeVefiyButton()
        } else if ((SKILL_ATTRI_PIC and changeEvent.changeAttri) != 0) {
            attriChange = attriChange or changeEvent.changeAttri
            skillPicView?.text = "已上传"
            this.changePic = true
            // A picture event must carry a non-null list; the local paths also replace pic_data,
            // so the picture editor reopens with them.
            this.changePicUrls = changeEvent.picture!!
            this.skillItemInfo?.pic_data = changeEvent.picture
            changeVefiyButton()
        } else if ((SKILL_ATTRI_ADUIO and changeEvent.changeAttri) != 0) {
            attriChange = attriChange or changeEvent.changeAttri
            skillAudioView?.text = "重新录制"
            this.changeVoice = true
            this.changeVoiceUrl = changeEvent.voice
            // The local voice path replaces the model's voice, so the submit paths read the file
            // to upload from skillItemInfo.voice.
            this.skillItemInfo?.voice = changeEvent.voice
            changeVefiyButton()
        }
    }

    /**
     * Fills the texts from skillItemInfo. For status -1, trait and detail are cleared both on
     * screen and in the model, so a new application starts empty.
     */
    fun dealEditSkillInfo() {
        if (skillItemInfo != null) {

            skillNameView?.text = skillItemInfo!!.name ?: ""

            if (skillItemInfo?.status != -1) {
                skillTraitView?.text = skillItemInfo!!.trait ?: "请填写"
                skillDealView?.text = skillItemInfo!!.detail ?: "请填写"
            } else {
                skillItemInfo!!.trait = ""
                skillItemInfo!!.detail = ""
                skillTraitView?.text = ""
                skillDealView?.text = ""
            }

            // The price label is the price, a fixed currency label and then the unit.
            skillPriceView?.text = "" + skillItemInfo!!.price + "钻石/" + skillItemInfo!!.unit

            if (skillItemInfo?.pic_data != null && skillItemInfo?.pic_data!!.isEmpty() == false) {
                skillPicView?.text = "已上传"
            } else {
                skillPicView?.text = "上传图片"
            }

            if (!StringUtils.isEmpty(
                    skillItemInfo!!.voice
                )
            ) {
                skillAudioView?.text = "重新录制"
            } else {
                skillAudioView?.text = "录制语音"
            }
        }
    }

    /**
     * Maps status to the visible controls: -1, 1 and 2 show the submit button at full opacity; 3
     * hides it and shows the status text with the customer service link; 0 shows the status text
     * and the verify description; any other value shows the button at 0.6 alpha.
     */
    fun dealEditSkillStatus(){
        if (skillItemInfo != null) {
            when (skillItemInfo!!.status) {
                1, 2, -1 -> {
                    skillStatusView?.visibility = View.GONE
                    contactCsView?.visibility = View.GONE
                    skillVefiyDescView?.visibility = View.GONE
                    skillVefiyBtView?.visibility = View.VISIBLE
                    skillVefiyBtView?.alpha = 1.0f
                }
                3 -> {
                    //技能被冻结
                    skillVefiyDescView?.visibility = View.GONE
                    skillVefiyBtView?.visibility = View.GONE
                    skillStatusView?.text = "技能被冻结"
                    skillStatusView?.setTextColor(Color.parseColor("#FF6022"))
                    skillStatusView?.visibility = View.VISIBLE
                    contactCsView?.visibility = View.VISIBLE
                }
                0 -> {
                    //技能审核中
                    skillVefiyBtView?.visibility = View.GONE
                    contactCsView?.visibility = View.GONE
                    skillStatusView?.text = "资料审核中"
                    skillStatusView?.setTextColor(Color.parseColor("#368BFE"))
                    skillVefiyDescView?.visibility = View.VISIBLE
                    skillStatusView?.visibility = View.VISIBLE
                }
                else -> {
                    skillStatusView?.visibility = View.GONE
                    contactCsView?.visibility = View.GONE
                    skillVefiyDescView?.visibility = View.GONE
                    skillVefiyBtView?.visibility = View.VISIBLE
                    skillVefiyBtView?.alpha = 0.6f
                }
            }
        }
    }

    /**
     * Bit flags combined in attriChange and tested against SkillChangeEvent.changeAttri; each is a
     * distinct power of two, so ORing them never overlaps.
     */
    companion object {
        var SKILL_ATTRI_TRAIT = 0X00000001
            private set
        var SKILL_ATTRI_DETAIL = 0X00000002
            private set
        var SKILL_ATTRI_PIC = 0X00000004
            private set
        var SKILL_ATTRI_ADUIO = 0X00000008
            private set
    }
}
