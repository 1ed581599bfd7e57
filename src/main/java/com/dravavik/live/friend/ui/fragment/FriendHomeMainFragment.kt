package com.dravavik.live.friend.ui.fragment

/**
 * Names the page a friend home list is shown on: SOURCE_PAGE_YUBEI is the "yuebei" page (its rows
 * carry the indicator tag).
 */
class FriendHomeMainFragment {
    companion object {
        const val SOURCE_PAGE_YUBEI = "yubei"
    }
}
