/*
 * Shows a user's profile details (hometown, age, signature) and up to three top contributor
 * avatars on a tab of the user page. The uid comes from arguments written by the uid constructor
 * or newInstance and read in onCreate, or from setUid. Every onResume fetches the user through
 * loadUserInfo, which converts the response to a User and keeps it in the public user field, then
 * fills the text views through bindUser and the avatars through showContributors. initView must
 * have run before a response arrives, because binding writes to the views it finds.
 */
package com.cydezo.module.userpage.fragment;

import com.alibaba.android.arouter.launcher.ARouter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.lib.image.TujiImage;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.module.userpage.ApiServiceSY;
import com.cydezo.module.userpage.R;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

import la.shanggou.live.models.User;
import la.shanggou.live.models.UserConversion;
import la.shanggou.live.models.Users;

import net.lucode.hackware.magicindicator.MagicIndicator;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.ErrorHandler;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.migration.ApiMigrater;

public class InfomationFragment extends BaseTabFragment {

    private static final String KEY_TITLE = "information_title";

    private static final String KEY_UID = "information_uid";

    private int uid;

    /**
     * Last loaded user, which bindUser also reads; null until the first successful load.
     */
    public User user;

    /**
     * Entry to the contribution ranking page; shown only for users whose authed value is above 1.
     */
    private RelativeLayout contributeLayout;

    private CircleImageView avatarOne;

    private CircleImageView avatarTwo;

    private CircleImageView avatarThree;

    private TextView addressView;

    private TextView ageView;

    private TextView signatureView;

    /**
     * This uid is also stored in the arguments Bundle so it survives recreation,
     * and onCreate then reads it from there.
     */
    public InfomationFragment(int uid) {
        this.uid = uid;
        Bundle args = new Bundle();
        args.putInt(KEY_UID, uid);
        setArguments(args);
    }

    public InfomationFragment() {
    }

    /**
     * Unlike the uid constructor, this also stores a title; onCreate reads back only the uid.
     */
    public static InfomationFragment newInstance(String title, int uid) {
        InfomationFragment f = new InfomationFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putInt(KEY_UID, uid);
        f.setArguments(args);
        return f;
    }


    /**
     * checkResponse sits outside the try, so a failure there leaves accept and, under RxJava's
     * lambda subscriber, reaches ErrorHandler; failures during conversion or binding are only
     * printed.
     */
    private void loadUserInfo() {

        new ApiMigrater(this)
                .addDisposable(ApiFactory.create(ApiServiceSY.class)
                        .getUserInfo(uid)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<GeneralResponse<Users>>() {
                                               @Override
                                               public void accept(GeneralResponse<Users> response) throws Exception {
                                                   ApiMigrater.checkResponse(response);
                                                   try {
                                                       // The field is assigned before bindUser runs because
                                                       // bindUser reads this.user for the age check.
                                                       user = UserConversion.getUserConversion(response.data);
                                                       String userjson = response + JsonUtil.toJson(user);
                                                       bindUser(user);
                                                       showContributors(user.contribute);
                                                   } catch (Exception e) {
                                                       e.printStackTrace();
                                                   }
                                               }
                                           }, ErrorHandler::handle)
                );
    }

    /**
     * Example: five contributors are cut to the first three, which fill avatars one to three in
     * order, while two contributors fill only the first two. Avatars beyond the list's size are
     * left untouched, and a null or empty list changes nothing.
     */
    private void showContributors(List<User> contribute) {
        if (contribute != null) {
            int maxSize = 3;
            if (contribute.size() > maxSize) {
                // subList gives a view of the first three without changing the user's own list.
                contribute = contribute.subList(0, 3);
            }
            if (contribute.size() == 1) {
                TujiImage.loadWithPlaceholder(getContext(), contribute.get(0).getSmallPortraitUri(), R.drawable.img_default_avatar, avatarOne);
            } else if (contribute.size() == 2) {
                TujiImage.loadWithPlaceholder(getContext(), contribute.get(0).getSmallPortraitUri(), R.drawable.img_default_avatar, avatarOne);
                TujiImage.loadWithPlaceholder(getContext(), contribute.get(1).getSmallPortraitUri(), R.drawable.img_default_avatar, avatarTwo);
            } else if (contribute.size() >= 3) {
                TujiImage.loadWithPlaceholder(getContext(), contribute.get(0).getSmallPortraitUri(), R.drawable.img_default_avatar, avatarOne);
                TujiImage.loadWithPlaceholder(getContext(), contribute.get(1).getSmallPortraitUri(), R.drawable.img_default_avatar, avatarTwo);
                TujiImage.loadWithPlaceholder(getContext(), contribute.get(2).getSmallPortraitUri(), R.drawable.img_default_avatar, avatarThree);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_information;
    }

    @Override
    public void scrollToTop() {

    }

    @Override
    public void setPosition(int position) {
        super.setPosition(position);
    }

    @Override
    protected void initView() {
        // Tapping the contribution entry opens a web page at the ranking URL, passing the viewed
        // uid as anchor_id.
        contributeLayout = findView(R.id.btn_contribute);
        contributeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/h5/common/webview")
                        .withString("anchor_id", "" + uid)
                        .withString("web", StrategyUrls.ActivityUrls.M_RANK_URL)
                        .navigation();
            }
        });
        avatarOne = findView(R.id.profile_c_1);
        avatarTwo = findView(R.id.profile_c_2);
        avatarThree = findView(R.id.profile_c_3);

        addressView = findView(R.id.tv_user_address);
        ageView = findView(R.id.tv_user_age);
        signatureView = findView(R.id.tv_user_signatureinfo);
    }

    @Override
    public void setIndicator(MagicIndicator indicator) {
        super.setIndicator(indicator);
    }

    /**
     * A uid set here before onCreate is replaced by the argument value whenever arguments exist.
     */
    public void setUid(int uid) {
        this.uid = uid;
    }

    @Override
    public int getPosition() {
        return super.getPosition();
    }

    @Override
    public MagicIndicator getIndicator() {
        return super.getIndicator();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // When arguments are present they decide uid, overriding setUid and any constructor value.
        if (arguments != null) {
            uid = arguments.getInt(KEY_UID);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The profile is fetched again on every resume, not only the first time the tab is shown.
        loadUserInfo();
    }

    public void bindUser(User user) {
        // An authed value of 2 or more shows the contribution entry; 0 or 1 hides it without
        // keeping its space.
        if (user.authed > 1)
            contributeLayout.setVisibility(View.VISIBLE);
        else
            contributeLayout.setVisibility(View.GONE);

        addressView.setText("所在地： " + user.getHometownName());
        // The age check reads this.user, which must already be set. An empty age or "0" shows a
        // privacy placeholder instead of a number.
        ageView.setText("年龄： " + (TextUtils.isEmpty(this.user.getAge())
                || "0".equals(user.getAge())
                ? "保密" : user.getAge()));

        // A null or empty description falls back to a default signature text.
        if (user.description != null && user.description.length() > 0) {
            signatureView.setText("个性签名： " + user.description);
        } else {
            signatureView.setText("个性签名： " + "这个人太忙了，还没有签名");
        }
    }

}
