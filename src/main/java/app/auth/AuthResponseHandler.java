/*
 * Listens for the result of an auth request and turns it into a status or failure call on the
 * controller, tagged with the request's start time. On success it first uploads the raw response,
 * then branches on the numeric rescode. Code 0 hands the response to
 * AuthControlUtils.parseAuthData with authSession, and other codes map to status changes, a
 * province order check or handleAuthFailure. Each failure path passes a distinct last argument,
 * "-1" to "-4", so the cause can be told apart, while an unrecognised rescode passes the rescode
 * itself.
 */
package app.auth;

import android.text.TextUtils;

import app.log.send.LogUtils;
import app.log.vpn.VpnLogInfo;
import net.rentarex.RequestListener;
import com.unicom.xiaowo.inner.tools.proxylog.ProxyLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

    class AuthResponseHandler implements RequestListener {

        /**
         * Receives status, failure and logging calls and supplies sdkType, context and logTag.
         * authSession is only passed to parseAuthData, which reads its sdk type and sends the
         * success status to it.
         */
        final AuthControl controller;
        /**
         * The request time is passed as the first argument of each status and failure call, so
         * results can be matched to their request.
         */
        final long startTime;
        final AuthControl authSession;


        AuthResponseHandler(AuthControl controller, long startTime, AuthControl authSession) {
            this.controller = controller;
            this.startTime = startTime;
            this.authSession = authSession;
        }

        @Override
        public void onSuccess(String response) {
            if (!TextUtils.isEmpty(response)) {
                VpnLogInfo.getInstance(controller.context).uploadChkUserResult(controller.sdkType, response);//发送订购鉴权结果
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String rescode = jsonObject.getString("rescode");
                    LogUtils.logInfo(controller.logTag, "--requestAuth return，rescode =" + rescode);

                    // A rescode that is not a number throws NumberFormatException, which the
                    // general catch below handles, ending in the -3 network error rather than the
                    // -2 parse failure.
                    switch (Integer.valueOf(rescode)) {
                        case 0:
                            ProxyLogUtils.sendLog(controller.sdkType, controller.context, "woflow0022", "WoFlowGetFlowOrder", 0);
                            //鉴权成功
                            if (AuthControlUtils.parseAuthData(startTime, jsonObject, authSession)) {
                                ProxyLogUtils.sendReauthResultLog(controller.sdkType, controller.context, rescode, 0, "免流鉴权成功");
                            } else {
                                controller.handleAuthFailure(1019, "免流鉴权异常", startTime, "-1");
                            }
                            break;
                        case 1:
                            ProxyLogUtils.sendLog(controller.sdkType, controller.context, "woflow0023", "WoFlowNoOrder", 2);
                            LogUtils.logInfo(controller.logTag, "requestAuth not have order info,check If Saved Can Order Info");
                            // Type 3 reports the no-order status directly; every other type goes
                            // on to the province order check.
                            switch (controller.sdkType) {
                                case 3:
                                    controller.sendStatusChange(startTime, 1004, "无订购关系");
                                    break;
                                default:
                                    controller.checkProvinceOrder(startTime);
                                    break;
                            }
                            break;
                        case 3://  免流量已用完
                            ProxyLogUtils.sendLog(controller.sdkType, controller.context, "woflow0022", "WoFlowGetFlowOrder", 0);
                            LogUtils.logInfo(controller.logTag, "requestAuth, the order pack flow has run out");
                            controller.sendStatusChange(startTime, 1010, "订购套餐流量已用完");
                            ProxyLogUtils.sendReauthResultLog(controller.sdkType, controller.context, rescode, 1010, "订购套餐流量已用完");
                            break;
                        case 11:
                            ProxyLogUtils.sendLog(controller.sdkType, controller.context, "woflow0022", "WoFlowGetFlowOrder", 0);
                            controller.sendStatusChange(startTime, 1018, "免流鉴权异常");
                            ProxyLogUtils.sendReauthResultLog(controller.sdkType, controller.context, rescode, 1018, "免流鉴权异常");
                            break;
                        case 10://  获取Token失败
                            ProxyLogUtils.sendLog(controller.sdkType, controller.context, "woflow0022", "WoFlowGetFlowOrder", 0);
                            controller.sendStatusChange(startTime, 1017, "获取Token失败,免流鉴权异常");
                            ProxyLogUtils.sendReauthResultLog(controller.sdkType, controller.context, rescode, 1017, "获取Token失败,免流鉴权异常");
                            break;
                        case 4: //IDKEY不一致，需要激活
                            // Types 0 and 1 get status 1051 instead of the activation path and
                            // send no logs.
                            if (controller.sdkType != 1 && controller.sdkType != 0) {
                                ProxyLogUtils.sendLog(controller.sdkType, controller.context, "woflow0022", "WoFlowGetFlowOrder", 0);
                                LogUtils.logInfo(controller.logTag, "requestAuth,IDKEY is inconsistent. Please activate");
                                ProxyLogUtils.sendNeedActiveLog(controller.sdkType, controller.context, 0);
                                controller.sendStatusChange(startTime, 1005, "IDKEY不一致，请激活");
                                ProxyLogUtils.sendReauthResultLog(controller.sdkType, controller.context, rescode, 1005, "IDKEY不一致，请激活");
                                break;
                            } else {
                                controller.sendStatusChange(startTime, 1051, "客户端版本过旧");
                                break;
                            }
                        default:
                            controller.handleAuthFailure(9999, "系统异常", startTime, rescode);
                            break;
                    }
                    // Returning here keeps handled responses from reaching the network error call
                    // at the end.
                    return;
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    LogUtils.logError(controller.logTag, "6.2、requestAuth ,request Auth FAILED");
                    controller.handleAuthFailure(1019, "免流鉴权异常", startTime, "-2");// 鉴权失败
                    return;

                } catch (Exception e) {
                    LogUtils.logError(controller.logTag, "6.3、requestAuth ,request Auth FAILED");
                    e.printStackTrace();// 鉴权失败
                }

            } else {
                LogUtils.logError(controller.logTag, "6.1、requestAuth request Auth FAILED");// 鉴权失败
            }
            // Reached for an empty response or an exception other than JSONException, both
            // reported as failure 1013 with -3.
            controller.handleAuthFailure(1013, "网络连接错误", startTime, "-3");
        }

        @Override
        public void onFailure(Exception e) {
            e.printStackTrace();
            LogUtils.logError(controller.logTag, "6.4、requestAuth ,request Auth on error");
            controller.handleAuthFailure(1013, "网络连接错误", startTime, "-4");
        }
    } // Auth发送请求后的回调Listener
