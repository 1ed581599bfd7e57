/*
 * Base controller view for the live room: it forwards room id, enter, room-info and switch calls
 * to its presenter, and leaves the room when destroyed. It keeps its own roomId next to the
 * presenter's and resets the bottom menu before finishing the activity. It renders the room number
 * either as a badge or as plain text, and hides it between the menu listener's danmu start and
 * pause callbacks.
 */
package com.cydezo.module.live_room.controller.activity.base;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.spannable.span.LevelBadgeSpan2;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.module.live_room.controller.bottommenu.base.BottomMenuContract;
import com.cydezo.module.live_room.controller.danmu.widget.DanmuEventListener;

import la.shanggou.live.models.User;

import tv.fennevel.arch.BaseController;
import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.annotation.Presenter;

/**
 * The annotation names BaseActivityP as the presenter class, and the methods below forward to the
 * presenter field.
 */
@Presenter(BaseActivityP.class)
public abstract class BaseActivityView<T extends BaseActivityContract.Presenter2> extends BaseController<T> implements BaseActivityContract.View2<T> {

    /** 房间ID */
    protected int roomId;
    protected boolean active;
    /**
     * Subclasses may set this field; onDestroy clears every callback and message queued on it.
     */
    protected Handler handler;
    protected BottomMenuContract.View2 menuListener;
    /**
     * These hold the original background and padding of the serial-number view, captured the first
     * time a badge is shown so that plain text can restore them. While serialNoPadding is null,
     * nothing has been captured yet.
     */
    private Drawable serialNoBackground;
    private int[] serialNoPadding;

    public BaseActivityView(ControllerActivity context) {
        super(context);
    }

    @Override
    public void onDestroy() {
        // The room is left first, meaning the socket handler is removed, the leave request sent
        // and the default bus unregistered. A null token to removeCallbacksAndMessages then drops
        // all queued work.
        presenter.onExit();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void setRoomId(int roomId) {
        this.roomId = roomId;
        // Keeps the presenter's room id in step, though the presenter's getRoomInfo2 may later
        // replace its own copy from the view model.
        presenter.setRoomId(this.roomId);
    }

    @Override
    public void startActivity(Class<?> cls) {
        getComponent(cls);
    }

    @Override
    public void onEnter() {
        presenter.onEnter();
    }

    @Override
    public int getRoomId() {
        return roomId;
    }

    @Override
    public ControllerActivity getActivity() {
        return getActivity3();
    }

    @Override
    public void getRoomInfo() {
        presenter.getRoomInfo2();
    }

    @Override
    public void finishActivity() {

        // The menu is reset only when a listener was set. The presenter's kick and failed-join
        // handlers close the room through this path.
        if (menuListener != null) {
            menuListener.resetMenu();
        }

        getActivity3().finish();
    }

    @Override
    public void initialize() {

    }

    @Override
    public void switchRoom(int roomId) {
        presenter.switchRoom(roomId);
    }

    @Override
    public void setMenuListener(BottomMenuContract.View2 menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * 显示房间号，支持靓号
     */
    protected void bindRoomNumber(NewRoomInfoModel data, TextView serialNo) {
        // A model without a user leaves the view's text and style unchanged.
        if (data == null || data.user == null) {
            return;
        }

        Spannable.Builder builder = new Spannable.Builder(getContext());
        User user = data.user;
        // When noType > 0, a badge of 71×19 dp replaces the background and padding, with text at
        // 11 sp. Otherwise the plain "兔几号 " prefix and the number are shown at 9 sp, and any
        // background and padding cleared earlier are restored.
        if (user.noType > 0) {
            builder.appendText("");
            // The snapshot is taken once. For example, a first room with noType 2 saves, then
            // clears, the background and padding; a later call with noType 0 restores them. If
            // noType was never positive, nothing is restored and the current style stays.
            if (serialNoPadding == null) {
                serialNoBackground = serialNo.getBackground();
                serialNoPadding = new int[]{serialNo.getPaddingLeft(), serialNo.getPaddingTop(),
                        serialNo.getPaddingRight(), serialNo.getPaddingBottom()};
            }
            serialNo.setBackground(null);
            serialNo.setTextSize(11);
            serialNo.setPadding(0, 0, 0, 0);
            LevelBadgeSpan2 badgeSpan2 = new LevelBadgeSpan2(getContext(), user.no + "", user.noType, serialNo,
                    DensityUtil.dpToPx(71f), DensityUtil.dpToPx(19f)
            );
            builder.appendBadgeSpanWithFlag(badgeSpan2, true);
        } else {
            builder.appendText("兔几号 ");
            if (serialNoPadding != null) {
                serialNo.setBackground(serialNoBackground);
                serialNo.setPadding(serialNoPadding[0], serialNoPadding[1], serialNoPadding[2], serialNoPadding[3]);
            }
            serialNo.setTextSize(9);
            builder.appendText(user.no + "");
        }
        serialNo.setText(builder.build());
        if (menuListener != null) {
            // Each call registers a new listener that wraps this TextView.
            menuListener.addMenuListener(createVisibilityListener(serialNo));
        }
    }

    private DanmuEventListener createVisibilityListener(TextView view) {
        return new DanmuEventListener() {
            @Override
            public void onDanmuStart() {
                // The danmu start callback hides the number, and the pause callback shows it
                // again; stop and resume leave visibility as it is.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onDanmuPause() {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDanmuStop() {

            }

            @Override
            public void onDanmuResume() {

            }
        };
    }
}
