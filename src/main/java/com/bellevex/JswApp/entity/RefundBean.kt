package com.bellevex.JswApp.entity

/**
 * Plain class, not a data class, so two beans with equal fields are never equal and toString shows
 * no fields. Every field is a non-null String with no default, so callers must supply all of them.
 * Amounts, stage counts, dates and yes/no flags stay text and must be parsed before arithmetic or
 * comparison.
 */
class RefundBean(

    /**主键*/  var id: String,
    /**驳回原因*/ var rejectReason: String,
    /**合意文件*/ var agreementContent: String,
    /**签署方式*/ var signType: String,
    /**订单套组*/ var groupId: String,
    /**手机号码*/ var phone: String,
    /**客户昵称*/ var nickname: String,
    /**终端渠道*/ var channel: String,
    /**退费原因*/ var reason: String,
    /**项目类型*/var projectType: String,
    /**教务介入方式*/ var bookWay: String,
    /**发票类型*/var billWay: String,
    /**分期期数*/var stageNum: String,
    /**申请类型*/var type: String,
    /**退费方式*/var refundWay: String,
    /**所属门店*/var department: String,
    /**退费金额*/var refundAmt: String,
    /**已付实收金额*/var payAmt: String,
    /**完善日期*/var perfectDate: String,
    /**状态*/ var status: String,
    /**是否仲裁*/var isdiffer: String,
    /**是否歇业*/var iscease: String,
    /**是否款行退款*/var isbankRefund: String,
    /**副表主键id*/var companyId: String,
    /**产品名称*/ var skuName: String,
    /**项目名称*/ var projectId: String,
    /**说明*/var remarks: String,
    /**需特殊说明-问题、困难*/var specialRemarks: String,

    /**代理退款*/
    var payeeName: String,
    var receiveBank: String,
    var branchBankProvice: String,
    var branchBankCity: String,
    var branchBank: String,
    var bankNo: String,
    var invoiceSendBackExpressNo: String,
    var bookSendBackExpressNo: String,

    var msgImg: String,

    /**标记关闭*/var isprior: String,
    /**一审原因*/var firstRejectReason: String,
    /**二审原因*/var secondRejectReason: String,
    /**一审审核人*/ var firstAuditPerson: String,
    /**二审审核人*/ var secondAuditPerson: String,

    var billWayDesc: String,
    var bookWayDesc: String,

    var delFlag: String,
    var insertBy: String,
    var insertDate: String,
    var lastUpdateBy: String,
    var lastUpdateDate: String,

    var refundRightShowStatus: String,
)
