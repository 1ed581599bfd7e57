/*
 * Handles a dialog button press by closing the dialog and asking at runtime for fine location
 * permission through RxPermissions. If the user refuses, or the permission stream reports an
 * error, it opens the system app-details settings screen for this app's package so the permission
 * can be granted there. That screen is started from the fragment returned by the outer handler. A
 * granted permission leads to no further action here.
 */
package com.dravavik.live.friend.ui.fragment

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import com.cydezo.biz.core.base.BaseApplication
import com.cydezo.lib.util.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer

internal class ActBannerLocationClickListener constructor(
    private val activity: FragmentActivity,
    private val outer: InitActBannerClickHandler
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        // Dismissed before the request, so the dialog is gone whatever the permission result turns
        // out to be.
        di.dismiss()
        RxPermissions(activity)
            .request(Manifest.permission.ACCESS_FINE_LOCATION)
            .subscribe(object : Consumer<Boolean> {
                override fun accept(b: Boolean) {
                    // False means refused; Uri.fromParts builds a "package:" Uri naming this app,
                    // which targets its own details page.
                    if (!b) {
                        val intent: Intent = Intent()
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.setData(
                            Uri.fromParts(
                                "package",
                                BaseApplication.getApplication().getPackageName(), null
                            )
                        )
                        outer.getFragment().startActivity(intent)
                    }
                }
            }, object : Consumer<Throwable> {
                // An error is logged and then handled like a refusal, sending the user to the same
                // settings page.
                override fun accept(e: Throwable) {
                    Logger.logException(e)
                    val intent: Intent = Intent()
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.setData(
                        Uri.fromParts(
                            "package",
                            BaseApplication.getApplication().getPackageName(), null
                        )
                    )
                    outer.getFragment().startActivity(intent)
                }
            })
    }

}
