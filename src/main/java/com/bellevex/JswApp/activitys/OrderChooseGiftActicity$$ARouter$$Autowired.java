/*
 * Copies launch-intent extras into the matching fields of an OrderChooseGiftActicity when ARouter
 * injection runs on it. Both string fields are overwritten by getStringExtra, while the boolean
 * falls back to its current field value when its extra is missing.
 */
package com.bellevex.JswApp.activitys;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OrderChooseGiftActicity$$ARouter$$Autowired implements ISyringe {

  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OrderChooseGiftActicity substitute = (OrderChooseGiftActicity) target;
    substitute.orderId = substitute.getIntent().getStringExtra("orderId");
    substitute.skuId = substitute.getIntent().getStringExtra("skuId");
    substitute.isFinish = substitute.getIntent().getBooleanExtra("isFinish", substitute.isFinish);
  }
}
