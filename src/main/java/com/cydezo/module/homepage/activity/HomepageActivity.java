package com.cydezo.module.homepage.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.strategy.config.ViewManager;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.dialog.OpneLiveDialog;
import com.cydezo.module.homepage.find.FindFragment;
import com.cydezo.module.homepage.fragment.PlayChantFragment;
import com.cydezo.module.homepage.index.fragment.IndexFragment;
import com.cydezo.module.homepage.listener.PageStateListener;
import com.cydezo.module.homepage.recreation.fragment.RecreationFragment;
import com.cydezo.module.homepage.widget.HomepageBottomBar;

import account.UserInfoCache;

/**
 * The main screen: the bottom bar switches between home (index), game, recreation, find and me.
 * The "me" page is the fragment other modules handed to ViewManager at start-up. Each tab's
 * fragment is made on first use and then kept, hidden while another tab shows.
 */
public class HomepageActivity extends AppCompatActivity {
    private static final String[] TAGS = {"tab_index", "tab_game", "tab_recreation", "tab_find", "tab_me"};
    private final Fragment[] fragments = new Fragment[TAGS.length];
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_homepage_activity_homepage);
        for (int i = 0; i < TAGS.length; i++) {
            fragments[i] = getSupportFragmentManager().findFragmentByTag(TAGS[i]);
        }
        HomepageBottomBar bottomBar = findViewById(R.id.bottom_bar);
        bottomBar.setOnItemClickListener(this::showTab);
        showTab(0);
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 1:
                return new FindFragment();
            case 2:
                return new RecreationFragment();
            case 3:
                return new PlayChantFragment();
            case 4:
                return ViewManager.getInstance().getFragments().isEmpty() ? null : ViewManager.getInstance().getFragment(0);
            default:
                return new IndexFragment();
        }
    }

    private void showTab(int index) {
        if (index == currentTab) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0 && fragments[currentTab] != null) {
            transaction.hide(fragments[currentTab]);
        }
        if (fragments[index] == null) {
            fragments[index] = createTab(index);
            if (fragments[index] == null) return;
            transaction.add(R.id.fl_content, fragments[index], TAGS[index]);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commitAllowingStateLoss();
        currentTab = index;
    }

    /** When the app requires sign-in and nobody is signed in, opens the login page. */
    public void checkForcedLogin() {
        if (AppConfigManager.getInstance().forceLogin && !UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation(this);
        }
    }

    /** The start-live choices: a dynamic post opens the publish page. */
    public void showOpenLiveDialog() {
        OpneLiveDialog dialog = new OpneLiveDialog(this).build();
        dialog.setListener(new PageStateListener() {
            @Override
            public void onLoading() {
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                ARouter.getInstance().build("/userpage/user/publishdynamic").navigation(HomepageActivity.this);
            }
        });
        dialog.show();
    }
}
