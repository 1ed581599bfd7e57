/*
 * Holds four sets of user resource config: noble welcome, noble open animation, mount and scene
 * animation. Each set has a loaded flag that its setter raises. A set counts as ready only when
 * its flag is up and its value is non-null, so a setter given null marks it loaded but not ready.
 * The list setters store the same reference in both fields of a pair.
 */
package com.cydezo.biz.strategy.config;

import android.content.Context;

import com.cydezo.biz.core.base.BaseApplication;
import com.dravavik.live.mintv.model.MountModel;
import com.dravavik.live.mintv.model.NobleOpenAnimationBean;
import com.dravavik.live.mintv.model.NobleWelcomeBean;
import com.dravavik.live.mintv.model.SceneAnimationConfigBean;

import java.util.List;

/**
 * 用户实时资源管理
 */
public class UserResourcesManager {
    private static final String TAG = "UserResourcesManager";

    private static UserResourcesManager instance;

    private Context context;

    /**
     * Volatile, so a flag raised on one thread is seen by readers on another.
     */
    private volatile boolean welcomeLoaded;
    /**
     * 用户贵族欢迎动画相关配置
     */
    public List<NobleWelcomeBean> nobleWelcomeList;
    /** The same list as nobleWelcomeList (both are set together). */
    public List<NobleWelcomeBean> nobleWelcomes;

    private volatile boolean openAnimationLoaded;
    /**
     * 用户开通贵族的动画
     */
    public List<NobleOpenAnimationBean> nobleOpenAnimationList;
    /** The same list as nobleOpenAnimationList (both are set together). */
    public List<NobleOpenAnimationBean> nobleOpenAnimations;

    private volatile boolean mountLoaded;
    /**
     * 用户坐骑相关
     */
    public MountModel mountModel;

    private volatile boolean sceneLoaded;
    /**
     * 场景动画配置
     */
    public List<SceneAnimationConfigBean> sceneAnimationList;
    /** The same list as sceneAnimationList (both are set together). */
    public List<SceneAnimationConfigBean> sceneAnimations;


    private UserResourcesManager(Context context) {
        this.context = context.getApplicationContext();
    }


    public static UserResourcesManager getInstance() {
        if (instance == null) {
            synchronized (UserResourcesManager.class) {
                if (instance == null) {
                    instance = new UserResourcesManager(BaseApplication.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * False before setMount is called and after setMount(null).
     */
    public boolean isMountReady() {
        return mountLoaded && mountModel != null;
    }

    public boolean isOpenAnimationReady() {
        return openAnimationLoaded && nobleOpenAnimationList != null;
    }

    public boolean isWelcomeReady() {
        return welcomeLoaded && nobleWelcomeList != null;
    }

    public boolean isSceneReady() {
        return sceneLoaded && sceneAnimationList != null;
    }

    /**
     * Replaces both fields with the given list; earlier lists are dropped, not merged.
     */
    public synchronized void setNobleOpenAnimations(List<NobleOpenAnimationBean> openAnimations) {
        this.openAnimationLoaded = true;
        this.nobleOpenAnimationList = openAnimations;
        this.nobleOpenAnimations = openAnimations;
    }

    public synchronized void setNobleWelcomes(List<NobleWelcomeBean> welcomes) {
        this.welcomeLoaded = true;
        this.nobleWelcomeList = welcomes;
        this.nobleWelcomes = welcomes;
    }

    /**
     * Replaces the earlier list without merging. An empty list still makes isSceneReady true.
     */
    public void setSceneAnimations(List<SceneAnimationConfigBean> animations) {
        this.sceneLoaded = true;
        this.sceneAnimationList = animations;
        this.sceneAnimations = animations;
    }

    public void setMount(MountModel mount) {
        this.mountLoaded = true;
        this.mountModel = mount;
    }
}
