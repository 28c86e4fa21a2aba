/*
 * When ARouter injects a SayDetailActivity, copies the "id" and "type" string extras from its
 * launching Intent into the id_2 and type fields. The serialization service is looked up on each
 * call but not read here.
 */
package com.bellevex.JswApp.activitys;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

// Autowired generated code. Do not modify!
public class SayDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SayDetailActivity substitute = (SayDetailActivity) target;
    substitute.id_2 = substitute.getIntent().getStringExtra("id");
    substitute.type = substitute.getIntent().getStringExtra("type");
  }
}
