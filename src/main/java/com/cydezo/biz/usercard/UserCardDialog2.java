/*
 * Shows a full-window user card with the user's avatar, name and a follow button. UserCardBuilder
 * supplies the context, user and display options. onCreate then inflates the layout, takes the
 * shared UserCardViewMode from the hosting FragmentActivity, wires the views and fetches fresh
 * user info, which bindUser writes into the views once. Tapping follow requires login and asks the
 * server for the block status between both users. It follows only when there is no block, then
 * updates the cache, event bus and push topic and dismisses. Tapping the avatar opens the user
 * page, and tapping the outer root dismisses.
 */
package com.cydezo.biz.usercard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.launcher.ARouter;

import account.UserInfoCache;

import com.cydezo.biz.core.model2.BoolIntHolder;
import com.cydezo.biz.live.R;
import com.cydezo.biz.spannable.span.LevelBadgeSpan2;
import com.cydezo.biz.usercard.service.ApiServiceSY;
import com.cydezo.biz.widget.verify.VerifyImageView;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.LogUtil;
import com.fennevel.live.bizpush.common.QmPushInstance;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import la.shanggou.live.models.User;

import org.greenrobot.eventbus.EventBus;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.migration.ApiMigrater;

/**
 * description: 用户卡dialog
 */
public class UserCardDialog2 extends Dialog implements View.OnClickListener {

    private static final int CARD_MODE_A = 35;
    private static final int CARD_MODE_B = 36;
    private static final int CARD_MODE_C = 37;
    private static final int CARD_MODE_D = 38;
    private static final int CARD_MODE_E = 39;
    private final String TAG = UserCardDialog2.class.getSimpleName();
    /**
     * Must be set before the dialog is created, because onCreate calls getSystemService on it and
     * casts it to FragmentActivity; the builder is what sets it.
     */
    private Context context;
    /**
     * Set by the builder and replaced by the server copy once loadUserInfo succeeds.
     */
    private User user;
    /**
     * Sent unchanged to getUserInfo along with the uid.
     */
    private int fromType;
    /**
     * Taken from the activity's ViewModelProvider in onCreate; while it is null, loadUserInfo
     * returns without a request.
     */
    private UserCardViewMode viewModel;
    private boolean showVerify;
    /**
     * When true, onStart uses the BizUserCardAnim window animation and sets the fullscreen flag;
     * otherwise the card slides in with BottomToTopAnim.
     */
    private boolean fullScreen;
    private int pageSource = 0;
    private boolean showClose = true;
    /**
     * Becomes true after the first bindUser call, so the avatar and name are written only once per
     * dialog.
     */
    private boolean bound;
    private LevelBadgeSpan2 spanTheme;
    private TextView nameView;
    private Button followButton;
    private CircleImageView avatarView;
    private VerifyImageView verifyView;
    private int extra;

    UserCardDialog2(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_follow) {
            // 关注操作
            Analytics.getInstance().trackEvent(911);
            // When not logged in, the phone login route opens and the method returns, so no block
            // check or follow request is sent.
            if (!UserInfoCache.isLoggedIn()) {
                // 需要登陆
                ARouter.getInstance().build("/login/phone/on").navigation();
                return;
            }

            // Checks first whether either side has blocked the other. The uid goes as a String
            // because isblock takes a String field. Results arrive on the main thread, where the
            // toasts and dismiss run.
            new ApiMigrater(this).addTask(ApiFactory.create(ApiServiceSY.class).isblock("" + user.uid).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                try {
                    // isBlock 0 means no block and leads to the follow request; 1, 2 and 3 each
                    // show a toast naming who blocked whom; other values are ignored. Exceptions
                    // inside the try are only printed.
                    switch (response.getData().isBlock) {
                        case 0:
                            viewModel.follow(user.uid).subscribe(new ResponseObserver<GeneralResponse<Object>>() {
                                @Override
                                public void onFail(Throwable throwable) {
                                    super.onFail(throwable);
                                }

                                @Override
                                public void onSuccess(@NonNull GeneralResponse<Object> response) {
                                    // After a successful follow, the code marks the user as
                                    // followed, caches them and broadcasts a true follow event
                                    // with the uid. It then subscribes that uid's push topic and
                                    // closes the card.
                                    user.isfollow = 1;
                                    UserInfoCache.addFollowedUser(user);
                                    EventBus.getDefault().post(new BoolIntHolder(true, user.uid));
                                    QmPushInstance.getInstance(getContext()).setTopic(user.uid, true);
                                    dismiss();
                                }
                            });

                            break;
                        case 1:
                            ToastUtil.show("对方在您的黑名单中，无法关注");
                            break;
                        case 2:
                            ToastUtil.show("您在对方的黑名单中，无法关注");
                            break;
                        case 3:
                            ToastUtil.show("互相拉黑，无法关注");
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String message = "accept: " + response.getData().isBlock;
            }, Throwable::printStackTrace));


        } else if (id == R.id.iv_user) {
            // 跳转到个人主页
            Analytics.getInstance().trackEvent(4694);
            if (user == null) {
                ARouter.getInstance().build("/userpage/user/page").withInt("UserPageActivity:uid", user.uid).navigation();
            } else {
                // Passes the uid plus the user serialized to JSON to the user page, then dismisses
                // the card after navigating.
                ARouter.getInstance().build("/userpage/user/page").withInt("UserPageActivity:uid", user.uid).withString("UserPageActivity:info", JsonUtil.toJson(user)).navigation();
            }
            dismiss();
        } else if (id == R.id.cl_user_info) {
            LogUtil.tagObject(TAG, "do nothing");
        } else if (id == R.id.root) {
            // Only taps that land on the outer root close the card; the info area has its own
            // listener that just logs, so its taps do not reach root.
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates without a parent and adds the view at wrap-content width and full height; the
        // window's own size is set in onStart.
        LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        if (inflater != null) {
            View root = inflater.inflate(getLayoutId(), null, false);
            addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Casts to FragmentActivity so the card shares the activity-scoped view model; a
            // context of any other type throws ClassCastException here.
            FragmentActivity activity = (FragmentActivity) context;
            if (activity != null) {
                viewModel = ViewModelProviders.of(activity).get(UserCardViewMode.class);
            }
            // initViews starts loadUserInfo, so viewModel has to be assigned before this call or
            // the request is skipped.
            initViews(root);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // The transparent background and zero dim amount leave only the layout visible, while
            // the window fills the screen anchored at bottom center.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (fullScreen) {
                window.setWindowAnimations(R.style.BizUserCardAnim);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    window.setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            } else {
                window.setWindowAnimations(R.style.BottomToTopAnim);
            }
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0f;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            window.setAttributes(params);
        }
    }

    @SuppressLint("SetTextI18n")
    private void bindUser() {
        if (!bound) {
            ImageLoader.loadWithPlaceholder(user.getMediumPortraitUri(), R.drawable.img_default_avatar, avatarView);
            nameView.setText(user.getName());
        }
        bound = true;
    }

    private void loadUserInfo() {
        if (user == null || viewModel == null) {
            return;
        }
        // On success the fetched User replaces the builder's one before binding, and bindUser is
        // posted again after 200 ms. Failures are logged under the class tag after the base
        // handling.
        viewModel.getUserInfo(user.uid, fromType).subscribe(new ResponseObserver<User>() {
            @Override
            public void onSuccess(@NonNull User userInfo) {
                user = userInfo;
                bindUser();
                ThreadUtil.postDelayed(() -> bindUser(), 200L);
            }

            @Override
            public void onFail(Throwable throwable) {
                super.onFail(throwable);
                LogUtil.tagException(TAG, throwable);
            }
        });
    }

    private int getLayoutId() {
        return R.layout.biz_usercard_remind_dialog_hor;
    }

    private void initViews(View root) {
        nameView = root.findViewById(R.id.tv_name);
        LinearLayout bottomLayout = root.findViewById(R.id.ll_bottom);
        followButton = root.findViewById(R.id.tv_follow);
        avatarView = root.findViewById(R.id.iv_user);

        avatarView.setOnClickListener(this);
        followButton.setOnClickListener(this);

        root.findViewById(R.id.cl_user_info).setOnClickListener(this);
        root.findViewById(R.id.root).setOnClickListener(this);

        // Runs last because bindUser writes into nameView and avatarView, which must already be
        // looked up.
        loadUserInfo();
    }

    /**
     * Each setter writes straight into the single dialog created in the constructor, and build
     * returns that same instance.
     */
    public static class UserCardBuilder {
        private UserCardDialog2 dialog;

        public UserCardBuilder(Context context, @NonNull User user) {
            dialog = new UserCardDialog2(context, R.style.BizUserCardAnim);
            dialog.context = context;
            dialog.user = user;
        }

        public UserCardBuilder setFromType(int type) {
            dialog.fromType = type;
            return this;
        }

        public UserCardBuilder setPageSource(int pageSource) {
            dialog.pageSource = pageSource;
            return this;
        }

        public UserCardBuilder setShowClose(boolean showClose) {
            dialog.showClose = showClose;
            return this;
        }

        public UserCardBuilder setShowVerify(boolean showVerify) {
            dialog.showVerify = showVerify;
            return this;
        }

        public UserCardBuilder setFullScreen(boolean fullScreen) {
            dialog.fullScreen = fullScreen;
            return this;
        }

        public UserCardDialog2 build() {
            return dialog;
        }
    }
}
