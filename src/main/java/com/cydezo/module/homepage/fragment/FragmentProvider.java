/*
 * Lets a caller obtain a Fragment from any implementing object.
 */
package com.cydezo.module.homepage.fragment;

import androidx.fragment.app.Fragment;

public interface FragmentProvider {
    Fragment getFragment();
}
