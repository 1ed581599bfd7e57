/*
 * Network listener that moves both outcomes of a phone-number request onto the given Handler's
 * thread. Failures become a PhoneNumberErrorTask and replies a PhoneNumberResponseTask; both read
 * the StringCallback kept here.
 */
package app.auth;

import android.os.Handler;

import app.callback.StringCallback;
import net.rentarex.RequestListener;

class PhoneNumberResponseCallback implements RequestListener {
    final AuthControl owner;
    final Handler handler;
    /**
     * This is the number that PhoneNumberResponseTask saves as the licence when the server answers
     * "0000".
     */
    final String phoneNumber;
    final StringCallback callback;

    PhoneNumberResponseCallback(AuthControl owner, Handler handler, String phoneNumber, StringCallback callback) {
        this.owner = owner;
        this.handler = handler;
        this.phoneNumber = phoneNumber;
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception e) {
        handler.post(new PhoneNumberErrorTask(this, e));
    }

    @Override
    public void onSuccess(String str) {
        handler.post(new PhoneNumberResponseTask(this, str));
    }
}
