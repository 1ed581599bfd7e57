/*
 * Result callback bound to an owner; its onResult ignores both the code and the message it
 * receives.
 */
package app.auth;

import app.callback.ResultCallback;

class PhoneAuthResultAdapter implements ResultCallback {
    final AuthControl owner;

    PhoneAuthResultAdapter(AuthControl owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int i, String s) {

    }
}
