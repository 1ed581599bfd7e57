package com.dravavik.live.friend.ui.fragment

import androidx.fragment.app.Fragment

/** The page behind the activity banner's location prompt. */
interface InitActBannerClickHandler {
    fun getFragment(): Fragment
}
