/*
 * Shows a non-cancelable dialog that records a voice clip while the user holds a button, then lets
 * them play it back, re-record it or commit it. onViewCreated asks for storage and audio
 * permissions and reads an optional remote recording path from the arguments. It then wires the
 * controls and picks the starting mode through changeViewType. The shared fields mViewType,
 * mIsRecording and mPlayingStatus steer one touch handler: in record mode a press starts recording
 * and a release stops it, and in play mode each press starts, pauses or resumes playback. Two 10
 * ms Rx tickers, held in mRecordDisposable and mPlayDisposable, drive the on-screen second
 * counter; onDismiss stops whichever mode is active and disposes the permission request.
 */
package com.dravavik.live.friend.ui.fragment

import android.content.DialogInterface
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import com.cydezo.lib.util.ToastUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import com.dravavik.live.friend.R
import com.dravavik.live.friend.model.event.SkillChangeEvent
import com.dravavik.live.friend.ui.activity.MySkillEditActivity
import com.dravavik.live.friend.util.MediaHelper
import com.dravavik.live.friend.util.RecorderUtil
import com.dravavik.live.friend.util.ViewClickDelay
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.Flowable
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

/**
 * 录音弹窗
 */
class RecordAudioDialogFragment : AppCompatDialogFragment(), ViewClickDelay {
    /**
     * Ticker subscription for recording. It completes on its own at the time limit, which calls
     * stopRecord.
     */
    private var mRecordDisposable: Disposable? = null
    private var mPermissionDisposable: Disposable? = null
    private var mPlayDisposable: Disposable? = null
    private var mMediaPlayer: MediaPlayer? = null
    /**
     * One of the PLAY_STATUS_* values. The touch handler reads it to choose start, pause or
     * resume, and those methods and stopPlaying set it.
     */
    var mPlayingStatus: Int = RecordAudioDialogFragment.Companion.PLAY_STATUS_NONE
    /**
     * Path passed in through newInstance. When it is non-blank, it is played instead of the local
     * file and the dialog opens in play mode.
     */
    private var mRemoteRecordPath: String? = null
    private var mListener: RecordAudioDialogFragment.OnRecordListener? = null
    /**
     * True from startRecord until stopRecord. The touch handler stops a recording on release only
     * while this is set.
     */
    var mIsRecording: Boolean = false
    var timeMicClickDown: Long = 0L
    /**
     * Holds VIEW_TYPE_RECORD or VIEW_TYPE_PLAY. changeViewType sets it at its end, and the touch
     * handler and onDismiss read it.
     */
    var mViewType: Int = RecordAudioDialogFragment.Companion.VIEW_TYPE_RECORD
    /**
     * Owns the local recording: it starts and stops it and reports the file path and
     * getRecordFileMillis, which is divided by 1000 for display.
     */
    private val mRecorderUtil: RecorderUtil = RecorderUtil()

    /**
     * Switches between record mode (type 0) and play mode (any other value). Record mode forgets
     * the remote path, so later playback uses the local file; it resets the counter to 0 and hides
     * the re-record and finish rows. Play mode shows those rows and fills the counter with the
     * clip length in whole seconds. A remote path gets its length through MediaHelper's callback;
     * otherwise the recorder's millis are used, so 4350 shows 4.
     */
    fun changeViewType(type: Int) {
        if (type == 0) {
            mRemoteRecordPath = null
            val timeView: TextView = this.requireView().findViewById(R.id.record_audio_time) as TextView
            timeView.setText("0")
            val reMicLayout: LinearLayout = this.requireView().findViewById(R.id.record_re_mic_ll) as LinearLayout
            reMicLayout.setVisibility(View.GONE)
            val finishedLayout: LinearLayout = this.requireView().findViewById(R.id.record_finished_ll) as LinearLayout
            finishedLayout.setVisibility(View.GONE)
            val recordView: ImageView = this.requireView().findViewById(R.id.record_audio_record) as ImageView
            recordView.setImageResource(R.mipmap.module_friend1v1_icon_record_mic)
            val recordTextView: TextView = this.requireView().findViewById(R.id.record_audio_record_tv) as TextView
            recordTextView.setText("长按录音")
        } else {
            if (!TextUtils.isEmpty(mRemoteRecordPath)) {
                val durationListener = object : MediaHelper.OnGetDurationListener {
                    // A null duration is shown as 0.
                    override fun onGetDuration(time: Int?) {
                        val timeView: TextView = requireView().findViewById(R.id.record_audio_time) as TextView
                        timeView.setText((time ?: 0).toString())
                    }
                }
                MediaHelper.getVoiceTime(mRemoteRecordPath, durationListener)
            } else {
                val recordFilePath = mRecorderUtil.getRecordFilePath()
                // With a blank path or a length of zero, the counter shows 0.
                if (!recordFilePath.isNullOrBlank() && mRecorderUtil.getRecordFileMillis() > 0L) {
                    val timeView: TextView = this.requireView().findViewById(R.id.record_audio_time) as TextView
                    timeView.setText((mRecorderUtil.getRecordFileMillis() / 1000).toString())
                } else {
                    val timeView: TextView = this.requireView().findViewById(R.id.record_audio_time) as TextView
                    timeView.setText("0")
                }
            }

            val reMicLayout: LinearLayout = this.requireView().findViewById(R.id.record_re_mic_ll) as LinearLayout
            reMicLayout.setVisibility(View.VISIBLE)
            val finishedLayout: LinearLayout = this.requireView().findViewById(R.id.record_finished_ll) as LinearLayout
            finishedLayout.setVisibility(View.VISIBLE)
            val recordView: ImageView = this.requireView().findViewById(R.id.record_audio_record) as ImageView
            recordView.setImageResource(R.mipmap.module_friend1v1_icon_record_play)
            val recordTextView: TextView = this.requireView().findViewById(R.id.record_audio_record_tv) as TextView
            recordTextView.setText("试听")
        }

        this.mViewType = type
    }

    /**
     * Finishes the dialog. A remote path only dismisses. A local file is also posted as a
     * SkillChangeEvent on the default EventBus and passed to the listener, with a null path
     * replaced by an empty string. Both checks run separately, so when both paths are set the
     * event still fires after the first dismiss.
     */
    private fun commitRecord() {
        if (!mRemoteRecordPath.isNullOrBlank()) {
            this.dismiss()
        }

        if (!mRecorderUtil.getRecordFilePath().isNullOrBlank()) {
            EventBus.getDefault().post(SkillChangeEvent(0, MySkillEditActivity.SKILL_ATTRI_ADUIO, null, null, null, mRecorderUtil.getRecordFilePath() ?: ""))
            val listener: RecordAudioDialogFragment.OnRecordListener? = this.mListener
            if (listener != null) {
                listener.onLocalRecordFinished(mRecorderUtil.getRecordFilePath() ?: "")
            }

            this.dismiss()
        }
    }

    /**
     * Pauses the player and disposes the position ticker. The player is kept for resumePlaying,
     * and the button returns to the listen icon.
     */
    fun pausePlaying() {
        val recordView: ImageView = this.requireView().findViewById(R.id.record_audio_record) as ImageView
        recordView.setImageResource(R.mipmap.module_friend1v1_icon_record_play)
        val recordTextView: TextView = this.requireView().findViewById(R.id.record_audio_record_tv) as TextView
        recordTextView.setText("试听")
        if (mMediaPlayer != null) (mMediaPlayer as MediaPlayer).pause()
        if (mPlayDisposable != null) (mPlayDisposable as Disposable).dispose()
        mPlayingStatus = RecordAudioDialogFragment.Companion.PLAY_STATUS_PAUSE
    }

    /**
     * Restarts the paused player and a fresh 10 ms ticker that shows the player's current position
     * in whole seconds, so 12340 ms shows 12. With no player, the expression yields null and the
     * text reads null.
     */
    fun resumePlaying() {
        val recordView: ImageView = this.requireView().findViewById(R.id.record_audio_record) as ImageView
        recordView.setImageResource(R.mipmap.module_friend1v1_icon_record_pause)
        val recordTextView: TextView = this.requireView().findViewById(R.id.record_audio_record_tv) as TextView
        recordTextView.setText("暂停")
        if (mMediaPlayer != null) (mMediaPlayer as MediaPlayer).start()
        val ticker: Flowable<Long> = Flowable.interval(0L, 10L, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        val onTick = Consumer<Long> { l ->
            val tickMessage = "resumePlaying ++ $l"
            val positionMessage = "resumePlaying ++ " + mMediaPlayer?.currentPosition
            val timeView: TextView = this.requireView().findViewById(R.id.record_audio_time) as TextView
            timeView.setText((mMediaPlayer?.currentPosition?.div(1000)).toString())
        }
        mPlayDisposable = ticker.doOnNext(onTick).subscribe()
        mPlayingStatus = RecordAudioDialogFragment.Companion.PLAY_STATUS_PLAY
    }

    /**
     * Builds a new player on the remote path if present, else on the local file, and prepares it
     * synchronously. On an IOException, stopPlaying resets the UI, a failure toast is shown, and
     * the method returns before any ticker starts.
     */
    fun startPlaying() {
        val recordView: ImageView = this.requireView().findViewById(R.id.record_audio_record) as ImageView
        recordView.setImageResource(R.mipmap.module_friend1v1_icon_record_pause)
        val recordTextView: TextView = this.requireView().findViewById(R.id.record_audio_record_tv) as TextView
        recordTextView.setText("暂停")
        mMediaPlayer = MediaPlayer()

        try {
            // A remote recording takes precedence over the local file
            mMediaPlayer?.setDataSource(if (!mRemoteRecordPath.isNullOrBlank()) mRemoteRecordPath else mRecorderUtil.getRecordFilePath())
            mMediaPlayer?.prepare()
            mMediaPlayer?.setOnPreparedListener {
                mMediaPlayer?.start()
            }
        } catch (e: IOException) {
            this.stopPlaying()
            ToastUtil.show("播放失败")
            return
        }

        // On completion, stopPlaying releases the player and sets the status to NONE, so the next
        // press starts from the beginning.
        mMediaPlayer?.setOnCompletionListener {
            this.stopPlaying()
        }
        val ticker: Flowable<Long> = Flowable.interval(0L, 10L, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        val onTick = Consumer<Long> { l ->
            val tickMessage = "startPlaying +++ $l"
            val timeView: TextView = this.requireView().findViewById(R.id.record_audio_time) as TextView
            // This counter uses elapsed ticks, not the player position: tick 250 at 10 ms each
            // shows 2.
            timeView.setText((l / 100).toInt().toString())
        }
        mPlayDisposable = ticker.doOnNext(onTick).subscribe()
        mPlayingStatus = RecordAudioDialogFragment.Companion.PLAY_STATUS_PLAY
    }

    /**
     * Marks recording as active and creates the SoundRecorder folder under external storage if it
     * is missing. It then starts the recorder and a capped ticker.
     */
    fun startRecord() {
        this.mIsRecording = true
        val recordDir: File = File(Environment.getExternalStorageDirectory().toString() + "/SoundRecorder")
        if (!recordDir.exists()) {
            // Only this single directory level is created.
            recordDir.mkdir()
        }

        this.mRecorderUtil.startRecording()
        // Ticks every 10 ms; recording stops on its own after TASK_TIME seconds
        val ticker: Flowable<Long> = Flowable.interval(0L, 10L, TimeUnit.MILLISECONDS).take(RecordAudioDialogFragment.Companion.TASK_TIME * 100 + 10).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        val onTick = Consumer<Long> { l ->
            l.toString()
            // The tick number divided by 100 gives whole seconds, so tick 1530 shows 15.
            val seconds = (l / 100).toInt()
            val timeView: TextView = this.requireView().findViewById(R.id.record_audio_time) as TextView
            timeView.setText(seconds.toString())
        }
        // Runs only when the ticker reaches its cap. Disposing it early in stopRecord does not
        // trigger this.
        val onFinished = Action {
            this.stopRecord()
        }
        mRecordDisposable = ticker.doOnNext(onTick).doOnComplete(onFinished).subscribe()
    }

    /**
     * Tears the player down fully (stop, reset, release, then null), so startPlaying always builds
     * a new one. It also sets the status back to NONE.
     */
    private fun stopPlaying() {
        val recordView: ImageView? = this.requireView().findViewById(R.id.record_audio_record) as ImageView?
        recordView?.setImageResource(R.mipmap.module_friend1v1_icon_record_play)
        val recordTextView: TextView? = this.requireView().findViewById(R.id.record_audio_record_tv) as TextView?
        recordTextView?.setText("试听")
        mMediaPlayer?.stop()
        mMediaPlayer?.reset()
        mMediaPlayer?.release()
        mMediaPlayer = null
        mPlayDisposable?.dispose()

        mPlayingStatus = RecordAudioDialogFragment.Companion.PLAY_STATUS_NONE
    }

    /**
     * Stops the recorder and ticker and restores the listen icon. It moves to play mode only when
     * the recorder reports a non-blank file path; otherwise the dialog stays in record mode.
     * onDismiss and ticker completion also call it, so it can run when no recording is active.
     */
    fun stopRecord() {
        this.mRecorderUtil.stopRecording()
        if (this.mRecordDisposable != null) {
            val recordDisposable: Disposable = this.mRecordDisposable as Disposable
            recordDisposable.dispose()
        }

        val recordView: ImageView? = this.requireView().findViewById(R.id.record_audio_record) as ImageView?
        recordView?.setImageResource(R.mipmap.module_friend1v1_icon_record_play)
        val recordTextView: TextView? = this.requireView().findViewById(R.id.record_audio_record_tv) as TextView?
        recordTextView?.setText("试听")
        if (!mRecorderUtil.getRecordFilePath().isNullOrBlank()) {
            this.changeViewType(RecordAudioDialogFragment.Companion.VIEW_TYPE_PLAY)
        }

        this.mIsRecording = false
    }

    /**
     * Inflates the dialog layout; every view lookup afterwards goes through requireView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.module_friend1v1_fragment_record_audio, container, false)
    }

    /**
     * Record mode stops the recorder and play mode releases the player; then the pending
     * permission request is disposed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (mViewType == RecordAudioDialogFragment.Companion.VIEW_TYPE_RECORD) {
            stopRecord()
        } else {
            stopPlaying()
        }

        if (mPermissionDisposable != null) {
            val permissionDisposable: Disposable = mPermissionDisposable as Disposable
            permissionDisposable.dispose()
        }

    }

    /**
     * Back presses and outside touches no longer close the dialog, which leaves the explicit
     * dismiss calls.
     */
    override fun onStart() {
        super.onStart()
        val dialog = getDialog()
        if (dialog != null) {
            dialog.setCancelable(false)
        }
    }

    /**
     * Permission denial shows a toast and dismisses. The rest of this method runs at once without
     * waiting for the permission result.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = this.getActivity()
        // activity!! throws if the fragment is not attached.
        mPermissionDisposable = RxPermissions(activity!!).request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO").subscribe { granted ->
            if (!granted) {
                ToastUtil.show("未申请到录音权限")
                dismiss()
            }
        }
        val args = this.arguments
        if (args != null) {
            // Read before the changeViewType call below, because the starting mode depends on it.
            this.mRemoteRecordPath = args.getString(RecordAudioDialogFragment.Companion.ARG_PARAM1)
        }

        (this.requireView().findViewById(R.id.record_audio_iv_close) as ImageView).clickDelay {
            this.dismiss()
        }
        (this.requireView().findViewById(R.id.record_re_mic) as ImageView).clickDelay {
            // Re-record: stops any playback and returns to record mode, which also clears the
            // remote path.
            this.stopPlaying()
            this.changeViewType(RecordAudioDialogFragment.Companion.VIEW_TYPE_RECORD)
        }
        val recordView: ImageView = this.requireView().findViewById(R.id.record_audio_record) as ImageView
        // Press and hold records; in play mode a press starts, pauses or resumes playback
        recordView.setOnTouchListener { _, event ->
            when (event.action) {
                // In record mode, the press time is stored and recording starts at once.
                MotionEvent.ACTION_DOWN -> {
                    if (mViewType == RecordAudioDialogFragment.Companion.VIEW_TYPE_RECORD) {
                        timeMicClickDown = System.currentTimeMillis()
                        startRecord()
                    } else {
                        // NONE builds a new player, PLAY pauses it, and PAUSE resumes the existing
                        // one.
                        when (mPlayingStatus) {
                            RecordAudioDialogFragment.Companion.PLAY_STATUS_PLAY -> pausePlaying()
                            RecordAudioDialogFragment.Companion.PLAY_STATUS_PAUSE -> resumePlaying()
                            else -> startPlaying()
                        }
                    }
                }
                // Release or cancel ends a recording in progress. In play mode it does nothing, so
                // playback changes only on press.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (mViewType == RecordAudioDialogFragment.Companion.VIEW_TYPE_RECORD && mIsRecording) {
                        stopRecord()
                    }
                }
            }
            // Consuming ACTION_DOWN keeps the rest of the gesture coming to this listener.
            true
        }
        (this.requireView().findViewById(R.id.record_finished) as ImageView).clickDelay {
            this.commitRecord()
        }
        // A non-blank remote path opens straight into play mode and fetches its duration.
        if (mRemoteRecordPath.isNullOrBlank()) {
            this.changeViewType(RecordAudioDialogFragment.Companion.VIEW_TYPE_RECORD)
        } else {
            this.changeViewType(RecordAudioDialogFragment.Companion.VIEW_TYPE_PLAY)
        }

    }

    /**
     * Only one listener is kept, so each call replaces the previous one.
     */
    fun setOnRecordListener(listener: RecordAudioDialogFragment.OnRecordListener) {
        this.mListener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Receives the local file path when a recording is committed. It is not called when only a
     * remote path is set.
     */
    interface OnRecordListener {
        fun onLocalRecordFinished(filePath: String)
    }

    companion object {
        private const val TAG: String = "RecordAudioDialogFragme"
        const val PLAY_STATUS_NONE: Int = 0
        const val PLAY_STATUS_PLAY: Int = 1
        const val PLAY_STATUS_PAUSE: Int = 2
        /**
         * Arguments key for the remote recording path.
         */
        private const val ARG_PARAM1: String = "param1"
        const val VIEW_TYPE_RECORD: Int = 0
        const val VIEW_TYPE_PLAY: Int = 1
        /**
         * Recording limit in seconds, used for the ticker cap in startRecord.
         */
        const val TASK_TIME: Long = 60L

        @JvmStatic
        fun newInstance(param1: String?): RecordAudioDialogFragment {
            val fragment: RecordAudioDialogFragment = RecordAudioDialogFragment()
            val args: Bundle = Bundle()
            args.putString(ARG_PARAM1, param1)
            fragment.setArguments(args)
            return fragment
        }
    }
}
