/*
 * Copies the launch extras of InvoiceEnterpriseActivity from its Intent into the activity's public
 * fields. ARouter runs inject with the activity when the activity calls
 * ARouter.getInstance().inject(this). An extra that is absent comes back as null from
 * getStringExtra or getParcelableExtra.
 */
package com.bellevex.JswApp.activitys;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bellevex.JswApp.entity.InvoiceHistoryBean;

public class InvoiceEnterpriseActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target is cast without a check, so this syringe only works when it is handed an
    // InvoiceEnterpriseActivity.
    InvoiceEnterpriseActivity substitute = (InvoiceEnterpriseActivity)target;
    substitute.invoiceCategory = substitute.getIntent().getStringExtra("invoiceCategory");
    substitute.selectPrice = substitute.getIntent().getStringExtra("selectPrice");
    substitute.orderIds = substitute.getIntent().getStringExtra("orderIds");
    substitute.invoiceBean = (InvoiceHistoryBean.DataBean.RecordsBean) substitute.getIntent().getParcelableExtra("invoiceBean");
  }
}
