/*
 * Lets code outside an Activity reach a host screen's dependencies and actions: launching
 * activities, its intent, window, inflater, resources and both fragment managers, and checking
 * whether the host is destroyed.
 */
package com.cydezo.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.Window;

import androidx.fragment.app.FragmentManager;

public interface ActivityHost {

    //获取依赖 , 操作宿主数据
    void startActivity(Intent mIntent);

    void startActivityForResult(Intent mIntent, int requestCode);

    Resources getResources();

    Activity getActivity();

    Intent getIntent();

    Window getWindow();

    LayoutInflater getLayoutInflater();

    FragmentManager getSupportFragmentManager();

    android.app.FragmentManager getFragmentManager();

    boolean isDestroyed();
}
