/*
 * Shows an in-room activity web page over the live room and answers that page's bridge messages.
 * The web view is inflated from a ViewStub the first time showBigAction receives a model with a
 * link, then loads the link with the room and category ids. It is visible only when the model's
 * display location matches the current orientation and no portal is showing. Bridge handlers let
 * the page open a share panel, resize itself, ask for the room or category id, or close itself,
 * which sets closed so later show calls keep it hidden. View and leave events are tracked with the
 * page link.
 */
package com.cydezo.module.live_room.controller.big_action;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.cydezo.biz.core.base.filter.LocationMatcher;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.sharepanel.VerScreenSharePopWindow;
import com.cydezo.biz.sharepanel.share.ShareUtils;
import com.cydezo.biz_webview.QMWebView;
import com.cydezo.biz_webview.bridge.business.model.ShareModel;
import com.cydezo.biz_webview.util.WebShareUtil;
import com.cydezo.bridge.message.BridgeMessage;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.controller.portal.PortalContract;
import com.cydezo.module.live_room.model.BigActionModel;
import com.cydezo.module.live_room.model.bridge.RoomSize;
import com.cydezo.module_live_room.R;
import com.cydezo.msg_data_annotation.HandlerRegister;
import com.cydezo.ushare.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.arch.BaseController;
import tv.fennevel.arch.ControllerActivity;

public class BigActionController extends BaseController<BigActionContract.Presenter> implements BigActionContract.BigActionPanel {
    private final String TAG = BigActionController.class.getSimpleName();
    private QMWebView webView;
    private ViewStub webViewStub;
    private RoomViewModel roomViewModel;
    /**
     * Display location from the last model shown; matchesDisplayLocation compares it with the
     * current orientation, and it stays 0 until a model arrives.
     */
    private int displayLocation;
    private boolean portrait;
    /**
     * Set once the page closes itself; show() then never makes the view visible again.
     */
    private boolean closed;
    /**
     * Created with the web view on first inflation and released in onDestroy.
     */
    private JsBridge jsBridge;

    public BigActionController(ControllerActivity activity) {
        super(activity);
    }

    @Override
    public ControllerActivity getActivity() {
        return activity;
    }

    private boolean matchesDisplayLocation() {
        // Maps orientation to a location code: Configuration.ORIENTATION_LANDSCAPE (2) gives 2,
        // while portrait or undefined gives 1, which the matcher built from displayLocation then
        // checks.
        return new LocationMatcher(displayLocation).match(2 != getContext().getResources().getConfiguration().orientation ? 1 : 2);
    }

    private void reportEvent(@NonNull String url, @NonNull String event) {
        // buildLogEvent takes the event first and the link second, so the event name goes into the
        // model's a field and the link is appended to the fixed activity path.
        Analytics.getInstance().trackEvent(3613, model -> buildLogEvent(event, url, model));
    }

    @Override
    public void onVisibilityChanged(boolean visibilityChanged) {
        super.onVisibilityChanged(visibilityChanged);
        portrait = visibilityChanged;
        // Before the first showBigAction there is no web view, so visibility changes are ignored.
        if (webView != null) {
            PortalContract.View2 portalComponent = getComponent(PortalContract.View2.class);
            // Shown when the location matches and the portal is not showing; with no portal
            // component, only the location decides, as in showBigAction.
            if (matchesDisplayLocation() && (portalComponent == null || !portalComponent.isPortalShown())) {
                webView.setVisibility(View.VISIBLE);
            } else {
                webView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void init() {
        super.init();
        // Scoped to the activity, so this is the same RoomViewModel that other activity-scoped
        // users get; it supplies the room and category ids.
        roomViewModel = ViewModelProviders.of(getActivity()).get(RoomViewModel.class);
    }

    @Override
    protected void autoInject() {
        new BigActionPresenter(this);
    }

    @Override
    public void initialize() {
        // Only the stub is looked up here; the web view is created on demand in showBigAction.
        webViewStub = (ViewStub) findViewById(R.id.vs_big_action);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bridge is released before the web view is detached from its parent and destroyed.
        if (jsBridge != null) {
            jsBridge.release();
        }
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null)
                ((ViewGroup) parent).removeView(webView);
            webView.destroyWebView();
        }
    }

    @Override
    public void showBigAction(BigActionModel bigActionModel) {
        // A model without data or a link returns before inflation, leaving the stub untouched.
        if (bigActionModel.data == null || TextUtils.isEmpty(bigActionModel.data.link))
            return;
        if (webViewStub != null) {
            webViewStub.inflate();
            // A ViewStub can be inflated only once, so clearing it makes later calls skip this
            // block and reuse the existing web view.
            webViewStub = null;
            webView = (QMWebView) findViewById(R.id.web_big_action);
            webView.setBackgroundColor(Color.TRANSPARENT);
            // Registers RoomSize for roomResize messages, the payload type onRoomResize receives.
            webView.getBridgeInterface().register("roomResize", RoomSize.class);
            jsBridge = new JsBridge(webView.getBridgeInterface(), this);
        }
        if (webView == null) return;
        if (bigActionModel.data == null || TextUtils.isEmpty(bigActionModel.data.link))
            return;
        // Stored before the visibility check below, which reads it through matchesDisplayLocation;
        // the link then loads with the room and category ids, each turned into a string.
        displayLocation = bigActionModel.data.display_location;
        // load url
        webView.loadUrl(UrlUtils.appendFuidWithNames(bigActionModel.data.link, "" + roomViewModel.getRoomId(), "" + roomViewModel.getCategoryId()));
        PortalContract.View2 portalComponent = getComponent(PortalContract.View2.class);
        // && binds tighter than ||, so the view is hidden when a portal component exists and is
        // shown, or when the location does not match; with no portal component only the location
        // decides.
        if (portalComponent != null && portalComponent.isPortalShown() || !matchesDisplayLocation()) {
            webView.setVisibility(View.GONE);
            // Returning here skips the view event, so it is tracked only when the page is actually
            // shown.
            return;
        } else {
            webView.setVisibility(View.VISIBLE);
        }
        reportEvent(bigActionModel.data.link, "view");
    }

    /**
     * 调取native层的分享面板
     */
    @HandlerRegister("invokeNativeShare")
    public void onInvokeNativeShare(BridgeMessage<ShareModel> msg) {
        ShareModel data = msg.data;
        // Missing share data is answered with code 300 and no share panel opens.
        if (data == null) {
            msg.callback.respond(null, 300, "data empty");
            return;
        }
        ShareContent shareInfo = ShareUtils.buildShareInfo(data.title, data.desc, data.link, data.imgUrl, R.drawable.logo);
        new VerScreenSharePopWindow(shareInfo, getActivity(), new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                // Each outcome answers with code 200: result sends 1, error and cancel send 0, and
                // onStart sends nothing.
                msg.callback.respond(1, 200, "success");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                msg.callback.respond(0, 200, "fail");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                msg.callback.respond(0, 200, "cancel");
            }
        });
    }

    @HandlerRegister("roomClose")
    public void onRoomClose(BridgeMessage msg) {
        // The URL is read before the view is destroyed so the leave event can still carry it.
        String url = webView.getUrl();
        closed = true;
        // Answers the page first, while its web view is still attached, then hides, detaches and
        // destroys the view.
        msg.callback.respond(null, 200, null);
        webView.setVisibility(View.GONE);
        ViewParent parent = webView.getParent();
        if (parent != null)
            ((ViewGroup) parent).removeView(webView);
        webView.destroyWebView();
        reportEvent(url, "leave");
    }

    @HandlerRegister("roomResize")
    public void onRoomResize(BridgeMessage<RoomSize> msg) {
        // Without a size payload the page gets code 300 and the layout stays unchanged.
        if (msg.data == null) {
            msg.callback.respond(null, 300, null);
            return;
        }
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        // Width and height arrive in dp and are converted to pixels before being applied.
        layoutParams.width = DensityUtil.dpToPx(msg.data.width);
        layoutParams.height = DensityUtil.dpToPx(msg.data.height);
        webView.setLayoutParams(layoutParams);
        msg.callback.respond(null, 200, null);
    }

    /**
     * 调取公共分享
     */
    @HandlerRegister("shareApp")
    public void onShareApp(BridgeMessage<ShareModel> msg) {
        WebShareUtil.share(getActivity(), msg);
    }

    @Override
    public void getBigAction(int rid, int cid) {
        presenter.getBigAction(rid, cid);
    }

    @Override
    public void hide() {
        // Hiding leaves closed untouched, so a later show() can reveal the view again.
        if (webView != null)
            webView.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        // Unlike onVisibilityChanged this does not consult the portal; it only requires that the
        // page is not closed, the view exists and the location matches.
        if (!closed && webView != null && matchesDisplayLocation())
            webView.setVisibility(View.VISIBLE);
    }

    @HandlerRegister("getCategoryID")
    public void onGetCategoryId(BridgeMessage bridgeMessage) {
        // The category id is sent back as a string, while currentRoomID below responds with the
        // room id as returned.
        bridgeMessage.callback.respond("" + roomViewModel.getCategoryId(), 200, null);
    }

    /**
     * Fills the given model in place and returns it: a gets the first argument, and url gets the
     * fixed activity path followed by the second.
     */
    static LogEventModel buildLogEvent(String userId, String activityID, LogEventModel eventModel) {
        eventModel.a = userId;
        eventModel.url = "m.live.example/act/big_act/" + activityID;
        return eventModel;
    }

    @HandlerRegister("currentRoomID")
    public void onCurrentRoomId(BridgeMessage bridgeMessage) {
        bridgeMessage.callback.respond(roomViewModel.getRoomId(), 200, null);
    }

    /**
     * Player and screen-state callbacks that this panel ignores.
     */
    @Override
    public void onFullScreenChanged(boolean fullScreen) {}

    @Override
    public void onOrientationChanged(boolean landscape) {}

    @Override
    public void onPlayStateChanged(boolean playing) {}

    @Override
    public void onMuteChanged(boolean muted) {}

    @Override
    public void onLockChanged(boolean locked) {}

    @Override
    public void onReset() {}
}
