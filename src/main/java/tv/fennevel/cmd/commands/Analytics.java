/*
 * Command that shows a fixed toast message when its first argument equals "shake", ignoring letter
 * case; with null, empty or any other arguments it does nothing.
 */
package tv.fennevel.cmd.commands;

import androidx.annotation.Keep;

import com.cydezo.lib.util.ToastUtil;

import app.command.Command;

@Keep
public class Analytics implements Command {

    private String[] params;

    public Analytics(String... params) {
        this.params = params;
    }

    private static final String PARAM = "shake";

    @Override
    public void exec() {

        if (params != null && params.length > 0) {
            if (PARAM.equalsIgnoreCase(params[0])) {
                ToastUtil.showToast("摇一摇打开超级无敌埋点");
            }
        }
    }
}
