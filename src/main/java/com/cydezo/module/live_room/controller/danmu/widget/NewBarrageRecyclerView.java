/*
 * Shows live chat messages in a RecyclerView that stops appending while the user drags back
 * through older rows. Messages arrive through setDanmuData or the BROAD_NEW_DANMU_MODEL broadcast.
 * While allowNotify is true they go into mDanmuList, which is handed to the adapter; otherwise
 * they go into mPendingList, and every arrival is also counted in mAllList. A downward drag clears
 * allowNotify and starts a 100 ms poll that asks the callback to show a tip once new messages have
 * arrived; lifting the finger schedules resumeRunnable 5 s later to flush the pending messages.
 * setAdapter must run before any message is added, and initialize before the view is detached,
 * since adapter and broadcastReceiver are dereferenced without null checks.
 */
package com.cydezo.module.live_room.controller.danmu.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.thread.ScheduledThreadPoolManager;
import com.cydezo.lib.widget.MItemAnimator;
import com.cydezo.lib.widget.SmoothLayoutManager;
import com.cydezo.module.live_room.controller.danmu.adapter.BaseDanmuAdapter;
import com.dravavik.live.mintv.boradcast.BroadcastListener;
import com.dravavik.live.mintv.boradcast.ListBroadCastReceiver;
import com.dravavik.live.mintv.model.AppConfigData;
import com.dravavik.live.mintv.model.NewDanmuSocketModel;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * 描述：新的弹幕实现方案
 */

public class NewBarrageRecyclerView extends RecyclerView implements BroadcastListener {

    private static final String TAG = NewBarrageRecyclerView.class.getSimpleName();
    private Context mContext;
    private ListBroadCastReceiver broadcastReceiver;
    /**
     * Rows handed to the adapter; every notifyItem call in this class indexes into this list, so
     * each change must be paired with a matching notify.
     */
    final LinkedList<NewDanmuSocketModel> mDanmuList = new LinkedList<>();
    /**
     * Messages held back while allowNotify is false; flushPendingDanmu appends them to mDanmuList
     * in arrival order.
     */
    final LinkedList<NewDanmuSocketModel> mPendingList = new LinkedList<>();
    /**
     * Every message added since the last stopScheduler; its size is compared with mPausedSize to
     * tell whether anything arrived during a pause.
     */
    final LinkedList<NewDanmuSocketModel> mAllList = new LinkedList<>();
    /**
     * Each of the three lists drops its oldest entry when an add would go past this cap.
     */
    private static final int MAX_DANMU_COUNT = 10000;//弹幕的最大长度
    private static final int MES_STATE_SHOW = 1;
    private static final int MES_STATE_HIDE = 2;
    /**
     * Pausing only buffers once at least this many rows are shown: with fewer, flushPendingDanmu
     * still appends pending messages and the tip is never requested.
     */
    private static final int MIN_BUFFER_COUNT = 10;
    private BaseDanmuAdapter adapter;
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, String> mRecordedUids = new HashMap<>();
    private int firstVisiblePosition;
    private int visibleCount;
    private int totalCount;
    private boolean allowNotify = true;
    /**
     * Size of mAllList at the latest downward drag move; it is decremented whenever mAllList drops
     * its head, so the comparison in updateMesState stays aligned.
     */
    private int mPausedSize;
    /**
     * Null means no poll is running; created on the first downward move of a pause and discarded
     * by stopScheduler or on detach.
     */
    private ScheduledThreadPoolManager scheduler;
    // 判断用户接触屏幕的Y坐标
    private float lastTouchY;
    // 消息提示view位置回调接口
    private BarrageCallback callback;

    private final Object mLock = new Object();

    public interface BarrageCallback {
        void onReachBottom();

        void setMesState(int state);
    }

    public NewBarrageRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public NewBarrageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewBarrageRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Called from the scheduler thread; the check is posted so it runs on the UI thread. Example:
     * paused with 12 rows shown, mPausedSize 30 and mAllList at 31, the tip is requested; with
     * only 9 rows shown it is not.
     */
    private void updateMesState() {
        post(() -> {
            synchronized (mLock) {
                if (!allowNotify && mDanmuList.size() >= MIN_BUFFER_COUNT) {
                    // 暂停期间有新弹幕到达时显示提示条
                    if (mAllList.size() > mPausedSize) {
                        if (callback != null) {
                            callback.setMesState(MES_STATE_SHOW);
                        }
                    }
                }
            }
        });
    }

    /**
     * 静态内部类创建一个TimerTask防止内存泄漏
     */
    private static class BarrageRefreshTask extends TimerTask {
        private WeakReference<NewBarrageRecyclerView> viewRef;

        BarrageRefreshTask(NewBarrageRecyclerView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            // Once the view has been collected each run is a no-op, but the task keeps firing
            // until its scheduler is shut down.
            if (viewRef != null) {
                NewBarrageRecyclerView view = viewRef.get();
                if (view != null) {
                    view.updateMesState();
                }
            }
        }
    }

    /**
     * Refreshes and smooth-scrolls to the last row; because it runs after every flush, each
     * message added while appending moves the list to the newest row.
     */
    private void scrollToLatest() {
        adapter.notifyItemChanged(mDanmuList.size() - 1);
        smoothScrollToPosition(mDanmuList.size() - 1);
    }

    private void init(Context context) {
        mContext = context;
        this.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        this.setLayoutManager(new SmoothLayoutManager(context));
        this.setItemAnimator(new MItemAnimator());
        if (getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
        }
        this.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    //获取可视的第一个view
                    visibleCount = layoutManager.getChildCount();
                    totalCount = layoutManager.getItemCount();
                    firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    // Example: 8 attached children from first visible position 42 in 50 items
                    // gives 50 >= 50, so onReachBottom fires, including for scrolls started by
                    // scrollToLatest.
                    if (visibleCount + firstVisiblePosition >= totalCount) {
                        try {
                            if (callback != null) {
                                callback.onReachBottom();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Lifting the finger during a pause schedules the automatic resume 5000 ms later;
                // a later downward move cancels it.
                if (!allowNotify) {
                    ThreadUtil.postDelayed(resumeRunnable, 5000L);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Y is compared with the ACTION_DOWN point, so any move below where the finger
                // landed pauses; each such move also resets mPausedSize, so only messages after
                // the last move count as new.
                if (ev.getY() - lastTouchY > 0) {
                    allowNotify = false;
                    ThreadUtil.removeCallbacks(resumeRunnable);
                    mPausedSize = mAllList.size();
                    // Only one poll per pause; it calls updateMesState every 100 ms, starting
                    // immediately.
                    if (scheduler == null) {
                        scheduler = new ScheduledThreadPoolManager(1);
                        scheduler.scheduleAtFixedRate(new BarrageRefreshTask(this),
                                0L, 100L, TimeUnit.MILLISECONDS);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detach forcibly stops the poll with shutdownNow and cancels any pending resume, so no
        // callback reaches a detached view.
        if (adapter != null) {
            adapter.releaseSpans();
        }
        ThreadUtil.removeCallbacks(resumeRunnable);
        broadcastReceiver.unregister();
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    /**
     * Passes mDanmuList to the adapter via setData before attaching it; the notify calls in this
     * class use positions in that list.
     */
    public void setAdapter(BaseDanmuAdapter mAdapter) {
        this.adapter = mAdapter;
        this.adapter.setData(mDanmuList);
        super.setAdapter(this.adapter);
    }

    /**
     * Only sets the flag; a resume must also call flushPendingDanmu and stopScheduler, as
     * resumeRunnable and NewDanmuListView do.
     */
    public void setAllowNotify(boolean allowNotify) {
        this.allowNotify = allowNotify;
    }

    public void setDanmuData(NewDanmuSocketModel data) {
        // A second type 18 message from the same uid returns before any list is touched.
        if(data.danmuType == 18) {
            if (mRecordedUids.get(data.mZanNotify.user.uid) != null) {
                return;
            } else {
                mRecordedUids.put(data.mZanNotify.user.uid, "");
            }
        }
        // A type 1000 or 2 message arriving while the last shown row is type 1000 only replaces
        // that row's roomJoinNotify, even during a pause; it skips mAllList, so it never raises
        // the tip.
        if ((data.danmuType == 1000 || data.danmuType == 2) && !mDanmuList.isEmpty()) {
            NewDanmuSocketModel model = adapter.getDanmu(mDanmuList.size() - 1);
            if (model.danmuType == 1000) {
                model.roomJoinNotify = data.roomJoinNotify;
                adapter.notifyItemChanged(mDanmuList.size() - 1);
                return;
            }
        }
        if (allowNotify) {
            // At the cap the head is removed and notifyItemRemoved(0) is sent before the insert,
            // keeping the adapter positions in step.
            if (mDanmuList.size() >= MAX_DANMU_COUNT) {
                mDanmuList.removeFirst();
                adapter.notifyItemRemoved(0);
            }
            mDanmuList.add(data);
            adapter.notifyItemInserted(mDanmuList.size() - 1);
        } else {
            if (mPendingList.size() >= MAX_DANMU_COUNT) {
                mPendingList.removeFirst();
            }
            mPendingList.add(data);
        }
        // Example: paused with mAllList at 10000 and mPausedSize 10000, one arrival leaves the
        // size at 10000 against 9999, so it still counts as one new message.
        if (mAllList.size() >= MAX_DANMU_COUNT) {
            mAllList.removeFirst();
            mPausedSize--;
        }
        mAllList.add(data);
        // Runs on every arrival, so while fewer than MIN_BUFFER_COUNT rows are shown a paused list
        // still takes new messages at once.
        flushPendingDanmu();
    }


    public void setOnCallBackListener(BarrageCallback listener) {
        this.callback = listener;
    }


    public void initialize(){
        registerReceiver(mContext);
        addSystemMessages();
    }

    public void addSystemMessages() {
        // Any exception, such as a substring range error from a malformed "[url]" entry, is caught
        // outside the loop and skips every remaining entry.
        try {
            AppConfigData.Massage vMassage= com.cydezo.biz.strategy.config.AppConfigManager.getInstance().getViewerMessage();
            if(vMassage==null)
                return;
            List<String> systemMsgList = vMassage.systemMsg;
            if (systemMsgList == null)
                return;
            // "[url]" text is split at the first '[', the first ']', the last '[' and the last
            // ']'. For example, "Go [u]here[/u] now" gives "Go ", "here", " now". An empty entry
            // is skipped.
            if (systemMsgList.size() != 0) {
                for (int i = 0; i < systemMsgList.size(); i++) {
                    NewDanmuSocketModel newModel = new NewDanmuSocketModel();
                    String content = systemMsgList.get(i);
                    if (TextUtils.isEmpty(content))
                        continue;
                    if (content.contains("[url]")) {
                        newModel.systemNotify(3, content.substring(0, content.indexOf("[")),
                                content.substring(content.indexOf("]")+1, content.lastIndexOf("[")), content.substring(content.lastIndexOf("]")+1, content.length()));
                        setDanmuData(newModel);
                        String logMessage = "system1:"+newModel.content.length+","+newModel.content[0];
                    } else {
                        newModel.systemNotify(3, content);
                        setDanmuData(newModel);
                        String logMessage = "system2:"+newModel.content.length+","+newModel.content[0];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerReceiver(Context context){
        broadcastReceiver = ListBroadCastReceiver.create(context, this);
        broadcastReceiver.addAction("BROAD_NEW_DANMU_MODEL");
        broadcastReceiver.addAction("BROAD_CHANGE_ROOM");
        broadcastReceiver.addAction("BROAD_BARRAGE_FAST_SCROLL");
        broadcastReceiver.register();
    }


    /**
     * Re-enables appending before flushing so the flush condition passes, then stops the poll,
     * which also clears mAllList.
     */
    private Runnable resumeRunnable = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.setMesState(MES_STATE_HIDE);
            }
            setAllowNotify(true);
            flushPendingDanmu();
            stopScheduler();
        }
    };

    /**
     * Uses shutdown rather than shutdownNow, so a running poll may finish; clearing mAllList
     * resets the baseline for the next pause.
     */
    public void stopScheduler() {
        try {
            if (scheduler != null) {
                scheduler.shutdown();
                scheduler = null;
            }
            if (mAllList.size() != 0 ) {
                mAllList.clear();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Example: paused with 12 rows shown, nothing moves; with 5 rows shown and 3 pending,
     * positions 5 to 7 are inserted as one range. When it runs, it ends by scrolling to the newest
     * row, even with nothing pending.
     */
    public void flushPendingDanmu() {
        if (allowNotify || mDanmuList.size() < MIN_BUFFER_COUNT) {
            int start = mDanmuList.size();
            mDanmuList.addAll(mPendingList);
            adapter.notifyItemRangeInserted(start, mPendingList.size());
            scrollToLatest();
            mPendingList.clear();
        }
    }

    @Override
    public void onBroadcast(String action, Intent data) {
        // Same insertion path as setDanmuData for models read from the intent_new_danmu_model
        // extra, but without the type 18 uid check.
        if(action.equals("BROAD_NEW_DANMU_MODEL")) {
            final NewDanmuSocketModel model = (NewDanmuSocketModel)data.getSerializableExtra("intent_new_danmu_model");
            if ((model.danmuType == 1000 || model.danmuType == 2) && !mDanmuList.isEmpty()) {
                NewDanmuSocketModel numModel = adapter.getDanmu(mDanmuList.size() - 1);
                if (numModel.danmuType == 1000) {
                    numModel.roomJoinNotify = model.roomJoinNotify;
                    adapter.notifyItemChanged(mDanmuList.size() - 1);
                    return;
                }
            }
            if (allowNotify) {
                if (mDanmuList.size() >= MAX_DANMU_COUNT) {
                    mDanmuList.removeFirst();
                    adapter.notifyItemRemoved(0);
                }
                mDanmuList.add(model);
                adapter.notifyItemInserted(mDanmuList.size() - 1);
            } else {
                if (mPendingList.size() >= MAX_DANMU_COUNT) {
                    mPendingList.removeFirst();
                }
                mPendingList.add(model);
            }
            if (mAllList.size() >= MAX_DANMU_COUNT) {
                mAllList.removeFirst();
                mPausedSize--;
            }
            mAllList.add(model);
            flushPendingDanmu();
        } else if(action.equals("BROAD_BARRAGE_FAST_SCROLL")) {
            // Jumps to the newest row without animation; allowNotify is left unchanged.
            scrollToPosition(mDanmuList.size() - 1);
        }
    }
}
