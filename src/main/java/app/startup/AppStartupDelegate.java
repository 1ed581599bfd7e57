/*
 * On application creation, registers a MineFragment with ViewManager at position 0.
 */
package app.startup;

import com.cydezo.biz.core.base.IApplicationDelegate;
import com.cydezo.biz.strategy.config.ViewManager;
import com.dravavik.live.mintv.ui.fragment.home.MineFragment;

public class AppStartupDelegate implements IApplicationDelegate {

    @Override
    public void onCreate() {
        ViewManager.getInstance().addFragment(0, new MineFragment());
    }

}
