/*
 * Search screen that turns typed, tapped or deep-linked keywords into a three-tab result pager and
 * a locally stored history. Input comes from the text box, hot-word tags, history items or a
 * searchID query parameter, and each of these paths ends in doSearch. When the box is empty,
 * doSearch acts on the default-search entry; otherwise it rebuilds the result fragments, posts a
 * SearchContentEvent and moves the keyword to the newest history row. The presenter returns hot
 * words, default words and history through the SearchHomeView callbacks, and showHotWords in turn
 * requests the default words, which set the input hint. Lifecycle hooks log page view and exit
 * events under a uuid that is renewed on each resume, and a resume after a pause repeats the
 * search once the stored refresh time is ten minutes old.
 */
package com.cydezo.module.search.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.StatusBarUtil;
import com.cydezo.lib.util.KeyboardUtils;
import com.cydezo.lib.util.DeviceUtils;
import com.cydezo.module.search.R;
import com.cydezo.module.search.adapter.SearchTabAdapter;
import com.cydezo.module.search.adapter.SearchHistoryAdapter;
import com.cydezo.module.search.dao.SearchHistoryEntityDao;
import com.cydezo.module.search.dao.DaoManager;
import com.cydezo.module.search.dao.SearchHistory;
import com.cydezo.module.search.presenter.SearchHomePresenter;
import com.cydezo.module.search.view.SearchHomeView;
import com.cydezo.module.search.model.SearchDefaultBean;
import com.cydezo.module.search.model.SearchHotWord;
import com.cydezo.module.search.model.SearchResultBean;
import com.cydezo.module.search.model.event.SearchContentEvent;
import com.cydezo.module.search.model.event.SearchSkipEvent;
import com.cydezo.module.search.ui.fragment.AnchorFragment;
import com.cydezo.module.search.ui.fragment.ComprehensiveFragment;
import com.cydezo.module.search.ui.fragment.SkillAnchorFragment;
import com.cydezo.module.search.widgets.flowlayout.FlowLayout;
import com.cydezo.module.search.widgets.flowlayout.TagFlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import app.command.Command;
import app.command.CommandFactory;
import account.UserInfoCache;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.analytics.Analytics;

@Route(path = "/search/all")
public class SearchActivity2 extends ListDataActivity<SearchHomePresenter> implements SearchHomeView {
    /**
     * Preference key for the last refresh time in seconds; isRefreshTimeout reads it and onDestroy
     * removes it.
     */
    public static final String SEARCH_TIMEOUT_REFRESH_KEY = "search_data_timeout_refresh";
    // Seconds after the last refresh before results are searched again on resume
    private static final long REFRESH_TIMEOUT_SECONDS = 10 * 60L;
    /**
     * Filled from the "keyword" Intent extra by ARouter.inject in onCreate.
     */
    @Autowired(name = "keyword")
    public String keyword;
    /**
     * Source page type, read from the Intent in onCreate and copied into the extra field of the
     * tab, search and see-all analytics events.
     */
    @Autowired(name = "UserPageActivity:searchfromType")
    public int searchFromType;

    private RelativeLayout searchHeadLayout;
    private EditText searchInput;
    private ImageView deleteView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView cancelView;
    private ImageView backView;
    private LinearLayout historyLayout;
    private TagFlowLayout hotWordFlowLayout;
    private LinearLayout hotSearchLayout;
    /**
     * History rows shown in the grid; the same list object is handed to resultAdapter, so it is
     * cleared and refilled in place rather than replaced.
     */
    private List<SearchHistory> historyList;
    private SearchHistoryAdapter resultAdapter;
    private LinearLayout cleanAllLayout;
    private ScrollView emptyScrollView;

    /**
     * Set in onPause and never reset here, so after the first pause every resume checks the
     * refresh timeout.
     */
    private boolean paused = false;
    private String currentKeyword;
    /** Page-view id put into every analytics event of this page; renewed in onResume. */
    private String uuid;

    @NonNull
    private List<Fragment> fragments = new ArrayList<>();
    @NonNull
    private List<String> tabTitles = new ArrayList<>();
    @Nullable
    private List<SearchHotWord> hotWords = new ArrayList<>();
    @NonNull
    private List<SearchDefaultBean> defaultBeans = new ArrayList<>();
    /**
     * First default-search entry whose time window held the current time; when set, doSearch with
     * an empty box acts on it instead of searching.
     */
    private SearchDefaultBean searchDefault;

    /**
     * Search page URL with the last query appended; it stays null until the first search, and
     * until then onResume logs the bare search URL.
     */
    private String searchUrl;

    private void showAnchorFragment(String content) {
        Fragment fragment;
        Bundle args = new Bundle();
        args.putString("content", content);
        fragment = new AnchorFragment();
        fragment.setArguments(args);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Rebuilds the three result pages for content, each fragment getting a "content" argument; it
     * runs on every search, so the old fragments and titles are dropped first.
     */
    private void setupResultTabs(String content) {
        Bundle args = new Bundle();
        args.putString("content", content);

        ComprehensiveFragment comprehensive = ComprehensiveFragment.newInstance(args);
        AnchorFragment anchorFragment = AnchorFragment.newInstance(args);
        SkillAnchorFragment skillAnchor = SkillAnchorFragment.newInstance(args);

        fragments.clear();
        tabTitles.clear();

        fragments.add(comprehensive);
        fragments.add(anchorFragment);
        fragments.add(skillAnchor);

        tabTitles.add("推荐");
        tabTitles.add("用户");
        tabTitles.add("技能");

        // These tabs are replaced when setupWithViewPager below repopulates the TabLayout from the
        // adapter's page titles.
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(2)));


        SearchTabAdapter pagerAdapter = new SearchTabAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 10 exceeds the three pages, so every result fragment stays alive while the
        // user switches tabs.
        viewPager.setOffscreenPageLimit(10);
        tabLayout.setupWithViewPager(viewPager);

        /**
         * 记录页卡切换
         */
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the second (user) and third (skill) tabs log a click, and selecting the
                // first tab sends nothing; both events carry searchFromType and the current page
                // uuid.
                if (position == 1) {
                    LogEventModel model = new LogEventModel();
                    model.type = "s";
                    model.evid = 18000;
                    model.evname = "user_analysis";
                    model.new_flag = 1;
                    model.extra = searchFromType + "";
                    model.block = "search_result_page";
                    model.zone = "tab";
                    model.carrier = "user";
                    model.action = "click";
                    model.verify = "18000_052";
                    model.uuid = uuid;
                    Analytics.getInstance().trackEvent(model);
                } else if (position == 2) {
                    LogEventModel model = new LogEventModel();
                    model.type = "s";
                    model.evid = 18000;
                    model.evname = "user_analysis";
                    model.new_flag = 1;
                    model.extra = searchFromType + "";
                    model.block = "search_result_page";
                    model.zone = "tab";
                    model.carrier = "skill";
                    model.action = "click";
                    model.verify = "18000_053";
                    model.uuid = uuid;
                    Analytics.getInstance().trackEvent(model);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Shows the keyword in the box and puts the cursor after its last character; a null keyword
     * gives an empty box with the cursor at 0.
     */
    private void setKeyword(String keyword) {
        currentKeyword = keyword;

        searchInput.setText(currentKeyword);
        int len = currentKeyword != null ? currentKeyword.length() : 0;
        searchInput.setSelection(len);
    }

    /**
     * 如果没有登录，则跳转到登录页面
     */
    private boolean ensureLogin() {
        // Returns false after starting the phone login route with request code 1, so the caller
        // stops; true lets the caller continue.
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation(this, 1);
            return false;
        }
        return true;
    }

    // Runs the command matching the text typed into the search box, if there is one
    private void dispatchInputAction() {
        // Looks up a command for the trimmed input; a null result means nothing is run.
        if (searchInput != null && searchInput.getText() != null) {
            Command command = CommandFactory.create(searchInput.getText().toString().trim());
            if (command != null) {
                command.exec();
            }
        }
    }

    /**
     * Single entry point for a search. An empty box means acting on the default-search entry or
     * the hinted hot word; any other text runs a real search. Example: with the box empty and the
     * hint equal to a hot word's text, the hint is copied into the box and doSearch recurses once,
     * this time taking the non-empty branch.
     */
    private void doSearch() {
        String content = searchInput.getText().toString().trim();

        if (TextUtils.isEmpty(content)) {
            CharSequence hint = searchInput.getHint();
            List<String> hotWordList = new ArrayList<>();
            for (SearchHotWord word : hotWords) {
                hotWordList.add(word.text);
            }

            // The default-search entry wins over the hint. Type "html" opens its link in the web
            // view route, type "app" fires the link as an ACTION_VIEW Intent, an empty link shows
            // a toast, and any other type does nothing.
            if (searchDefault != null) {
                if ("html".equals(searchDefault.type)) {
                    if (!TextUtils.isEmpty(searchDefault.link)) {
                        ARouter.getInstance().build("/h5/common/webview").withString("title", searchDefault.title).withString("web", searchDefault.link).navigation();
                    } else {
                        showToast("请输入关键词!");
                    }
                } else if ("app".equals(searchDefault.type)) {
                    // Any failure while parsing or starting the Intent, such as no activity
                    // handling the URI, is swallowed and the screen stays as it is.
                    try {
                        String url = searchDefault.link;
                        if (!TextUtils.isEmpty(url)) {
                            // Links that contain any of these fragments need a logged-in user; if
                            // ensureLogin sends the user to login, nothing is opened.
                            if (url.contains("payment") || url.contains("me-info") || url.contains("gamecenter") || url.contains("myfollow") || url.contains("myhistory") || url.contains("personal") || url.contains("category") || url.contains("app/mobile") || url.contains("liveroom")) {
                                // 需要登录跳转的页面
                                if (!ensureLogin()) {
                                    return;
                                }

                                Uri uri = Uri.parse(url);
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(uri);
                                startActivity(intent);
                            } else {
                                // 其他跳转
                                Uri uri = Uri.parse(url);
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        } else {
                            showToast("请输入关键词");
                        }
                    } catch (Exception e) {
                    }
                }

            } else if (hotWordList.contains(hint)) {
                // Reached only with no default entry and a hint whose text equals a hot word;
                // otherwise an empty search does nothing.
                searchInput.setText(hint);
                searchInput.setSelection(hint.length());
                doSearch();
            }

        } else {
            currentKeyword = content;

            // The keyboard is hidden and the tabs are rebuilt with the keyword in their arguments
            // before the event goes out.
            hideKeyboard(searchInput);
            setupResultTabs(currentKeyword);

            // send event for children fragment
            SearchContentEvent event = new SearchContentEvent();
            // SearchContentEvent carries the keyword to any EventBus subscriber.
            event.setContent(currentKeyword);
            EventBus.getDefault().post(event);

            // save search history
            SearchHistoryEntityDao historyDao = DaoManager.getInstance().getDaoSession().getSearchHistoryEntityDao();
            // Any existing row for the keyword is deleted and a new row inserted with a null id,
            // so a repeated keyword becomes one newest entry instead of a duplicate.
            SearchHistory entity = historyDao.queryBuilder().where(SearchHistoryEntityDao.Properties.Keyword.eq(currentKeyword)).build().unique();
            if (entity != null) {
                historyDao.deleteByKey(entity.getId());
            }
            historyDao.insert(new SearchHistory(null, currentKeyword));

            // Refills the adapter's list in place from the presenter, then hides the history
            // overlay now that results are showing.
            historyList.clear();
            historyList.addAll(presenter.loadSearchHistory());
            resultAdapter.notifyDataSetChanged();
            clearHistory();

            // Example: the keyword cat gives the url_search string followed by "?q=cat". The URL
            // is kept for the page view logged in onResume.
            searchUrl = getString(R.string.url_search) + "?q=" + content;
            Analytics.getInstance().setCurrentUrl(searchUrl);
            Analytics.getInstance().trackEvent(615, model -> {
                model.url = searchUrl;
                return model;
            });
            LogEventModel model = new LogEventModel();
            model.type = "s";
            model.evid = 18000;
            model.evname = "user_analysis";
            model.new_flag = 1;
            // extra is a small JSON text with the keyword and searchFromType, for example
            // {"word":"cat","type":"0"}.
            model.extra = "{\"word\":\"" + currentKeyword + "\",\"type\":\"" + searchFromType + "\"}";
            model.block = "search_page";
            model.zone = "search_page";
            model.carrier = "filter";
            model.action = "click";
            model.verify = "18000_051";
            model.uuid = uuid;
            Analytics.getInstance().trackEvent(model);
        }
    }

    /**
     * 点击输入框外部时隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // On each ACTION_DOWN, hides the soft keyboard when the focused view is an EditText and
        // the touch lies outside it, then dispatches the event normally. An exception during
        // dispatch is printed, and the event is reported as consumed.
        try {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                View v = getCurrentFocus();

                if (isTouchOutsideEdit(v, ev)) {
                    KeyboardUtils.hideSoftInput(v);
                }
            }

            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_activity_search2;
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showHistory() {
        // Null or empty history shows the empty view and hides the clear-all row; otherwise the
        // reverse.
        if (historyList == null || historyList.size() == 0) {
            emptyScrollView.setVisibility(View.VISIBLE);
            cleanAllLayout.setVisibility(View.INVISIBLE);
        } else {
            emptyScrollView.setVisibility(View.GONE);
            cleanAllLayout.setVisibility(View.VISIBLE);
        }
        // Tapping R.id.view closes the overlay; the listener is set again on every call, replacing
        // the previous one.
        findViewById(R.id.view).setOnClickListener(v -> historyLayout.setVisibility(View.GONE));
        historyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" text to epoch milliseconds in the device's default time zone;
     * a null or unparseable value yields the current time instead of failing.
     */
    public Long parseTimeMillis(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date date;
        try {
            date = format.parse(time);
        } catch (Exception e) {
            date = new Date();
        }
        return date.getTime();
    }

    @Override
    protected void initViews() {
        // The status bar colour is set before the base initViews runs.
        StatusBarUtil.setColor(this, R.color.white);
        super.initViews();
        searchHeadLayout = findViewById(R.id.layout_search_head);
        searchInput = findViewById(R.id.et_search_title);
        // Makes the keyboard's action key a search key, which the editor listener below maps to
        // doSearch.
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        deleteView = findViewById(R.id.iv_search_delete);
        tabLayout = findViewById(R.id.search_pagertab);
        viewPager = findViewById(R.id.search_viewpager);
        cancelView = findViewById(R.id.tv_cancel);
        backView = findViewById(R.id.iv_search_back);
        historyLayout = findViewById(R.id.v_search_history);
        hotSearchLayout = findViewById(R.id.ll_hot_search);
        hotWordFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        GridView resultView = (GridView) findViewById(R.id.gridView);
        cleanAllLayout = findViewById(R.id.ll_clean_all);
        emptyScrollView = findViewById(R.id.sv_search_null);

        // The activity itself is the click listener for these four views, whose ids onViewClick
        // checks.
        cleanAllLayout.setOnClickListener(this);

        backView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box hides the delete icon, reopens the history overlay and reloads
                // hot words.
                if (TextUtils.isEmpty(s)) {
                    deleteView.setVisibility(View.INVISIBLE);
                    showHistory();
                    presenter.loadHotWords();
                } else {
                    deleteView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so a matching command can fire as soon as its text is
                // typed, before any search.
                dispatchInputAction();
            }
        });

        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            // Both the DONE and SEARCH actions search; returning false leaves the editor's default
            // handling in place.
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_SEARCH) {
                doSearch();
            }
            return false;
        });

        // The adapter shares this list; later refreshes change its contents rather than assigning
        // a new list.
        historyList = presenter.loadSearchHistory();
        resultAdapter = new SearchHistoryAdapter(historyList, this);
        resultView.setAdapter(resultAdapter);

        // A VIEW Intent with a searchID query parameter searches straight away and skips showing
        // history and hot words. Example: a URI ending in "?searchID=cat" fills the box with cat
        // and searches.
        if (Intent.ACTION_VIEW.equals(createIntent().getAction())) {
            Uri uri = createIntent().getData();
            if (uri != null) {
                String keywordsParam = uri.getQueryParameter("searchID");
                if (keywordsParam != null) {
                    setKeyword(keywordsParam);
                    doSearch();
                    return;
                }
            }
        }

        showHistory();
        presenter.loadHotWords();
    }

    @Override
    public void showResults(List<SearchResultBean> results) {
        super.showResults(results);
    }

    @Override
    public void onClickReload() {

    }

    @Override
    protected void onViewClick(@NonNull View view) {
        // Back and cancel both log event 613 and close the screen.
        if (view.getId() == R.id.iv_search_back) {
            Analytics.getInstance().trackEvent(613);
            finish();
        } else if (view.getId() == R.id.tv_cancel) {
            Analytics.getInstance().trackEvent(613);
            finish();
        } else if (view.getId() == R.id.iv_search_delete) {
            // Clearing the text also triggers the TextWatcher's empty branch.
            searchInput.setText("");
            showHistory();
            presenter.loadHotWords();
        } else if (view.getId() == R.id.ll_clean_all) {
            // Deletes every stored history row, empties the shared list and switches to the empty
            // view.
            DaoManager.getInstance().getDaoSession().getSearchHistoryEntityDao().deleteAll();
            historyList.clear();
            resultAdapter.notifyDataSetChanged();

            cleanAllLayout.setVisibility(View.INVISIBLE);
            emptyScrollView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showHotWords(@Nullable List<SearchHotWord> data) {
        // Default words are requested every time hot words arrive, even when data is null or
        // empty.
        presenter.loadDefaultWords();

        if (data != null && data.size() > 0) {
            hotSearchLayout.setVisibility(View.VISIBLE);
            // hotWords is replaced only by non-empty data, so an empty response keeps the previous
            // list for the hint fallback.
            hotWords = data;
            hotWordFlowLayout.setAdapter(new com.cydezo.module.search.widgets.flowlayout.TagAdapter<SearchHotWord>(data) {
                @Override
                @NonNull
                public View getView(FlowLayout parent, int position, @NonNull SearchHotWord value) {
                    TextView tv = (TextView) LayoutInflater.from(SearchActivity2.this).inflate(R.layout.item_flowlayout_tv,
                            hotWordFlowLayout, false);

                    // A red value of "0" gives a plain tag and "1" a red background with grey
                    // text; any other value leaves the inflated view without text.
                    if ("0".equals(data.get(position).red)) {
                        tv.setText(value.text);
                    } else if ("1".equals(data.get(position).red)) {
                        tv.setBackgroundResource(R.drawable.item_flowlayout_red_bg);
                        tv.setTextColor(Color.parseColor("#999999"));
                        tv.setText(value.text);
                    }

                    return tv;
                }
            });

            // Tapping a tag puts its text in the box, searches, then logs the trimmed box text.
            hotWordFlowLayout.setOnTagClickListener((view, position, parent) -> {
                searchInput.setText(data.get(position).text);
                searchInput.setSelection(searchInput.getText().length());
                doSearch();

                // 记录搜索点击事件
                LogEventModel model = new LogEventModel();
                model.new_flag = 1;
                model.action = "click";
                model.verify = "13000_015";
                model.block = "search_page";
                model.zone = "popular_search";
                model.carrier = "owin_list";
                model.type = "s";
                model.evid = 13000;
                model.evname = "user_behavior_statis";
                model.extra = searchInput.getText().toString().trim();
                Analytics.getInstance().trackEvent(model);

                return true;
            });
        }
    }

    @Override
    public void onHistoryItemClick(String extra) {
        // Logs the history click with the tapped keyword as extra before searching for it.
        LogEventModel model = new LogEventModel();
        model.new_flag = 1;
        model.action = "click";
        model.verify = "13000_007";
        model.block = "search_page";
        model.zone = "history_search";
        model.carrier = "history_search";
        model.type = "s";
        model.evid = 13000;
        model.evname = "user_behavior_statis";
        model.extra = extra;
        Analytics.getInstance().trackEvent(model);
        setKeyword(extra);
        doSearch();
    }

    @Override
    public void showSearchKey(String keyword, int weight) {
        super.showSearchKey(keyword, weight);
    }

    @Override
    public void showTotalPages(int totalPages) {
        // ignore
    }

    @Override
    public void showDefaultKeyword(String searchKeyWord) {
        searchInput.setHint(searchKeyWord);
    }


    @Override
    public void showDefaultWords(@NonNull List<SearchDefaultBean> defaultSearchBeans) {

        // Keeps only the beans whose window strictly contains now. Example: a start one hour ago
        // and an end one hour ahead passes, while a start equal to now to the millisecond fails
        // because both comparisons are strict.
        for (SearchDefaultBean defaultSearchBean : defaultSearchBeans) {

            Long startTime = parseTimeMillis(defaultSearchBean.start_time);

            Long endTime = parseTimeMillis(defaultSearchBean.end_time);

            Long currentTime = System.currentTimeMillis();

            if (startTime < currentTime && currentTime < endTime) {
                // defaultBeans is not cleared here, so beans from earlier calls stay ahead of new
                // ones and get(0) keeps returning the earliest one added.
                defaultBeans.add(defaultSearchBean);
            }
        }

        // Hint priority is the first active default bean, then a random hot word, then a fixed
        // prompt. Example: with no active beans and three hot words, index 0, 1 or 2 is picked at
        // random.
        if (defaultBeans != null && defaultBeans.size() > 0) {
            searchDefault = defaultBeans.get(0);
            searchInput.setHint(searchDefault.text);
        } else if (hotWords != null && hotWords.size() > 0) {
            Random random = new Random();
            int index = random.nextInt(hotWords.size());
            searchInput.setHint(hotWords.get(index).text);
        } else {
            searchInput.setHint("请输入昵称或兔几号");
        }
    }

    /**
     * Checks whether the touch lies outside the view's window-relative bounds, comparing them with
     * the event's x and y; a null or non-EditText view returns false. The bounds are exclusive:
     * with left 20 and width 300, only an x above 20 and below 320 counts as inside.
     */
    public boolean isTouchOutsideEdit(@Nullable View view, @NonNull MotionEvent event) {
        if (view != null && view instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(@NonNull SearchSkipEvent event) {
        String type = event.getMsg();

        // "See more" messages jump the pager to a result tab: anchor to index 1 and live to index
        // 2, each logged with its own click value in extra.
        if ("search_anchor_more".equals(type)) {
            LogEventModel model = new LogEventModel();
            model.type = "s";
            model.evid = 18000;
            model.evname = "user_analysis";
            model.new_flag = 1;
            model.extra = "{\"type\":\""+ searchFromType + "\",\"click\":\"1\"}";
            model.block = "search_result_page";
            model.zone = "list";
            model.carrier = "see_all";
            model.action = "click";
            model.verify = "18000_054";
            model.uuid = uuid;
            Analytics.getInstance().trackEvent(model);

            viewPager.setCurrentItem(1);
        }
        else if ("search_live_more".equals(type)) {
            LogEventModel model = new LogEventModel();
            model.type = "s";
            model.evid = 18000;
            model.evname = "user_analysis";
            model.new_flag = 1;
            model.extra = "{\"type\":\""+ searchFromType + "\",\"click\":\"2\"}";
            model.block = "search_result_page";
            model.zone = "list";
            model.carrier = "see_all";
            model.action = "click";
            model.verify = "18000_054";
            model.uuid = uuid;
            Analytics.getInstance().trackEvent(model);

            viewPager.setCurrentItem(2);
        }
        else if ("search_video_more".equals(type)) {
            viewPager.setCurrentItem(3);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for SearchSkipEvent messages, then injection fills keyword and searchFromType
        // from the Intent.
        EventBus.getDefault().register(this);
        ARouter.getInstance().inject(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus, hides the keyboard and the overlay, and removes the stored
        // refresh time.
        EventBus.getDefault().unregister(this);
        hideKeyboard(this.searchInput);
        clearHistory();
        PrefsUtil.getInstance().remove(SEARCH_TIMEOUT_REFRESH_KEY);
    }

    // 隐藏软件盘
    private void hideKeyboard(@Nullable View p) {
        // A null view is ignored; hiding uses the view's window token.
        if (p != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(p.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void clearHistory() {
        // Only hides the history overlay; stored history is untouched.
        historyLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        // Logs a page leave event and the search-page exit event with the current uuid before
        // marking the activity as paused.
        LogEventModel model2 = new LogEventModel();
        model2.category = "page";
        model2.event = "leave";
        Analytics.getInstance().trackEvent(model2);

        LogEventModel model = new LogEventModel();
        model.new_flag = 1;
        model.action = "exit";
        model.verify = "13000_014";
        model.block = "search_page";
        model.zone = "search_page";
        model.carrier = "search_page";
        model.uuid = uuid;
        model.type = "s";
        model.evid = 13000;
        model.evname = "user_behavior_statis";
        Analytics.getInstance().trackEvent(model);

        paused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A fresh uuid on each resume ties this visit's view, tab and search events together until
        // the next resume.
        uuid = DeviceUtils.createUuid();

        LogEventModel model2 = new LogEventModel();
        model2.category = "page";
        model2.event = "view";
        model2.url = searchUrl;
        // Falls back to the bare search URL when no search has set searchUrl yet.
        if (TextUtils.isEmpty(model2.url)) {
            model2.url = getString(R.string.url_search);
        }
        Analytics.getInstance().trackEvent(model2);

        LogEventModel model = new LogEventModel();
        model.new_flag = 1;
        model.action = "view";
        model.verify = "13000_013";
        model.block = "search_page";
        model.zone = "search_page";
        model.carrier = "search_page";
        model.uuid = uuid;
        model.type = "s";
        model.evid = 13000;
        model.evname = "user_behavior_statis";
        Analytics.getInstance().trackEvent(model);

        // Re-runs the search only after a pause, only once the stored time is at least ten minutes
        // old, and only when the box holds text.
        if (paused && isRefreshTimeout()) {
            if (searchInput == null) {
                return;
            }
            String key = searchInput.getText().toString().trim();
            if (!TextUtils.isEmpty(key)) {
                doSearch();
            }
        }
    }

    public boolean isRefreshTimeout() {
        // The stored time and now are both in seconds, and a stored 0 never times out. Example: a
        // stored 1000 times out from now 1600 onward, since 1000 + 600 = 1600.
        long lastRefreshTime = PrefsUtil.getInstance().getLong(SEARCH_TIMEOUT_REFRESH_KEY);
        long currentTimeStamp = System.currentTimeMillis() / 1000L;
        if (lastRefreshTime != 0 && currentTimeStamp >= (lastRefreshTime + REFRESH_TIMEOUT_SECONDS)) {
            return true;
        }
        return false;
    }

}
