package com.dravavik.live.friend.ui.fragment

import android.view.View

/** The reload button of the friend home list: asks for the failed page again. */
class RetryClickListener(private val observer: DynamicListObserver) : View.OnClickListener {
    override fun onClick(v: View?) {
        observer.retry()
    }
}
