package com.cydezo.module.homepage.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.dialog.BaseDialog;
import com.cydezo.biz.core.base.router.BrowserService;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.module.homepage.ApiServiceSY;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.databinding.IncludeDialogLiangBindingBinding;
import com.dravavik.live.mintv.model.DialogButtonModel;
import com.dravavik.live.mintv.model.DialogConfig;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import la.shanggou.live.proto.gateway.DialogButton;
import la.shanggou.live.proto.gateway.DialogNotify;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.observer.BaseViewModelObserver;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.arch.BaseViewModel;

public class BindingDialog extends BaseDialog<IncludeDialogLiangBindingBinding> {

    /**
     * Kept after binding so that `buildUrl` can append this notify's `paramEntries` when a button
     * is clicked.
     */
    private DialogNotify notifyData;

    private BindingDialog(Context ctx, DialogNotify dialogNotify) {
        this(ctx, R.style.GuideDialog, dialogNotify);
    }

    /**
     * `bindNotify` uses `binding` right after `super`, so it relies on the base constructor having
     * created the binding.
     */
    private BindingDialog(Context ctx, int themeResId, DialogNotify dialogNotify) {
        super(ctx, themeResId);
        this.notifyData = dialogNotify;
        bindNotify(dialogNotify);
    }

    public static void show(Context ctx, DialogNotify dialogNotify) {
        BindingDialog bindingDialog = new BindingDialog(ctx, dialogNotify);
        bindingDialog.show();
    }

    private void bindNotify(DialogNotify dialogNotify) {
        DialogConfig dialogConfig = new DialogConfig(dialogNotify.type, dialogNotify.title, dialogNotify.content);
        binding.setDialogConfig(dialogConfig);
        binding.setButtonModels(convertButtons(dialogNotify.buttons));
        // Null or empty title and content collapse to `GONE`, so the dialog shows no blank rows.
        binding.titleText.setVisibility(TextUtils.isEmpty(dialogNotify.title) ? View.GONE : View.VISIBLE);
        binding.contentText.setVisibility(TextUtils.isEmpty(dialogNotify.content) ? View.GONE : View.VISIBLE);
    }

    private List<DialogButtonModel> convertButtons(List<DialogButton> buttons) {
        List<DialogButtonModel> list = new ArrayList<>();
        // Null or empty input returns an empty list, so the layout always gets a non-null button
        // list.
        if (buttons == null || buttons.size() <= 0) {
            return list;
        }
        for (DialogButton button : buttons) {
            DialogButtonModel buttonModel = new DialogButtonModel(button.button, button.url, toActionType(button.action));
            list.add(buttonModel);
        }
        return list;
    }

    private int toActionType(Integer action) {
        // A missing action falls back to 1, which sends the button down the fetch-URL path in both
        // click handlers.
        return action == null ? 1 : action;
    }

    private String buildUrl(String url) {
        String urlWithParams;
        if (url.startsWith("http")) {
            urlWithParams = url + UrlUtils.joinQueryEntries(notifyData.paramEntries);
        } else {
            urlWithParams = "http://" + url + UrlUtils.joinQueryEntries(notifyData.paramEntries);
        }
        return urlWithParams;
    }

    /**
     * Dismisses first, then acts by action code. Only codes 1 and 2 build a URL; any other code
     * just closes the dialog.
     */
    public void handleButtonClick(DialogButtonModel button) {
        dismissBeforeAction(button);
        String buttonUrl = (button.action == 1 || button.action == 2) ? buildUrl(button.url) : null;
        if (button.action == 1) {
            ApiFactory.create(ApiServiceSY.class)
                    .fetchUrl(buttonUrl)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<GeneralResponse>(BaseViewModel.get((FragmentActivity) getContext())) {
                        @Override
                        public void onFail(Throwable e) {
                            ToastUtil.show(R.string.binding_fail);
                        }

                        @Override
                        public void onSuccess(@NonNull GeneralResponse result) {
                            ToastUtil.show(R.string.binding_success);
                        }
                    });
        } else if (button.action == 2) {
            // Looks up the browser service by route path, then hands it the built URL.
            BrowserService browser = (BrowserService) ARouter.getInstance().build("/app/browser/activity/service").navigation();
            browser.openUrl(context, buttonUrl);
        }
    }

    private void dismissBeforeAction(DialogButtonModel button) {
        dismiss();
        if (binding != null && button == null) {
        }
    }

    /**
     * Same dispatch as `handleButtonClick`, but the fetch result goes to a `BaseViewModelObserver`
     * with no toasts and no main-thread switch.
     */
    public void handleButtonAction(DialogButtonModel button) {
        dismissBeforeAction(button);
        String buttonUrl = (button.action == 1 || button.action == 2) ? buildUrl(button.url) : null;
        if (button.action == 1) {
            ApiFactory.create(ApiServiceSY.class)
                    .fetchUrl(buttonUrl)
                    .subscribe(new BaseViewModelObserver(BaseViewModel.get((FragmentActivity) getContext())));
        } else if (button.action == 2) {
            BrowserService browser = (BrowserService) ARouter.getInstance().build("/app/browser/activity/service").navigation();
            browser.openUrl(context, buttonUrl);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_dialog_liang_binding;
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
    }

    @Override
    public void show() {
        super.show();
        // Taps outside the dialog do not close it; the user has to press a button.
        dialog.setCanceledOnTouchOutside(false);
    }
}
