/*
 * Lazily creates one process-wide wrapper around an AuthControl obtained for the application
 * context with type 3, and forwards mode, flow, token and flow-auth requests to it. Each
 * forwarding method does nothing when sdk is null, and getSimState then returns 0. Only
 * requestFlowAuth routes results through the shared BrasaTiaCallback, which reads the listener
 * field set just before; requestToken hands its callback straight to the SDK.
 */
package app.brasatia;

import android.content.Context;

import app.auth.AuthControl;
import app.callback.ProgressCallback;
import app.callback.ResultCallback;

/**
 * description:  ip加速包
 */
public class BrasaTiaManager {

    private static BrasaTiaManager  instance;

    static String tag = "BrasaTia";

    ResultCallback listener = null;
    /**
     * The application context is used so the singleton does not keep an Activity alive.
     */
    private BrasaTiaManager(Context context){
        sdk = AuthControl.getInstance(context.getApplicationContext(),3);
    }

    /**
     * Only the first call's context is used to build the instance; later contexts are ignored
     * here.
     */
    public static synchronized BrasaTiaManager getInstance(Context context) {
        if (instance == null) {
            instance = new BrasaTiaManager(context);
        }
        return instance;
    }

    /**
     * Returns whatever sdk.getDebugMode reports, or 0 without an SDK.
     */
    public int getSimState(Context context){
        if (sdk != null) {
            return sdk.getDebugMode(context.getApplicationContext());
        }
        return 0;
    }

    /**
     * Field initializers run before the constructor body, so this callback exists before sdk is
     * assigned.
     */
    private ProgressCallback callback = new BrasaTiaCallback(this);


    /**
     * Public and non-final, so callers can replace it; setting it to null turns the forwarding
     * methods into no-ops.
     */
    public AuthControl sdk;

    public String getVersion(){
        return "2.0.0_20180517";
    }



    public void setMode(Context context,int mode){
        if (sdk != null) {
            sdk.setDebugMode(context.getApplicationContext(),mode);
        }
    }

    public void requestFlow(Context context,int thirdType, int acsType, String videoUrl, String fileName){
        if (sdk != null) {
            sdk.reAuthWithOrderType(context,thirdType,acsType,videoUrl,fileName);
        }
    }

    public void requestToken(Context context, String cacheToken, String appKey, String secret, ResultCallback callback) {
        if(sdk != null){
             sdk.getH5Url(context,3,cacheToken,appKey,secret,callback);
        }
    }

    public void requestFlowAuth(String cookie, String appid, String appKey, ResultCallback listener){
        // Stored before initSdk so BrasaTiaCallback can forward results; each call replaces the
        // previous listener.
        this.listener = listener;
        if (sdk != null) {
            // Progress goes to the shared BrasaTiaCallback, not straight to the listener.
            sdk.initSdk(null, cookie, appid, appKey, "", false, callback);
        }
    }



}
