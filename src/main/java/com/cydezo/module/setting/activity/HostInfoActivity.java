/*
 * Screen for a host's own statistics. initViews binds the views, shows the cached starlight count,
 * and then fires three independent requests whose results fill the contributor avatars, the
 * monthly starlight total and the play-time text. The income request needs a date range, which
 * getMonthStartDate and getMonthEndDate build and formatDate turns into strings. Exceptions inside
 * the result handlers are printed; only the play-time text then falls back to zero, and other
 * labels keep their text. Clicks on three of the rows first go through ensureLoggedIn and then
 * open web pages carrying the session id.
 */
package com.cydezo.module.setting.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.activity.BaseCommActivity;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.DateUtils;
import com.cydezo.lib.widget.topbar.TopBarNew;
import com.cydezo.module.h5.BrowserActivity;
import com.cydezo.module.setting.ApiServiceSY;
import com.cydezo.module.setting.R;
import com.cydezo.module.setting.presenter.AboutUsPresenter;
import com.cydezo.module.setting.url.UrlBuilder;

import account.UserInfoCache;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import la.shanggou.live.models.User;
import la.shanggou.live.models.UserConversion;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.ErrorHandler;
import tv.fennevel.api.impl.query.QueryStringBuilder;
import tv.fennevel.api.migration.ApiMigrater;

@Route(path = "/setting/about/host/info")
public class HostInfoActivity extends BaseCommActivity<AboutUsPresenter> implements OnClickListener {

    private TopBarNew topBar;
    private RelativeLayout layoutMyStarlight, layoutStarlightContribution,
            layoutBroadcastContribution, layoutGiftContribution;
    private TextView tvMyStarlightNo, timeNumber, giftNumber;
    private CircleImageView avatar1, avatar2, avatar3;
    /**
     * Set by the user-info response in loadData; stays null until that response arrives and
     * converts successfully.
     */
    public User user;

    @Override
    protected int getLayoutId() {
        return R.layout.module_setting_activity_host_info;
    }

    @Override
    protected void initViews() {
        // initData and loadData run at the end of this method, after every view field is bound,
        // because both write into those views.
        topBar = (TopBarNew) findViewById(R.id.topbarnew);
        topBar.setLeftImg(R.drawable.module_setting_btn_back);
        topBar.setLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed2();
            }
        });

        topBar.refresh();

        layoutMyStarlight = (RelativeLayout) findViewById(R.id.layout_host_mystarlight);
        layoutMyStarlight.setOnClickListener(this);
        layoutStarlightContribution = (RelativeLayout) findViewById(R.id.layout_host_starlight_contribution);
        layoutStarlightContribution.setOnClickListener(this);
        tvMyStarlightNo = (TextView) findViewById(R.id.tv_host_mystarlight_no);
        giftNumber = (TextView) findViewById(R.id.gift_number_tv);
        timeNumber = (TextView) findViewById(R.id.time_number_tv);
        avatar1 = (CircleImageView) findViewById(R.id.profile_c_1);
        avatar2 = (CircleImageView) findViewById(R.id.profile_c_2);
        avatar3 = (CircleImageView) findViewById(R.id.profile_c_3);
        layoutGiftContribution = (RelativeLayout) findViewById(R.id.layout_host_gift_contribution);
        layoutGiftContribution.setOnClickListener(this);
        layoutBroadcastContribution = (RelativeLayout) findViewById(R.id.layout_host_broadcast_contribution);
        layoutBroadcastContribution.setOnClickListener(this);

        initData();
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Sets day 1 of Calendar month `month` (0-based), steps back one day into the previous month,
     * then sets day 1 again, giving the first day of that previous month at 00:00:00. Example
     * (2024, 3): 1 April → 31 March → 1 March 2024. Month 0 gives 1 December of the year before,
     * and month 12 is taken leniently as January of the next year, giving 1 December 2024.
     * Milliseconds keep their current value; the yyyy-MM-dd format drops them.
     */
    public static Date getMonthStartDate(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, -1);//这个时间就是月末的时间了
        calendar.getTime();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    /**
     * Same stepping as getMonthStartDate but at 23:59:59, returning the last day of the month
     * before Calendar month `month`. Example (2024, 3): 1 April 23:59:59 → 31 March 23:59:59. The
     * Date is captured before the later set, so the last two statements do not change the result.
     */
    public static Date getMonthEndDate(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.add(Calendar.DAY_OF_MONTH, -1);//这个时间就是月末的时间了
        Date endDate = calendar.getTime();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.getTime();
        return endDate;
    }

    /**
     * A null rich, or a starlight value that prints as "0", leaves the label with its layout text.
     */
    private void initData() {
        if (UserInfoCache.getCurrentUser().rich != null && !String.valueOf(UserInfoCache.getCurrentUser().rich.starlight).equals("0")) {
            tvMyStarlightNo.setText(UserInfoCache.getCurrentUser().rich.starlight + "星光");
        }
    }

    /**
     * Only the first three users are used, filling avatar1 to avatar3 in order. With fewer users
     * the remaining slots are not touched, and a null or empty list loads nothing. Each load shows
     * the default avatar as its placeholder.
     */
    private void loadAvatars(List<User> users) {
        if (users != null) {
            if (users.size() > 3) {
                users = users.subList(0, 3);
            }
            if (users.size() == 1) {
                ImageLoader.loadWithPlaceholder(getActivity(), users.get(0).getSmallPortraitUri(), R.drawable.img_default_avatar, avatar1);
            } else if (users.size() == 2) {
                ImageLoader.loadWithPlaceholder(getActivity(), users.get(0).getSmallPortraitUri(), R.drawable.img_default_avatar, avatar1);
                ImageLoader.loadWithPlaceholder(getActivity(), users.get(1).getSmallPortraitUri(), R.drawable.img_default_avatar, avatar2);
            } else if (users.size() >= 3) {
                ImageLoader.loadWithPlaceholder(getActivity(), users.get(0).getSmallPortraitUri(), R.drawable.img_default_avatar, avatar1);
                ImageLoader.loadWithPlaceholder(getActivity(), users.get(1).getSmallPortraitUri(), R.drawable.img_default_avatar, avatar2);
                ImageLoader.loadWithPlaceholder(getActivity(), users.get(2).getSmallPortraitUri(), R.drawable.img_default_avatar, avatar3);
            }
        }
    }

    /**
     * 检查用户是否登录，如果没有登录则跳转登录页面。
     *
     * @return true：已经登录；false：没有登录，跳转去登录
     */
    private boolean ensureLoggedIn() {
        // Starts the login page with request code 1, and the caller then stops.
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on")
                    .navigation(this, 1);
            return false;
        }
        return true;
    }

    /**
     * The three requests run in parallel with no ordering between them. Each is observed on the
     * main thread because its handler writes to views.
     */
    private void loadData() {
        new ApiMigrater(this).addDisposable(
                ApiFactory.create(ApiServiceSY.class)
                        .getUserInfo(UserInfoCache.getUid())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                result -> {
                                    ApiMigrater.checkResponse(result);
                                    try {
                                        // Errors from conversion or avatar loading are caught and
                                        // only printed, leaving user and the avatars as they were.
                                        user = UserConversion.getUserConversion(result.data);
                                        loadAvatars(user.contribute);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                },
                                ErrorHandler::handle)
        );

        // Both values are strings; parseInt throws NumberFormatException if either is not a plain
        // number, and that exception leaves loadData before the income request is made.
        String year = DateUtils.getCurrentYear();
        String month = DateUtils.getCurrentMonth();
        // The parsed month goes straight into Calendar.MONTH. As traced in getMonthStartDate, a
        // value of 3 gives the range 1 March to 31 March.
        Date startDate = getMonthStartDate(Integer.parseInt(year), Integer.parseInt(month));
        Date endDate = getMonthEndDate(Integer.parseInt(year), Integer.parseInt(month));

        // Both dates are formatted as yyyy-MM-dd, so the range covers whole days from the first to
        // the last day of that month.
        new ApiMigrater(this).addDisposable(
                ApiFactory.create(ApiServiceSY.class).getHostIncome(
                        formatDate(startDate, DATE_PATTERN),
                        formatDate(endDate, DATE_PATTERN),
                        UserInfoCache.getUid())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                result -> {
                                    ApiMigrater.checkResponse(result);
                                    try {
                                        // A null anywhere in this getter chain throws inside the
                                        // try, which prints it and leaves giftNumber unchanged.
                                        int total = result.getData().getStarlight().getTotal();
                                        giftNumber.setText("当月星光" + total);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                },
                                ErrorHandler::handle)
        );
        // Requests the first page of ten entries.
        String query = new QueryStringBuilder()
                .add("page", 0)
                .add("size", 10)
                .build();
        new ApiMigrater(this).addDisposable(
                ApiFactory.create(ApiServiceSY.class).getPlayHistory(query)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                (result -> {
                                    ApiMigrater.checkResponse(result);
                                    try {
                                        // Missing data, a missing length, or any exception while
                                        // setting the text all leave the label showing a zero
                                        // time.
                                        if (result.getData() != null && result.getData().getAllTimeLength() != null) {
                                            String allTimeLength = result.getData().getAllTimeLength();
                                            timeNumber.setText("当月时长:" + allTimeLength);
                                        } else {
                                            timeNumber.setText("当月时长:0");
                                        }
                                    } catch (Exception e) {
                                        timeNumber.setText("当月时长:0");
                                        e.printStackTrace();
                                    }
                                }),
                                ErrorHandler::handle)
        );

    }

    public static String DATE_PATTERN = "yyyy-MM-dd";
    /**
     * Shared by every caller of formatDate and replaced on each call.
     */
    private static SimpleDateFormat dateFormat;

    /**
     * Builds a new formatter for the given pattern with the default locale. Example: 1 March 2024
     * with DATE_PATTERN gives "2024-03-01".
     */
    public static String formatDate(Date date, String pattern) {
        dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.format(date);
    }

    @Override
    protected void onViewClick(View v) {
        // Each branch returns without launching its page when ensureLoggedIn has opened the
        // login page instead.
        if (v.getId() == R.id.layout_host_starlight_contribution) {
            if (!ensureLoggedIn()) return;
            // The rank page receives the session id and the user's own uid as both uid and roomid.
            ArrayList<BrowserActivity.UrlArgument> list = new ArrayList<BrowserActivity.UrlArgument>();
            list.add(new BrowserActivity.UrlArgument("sid", UserInfoCache.getSessionId()));
            list.add(new BrowserActivity.UrlArgument("uid", "" + UserInfoCache.getUid()));
            list.add(new BrowserActivity.UrlArgument("roomid", "" + UserInfoCache.getUid()));
            BrowserActivity.launchUrlWithArguments(getActivity(), StrategyUrls.ActivityUrls.M_RANK_URL, false, list);
        } else if (v.getId() == R.id.layout_host_gift_contribution) {
            if (!ensureLoggedIn()) return;
            // This row and the next append the session id (getSessionIdOrStored) through
            // UrlBuilder and turn off sharing, unlike the rank row, which hands arguments to
            // BrowserActivity.
            ARouter.getInstance().build("/h5/common/webview")
                    .withString("title", "收礼记录")
                    .withString("web", UrlBuilder.appendSessionId(StrategyUrls.ActivityUrls.MY_GIFT_RECORD_URL,
                            UserInfoCache.getSessionIdOrStored()))
                    .withBoolean("shareable", false)
                    .navigation();
        } else if (v.getId() == R.id.layout_host_broadcast_contribution) {
            if (!ensureLoggedIn()) return;
            ARouter.getInstance().build("/h5/common/webview")
                    .withString("title", "开播记录")
                    .withString("web", UrlBuilder.appendSessionId(StrategyUrls.ActivityUrls.MY_STREAM_RECORD_URL,
                            UserInfoCache.getSessionIdOrStored()))
                    .withBoolean("shareable", false)
                    .navigation();
        }
    }
}
