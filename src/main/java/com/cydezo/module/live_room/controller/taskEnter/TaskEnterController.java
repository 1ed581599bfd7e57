/*
 * Drives the timed red-packet task entry in a live room. showTask asks LiveRoomTaskManager whether
 * a task is due today. If one is, it inflates the entry once, starts its pulse, and either
 * restores a finished countdown from prefs or starts the timer; the manager then calls
 * onTimerStart, onTimer and onTimerEnd. Tapping the entry opens a red-packet dialog whose enter
 * button commits the daily task, and the commit callbacks show the send-gift dialog and re-check
 * for a next round. taskReady is shared by all these paths and mirrored to the "gold_task_status"
 * pref, so a finished countdown survives re-entry; the presenter created in autoInject forwards
 * pause, resume and follow changes.
 */
package com.cydezo.module.live_room.controller.taskEnter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProviders;

import account.UserInfoCache;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.controller.danmu.base.DanmuListContract;
import com.cydezo.module.live_room.controller.gift_bag_list_new.GiftBagViewRegistry;
import com.cydezo.module_live_room.R;
import com.dravavik.live.luckyredpacket.fragments.RedReceiveDialogFragment;
import com.dravavik.live.luckyredpacket.fragments.TaskRedPacketDialogFragment;
import com.dravavik.live.luckyredpacket.fragments.TaskSendGiftDialogFragment;
import com.dravavik.live.luckyredpacket.task.LiveRoomTaskManager;
import com.dravavik.live.mintv.model.RPTaskBean;

import la.shanggou.live.models.GiftConfig;

import tv.fennevel.arch.BaseController;
import tv.fennevel.arch.ControllerActivity;

public class TaskEnterController extends BaseController<TaskEnterContract.TaskEnterPresenterApi> implements TaskEnterContract.TaskEnterView, LiveRoomTaskManager.TimerTaskListener {
    private RelativeLayout taskRoot;
    private ViewStub taskViewStub;
    private TaskRedPacketDialogFragment redPacketDialog;
    private TaskSendGiftDialogFragment sendGiftDialog;
    private Button timeButton;
    /**
     * Last known follow state. setAttentionState updates it, and each newly created red-packet
     * dialog receives it.
     */
    private boolean attentionDone;
    private boolean taskReady; // 倒计时是否结束
    private RoomViewModel roomViewModel;
    private AnimatorSet scaleAnimator;
    private ObjectAnimator rotateAnimator;
    /**
     * Remaining seconds from the latest onTimer tick. It stays 0 until the first tick, and a
     * not-ready dialog opens with this value.
     */
    private int secondsLeft = 0;
    private DanmuListContract.DanmuView danmuCallback;
    private int roomId;
    /**
     * Set by pauseTask2 and cleared by resumeTask2, so a resume with no pause before it does
     * nothing.
     */
    private boolean paused;
    private ImageView taskIcon;
    /**
     * Guards ViewStub.inflate, which can run only once per stub, because showTask may be called
     * again.
     */
    private boolean inflated;
    private TaskRoomHelper taskHelper;

    public TaskEnterController(ControllerActivity activity) {
        super(activity);
        // The view model is shared per activity. The room id is read once here and used for the
        // timer and the presenter calls.
        roomViewModel = ViewModelProviders.of(getActivity3()).get(RoomViewModel.class);
        roomId = roomViewModel.getRoomId();
    }

    @Override
    protected void autoInject() {
        new TaskEnterPresenter(this);
    }

    @Override
    public void initialize() {
        // Only the stub is looked up here. The task views inside it exist only after showTask
        // inflates it.
        taskViewStub = (ViewStub) findViewById(R.id.vs_task_red_packet);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Ends the shared manager's task before the presenter leaves EventBus, tearing down both
        // listeners this controller set up.
        LiveRoomTaskManager.getInstance().endTask();
        presenter.unregister();
    }

    @Override
    public ControllerActivity getActivity() {
        return getActivity3();
    }

    @Override
    public boolean isRewardReady() {
        return taskReady;
    }

    @Override
    public void resumeTask2() {
        // Only acts after pauseTask2. A countdown that has already finished is not resumed, since
        // no timer is left to run.
        if (paused) {
            if (!taskReady) {
                LiveRoomTaskManager.getInstance().resumeTask(roomId, this);
            }
            paused = false;
        }
    }

    @Override
    public void onCommitTaskError(String info) {
        // An empty or null message skips the toast, but the task is still re-checked.
        if (!TextUtils.isEmpty(info)) {
            ToastUtil.show(info);
        }
        // After a failed commit the entry is hidden only when no task is due. onNeed keeps the
        // current state and button as they are.
        LiveRoomTaskManager.getInstance().checkHasTodayTask(new LiveRoomTaskManager.CheckTaskCallBack() {
            @Override
            public void onNeed(RPTaskBean bean) {

            }

            @Override
            public void onNoNeed() {
                taskViewStub.setVisibility(View.GONE);
                taskReady = false;
                // Clearing the pref keeps a later showTask from restoring the ready state.
                PrefsUtil.getInstance().put("gold_task_status", taskReady);
            }
        });
    }

    @Override
    public void onCommitTaskOk(String info) {
        sendGiftDialog = TaskSendGiftDialogFragment.newInstance(info, roomViewModel.getRoomId(), roomViewModel.getRoomInfoModel().categoryId);
        sendGiftDialog.setTaskClickListener(new TaskSendGiftDialogFragment.TaskClickListener() {
            @Override
            public void enterClick(GiftConfig gc) {
                // Sends the chosen gift through the gift view registered for this activity, then
                // closes the dialog.
                GiftBagViewRegistry.getView(getActivity()).onGiftClick(getContext(), gc, 1, 1, getActivity().getSupportFragmentManager(),
                        roomViewModel.getRoomId(), roomViewModel.getRoomInfoModel().user.nickname);
                sendGiftDialog.dismissAllowingStateLoss();
            }
        });
        sendGiftDialog.show(getActivity().getSupportFragmentManager(), "taskSendGiftDialogFragment");
        //开始下一轮任务
        LiveRoomTaskManager.getInstance().checkHasTodayTask(new LiveRoomTaskManager.CheckTaskCallBack() {
            @Override
            public void onNeed(RPTaskBean bean) {
                LiveRoomTaskManager.getInstance().startTask(roomId, TaskEnterController.this);
            }

            @Override
            public void onNoNeed() {
                taskViewStub.setVisibility(View.GONE);
                taskReady = false;
                PrefsUtil.getInstance().put("gold_task_status", taskReady);
            }
        });
    }

    @Override
    public void onTimer(long l) {
        // The manager reports a long that is kept as int seconds; for example, 45 shows "45s".
        // This relies on showTask's onNeed having set timeButton, scaleAnimator and taskIcon.
        secondsLeft = (int)l;
        timeButton.setText(secondsLeft + "s");
        // showTask already starts the pulse, so ticks usually reload the red-packet image. The
        // pulse is restarted only if the set is not started.
        if (!scaleAnimator.isStarted()) {
            scaleAnimator.start();
        } else {
            Glide.with(getActivity())
                    .load(R.drawable.module_live_room_bg_task_red_packet)
                    .into(taskIcon);
        }
    }

    @Override
    public void onTimerEnd() {
        // Countdown finished: the ready flag is set and persisted, the button switches to the
        // claim label, and no further ticks are expected.
        taskReady = true;
        PrefsUtil.getInstance().put("gold_task_status", taskReady);
        timeButton.setText("领取");
        Glide.with(getActivity())
                .load(R.drawable.module_live_room_bg_task_red_packet)
                .into(taskIcon);
    }


    @Override
    public void onTimerStart() {
        taskReady = false;
        PrefsUtil.getInstance().put("gold_task_status", taskReady);
    }

    @Override
    public void showRedReceiveDialog() {
        // Closing this dialog clears the ready flag and finishes the whole activity. Entering it
        // commits the daily task, and the result comes back to onCommitTaskOk or
        // onCommitTaskError.
        RedReceiveDialogFragment redReceiveDialog = RedReceiveDialogFragment.newInstance();
        redReceiveDialog.setTaskClickListener(new RedReceiveDialogFragment.TaskClickListener() {
            @Override
            public void closeClick() {
                taskReady = false;
                PrefsUtil.getInstance().put("gold_task_status", taskReady);
                getActivity().finish();
            }

            @Override
            public void enterClick() {
                LiveRoomTaskManager.getInstance().commitDailyTask(TaskEnterController.this);
                redReceiveDialog.dismissAllowingStateLoss();
            }
        });
        redReceiveDialog.show(getActivity().getSupportFragmentManager(), "redReceiveDialogFragment");
    }



    @Override
    public void pauseTask2() {
        // Only a running countdown is paused, since a ready task has no timer. paused is set
        // either way so resumeTask2 knows to act.
        if (!taskReady) {
            LiveRoomTaskManager.getInstance().pauseTask(roomId);
        }
        paused = true;
    }

    @Override
    public void showTask() {
        // When no task is due nothing is shown. register and syncFollowState still run once the
        // check call returns, so follow state is set either way.
        LiveRoomTaskManager.getInstance().checkHasTodayTask(new LiveRoomTaskManager.CheckTaskCallBack() {
            @Override
            public void onNeed(RPTaskBean bean) {
                // The stub is inflated only once. On later calls the views are looked up again and
                // the animators are rebuilt.
                if (!inflated && taskViewStub != null) {
                    taskViewStub.inflate();
                    inflated = true;
                }
                // After inflation, ViewStub.setVisibility applies to the inflated layout; the
                // onNoNeed paths rely on this to hide the entry.
                taskViewStub.setVisibility(View.VISIBLE);
                timeButton = (Button) findViewById(R.id.task_time);
                taskRoot = (RelativeLayout) findViewById(R.id.task_root);
                taskIcon = (ImageView) findViewById(R.id.iv_task);
                scaleAnimator = new AnimatorSet();
                // Pulse: both axes shrink to 80% and back within each 2000 ms cycle, repeating
                // without end.
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(taskRoot, "scaleX", 1f, 0.8f, 1f);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(taskRoot, "scaleY", 1f, 0.8f, 1f);
                scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
                scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
                scaleAnimator.setDuration(2000);
                scaleAnimator.play(scaleXAnimator).with(scaleYAnimator);
                scaleAnimator.start();
                // Wobble: the icon swings to +20 and -20 degrees and back within each 2000 ms
                // cycle, restarting from 0.
                rotateAnimator = ObjectAnimator.ofFloat(taskIcon, "rotation", 0f, 20f, 0f, -20f, 0f);
                rotateAnimator.setDuration(2000);
                rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
                taskRoot.setOnClickListener((view -> onRewardClick(view, bean.getCoin_num()))); // 开启幸运红包
                // A countdown that finished earlier is restored from the pref: the button shows
                // the claim label and no timer starts. Otherwise a new countdown starts with this
                // controller as listener.
                taskReady = PrefsUtil.getInstance().getBoolean("gold_task_status", false);
                if (taskReady) {
                    timeButton.setText("领取");
                    Glide.with(getActivity())
                            .load(R.drawable.module_live_room_bg_task_red_packet)
                            .into(taskIcon);
                } else {
                    Glide.with(getActivity())
                            .load(R.drawable.module_live_room_bg_task_red_packet)
                            .into(taskIcon);
                    LiveRoomTaskManager.getInstance().startTask(roomId, TaskEnterController.this);
                }
            }

            @Override
            public void onNoNeed() {

            }
        });
        presenter.register();
        presenter.syncFollowState(roomId);
    }

    @Override
    public void setAttentionResult(boolean bFailedToggle) {
        // The result is forwarded only to an existing dialog. With no dialog it is dropped and
        // attentionDone is left as it is.
        if (null != redPacketDialog) {
            redPacketDialog.successAttention(bFailedToggle);
        }
    }

    @Override
    public void setAttentionState(boolean bAttention) {
        // Stored even when no dialog exists, so the next dialog opens with the current follow
        // state.
        this.attentionDone = bAttention;
        if (null != redPacketDialog) {
            redPacketDialog.successAttention(attentionDone);
        }
    }

    @Override
    public void setDanmuCallback(DanmuListContract.DanmuView view) {
        danmuCallback = view;
    }
    // When user click on the red packet picture
    private void onRewardClick(View view, String coinNum) {
        // A user who is not logged in is routed to phone login and gets no dialog.
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation();
            return;
        }
        // Any previous dialog is dismissed and replaced, so only one is tracked. The ready variant
        // takes only the follow state, while the other also gets secondsLeft, which is 0 before
        // the first tick.
        if (taskReady) {
            if (null != redPacketDialog) {
                redPacketDialog.dismiss();
                redPacketDialog = null;
            }
            redPacketDialog = TaskRedPacketDialogFragment.newInstance(attentionDone);
            redPacketDialog.setTaskClickListener(new TaskRedPacketDialogFragment.TaskClickListener() {
                @Override
                public void attentionClick() {
                    presenter.attention();
                }

                @Override
                public void enterClick() {
                    // Commits the daily task, and this controller receives the outcome in
                    // onCommitTaskOk or onCommitTaskError.
                    LiveRoomTaskManager.getInstance().commitDailyTask(TaskEnterController.this);
                    redPacketDialog.dismissAllowingStateLoss();
                }
            });
            redPacketDialog.show(getActivity().getSupportFragmentManager(), "taskRedPacketDialogFragment");
        } else {
            if (null != redPacketDialog) {
                redPacketDialog.dismiss();
                redPacketDialog = null;
            }
            redPacketDialog = TaskRedPacketDialogFragment.newInstance(secondsLeft, attentionDone);
            redPacketDialog.setTaskClickListener(new TaskRedPacketDialogFragment.TaskClickListener() {
                @Override
                public void attentionClick() {
                    presenter.attention();
                }

                @Override
                public void enterClick() {
                    LiveRoomTaskManager.getInstance().commitDailyTask(TaskEnterController.this);
                    redPacketDialog.dismissAllowingStateLoss();
                }
            });
            redPacketDialog.show(getActivity().getSupportFragmentManager(), "taskRedPacketDialogFragment");
        }
    }



    /**
     * Whether a task dialog (red packet or send gift) is open.
     */
    public boolean isShowing() {
        // isAdded is true only while a dialog is attached to its FragmentManager, so a dialog that
        // was created and then dismissed reports false.
        return (redPacketDialog != null && redPacketDialog.isAdded())
                || (sendGiftDialog != null && sendGiftDialog.isAdded());
    }

    /**
     * Closes the open task dialogs.
     */
    public void hide() {
        // dismissAllowingStateLoss lets hide run even after the activity has saved its state.
        if (redPacketDialog != null && redPacketDialog.isAdded()) {
            redPacketDialog.dismissAllowingStateLoss();
        }
        if (sendGiftDialog != null && sendGiftDialog.isAdded()) {
            sendGiftDialog.dismissAllowingStateLoss();
        }
    }
}
