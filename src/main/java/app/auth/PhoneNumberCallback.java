/*
 * Handles the reply to the phone-number request and rewrites the cached account values for the
 * owner's sdkType. A usable number is stored in plain and encrypted form, the cached flow order
 * and can-order info are cleared, retryTimes is reset and requestAuthWithImsi continues the flow.
 * For sdkType 0 or 1 the number must equal owner.userAccount, or status 1050 ends the flow. When
 * the lookup fails, these two types cache userAccount as the number and continue anyway. Other
 * types blank the cached number and report status 1003.
 */
package app.auth;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.db.table.CommHelper;
import app.sdk.core.common.util.device.DeviceInfo2;
import app.log.send.LogUtils;
import vpn.status.cache.VpnStatusManager;
import com.unicom.xiaowo.inner.tools.whitelist.WhitelistCache;
import com.unicom.xiaowo.inner.tools.whitelist.WhitelistManager;
import net.rentarex.RequestListener;

//网络请求
class PhoneNumberCallback implements RequestListener {
    final AuthControl owner;
    final long requestTime;
    /**
     * When true, a failed lookup for types other than 0 and 1 also clears the cached flow order
     * and can-order info. When false, only the two phone-number entries are blanked.
     */
    final boolean withFlowOrder;

    PhoneNumberCallback(AuthControl owner, long requestTime, boolean withFlowOrder) {
        this.owner = owner;
        this.requestTime = requestTime;
        this.withFlowOrder = withFlowOrder;
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
        String phoneNumEncry;
        // sdkType 1 and 0 take this path: the owner's userAccount is cached as the phone number,
        // so the flow can continue without a network answer.
        if (owner.sdkType == 1 || owner.sdkType == 0) {
            LogUtils.logDebug(owner.logTag, "2.6、SDK_VPN get phone number error, cache the incoming phone number, use the incoming phone number to check Flow Order，phoneNumber=" + owner.userAccount);
            // keys and values are filled in matching order, one value added right after each key,
            // and both lists go to updateValues together.
            ArrayList<String> keys = new ArrayList<>();
            ArrayList<String> values = new ArrayList<>();
            keys.add("phoneNumNotEncry");
            values.add(owner.userAccount);
            keys.add("phoneNumEncry");
            phoneNumEncry = AuthControlUtils.encryptPhoneNumber(owner.sdkType, owner.context, owner.userAccount);
            values.add(phoneNumEncry);
            keys.add("id_key");
            // The new id_key is the MD5 of the account number joined with the current millisecond
            // time, so it differs on each call.
            values.add(DeviceInfo2.md5(owner.userAccount + System.currentTimeMillis()));
            keys.add("flow_order");
            values.add("");
            keys.add("flow_oreder_save_time");
            values.add(String.valueOf(0));
            keys.add("can_order_info");
            values.add("");
            keys.add("can_order_info_save_time");
            values.add(String.valueOf(0));
            CommHelper.getInstance().updateValues(owner.sdkType, keys, values);
            // Resets the VPN status kept for this sdkType after the cached number changes.
            VpnStatusManager.getInstance().resetStatus(owner.sdkType);

            // retryTimes is set to zero before the next stage starts.
            owner.retryTimes = 0;
            owner.requestAuthWithImsi(requestTime);
        } else {
            LogUtils.logError(owner.logTag, "2.7、get phone number by net  failed");
            ArrayList<String> keys = new ArrayList<>();
            ArrayList<String> values = new ArrayList<>();
            keys.add("phoneNumNotEncry");
            values.add("");
            keys.add("phoneNumEncry");
            values.add("");
            // Without withFlowOrder, the cached flow order and can-order info are left untouched
            // on this path.
            if (withFlowOrder) {
                keys.add("flow_order");
                values.add("");
                keys.add("flow_oreder_save_time");
                values.add(String.valueOf(0));
                keys.add("can_order_info");
                values.add("");
                keys.add("can_order_info_save_time");
                values.add(String.valueOf(0));
            }
            CommHelper.getInstance().updateValues(owner.sdkType, keys, values);
            // Status 1003 ends the flow for these types; no auth request follows.
            owner.sendStatusChange(requestTime, 1003, "获取手机号码失败");
        }
    }

    @Override
    public void onSuccess(String str) {
        String phoneNumEncry;
        if (TextUtils.isEmpty(str)) {
            LogUtils.logError(owner.logTag, "2.1、get phone number response FAILED");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(str);
                String resCode = jsonObject.getString("rescode");
                // Only rescode "0000" is accepted. The "data" value is read as a string and parsed
                // a second time to reach its "phone" field. A missing field throws into the catch.
                if (resCode.equals("0000")) {
                    String phoneNumber = new JSONObject(jsonObject.getString("data")).getString("phone");
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        LogUtils.logDebug(owner.logTag, "getPhoneNumber ok，phoneNumber=" + phoneNumber);
                        ArrayList<String> keys = new ArrayList<>();
                        ArrayList<String> values = new ArrayList<>();
                        keys.add("phoneNumNotEncry");
                        values.add(phoneNumber);
                        keys.add("phoneNumEncry");

                        phoneNumEncry = AuthControlUtils.encryptPhoneNumber(owner.sdkType, owner.context, phoneNumber);
                        values.add(phoneNumEncry);
                        // Each newly stored number clears the cached flow order and can-order
                        // info, writing empty values with zero save times.
                        keys.add("flow_order");
                        values.add("");
                        keys.add("flow_oreder_save_time");
                        values.add(String.valueOf(0));
                        keys.add("can_order_info");
                        values.add("");
                        keys.add("can_order_info_save_time");
                        values.add(String.valueOf(0));
                        // The number is written before the VPN match check, so a mismatch below
                        // still leaves this number in the cache.
                        CommHelper.getInstance().updateValues(owner.sdkType, keys, values);
                        LogUtils.logInfo(owner.logTag, "----------2、getPhoneNumber--end----------------------mSdkType=" + owner.sdkType);
                        if (owner.sdkType == 1 || owner.sdkType == 0) {
                            // Example: the server returns one number while userAccount holds
                            // another. The lookup then ends with status 1050, and
                            // requestAuthWithImsi is not called.
                            if (!phoneNumber.equals(owner.userAccount)) {
                                owner.sendStatusChange(requestTime, 1050, "VPN账号的手机号码不是本机号码");
                                return;
                            }
                            // id_key is refreshed here only for sdkType 0 or 1 when the number
                            // matches. Other types keep their existing id_key.
                            CommHelper.getInstance().setIdKey(owner.sdkType, DeviceInfo2.md5(phoneNumber + System.currentTimeMillis()));
                            // When the SIM has changed, the matched number is saved to both the
                            // whitelist manager (with an empty second argument) and the whitelist
                            // cache.
                            if (owner.simChanged) {
                                WhitelistManager.getInstance().saveWhitelist(owner.sdkType, phoneNumber, "");
                                WhitelistCache.getInstance().saveWhitelistPhone(owner.sdkType, phoneNumber);
                            }
                        }
                        owner.retryTimes = 0;

                        owner.requestAuthWithImsi(requestTime);
                        return;
                    }
                    // Reached when rescode is "0000" but the phone field is empty. Control falls
                    // to the shared failure handling below.
                    LogUtils.logError(owner.logTag, "2.2、get phone number response FAILED,phoneNumber=null");
                } else {
                    LogUtils.logError(owner.logTag, "2.3、get phone number response FAILED,resCode=" + resCode);
                }
            } catch (JSONException e) {
                // Covers malformed JSON and missing rescode, data or phone keys.
                LogUtils.logError(owner.logTag, "2.4、get phone number response FAILED");
                e.printStackTrace();
            }
        }

        //获取手机号失败后的处理
        if (owner.sdkType == 1 || owner.sdkType == 0) {
            // This block does the same as onFailure, so a change to the keys written on failure
            // must be made in both places.
            LogUtils.logDebug(owner.logTag, "2.5、SDK_VPN get phone number Failed, cache the incoming phone number, use the incoming phone number to check Flow Order，phoneNumber=" + owner.userAccount);
            ArrayList<String> keys = new ArrayList<>();
            ArrayList<String> values = new ArrayList<>();
            keys.add("phoneNumNotEncry");
            values.add(owner.userAccount);
            keys.add("phoneNumEncry");

            phoneNumEncry = AuthControlUtils.encryptPhoneNumber(owner.sdkType, owner.context, owner.userAccount);
            values.add(phoneNumEncry);
            keys.add("id_key");
            values.add(DeviceInfo2.md5(owner.userAccount + System.currentTimeMillis()));
            keys.add("flow_order");
            values.add("");
            keys.add("flow_oreder_save_time");
            values.add(String.valueOf(0));
            keys.add("can_order_info");
            values.add("");
            keys.add("can_order_info_save_time");
            values.add(String.valueOf(0));
            CommHelper.getInstance().updateValues(owner.sdkType, keys, values);
            VpnStatusManager.getInstance().resetStatus(owner.sdkType);

            owner.retryTimes = 0;

            // The flow continues with the account number even though the server gave no number.
            owner.requestAuthWithImsi(requestTime);
        } else {
            ArrayList<String> keys = new ArrayList<>();
            ArrayList<String> values = new ArrayList<>();
            keys.add("phoneNumNotEncry");
            values.add("");
            keys.add("phoneNumEncry");
            values.add("");
            // Same withFlowOrder rule as in onFailure.
            if (withFlowOrder) {
                keys.add("flow_order");
                values.add("");
                keys.add("flow_oreder_save_time");
                values.add(String.valueOf(0));
                keys.add("can_order_info");
                values.add("");
                keys.add("can_order_info_save_time");
                values.add(String.valueOf(0));
            }
            CommHelper.getInstance().updateValues(owner.sdkType, keys, values);
            // Status 1003 is reported for an empty body, a wrong code, an empty phone or a parse
            // error.
            owner.sendStatusChange(requestTime, 1003, "获取手机号码失败");
        }
    }
}
