/*
 * Copies the fragment's route arguments from its Bundle into its fields, each under its route key.
 * The fragment triggers this itself by calling ARouter's inject in onCreateView.
 */
package com.cydezo.module.homepage.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class HomeH5Fragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    HomeH5Fragment substitute = (HomeH5Fragment)target;
    // Absent keys replace the field initializers: strings become null, loggerType becomes 0 and
    // needHeader becomes false.
    substitute.title = substitute.getArguments().getString("title");
    substitute.webUrl = substitute.getArguments().getString("web");
    substitute.anchorId = substitute.getArguments().getString("anchor_id");
    substitute.loggerType = substitute.getArguments().getInt("logger_type");
    substitute.needHeader = substitute.getArguments().getBoolean("h5_fragment_needheader");
  }
}
