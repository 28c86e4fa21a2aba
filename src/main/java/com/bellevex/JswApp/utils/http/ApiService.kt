/*
 * Declares the app's server calls as a Retrofit interface: Retrofit builds a proxy whose methods
 * turn the annotations and arguments into HTTP requests and parse each reply into the declared
 * bean. refresh alone returns a Call, run by its caller; every other method returns an RxJava
 * Observable, which sends its request only when subscribed and again on each new subscription.
 * Almost all arguments are String?, so two swapped arguments still compile and go out under each
 * other's names, and several methods list the same names in different orders. Many calls share one
 * reply bean, so changing a bean reaches every call that declares it.
 */
package com.bellevex.JswApp.utils.http

import com.bellevex.JswApp.entity.ActConfigBean
import com.bellevex.JswApp.entity.requestbean.AddJsCommentBean
import com.bellevex.JswApp.entity.requestbean.AddJsUserCommentBean
import com.bellevex.JswApp.entity.AddressInfo
import com.bellevex.JswApp.entity.AgentProtocolBean
import com.bellevex.JswApp.entity.AppDrawRespBean
import com.bellevex.JswApp.entity.AppDrawPrizeRespBean
import com.bellevex.JswApp.entity.AppIntegralDoRespBean
import com.bellevex.JswApp.entity.AppIntegralExchangeRespBean
import com.bellevex.JswApp.entity.AppIntegralRecordRespBean
import com.bellevex.JswApp.entity.requestbean.AppJsCommentListBean
import com.bellevex.JswApp.entity.requestbean.AppJsContentBean
import com.bellevex.JswApp.entity.requestbean.AppJsContentPraiseBean
import com.bellevex.JswApp.entity.requestbean.AppQuestionBean
import com.bellevex.JswApp.entity.requestbean.AppQuestionListBean
import com.bellevex.JswApp.entity.AskDetailBean
import com.bellevex.JswApp.entity.AskQuestionBean
import com.bellevex.JswApp.entity.AskMessageBean
import com.bellevex.JswApp.entity.AskUserBean
import com.bellevex.JswApp.entity.BaseEntity
import com.bellevex.JswApp.entity.BaseResultEntity
import com.bellevex.JswApp.entity.BeanClassDetail
import com.bellevex.JswApp.entity.BeanSeconds
import com.bellevex.JswApp.entity.CaptchaBean
import com.bellevex.JswApp.entity.CheckInRecordBean
import com.bellevex.JswApp.entity.ClassCourseItemBean
import com.bellevex.JswApp.entity.ClassDurationBean
import com.bellevex.JswApp.entity.ContinuousBean
import com.bellevex.JswApp.entity.ChooseDiscountBean
import com.bellevex.JswApp.entity.CouponOrderBean
import com.bellevex.JswApp.entity.CouponBean
import com.bellevex.JswApp.entity.RespJuChangeClassBean
import com.bellevex.JswApp.entity.CourseDetailNumBean
import com.bellevex.JswApp.entity.CourseLesperiodBean
import com.bellevex.JswApp.entity.requestbean.DealJsCommentBean
import com.bellevex.JswApp.entity.DoCardBean
import com.bellevex.JswApp.entity.DownClassHourBean
import com.bellevex.JswApp.entity.InterveiwDetailBean
import com.bellevex.JswApp.entity.InterviewClassBean
import com.bellevex.JswApp.entity.InvoiceBeforInfo
import com.bellevex.JswApp.entity.InvoiceExpressBean
import com.bellevex.JswApp.entity.InvoiceHistoryBean
import com.bellevex.JswApp.entity.JsSayTagRespBean
import com.bellevex.JswApp.entity.KnowledgesBean
import com.bellevex.JswApp.entity.LiveBean
import com.bellevex.JswApp.entity.MaterialBeans
import com.bellevex.JswApp.entity.MineAskMsgBean
import com.bellevex.JswApp.entity.MiniClassAlertBean
import com.bellevex.JswApp.entity.MiniClazzNoticeBean
import com.bellevex.JswApp.entity.MistakesItemBeam
import com.bellevex.JswApp.entity.MockSignBean
import com.bellevex.JswApp.entity.NoticeBean
import com.bellevex.JswApp.entity.OrderAddressAlrtInfo
import com.bellevex.JswApp.entity.OrderDetailBean
import com.bellevex.JswApp.entity.PointRulesRespBean
import com.bellevex.JswApp.entity.PointsDetailRespBean
import com.bellevex.JswApp.entity.PublicCourseBean
import com.bellevex.JswApp.entity.RefundListBean
import com.bellevex.JswApp.entity.ReportBean
import com.bellevex.JswApp.entity.RespAuditBean
import com.bellevex.JswApp.entity.RespBannerBean
import com.bellevex.JswApp.entity.RespBaseBean
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.entity.RespCategoryOneBean
import com.bellevex.JswApp.entity.RespCategoryTwoBean
import com.bellevex.JswApp.entity.RespChangeBean
import com.bellevex.JswApp.entity.RespChangeDetailBean
import com.bellevex.JswApp.entity.RespClassDetailBean
import com.bellevex.JswApp.entity.RespCollectStateBean
import com.bellevex.JswApp.entity.RespCommentBean
import com.bellevex.JswApp.entity.RespCommentStarBean
import com.bellevex.JswApp.entity.RespCourseTaskBean
import com.bellevex.JswApp.entity.RespDataBean
import com.bellevex.JswApp.entity.RespDateBean
import com.bellevex.JswApp.entity.RespDefaultAddressBean
import com.bellevex.JswApp.entity.RespDownCourseWareBean
import com.bellevex.JswApp.entity.RespErrorExecBankBean
import com.bellevex.JswApp.entity.RespExamDetailBean
import com.bellevex.JswApp.entity.RespExamHomeEntity
import com.bellevex.JswApp.entity.RespExamPaperBean
import com.bellevex.JswApp.entity.RespExamReportBean
import com.bellevex.JswApp.entity.RespExamReportListEntity
import com.bellevex.JswApp.entity.RespExecBankPaperBean
import com.bellevex.JswApp.entity.RespExpressBean
import com.bellevex.JswApp.entity.RespGetGiveawayOptionalBean
import com.bellevex.JswApp.entity.RespHoverBean
import com.bellevex.JswApp.entity.RespJsContentDetailBean
import com.bellevex.JswApp.entity.RespJsContentListBean
import com.bellevex.JswApp.entity.RespKeyValBean
import com.bellevex.JswApp.entity.RespListMock
import com.bellevex.JswApp.entity.RespAddressListBean
import com.bellevex.JswApp.entity.RespListUserMiniClazzByUserIdBean
import com.bellevex.JswApp.entity.RespLogisticsListBean
import com.bellevex.JswApp.entity.RespMainCourseBean
import com.bellevex.JswApp.entity.RespMainTagBean
import com.bellevex.JswApp.entity.RespMiniClassAdvanceBean
import com.bellevex.JswApp.entity.RespMiniClassPostPayDetailBean
import com.bellevex.JswApp.entity.RespMockBean
import com.bellevex.JswApp.entity.RespMyClassDetailBean
import com.bellevex.JswApp.entity.RespMyClassTaskBean
import com.bellevex.JswApp.entity.RespMyNewClassBean
import com.bellevex.JswApp.entity.RespNavigationBean
import com.bellevex.JswApp.entity.RespNewExpressBean
import com.bellevex.JswApp.entity.RespNewsBean
import com.bellevex.JswApp.entity.RespNewsDetailBean
import com.bellevex.JswApp.entity.RespNumCourseBean
import com.bellevex.JswApp.entity.RespOrderListBean
import com.bellevex.JswApp.entity.RespOrderPayBean
import com.bellevex.JswApp.entity.RespOrderPcourseBean
import com.bellevex.JswApp.entity.RespOrderShippingBean
import com.bellevex.JswApp.entity.RespOssTokenBean
import com.bellevex.JswApp.entity.RespProductBean
import com.bellevex.JswApp.entity.RespProductUseBean
import com.bellevex.JswApp.entity.RespQrCodeBean
import com.bellevex.JswApp.entity.RespQuestionBean
import com.bellevex.JswApp.entity.RespQuestionListBean
import com.bellevex.JswApp.entity.RespRefundSignBean
import com.bellevex.JswApp.entity.RespReturnDetailBean
import com.bellevex.JswApp.entity.RespReturnOrderBean
import com.bellevex.JswApp.entity.RespSaleAfterStateInfo
import com.bellevex.JswApp.entity.RespSaveOrderBean
import com.bellevex.JswApp.entity.RespSayCommentListBean
import com.bellevex.JswApp.entity.RespShortMoticeBean
import com.bellevex.JswApp.entity.RespSignBean
import com.bellevex.JswApp.entity.RespSignDetailBean
import com.bellevex.JswApp.entity.RespSmsLoginBean
import com.bellevex.JswApp.entity.RespStarTagBean
import com.bellevex.JswApp.entity.RespStateBean
import com.bellevex.JswApp.entity.RespStudentStatusBean
import com.bellevex.JswApp.entity.RespStudyBean
import com.bellevex.JswApp.entity.RespSystemItemBean
import com.bellevex.JswApp.entity.RespTeacherBean
import com.bellevex.JswApp.entity.RespTodayCourseBean
import com.bellevex.JswApp.entity.RespUndeterminedBean
import com.bellevex.JswApp.entity.RespUpdateClassBean
import com.bellevex.JswApp.entity.RespUpdateVipBean
import com.bellevex.JswApp.entity.RespUploadPayBean
import com.bellevex.JswApp.entity.RespWeChatCodeBean
import com.bellevex.JswApp.entity.RespYunCreateSessionidBean
import com.bellevex.JswApp.entity.requestbean.SayJsTagBean
import com.bellevex.JswApp.entity.SignOrderBean
import com.bellevex.JswApp.entity.SystemClassItemBean
import com.bellevex.JswApp.entity.UserInvoiceNumBean
import com.bellevex.JswApp.entity.UserIsInvoiceBean
import com.bellevex.JswApp.entity.UserMiniClazzDoorBean
import com.bellevex.JswApp.entity.UserPointRespBean
import com.bellevex.JswApp.entity.VipSkuCourseBean
import com.bellevex.JswApp.entity.WeekBean
import com.bellevex.JswApp.entity.WorkRespBean

import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Every call the app makes to its own server (base URL: [RetrofitFactory.baseUrl]).
 *
 * Paths, one scheme for all (only logout and the token refresh have a path of their own):
 *  - a call that passes a request bean, a map or a [RequestBody] is `POST app/<method name>` with
 *    that value as the JSON body;
 *  - a call that carries a password (phonePwd, setPwd4NotLogin, setPwd) is `POST app/<method name>`
 *    with its arguments as form fields named as below, so no password stands in a URL;
 *  - every other call is `GET app/<method name>`, its arguments sent as query parameters named as
 *    below (a null argument is left out);
 *  - logout is `GET auth/logout/userAuth/token?token=...` (HeaderInterceptor skips the refresh
 *    for it); the refresh is `GET app/refresh` (see [refresh]).
 * Each reply is the JSON bean `{code, message, data}`; code 0 means success. A screen that reads
 * the same reply through a different bean class gets it converted by its observer (see
 * [BaseObserver]).
 * The three calls the screens also read as properties (`.user`, `.userNearExpireList`,
 * `.userSendPopList`) are Java getters in [ApiServiceGetters].
 */
interface ApiService : ApiServiceGetters {

    /** Trades the saved refresh token for new tokens; HeaderInterceptor runs it synchronously. */
    @GET("app/refresh")
    fun refresh(@Query("type") type: String?, @Query("refreshToken") refreshToken: String?): Call<RefreshTokenBean>

    /**
     * Shares the addressId name with addUserAddress's replies, saveOrder, saveActivityOrder,
     * updateClazz and the return-apply calls, where an address id is likewise passed as plain
     * text.
     */
    @GET("app/addActOrderAddr")
    fun addActOrderAddr(
        @Query("addressId") addressId: String?,
        @Query("orderId") orderId: String?
    ): Observable<RespBaseInfo>

    /**
     * Carries the same content, msgType, type, askId and specs names as getAskMegList and
     * updateAskMeg, but in a different argument order in each; the reply is read as
     * AskQuestionBean, unlike updateAskMeg's RespBaseInfo.
     */
    @GET("app/addAskMeg")
    fun addAskMeg(
        @Query("content") content: String?,
        @Query("isShowDate") isShowDate: String?,
        @Query("msgType") msgType: String?,
        @Query("type") type: String?,
        @Query("askId") askId: String?,
        @Query("specs") specs: String?
    ): Observable<AskQuestionBean>

    /**
     * Replies with DoCardBean, the same bean as reCheckin, which sends its values in a body map
     * instead of taking none.
     */
    @GET("app/addCheckin")
    fun addCheckin(): Observable<DoCardBean>

    /**
     * addJssUserCollection, delJssUserCollection, addJssUserPraise and delJssUserPraise all post
     * AppJsContentPraiseBean, so a field added to that bean is sent by all four.
     */
    @POST("app/addJssUserCollection")
    fun addJssUserCollection(@Body body: AppJsContentPraiseBean): Observable<RespBaseInfo>

    /**
     * Its removal counterpart delJssUserComment posts a different bean, DealJsCommentBean, so the
     * two bodies are built separately.
     */
    @POST("app/addJssUserComment")
    fun addJssUserComment(@Body body: AddJsCommentBean): Observable<RespBaseInfo>

    /**
     * Shares AddJsUserCommentBean with delJssUserCommentPraise, so both send the same JSON shape.
     */
    @POST("app/addJssUserCommentPraise")
    fun addJssUserCommentPraise(@Body body: AddJsUserCommentBean): Observable<RespBaseInfo>

    @POST("app/addJssUserPraise")
    fun addJssUserPraise(@Body body: AppJsContentPraiseBean): Observable<RespBaseInfo>

    /**
     * Ten String query values; updateOrderReturnApply sends the same ten names plus id placed
     * first, so a caller moving between them must shift every positional argument by one.
     */
    @GET("app/addOrderReturnApply")
    fun addOrderReturnApply(
        @Query("addressId") addressId: String?,
        @Query("description") description: String?,
        @Query("orderId") orderId: String?,
        @Query("orderSn") orderSn: String?,
        @Query("picture") picture: String?,
        @Query("reason") reason: String?,
        @Query("skuId") skuId: String?,
        @Query("orderItemId") orderItemId: String?,
        @Query("productId") productId: String?,
        @Query("type") type: String?
    ): Observable<RespBaseInfo>

    /**
     * Replies with AddressInfo, while updateUserAddress, which takes the same ten names in the
     * same order plus a trailing id, replies with the plain RespBaseInfo; defaultFlag is text, not
     * a Boolean.
     */
    @GET("app/addUserAddress")
    fun addUserAddress(
        @Query("address") address: String?,
        @Query("area") area: String?,
        @Query("areaName") areaName: String?,
        @Query("city") city: String?,
        @Query("cityName") cityName: String?,
        @Query("defaultFlag") defaultFlag: String?,
        @Query("name") name: String?,
        @Query("phone") phone: String?,
        @Query("province") province: String?,
        @Query("provinceName") provinceName: String?
    ): Observable<AddressInfo>

    /**
     * duration, startTime and videoCoordinate are typed String, so the caller formats the numbers
     * itself and they go out as given, URL-encoded.
     */
    @GET("app/addUserCourseActionLog")
    fun addUserCourseActionLog(
        @Query("actionType") actionType: String?,
        @Query("duration") duration: String?,
        @Query("startTime") startTime: String?,
        @Query("relationId") relationId: String?,
        @Query("videoCoordinate") videoCoordinate: String?,
        @Query("videoType") videoType: String?
    ): Observable<RespBaseInfo>

    /**
     * addUserMiniClazzNotice, cancelUserMiniClazzNotice and showUserMiniClazzNotice all key on
     * skuId alone; only the show call returns data, as MiniClazzNoticeBean, the bean
     * getUserInteractNumber also reads.
     */
    @GET("app/addUserMiniClazzNotice")
    fun addUserMiniClazzNotice(@Query("skuId") skuId: String?): Observable<RespBaseInfo>

    /**
     * role, status and type are sent as text with no check on this side; yunCreateSessionid also
     * sends a role and a nickname.
     */
    @GET("app/addUserMiniClazzRecord")
    fun addUserMiniClazzRecord(
        @Query("lesperiodId") lesperiodId: String?,
        @Query("role") role: String?,
        @Query("status") status: String?,
        @Query("type") type: String?,
        @Query("nickname") nickname: String?
    ): Observable<RespBaseInfo>

    /**
     * updateZcyxQuestion posts the same AppQuestionBean type to its own path.
     */
    @POST("app/addZcyxQuestion")
    fun addZcyxQuestion(@Body body: AppQuestionBean): Observable<RespBaseInfo>

    /**
     * One of two calls here, with getExamHomePage, that send a userId query value.
     */
    @GET("app/agree")
    fun agree(@Query("userId") userId: String?): Observable<AgentProtocolBean>

    /**
     * The map's keys become the JSON property names and its values can only be strings, so numbers
     * must be turned into text first; the reply is BaseResultEntity, not one of the Resp beans.
     */
    @POST("app/answer")
    fun answer(@Body body: HashMap<String, String>): Observable<BaseResultEntity>

    /**
     * picture is a single String, so several pictures have to be packed into one value by the
     * caller; cancelAfterSale and getAfterSaleShowMsg key on the same orderId.
     */
    @GET("app/applyAfterSale")
    fun applyAfterSale(
        @Query("content") content: String?,
        @Query("type") type: String?,
        @Query("orderId") orderId: String?,
        @Query("picture") picture: String?,
        @Query("phone") phone: String?
    ): Observable<RespBaseInfo>

    /**
     * appointOrCancel, lineOrCancel and lookOrCancel take lesperiodId, skuId and type in this
     * order and reply with RespBaseInfo; only the path tells them apart.
     */
    @GET("app/appointOrCancel")
    fun appointOrCancel(
        @Query("lesperiodId") lesperiodId: String?,
        @Query("skuId") skuId: String?,
        @Query("type") type: String?
    ): Observable<RespBaseInfo>

    /**
     * Puts pageSize before pageNum, as do getAddressList, getAppDayLesListInfo2, getAskMegList,
     * getMineAskList, getUserInvoiceListPage, getUserOrderListPage, listCScourseSku, listExamClass
     * and pageExamPaperTopic, while getIndexCScourse, listCourse and others take pageNum first.
     * Both are String?, so a swap compiles and asks for the wrong page.
     */
    @GET("app/appPcourseListNew")
    fun appPcourseListNew(
        @Query("pageSize") pageSize: String?,
        @Query("pageNum") pageNum: String?,
        @Query("type") type: String?
    ): Observable<RespShortMoticeBean>

    /**
     * Sends code as its only query value, the same name wechatLogin uses; unBindWechat sends a
     * token instead.
     */
    @GET("app/bindWechat")
    fun bindWechat(@Query("code") code: String?): Observable<RespBaseInfo>

    @GET("app/cancelAfterSale")
    fun cancelAfterSale(@Query("orderId") orderId: String?): Observable<RespBaseInfo>

    /**
     * cancelOrder and delOrder both take only orderId and reply with RespBaseInfo, so their
     * signatures cannot tell a caller which one it meant.
     */
    @GET("app/cancelOrder")
    fun cancelOrder(@Query("orderId") orderId: String?): Observable<RespBaseInfo>

    /**
     * Keys on id rather than an order id and replies with RespReturnDetailBean, the bean
     * getOrderReturnApplyDetail reads by orderItemId.
     */
    @GET("app/cancelOrderReturnApply")
    fun cancelOrderReturnApply(@Query("id") id: String?): Observable<RespReturnDetailBean>

    /**
     * Sends its value under id, while stopRefund sends its value under orderId.
     */
    @GET("app/cancelRefund")
    fun cancelRefund(@Query("id") id: String?): Observable<RespBaseInfo>

    @GET("app/cancelUserMiniClazzNotice")
    fun cancelUserMiniClazzNotice(@Query("skuId") skuId: String?): Observable<RespBaseInfo>

    /**
     * jugeChangeClazz takes the same orderId and skuId in the same order but replies with
     * RespJuChangeClassBean; getChangeClazzDetail reads by orderId alone.
     */
    @GET("app/changeClazz")
    fun changeClazz(
        @Query("orderId") orderId: String?,
        @Query("skuId") skuId: String?
    ): Observable<RespChangeBean>

    /**
     * Replies with CouponOrderBean, a different bean from chooseCouponList's ChooseDiscountBean
     * for the same skuId argument.
     */
    @GET("app/chooseCoupon")
    fun chooseCoupon(@Query("skuId") skuId: String?): Observable<CouponOrderBean>

    /** The coupons usable for buying skuId, listed by the coupon chooser (ChooseDiscountCouponActivity). */
    @GET("app/chooseCouponList")
    fun chooseCouponList(@Query("skuId") skuId: String?): Observable<ChooseDiscountBean>

    /** The user's own coupons (MyDiscountCouponActivity). */
    @GET("app/getUserCouponList")
    fun getUserCouponList(): Observable<CouponBean>

    @GET("app/chooseSkuNote")
    fun chooseSkuNote(): Observable<RespMiniClassAdvanceBean>

    /**
     * The path segment starts with a capital C like the method name; URL paths are case-sensitive,
     * so the casing has to match the server's route.
     */
    @GET("app/ContractSign")
    fun ContractSign(@Query("orderId") orderId: String?): Observable<RespSignDetailBean>

    @POST("app/delJssUserCollection")
    fun delJssUserCollection(@Body body: AppJsContentPraiseBean): Observable<RespBaseInfo>

    @POST("app/delJssUserComment")
    fun delJssUserComment(@Body body: DealJsCommentBean): Observable<RespBaseInfo>

    @POST("app/delJssUserCommentPraise")
    fun delJssUserCommentPraise(@Body body: AddJsUserCommentBean): Observable<RespBaseInfo>

    @POST("app/delJssUserPraise")
    fun delJssUserPraise(@Body body: AppJsContentPraiseBean): Observable<RespBaseInfo>

    @GET("app/delOrder")
    fun delOrder(@Query("orderId") orderId: String?): Observable<RespBaseInfo>

    /**
     * Replies with BeanSeconds, which exitNewMsgInbox, getInformationLink, getJfscCheckinLog and
     * updateCmsConsultPraise also declare.
     */
    @GET("app/delUserPopup")
    fun delUserPopup(@Query("id") id: String?): Observable<BeanSeconds>

    /**
     * Nineteen String queries; submitCompanyInvoice sends the same invoice names minus id plus
     * orderIds and price, in a different order (province first there, city first here), so
     * arguments cannot be copied across positionally.
     */
    @GET("app/editCompanyInvoice")
    fun editCompanyInvoice(
        @Query("invoiceCategory") invoiceCategory: String?,
        @Query("id") id: String?,
        @Query("city") city: String?,
        @Query("cityName") cityName: String?,
        @Query("invoiceCompanyPhone") invoiceCompanyPhone: String?,
        @Query("invoiceCompanyAddress") invoiceCompanyAddress: String?,
        @Query("addressMsg") addressMsg: String?,
        @Query("invoiceTitle") invoiceTitle: String?,
        @Query("invoiceType") invoiceType: String?,
        @Query("userName") userName: String?,
        @Query("phone") phone: String?,
        @Query("invoiceCompanyBank") invoiceCompanyBank: String?,
        @Query("invoiceCompanyBankNumber") invoiceCompanyBankNumber: String?,
        @Query("province") province: String?,
        @Query("provinceName") provinceName: String?,
        @Query("area") area: String?,
        @Query("areaName") areaName: String?,
        @Query("invoiceNumber") invoiceNumber: String?,
        @Query("invoiceEmail") invoiceEmail: String?
    ): Observable<RespBaseInfo>

    /**
     * A RequestBody goes out as it is, with its own content type; no converter touches it, so the
     * caller builds the JSON and picks the media type. Every RequestBody call below works the same
     * way.
     */
    @POST("app/exchangeAppPointGoods")
    fun exchangeAppPointGoods(@Body body: RequestBody): Observable<RespBaseInfo>

    @GET("app/exitNewMsgInbox")
    fun exitNewMsgInbox(): Observable<BeanSeconds>

    /** The messages of the user's inbox (MessageActivity). */
    @GET("app/getMsgInboxList")
    fun getMsgInboxList(): Observable<NoticeBean>

    /**
     * Looks up by expressCode and expressType, whereas getExpressIno reads by invoiceId and
     * getNewExpressDetails takes nothing; the three reply with different beans.
     */
    @GET("app/expressDetailsByCode")
    fun expressDetailsByCode(
        @Query("expressCode") expressCode: String?,
        @Query("expressType") expressType: String?
    ): Observable<RespExpressBean>

    /**
     * Has a pageSize but no page-number parameter.
     */
    @GET("app/findListPage")
    fun findListPage(
        @Query("status") status: String?,
        @Query("orderId") orderId: String?,
        @Query("pageSize") pageSize: String?
    ): Observable<RespLogisticsListBean>

    /**
     * gainAppMockPoint and gainAppWatchPoint differ only in path; each body is built by the
     * caller.
     */
    @POST("app/gainAppMockPoint")
    fun gainAppMockPoint(@Body body: RequestBody): Observable<RespBaseInfo>

    @POST("app/gainAppWatchPoint")
    fun gainAppWatchPoint(@Body body: RequestBody): Observable<RespBaseInfo>

    /**
     * getAbleValSetForChangClazz takes the same spuId and replies with the same
     * RespProductUseBean, so one bean reads either reply.
     */
    @GET("app/getAbleValSet")
    fun getAbleValSet(@Query("spuId") spuId: String?): Observable<RespProductUseBean>

    @GET("app/getAbleValSetForChangClazz")
    fun getAbleValSetForChangClazz(@Query("spuId") spuId: String?): Observable<RespProductUseBean>

    /**
     * Names its bean by full package instead of an import; it works the same as the imported
     * types.
     */
    @GET("app/getActivityInfo")
    fun getActivityInfo(): Observable<com.bellevex.JswApp.entity.ActivityAppEntity>

    @GET("app/getAddressList")
    fun getAddressList(
        @Query("pageSize") pageSize: String?,
        @Query("pageNum") pageNum: String?
    ): Observable<RespAddressListBean>

    @GET("app/getAfterSaleShowMsg")
    fun getAfterSaleShowMsg(@Query("orderId") orderId: String?): Observable<RespSaleAfterStateInfo>

    /**
     * Six String queries with pageSize before pageNum; subscribeAlready and subscribeCan go out as
     * whatever text the caller passes.
     */
    @GET("app/getAppDayLesListInfo2")
    fun getAppDayLesListInfo2(
        @Query("day") day: String?,
        @Query("pageSize") pageSize: String?,
        @Query("pageNum") pageNum: String?,
        @Query("skuId") skuId: String?,
        @Query("subscribeAlready") subscribeAlready: String?,
        @Query("subscribeCan") subscribeCan: String?
    ): Observable<InterviewClassBean>

    /** 最近直播: how many live lessons of the class (skuId) are coming up. */
    @GET("app/getAppDayLesListInfo3")
    fun getAppDayLesListInfo3(@Query("skuId") skuId: String?): Observable<CourseDetailNumBean>

    /**
     * Follows the RequestBody scheme of the points calls; getAppDrawPrize replies with its own
     * AppDrawPrizeRespBean.
     */
    @POST("app/getAppDrawActivity")
    fun getAppDrawActivity(@Body body: RequestBody): Observable<AppDrawRespBean>

    /** Draws once in the points draw; the answer names the prize won (IntegralLuckDrawActivity). */
    @POST("app/getAppDrawPrize")
    fun getAppDrawPrize(@Body body: RequestBody): Observable<AppDrawPrizeRespBean>

    @POST("app/getAppPointGoodsInfo")
    fun getAppPointGoodsInfo(@Body body: RequestBody): Observable<PointsDetailRespBean>

    /**
     * getAppPointGoodsPageList and getAppPointExchangePageList both parse into
     * AppIntegralExchangeRespBean, so a field change in that bean affects both lists.
     */
    @POST("app/getAppPointGoodsPageList")
    fun getAppPointGoodsPageList(@Body body: RequestBody): Observable<AppIntegralExchangeRespBean>

    /** A page of the goods the user exchanged points for (IntegralMineFragment). */
    @POST("app/getAppPointExchangePageList")
    fun getAppPointExchangePageList(@Body body: RequestBody): Observable<AppIntegralExchangeRespBean>

    /** A page of the user's points records (IntegralGetFragment). */
    @POST("app/getAppPointRecordPageList")
    fun getAppPointRecordPageList(@Body body: RequestBody): Observable<AppIntegralRecordRespBean>

    @POST("app/getAppPointTaskList")
    fun getAppPointTaskList(@Body body: RequestBody): Observable<AppIntegralDoRespBean>

    @GET("app/getAppSkuDetail")
    fun getAppSkuDetail(@Query("skuId") skuId: String?): Observable<RespClassDetailBean>

    @GET("app/getAppSkuListByLesId")
    fun getAppSkuListByLesId(
        @Query("lesperiodId") lesperiodId: String?
    ): Observable<RespUpdateClassBean>

    /**
     * A POST with a RequestBody although it returns data; the body parameter is non-null, so one
     * must be passed even when it carries nothing the server needs.
     */
    @POST("app/getAppUserPointInfo")
    fun getAppUserPointInfo(@Body body: RequestBody): Observable<UserPointRespBean>

    @GET("app/getAskDetail")
    fun getAskDetail(@Query("askId") askId: String?): Observable<AskDetailBean>

    /** The students' questions that wait for a teacher (AskStudentHallActivity). */
    @GET("app/getAskHallList")
    fun getAskHallList(): Observable<MineAskMsgBean>

    /**
     * Seven queries: the paging pair first (pageSize, then pageNum), then askId, content, msgType,
     * type and specs, the names addAskMeg sends in its own order.
     */
    @GET("app/getAskMegList")
    fun getAskMegList(
        @Query("pageSize") pageSize: String?,
        @Query("pageNum") pageNum: String?,
        @Query("askId") askId: String?,
        @Query("content") content: String?,
        @Query("msgType") msgType: String?,
        @Query("type") type: String?,
        @Query("specs") specs: String?
    ): Observable<AskMessageBean>

    @GET("app/getAskUser")
    fun getAskUser(): Observable<AskUserBean>

    /** The Q&A packages on sale (AskBuyFragment). */
    @GET("app/getAskSkuList")
    fun getAskSkuList(): Observable<SystemClassItemBean>

    @GET("app/getAudit")
    fun getAudit(@Query("id") id: String?): Observable<RespAuditBean>

    @GET("app/getBySkuId")
    fun getBySkuId(@Query("skuId") skuId: String?): Observable<RespSignBean>

    @GET("app/getChangeClazzDetail")
    fun getChangeClazzDetail(@Query("orderId") orderId: String?): Observable<RespChangeDetailBean>

    /**
     * getPeriodNextAndPrevious sends the same periodId and parses into the same CheckInRecordBean.
     */
    @GET("app/getCheckinRecordByPid")
    fun getCheckinRecordByPid(@Query("periodId") periodId: String?): Observable<CheckInRecordBean>

    @GET("app/getCmsConsult")
    fun getCmsConsult(@Query("id") id: String?): Observable<RespNewsDetailBean>

    @GET("app/getCmsHurdlesIndex")
    fun getCmsHurdlesIndex(@Query("type") type: String?): Observable<RespBannerBean>

    @GET("app/getContinuousByDay")
    fun getContinuousByDay(@Query("unCheckInDay") unCheckInDay: String?): Observable<ContinuousBean>

    @GET("app/getDefaultAddress")
    fun getDefaultAddress(): Observable<RespDefaultAddressBean>

    /**
     * randstr and ticket are the names phonePwd sends as form fields; here they travel in the
     * query together with phone.
     */
    @GET("app/getDescribeCaptchaResult")
    fun getDescribeCaptchaResult(
        @Query("phone") phone: String?,
        @Query("randstr") randstr: String?,
        @Query("ticket") ticket: String?
    ): Observable<CaptchaBean>

    @GET("app/getDgzzByOrderId")
    fun getDgzzByOrderId(@Query("orderId") orderId: String?): Observable<RespUploadPayBean>

    @GET("app/getExamHomePage")
    fun getExamHomePage(
        @Query("userId") userId: String?,
        @Query("subjectId") subjectId: String?
    ): Observable<RespExamHomeEntity>

    /** The wrong questions of the paper examPaperId, one page each (MistakesDetailsActivity). */
    @GET("app/getErrorExamPaper")
    fun getErrorExamPaper(@Query("examPaperId") examPaperId: String?): Observable<BaseEntity<RespExamDetailBean>>

    /**
     * Declared with the plain envelope RespBaseInfo rather than a bean of its own; isAgain, type
     * and catg are text.
     */
    @GET("app/getExamPaperTopicAgain")
    fun getExamPaperTopicAgain(
        @Query("examPaperId") examPaperId: String?,
        @Query("isAgain") isAgain: String?,
        @Query("type") type: String?,
        @Query("catg") catg: String?,
        @Query("subjectId") subjectId: String?
    ): Observable<RespBaseInfo>

    @GET("app/getExpressIno")
    fun getExpressIno(@Query("invoiceId") invoiceId: String?): Observable<InvoiceExpressBean>

    /**
     * setGiveawayOptional sends its choice by orderId and str, not skuId, and replies with
     * RespStateBean.
     */
    @GET("app/getGiveawayOptionalBySkuId")
    fun getGiveawayOptionalBySkuId(
        @Query("skuId") skuId: String?
    ): Observable<RespGetGiveawayOptionalBean>

    /**
     * Replies with RespQrCodeBean, the bean wholeUrl also declares.
     */
    @GET("app/getImgBySkuId")
    fun getImgBySkuId(
        @Query("skuId") skuId: String?,
        @Query("type") type: String?
    ): Observable<RespQrCodeBean>

    /**
     * Takes pageNum before pageSize, unlike appPcourseListNew; tagId and type follow.
     */
    @GET("app/getIndexCScourse")
    fun getIndexCScourse(
        @Query("pageNum") pageNum: String?,
        @Query("pageSize") pageSize: String?,
        @Query("tagId") tagId: String?,
        @Query("type") type: String?
    ): Observable<RespMainCourseBean>

    @GET("app/getIndexPcourseNew")
    fun getIndexPcourseNew(@Query("type") type: String?): Observable<PublicCourseBean>

    @GET("app/getInformationLink")
    fun getInformationLink(): Observable<BeanSeconds>

    /**
     * updateJfscArchives writes through a caller-built RequestBody, not through the fields of
     * RespStudentStatusBean.
     */
    @GET("app/getJfscArchives")
    fun getJfscArchives(): Observable<RespStudentStatusBean>

    @GET("app/getJfscCheckinLog")
    fun getJfscCheckinLog(): Observable<BeanSeconds>

    @GET("app/getJfscCheckRules")
    fun getJfscCheckRules(): Observable<PointRulesRespBean>

    /**
     * A POST with a caller-built body like the points calls, even though it reads a page of a
     * list.
     */
    @POST("app/getJfscOccupationListPage")
    fun getJfscOccupationListPage(@Body body: RequestBody): Observable<WorkRespBean>

    @POST("app/getjsList")
    fun getjsList(@Body body: SayJsTagBean): Observable<JsSayTagRespBean>

    /**
     * Posts AppJsContentBean as JSON, while getJssContentList sends columnId and tagId in the
     * query.
     */
    @POST("app/getJssContent")
    fun getJssContent(@Body body: AppJsContentBean): Observable<RespJsContentDetailBean>

    /** The posts of column columnId ("-1": every column) under tag tagId (SayLessonFragment). */
    @GET("app/getJssContentList")
    fun getJssContentList(
        @Query("columnId") columnId: String?,
        @Query("tagId") tagId: String?
    ): Observable<RespJsContentListBean>

    /** The posts the user collected with addJssUserCollection (SayCollectActivity). */
    @GET("app/getJssUserCollectionList")
    fun getJssUserCollectionList(): Observable<RespJsContentListBean>

    /**
     * Despite the ListPage in its name it has no paging arguments, only spuId.
     */
    @GET("app/getKeyListPage")
    fun getKeyListPage(@Query("spuId") spuId: String?): Observable<RespProductBean>

    @GET("app/getKnowledges")
    fun getKnowledges(@Query("id") id: String?): Observable<KnowledgesBean>

    /**
     * keyValJson is JSON text sent as a query value; Retrofit percent-encodes its braces and
     * quotes, and a long value makes a long URL. listCScourseSku sends a value under the same
     * name.
     */
    @GET("app/getKvTexts")
    fun getKvTexts(@Query("keyValJson") keyValJson: String?): Observable<RespKeyValBean>

    @GET("app/getLesperiod")
    fun getLesperiod(@Query("lesperiodId") lesperiodId: String?): Observable<BeanClassDetail>

    /**
     * Parses into NoticeBean, the bean getMsgInboxList also reads.
     */
    @GET("app/getListBySkuId")
    fun getListBySkuId(@Query("skuId") skuId: String?): Observable<NoticeBean>

    /**
     * Only skuId is sent, as in listLesperiodBySkuIdAndUserId; data is a list of RespNumCourseBean
     * inside BaseEntity.
     */
    @GET("app/getListBySkuIdAndUserId")
    fun getListBySkuIdAndUserId(
        @Query("skuId") skuId: String?
    ): Observable<BaseEntity<List<RespNumCourseBean>>>

    /**
     * Takes type before star, while listEvaluateTagByType takes star before type; then pageNum
     * before pageSize.
     */
    @GET("app/getListPageStar")
    fun getListPageStar(
        @Query("type") type: String?,
        @Query("star") star: String?,
        @Query("pageNum") pageNum: String?,
        @Query("pageSize") pageSize: String?
    ): Observable<RespCommentStarBean>

    /**
     * askState and type follow the paging pair, pageSize first.
     */
    @GET("app/getMineAskList")
    fun getMineAskList(
        @Query("pageSize") pageSize: String?,
        @Query("pageNum") pageNum: String?,
        @Query("askState") askState: String?,
        @Query("type") type: String?
    ): Observable<MineAskMsgBean>

    @GET("app/getMiniClazzDayLesInfoById")
    fun getMiniClazzDayLesInfoById(
        @Query("lesperiodId") lesperiodId: String?
    ): Observable<InterveiwDetailBean>

    /**
     * getMock and signUpMock key on mockId; getMockExamPaperForApp takes an id instead.
     */
    @GET("app/getMock")
    fun getMock(@Query("mockId") mockId: String?): Observable<MockSignBean>

    /** 报名 of the mock exam mockId (MockExamSignActivity). */
    @GET("app/signUpMock")
    fun signUpMock(@Query("mockId") mockId: String?): Observable<RespBaseInfo>

    @GET("app/getMockExamPaperForApp")
    fun getMockExamPaperForApp(@Query("id") id: String?): Observable<RespExamPaperBean>

    @GET("app/getMockPopup")
    fun getMockPopup(): Observable<RespListMock>

    @GET("app/getMonthDay")
    fun getMonthDay(@Query("month") month: String?): Observable<RespDateBean>

    @GET("app/getNavigationList")
    fun getNavigationList(@Query("type") type: String?): Observable<RespNavigationBean>

    @GET("app/getNewExpressDetails")
    fun getNewExpressDetails(): Observable<RespNewExpressBean>

    @GET("app/getOneOrderShippingMessage")
    fun getOneOrderShippingMessage(): Observable<RespOrderShippingBean>

    @GET("app/getOrCreateByWorkDataId")
    fun getOrCreateByWorkDataId(
        @Query("workDataId") workDataId: String?
    ): Observable<RespRefundSignBean>

    /**
     * Only skuId is sent; there is no keyValJson parameter here, unlike getKvTexts and
     * listCScourseSku.
     */
    @GET("app/getOrderIdBySkuIdAndKeyValJson")
    fun getOrderIdBySkuIdAndKeyValJson(
        @Query("skuId") skuId: String?
    ): Observable<RespUndeterminedBean>

    @GET("app/getOrderReturnApplyDetail")
    fun getOrderReturnApplyDetail(
        @Query("orderItemId") orderItemId: String?
    ): Observable<RespReturnDetailBean>

    @GET("app/getPeriodNextAndPrevious")
    fun getPeriodNextAndPrevious(
        @Query("periodId") periodId: String?
    ): Observable<CheckInRecordBean>

    @GET("app/getPopupForHover")
    fun getPopupForHover(): Observable<RespHoverBean>

    @GET("app/getProgressAndDuration")
    fun getProgressAndDuration(@Query("skuId") skuId: String?): Observable<ClassDurationBean>

    /**
     * getRecordsByOrderId and getRefundByOrderId both read by orderId but parse into different
     * beans, RefundListBean and RespReturnOrderBean.
     */
    @GET("app/getRecordsByOrderId")
    fun getRecordsByOrderId(@Query("orderId") orderId: String?): Observable<RefundListBean>

    @GET("app/getRefundByOrderId")
    fun getRefundByOrderId(@Query("orderId") orderId: String?): Observable<RespReturnOrderBean>

    @GET("app/getRmdList")
    fun getRmdList(
        @Query("type") type: String?,
        @Query("tagId") tagId: String?
    ): Observable<RespNewsBean>

    /**
     * Overloaded with the next method on the same path; Kotlin picks one by argument count. This
     * form never sends deviceType or token, which is the same request the four-argument form makes
     * when both are null.
     */
    @GET("app/getSkuActivityConfig")
    fun getSkuActivityConfig(
        @Query("actId") actId: String?,
        @Query("skuId") skuId: String?
    ): Observable<ActConfigBean>

    /**
     * Adds deviceType and token as query values, so the token is part of the URL, as in loginOut
     * and unBindWechat.
     */
    @GET("app/getSkuActivityConfig")
    fun getSkuActivityConfig(
        @Query("actId") actId: String?,
        @Query("skuId") skuId: String?,
        @Query("deviceType") deviceType: String?,
        @Query("token") token: String?
    ): Observable<ActConfigBean>

    /**
     * skuIds is one String, so several ids are joined by the caller; the reply shares
     * RespUpdateClassBean with getAppSkuListByLesId.
     */
    @GET("app/getSkuRelationByType")
    fun getSkuRelationByType(
        @Query("skuIds") skuIds: String?,
        @Query("type") type: String?
    ): Observable<RespUpdateClassBean>

    /**
     * Shares RespCategoryTwoBean with listExamDateByTagId, which takes no tag id at all.
     */
    @GET("app/getSpuCategory")
    fun getSpuCategory(@Query("type") type: String?): Observable<RespCategoryTwoBean>

    /**
     * RespDataBean is also the reply of checkSmsCode, saveUserExamPaper, saveUserExamTopic,
     * updateTargetScore and updatExamDay.
     */
    @GET("app/getSystemTime")
    fun getSystemTime(): Observable<RespDataBean>

    @GET("app/getTagTreeListById")
    fun getTagTreeListById(@Query("tagId") tagId: String?): Observable<RespMainTagBean>

    /**
     * data is a list of plain strings, not beans.
     */
    @GET("app/getTailMoneyOrderList")
    fun getTailMoneyOrderList(@Query("skuId") skuId: String?): Observable<BaseEntity<List<String>>>

    @GET("app/getTeacherInfoById")
    fun getTeacherInfoById(@Query("teacherId") teacherId: String?): Observable<RespTeacherBean>

    /**
     * A check-in card's question. Read as its own bean by each screen: DoCardActivity reads data as
     * the question (CardExamBean), CardListActivity reads data as the array of its options; so it is
     * declared as the plain envelope, which either reply parses into.
     */
    @GET("app/getTopic")
    fun getTopic(@Query("topicId") topicId: String?): Observable<RespBaseInfo>

    /**
     * Reads by examId, the name userCollect also sends, and declares only the envelope
     * RespBaseInfo.
     */
    @GET("app/getUserCollectionStatus")
    fun getUserCollectionStatus(@Query("examId") examId: String?): Observable<RespBaseInfo>

    /**
     * getUserExamPaper and getUserExamPaperInfo both send reportId but declare different beans,
     * ReportBean and RespBaseInfo.
     */
    @GET("app/getUserExamPaper")
    fun getUserExamPaper(@Query("reportId") reportId: String?): Observable<ReportBean>

    /**
     * Keyed by id, not reportId, and parsed into RespExamReportBean.
     */
    @GET("app/getUserExamPaperForApp")
    fun getUserExamPaperForApp(@Query("id") id: String?): Observable<RespExamReportBean>

    @GET("app/getUserExamPaperInfo")
    fun getUserExamPaperInfo(@Query("reportId") reportId: String?): Observable<RespBaseInfo>

    @GET("app/getUserInteractNumber")
    fun getUserInteractNumber(@Query("skuId") skuId: String?): Observable<MiniClazzNoticeBean>

    @GET("app/getUserInvoiceListPage")
    fun getUserInvoiceListPage(
        @Query("pageSize") pageSize: String?,
        @Query("pageNum") pageNum: String?
    ): Observable<InvoiceHistoryBean>

    @GET("app/getUserInvoiceNum")
    fun getUserInvoiceNum(): Observable<UserInvoiceNumBean>

    @GET("app/getUserInvoiceOrderList")
    fun getUserInvoiceOrderList(): Observable<InvoiceBeforInfo>

    @GET("app/getUserIsInvoice")
    fun getUserIsInvoice(): Observable<UserIsInvoiceBean>

    @GET("app/getUserLesperiodProgressVo")
    fun getUserLesperiodProgressVo(
        @Query("lesperiodId") lesperiodId: String?
    ): Observable<RespBaseInfo>

    /**
     * Both the list and each element are nullable, so a reader must cope with absent data and with
     * null entries inside it.
     */
    @GET("app/getUserMiniClazzDoor")
    fun getUserMiniClazzDoor(
        @Query("skuId") skuId: String?
    ): Observable<BaseEntity<List<UserMiniClazzDoorBean?>?>>

    /**
     * The path ends in a double e exactly like the method name; changing the path string alone
     * sends the call to a different route.
     */
    @GET("app/getUserMiniClazzWindowsByDeviceTypee")
    fun getUserMiniClazzWindowsByDeviceTypee(
        @Query("deviceType") deviceType: String?
    ): Observable<MiniClassAlertBean>

    @GET("app/getUserMockEntry")
    fun getUserMockEntry(): Observable<RespMockBean>

    @GET("app/getUserNotAddressOrderList")
    fun getUserNotAddressOrderList(): Observable<OrderAddressAlrtInfo>

    @GET("app/getUserNotPayActivityTailList")
    fun getUserNotPayActivityTailList(): Observable<RespMiniClassPostPayDetailBean>

    @GET("app/getUserNotSignOrderList")
    fun getUserNotSignOrderList(): Observable<SignOrderBean>

    @GET("app/getUserOrder")
    fun getUserOrder(@Query("orderId") orderId: String?): Observable<OrderDetailBean>

    @GET("app/getUserOrderListPage")
    fun getUserOrderListPage(
        @Query("pageSize") pageSize: String?,
        @Query("pageNum") pageNum: String?
    ): Observable<RespOrderListBean>

    /**
     * Sends lesperiodId and skuId; userRobWheat sends lesperiodId alone.
     */
    @GET("app/getUserRobWebResult")
    fun getUserRobWebResult(
        @Query("lesperiodId") lesperiodId: String?,
        @Query("skuId") skuId: String?
    ): Observable<RespBaseInfo>

    @GET("app/getVipSku")
    fun getVipSku(@Query("skuId") skuId: String?): Observable<VipSkuCourseBean>

    /**
     * startDay and endDay go out as text in whatever format the caller produces.
     */
    @GET("app/getWeekAppointInfo")
    fun getWeekAppointInfo(
        @Query("skuId") skuId: String?,
        @Query("startDay") startDay: String?,
        @Query("endDay") endDay: String?
    ): Observable<WeekBean>

    /**
     * Reads one question by id in the query, while getZcyxQuestionlist posts AppQuestionListBean
     * to a path with a lower-case l.
     */
    @GET("app/getZcyxQuestionDetail")
    fun getZcyxQuestionDetail(@Query("id") id: String?): Observable<RespQuestionBean>

    @POST("app/getZcyxQuestionlist")
    fun getZcyxQuestionlist(@Body body: AppQuestionListBean): Observable<RespQuestionListBean>

    @GET("app/isBySku")
    fun isBySku(@Query("skuId") skuId: String?): Observable<RespStudyBean>

    /**
     * isSetPwd and phoneIsReg both send only phone and declare RespBaseInfo.
     */
    @GET("app/isSetPwd")
    fun isSetPwd(@Query("phone") phone: String?): Observable<RespBaseInfo>

    @GET("app/isSkuCollection")
    fun isSkuCollection(@Query("skuId") skuId: String?): Observable<RespCollectStateBean>

    @GET("app/joinZeroPcourse")
    fun joinZeroPcourse(@Query("skuId") skuId: String?): Observable<RespBaseInfo>

    /**
     * Posts AppJsCommentListBean; adding and deleting comments use their own beans.
     */
    @POST("app/jssUserCommentList")
    fun jssUserCommentList(@Body body: AppJsCommentListBean): Observable<RespSayCommentListBean>

    @GET("app/jugeChangeClazz")
    fun jugeChangeClazz(
        @Query("orderId") orderId: String?,
        @Query("skuId") skuId: String?
    ): Observable<RespJuChangeClassBean>

    /**
     * The id goes out under the query name relationId, not lesperiodId.
     */
    @GET("app/lastLesperiodRecordByLesperiodId")
    fun lastLesperiodRecordByLesperiodId(
        @Query("relationId") relationId: String?
    ): Observable<RespBaseInfo>

    @GET("app/lastLesperiodRecordBySkuId")
    fun lastLesperiodRecordBySkuId(@Query("skuId") skuId: String?): Observable<RespBaseInfo>

    @GET("app/lineOrCancel")
    fun lineOrCancel(
        @Query("lesperiodId") lesperiodId: String?,
        @Query("skuId") skuId: String?,
        @Query("type") type: String?
    ): Observable<RespBaseInfo>

    /**
     * listCourse, listCourseNew and listZeroCourseLesNew take pageNum, pageSize, skuId and type in
     * this order; only listCourse parses into RespCourseTaskBean, the other two into the
     * RespBaseInfo envelope.
     */
    @GET("app/listCourse")
    fun listCourse(
        @Query("pageNum") pageNum: String?,
        @Query("pageSize") pageSize: String?,
        @Query("skuId") skuId: String?,
        @Query("type") type: String?
    ): Observable<RespCourseTaskBean>

    @GET("app/listCourseMaterialBySkuId")
    fun listCourseMaterialBySkuId(@Query("skuId") skuId: String?): Observable<MaterialBeans>

    @GET("app/listCourseNew")
    fun listCourseNew(
        @Query("pageNum") pageNum: String?,
        @Query("pageSize") pageSize: String?,
        @Query("skuId") skuId: String?,
        @Query("type") type: String?
    ): Observable<RespBaseInfo>

    /**
     * pageSize comes before pageNum here; keyValJson is JSON text in the query, percent-encoded
     * like getKvTexts' value.
     */
    @GET("app/listCScourseSku")
    fun listCScourseSku(
        @Query("projectId") projectId: String?,
        @Query("keyValJson") keyValJson: String?,
        @Query("pageSize") pageSize: String?,
        @Query("pageNum") pageNum: String?
    ): Observable<SystemClassItemBean>

    /**
     * submitEvaluate also sends lesperiodId and skuId, along with degree and tagIds.
     */
    @GET("app/listEvaluateByType")
    fun listEvaluateByType(
        @Query("lesperiodId") lesperiodId: String?,
        @Query("skuId") skuId: String?,
        @Query("type") type: String?
    ): Observable<RespCommentBean>

    @GET("app/listEvaluateTagByType")
    fun listEvaluateTagByType(
        @Query("star") star: String?,
        @Query("type") type: String?
    ): Observable<RespStarTagBean>

    @GET("app/listExamCategory")
    fun listExamCategory(): Observable<RespCategoryOneBean>

    /**
     * relationId and relationType also appear in listExercises, saveUserExamPaper and
     * userCollectClass.
     */
    @GET("app/listExamClass")
    fun listExamClass(
        @Query("pageSize") pageSize: String?,
        @Query("pageNum") pageNum: String?,
        @Query("relationId") relationId: String?,
        @Query("relationType") relationType: String?
    ): Observable<SystemClassItemBean>

    @GET("app/listExamDateByTagId")
    fun listExamDateByTagId(): Observable<RespCategoryTwoBean>

    /** The exercise banks and papers of the category catg of a subject (ExercisesListActivity). */
    @GET("app/listCatgExercises")
    fun listCatgExercises(
        @Query("subjectId") subjectId: String?,
        @Query("catg") catg: String?,
        @Query("type") type: String?
    ): Observable<BaseEntity<RespExecBankPaperBean>>

    /**
     * lessonExerciseIds is one String, so several ids are joined by the caller.
     */
    @GET("app/listExercises")
    fun listExercises(
        @Query("relationId") relationId: String?,
        @Query("subjectId") subjectId: String?,
        @Query("relationType") relationType: String?,
        @Query("chapterId") chapterId: String?,
        @Query("lessonExerciseIds") lessonExerciseIds: String?
    ): Observable<RespBaseInfo>

    /** The papers of the exercise bank execBankId (JobListActivity). */
    @GET("app/listExecBankPaper")
    fun listExecBankPaper(@Query("execBankId") execBankId: String?): Observable<BaseEntity<RespExecBankPaperBean>>

    /** The exercise banks of a subject, of one category or all (catg empty), where the user has wrong questions (MistakesActivity). */
    @GET("app/listErrorExecBank")
    fun listErrorExecBank(
        @Query("subjectId") subjectId: String?,
        @Query("catg") catg: String?
    ): Observable<RespErrorExecBankBean>

    /** One page (currPage, pageSize) of the papers of the bank execBankId holding wrong questions (MistakesItemActivity). */
    @POST("app/listErrorExamPaper")
    fun listErrorExamPaper(@Body body: Map<String, String>): Observable<BaseEntity<MistakesItemBeam>>

    @GET("app/listLesperiodBySkuIdAndUserId")
    fun listLesperiodBySkuIdAndUserId(
        @Query("skuId") skuId: String?
    ): Observable<RespMyClassTaskBean>

    @GET("app/listLesperiodDocByLesperiodId")
    fun listLesperiodDocByLesperiodId(
        @Query("lesperiodId") lesperiodId: String?
    ): Observable<CourseLesperiodBean>

    /**
     * pageNum first, then pageSize and skuId; replies with RespCourseTaskBean like listCourse.
     */
    @GET("app/listLesperiodSpecial")
    fun listLesperiodSpecial(
        @Query("pageNum") pageNum: String?,
        @Query("pageSize") pageSize: String?,
        @Query("skuId") skuId: String?
    ): Observable<RespCourseTaskBean>

    @GET("app/listMiniLesperiodNow")
    fun listMiniLesperiodNow(
        @Query("liveType") liveType: String?,
        @Query("skuId") skuId: String?
    ): Observable<LiveBean>

    @GET("app/listSkuProject")
    fun listSkuProject(): Observable<RespSystemItemBean>

    @GET("app/listUserCourseLespByCourseId")
    fun listUserCourseLespByCourseId(
        @Query("courseId") courseId: String?
    ): Observable<ClassCourseItemBean>

    @GET("app/listUserCourseLespBySkuId")
    fun listUserCourseLespBySkuId(
        @Query("skuId") skuId: String?,
        @Query("examType") examType: String?
    ): Observable<RespBaseInfo>

    /**
     * listUserDownloadLesperiod and listUserDownloadLesperiodDoc take skuId alone and parse into
     * different beans.
     */
    @GET("app/listUserDownloadLesperiod")
    fun listUserDownloadLesperiod(@Query("skuId") skuId: String?): Observable<DownClassHourBean>

    @GET("app/listUserDownloadLesperiodDoc")
    fun listUserDownloadLesperiodDoc(
        @Query("skuId") skuId: String?
    ): Observable<RespDownCourseWareBean>

    /**
     * Sends catgId, while the other exam calls send catg.
     */
    @GET("app/listUserExamPaper")
    fun listUserExamPaper(
        @Query("pageNum") pageNum: String?,
        @Query("pageSize") pageSize: String?,
        @Query("catgId") catgId: String?,
        @Query("subjectId") subjectId: String?
    ): Observable<RespExamReportListEntity>

    /**
     * Shares RespTodayCourseBean with listUserWatchRecord.
     */
    @GET("app/listUserLesperiodByDayTime")
    fun listUserLesperiodByDayTime(
        @Query("dayTime") dayTime: String?
    ): Observable<RespTodayCourseBean>

    /** The lessons the user watched, latest first (ViewRecordActivity). */
    @GET("app/listUserWatchRecord")
    fun listUserWatchRecord(): Observable<RespTodayCourseBean>

    @GET("app/listUserMiniClazzByUserId")
    fun listUserMiniClazzByUserId(): Observable<RespListUserMiniClazzByUserIdBean>

    @GET("app/listZeroCourseLesNew")
    fun listZeroCourseLesNew(
        @Query("pageNum") pageNum: String?,
        @Query("pageSize") pageSize: String?,
        @Query("skuId") skuId: String?,
        @Query("type") type: String?
    ): Observable<RespBaseInfo>

    /** Logout; HeaderInterceptor never refreshes the token for this path. */
    @GET("auth/logout/userAuth/token")
    fun loginOut(@Query("token") token: String?): Observable<RespBaseInfo>

    /** 注销账号: cancels the logged-in account (AccountCancelActivity). */
    @GET("app/cancelAccount")
    fun cancelAccount(): Observable<RespBaseInfo>

    @GET("app/lookOrCancel")
    fun lookOrCancel(
        @Query("lesperiodId") lesperiodId: String?,
        @Query("skuId") skuId: String?,
        @Query("type") type: String?
    ): Observable<RespBaseInfo>

    /**
     * modifyContractSign and updateRefundSign both send number, name, cardType and signId but in
     * different orders; this one adds imgPath at the end.
     */
    @GET("app/modifyContractSign")
    fun modifyContractSign(
        @Query("number") number: String?,
        @Query("name") name: String?,
        @Query("cardType") cardType: String?,
        @Query("signId") signId: String?,
        @Query("imgPath") imgPath: String?
    ): Observable<RespBaseInfo>

    /**
     * Sends only signId and imgPath, the pair that closes modifyContractSign's list.
     */
    @GET("app/modifyRefundSign")
    fun modifyRefundSign(
        @Query("signId") signId: String?,
        @Query("imgPath") imgPath: String?
    ): Observable<RespBaseInfo>

    @GET("app/myCScourseDetailVo")
    fun myCScourseDetailVo(@Query("skuId") skuId: String?): Observable<RespMyClassDetailBean>

    @GET("app/mySkuVoAllLimitList")
    fun mySkuVoAllLimitList(
        @Query("pageNum") pageNum: String?,
        @Query("pageSize") pageSize: String?
    ): Observable<RespMyNewClassBean>

    /**
     * remark goes out in the query, as it does in saveOrder and saveActivityOrder.
     */
    @GET("app/orderPay")
    fun orderPay(
        @Query("orderId") orderId: String?,
        @Query("type") type: String?,
        @Query("payWay") payWay: String?,
        @Query("appId") appId: String?,
        @Query("hbfqNum") hbfqNum: String?,
        @Query("remark") remark: String?
    ): Observable<RespOrderPayBean>

    @GET("app/orderPcourse")
    fun orderPcourse(@Query("skuId") skuId: String?): Observable<RespOrderPcourseBean>

    @GET("app/ossTokenGet")
    fun ossTokenGet(@Query("type") type: String?): Observable<RespOssTokenBean>

    /**
     * examPaperId first, then pageSize before pageNum.
     */
    @GET("app/pageExamPaperTopic")
    fun pageExamPaperTopic(
        @Query("examPaperId") examPaperId: String?,
        @Query("pageSize") pageSize: String?,
        @Query("pageNum") pageNum: String?
    ): Observable<RespBaseInfo>

    /**
     * Nine text values; bankNumber and bookNumber are Strings, so any leading zeros go out as
     * typed.
     */
    @GET("app/perfectRefundWorkData")
    fun perfectRefundWorkData(
        @Query("bankNumber") bankNumber: String?,
        @Query("bookNumber") bookNumber: String?,
        @Query("bankLessonName") bankLessonName: String?,
        @Query("nameCity") nameCity: String?,
        @Query("nameProvince") nameProvince: String?,
        @Query("id") id: String?,
        @Query("invoiceNumber") invoiceNumber: String?,
        @Query("name") name: String?,
        @Query("bankName") bankName: String?
    ): Observable<RespBaseInfo>

    @GET("app/phoneIsReg")
    fun phoneIsReg(@Query("phone") phone: String?): Observable<RespBaseInfo>

    /** Changes the account's phone (IdentifyingCodeActivity, type 5): the new phone, its code, oldSign. */
    @GET("app/updatePhone")
    fun updatePhone(
        @Query("phone") phone: String?,
        @Query("code") code: String?,
        @Query("oldSign") oldSign: String?
    ): Observable<RespBaseInfo>

    /**
     * Form-encoded: Retrofit writes the four fields into the request body as name=value pairs and
     * leaves out any whose value is null.
     */
    @FormUrlEncoded
    @POST("app/phonePwd")
    fun phonePwd(
        @Field("phone") phone: String?,
        @Field("pwd") pwd: String?,
        @Field("randstr") randstr: String?,
        @Field("ticket") ticket: String?
    ): Observable<RespSmsLoginBean>

    /** The code step of SMS login (IdentifyingCodeActivity): answers like phonePwd. */
    @GET("app/smsLogin")
    fun smsLogin(@Query("phone") phone: String?, @Query("code") code: String?): Observable<RespSmsLoginBean>

    /**
     * Checks a code sent to the phone for a use other than login (IdentifyingCodeActivity's type:
     * 1 and 3 set the password, 4 verifies the old phone); data is what the next step sends: the
     * stsToken of setPwd4NotLogin, or the oldSign of updatePhone.
     */
    @GET("app/checkSmsCode")
    fun checkSmsCode(
        @Query("phone") phone: String?,
        @Query("code") code: String?,
        @Query("type") type: String?
    ): Observable<RespDataBean>

    /**
     * Replies with DoCardBean like addCheckin; the map's values can only be strings.
     */
    @POST("app/reCheckin")
    fun reCheckin(@Body body: HashMap<String, String>): Observable<DoCardBean>

    /**
     * couponDetailIds and skuId, then actId and actType, then addressId and remark; saveOrder has
     * the same names minus the two act ones, so remark is sixth here and fourth there.
     */
    @GET("app/saveActivityOrder")
    fun saveActivityOrder(
        @Query("couponDetailIds") couponDetailIds: String?,
        @Query("skuId") skuId: String?,
        @Query("actId") actId: String?,
        @Query("actType") actType: String?,
        @Query("addressId") addressId: String?,
        @Query("remark") remark: String?
    ): Observable<RespSaveOrderBean>

    @POST("app/saveAppClickData")
    fun saveAppClickData(@Body body: RequestBody): Observable<RespBaseInfo>

    @GET("app/saveOrder")
    fun saveOrder(
        @Query("couponDetailIds") couponDetailIds: String?,
        @Query("skuId") skuId: String?,
        @Query("addressId") addressId: String?,
        @Query("remark") remark: String?
    ): Observable<RespSaveOrderBean>

    /**
     * The Int? and Long? values go out as decimal text, e.g. costTime 125000 becomes
     * costTime=125000; answers is one String the caller builds.
     */
    @GET("app/saveUserExamPaper")
    fun saveUserExamPaper(
        @Query("examPaperLogId") examPaperLogId: String?,
        @Query("batchNo") batchNo: String?,
        @Query("catg") catg: String?,
        @Query("examStatus") examStatus: Int?,
        @Query("relationId") relationId: String?,
        @Query("relationType") relationType: String?,
        @Query("subjectId") subjectId: String?,
        @Query("accuracy") accuracy: Int?,
        @Query("answerCount") answerCount: Int?,
        @Query("costTime") costTime: Long?,
        @Query("wrongCount") wrongCount: Int?,
        @Query("answers") answers: String?,
        @Query("answerType") answerType: String?
    ): Observable<RespDataBean>

    /**
     * Mixes text and numbers: answerState and type are Int?, duration is Long?, while score stays
     * a String.
     */
    @GET("app/saveUserExamTopic")
    fun saveUserExamTopic(
        @Query("batchCode") batchCode: String?,
        @Query("examId") examId: String?,
        @Query("answerState") answerState: Int?,
        @Query("subjectId") subjectId: String?,
        @Query("answer") answer: String?,
        @Query("duration") duration: Long?,
        @Query("errBank") errBank: String?,
        @Query("type") type: Int?,
        @Query("examPaperId") examPaperId: String?,
        @Query("catg") catg: String?,
        @Query("score") score: String?,
        @Query("userImg") userImg: String?
    ): Observable<RespDataBean>

    @POST("app/sendWatchLesData")
    fun sendWatchLesData(@Body body: RequestBody): Observable<RespBaseInfo>

    @GET("app/setGiveawayOptional")
    fun setGiveawayOptional(
        @Query("orderId") orderId: String?,
        @Query("str") str: String?
    ): Observable<RespStateBean>

    /**
     * Form fields like phonePwd; newPwd and confirmPwd are the names setPwd also uses, and both
     * values are sent as given, with no comparison made here.
     */
    @FormUrlEncoded
    @POST("app/setPwd4NotLogin")
    fun setPwd4NotLogin(
        @Field("newPwd") newPwd: String?,
        @Field("confirmPwd") confirmPwd: String?,
        @Field("phone") phone: String?,
        @Field("stsToken") stsToken: String?,
        @Field("type") type: String?
    ): Observable<RespBaseInfo>

    /** 设置密码 of a logged-in account that has none (SetPwdActivity). */
    @FormUrlEncoded
    @POST("app/setPwd")
    fun setPwd(@Field("newPwd") newPwd: String?, @Field("confirmPwd") confirmPwd: String?): Observable<RespBaseInfo>

    @GET("app/showUserMiniClazzNotice")
    fun showUserMiniClazzNotice(@Query("skuId") skuId: String?): Observable<MiniClazzNoticeBean>

    @GET("app/stopRefund")
    fun stopRefund(@Query("orderId") orderId: String?): Observable<RespBaseInfo>

    @GET("app/submitCompanyInvoice")
    fun submitCompanyInvoice(
        @Query("invoiceCategory") invoiceCategory: String?,
        @Query("orderIds") orderIds: String?,
        @Query("province") province: String?,
        @Query("provinceName") provinceName: String?,
        @Query("city") city: String?,
        @Query("cityName") cityName: String?,
        @Query("area") area: String?,
        @Query("areaName") areaName: String?,
        @Query("invoiceCompanyPhone") invoiceCompanyPhone: String?,
        @Query("invoiceCompanyAddress") invoiceCompanyAddress: String?,
        @Query("addressMsg") addressMsg: String?,
        @Query("price") price: String?,
        @Query("invoiceTitle") invoiceTitle: String?,
        @Query("invoiceType") invoiceType: String?,
        @Query("userName") userName: String?,
        @Query("phone") phone: String?,
        @Query("invoiceCompanyBank") invoiceCompanyBank: String?,
        @Query("invoiceCompanyBankNumber") invoiceCompanyBankNumber: String?,
        @Query("invoiceNumber") invoiceNumber: String?,
        @Query("invoiceEmail") invoiceEmail: String?
    ): Observable<RespBaseInfo>

    /**
     * The only call here that declares RespBaseBean instead of RespBaseInfo; tagIds is one String
     * for several tags.
     */
    @GET("app/submitEvaluate")
    fun submitEvaluate(
        @Query("content") content: String?,
        @Query("skuId") skuId: String?,
        @Query("degree") degree: String?,
        @Query("tagIds") tagIds: String?,
        @Query("lesperiodId") lesperiodId: String?
    ): Observable<RespBaseBean>

    /**
     * A subset of submitCompanyInvoice: invoiceCategory, orderIds, price, invoiceTitle,
     * invoiceType, phone and invoiceEmail, in the same relative order.
     */
    @GET("app/submitPersonInvoice")
    fun submitPersonInvoice(
        @Query("invoiceCategory") invoiceCategory: String?,
        @Query("orderIds") orderIds: String?,
        @Query("price") price: String?,
        @Query("invoiceTitle") invoiceTitle: String?,
        @Query("invoiceType") invoiceType: String?,
        @Query("phone") phone: String?,
        @Query("invoiceEmail") invoiceEmail: String?
    ): Observable<RespBaseInfo>

    @GET("app/submitRemitVoucher")
    fun submitRemitVoucher(
        @Query("orderId") orderId: String?,
        @Query("remitterName") remitterName: String?,
        @Query("remitterVoucher") remitterVoucher: String?
    ): Observable<RespBaseInfo>

    /**
     * Sends a token as a query value, like loginOut, rather than bindWechat's code.
     */
    @GET("app/unBindWechat")
    fun unBindWechat(@Query("token") token: String?): Observable<RespBaseInfo>

    @GET("app/updateAnswerUser")
    fun updateAnswerUser(@Query("askId") askId: String?): Observable<RespBaseInfo>

    /**
     * type comes first here; isSolve, satisfaction and status appear on no other ask call.
     */
    @GET("app/updateAskMeg")
    fun updateAskMeg(
        @Query("type") type: String?,
        @Query("content") content: String?,
        @Query("askId") askId: String?,
        @Query("isSolve") isSolve: String?,
        @Query("satisfaction") satisfaction: String?,
        @Query("status") status: String?,
        @Query("specs") specs: String?
    ): Observable<RespBaseInfo>

    /**
     * Sends baseSkuId and skuId with couponDetailIds and addressId, two names saveOrder also
     * sends, and replies with RespUpdateVipBean.
     */
    @GET("app/updateClazz")
    fun updateClazz(
        @Query("baseSkuId") baseSkuId: String?,
        @Query("skuId") skuId: String?,
        @Query("couponDetailIds") couponDetailIds: String?,
        @Query("addressId") addressId: String?
    ): Observable<RespUpdateVipBean>

    @GET("app/updateCmsConsultPraise")
    fun updateCmsConsultPraise(@Query("id") id: String?): Observable<BeanSeconds>

    /**
     * updateExpirePopStatus and updateSendPopStatus take one ids string each, so several ids go
     * joined in one value.
     */
    @GET("app/updateExpirePopStatus")
    fun updateExpirePopStatus(@Query("ids") ids: String?): Observable<RespBaseInfo>

    @POST("app/updateJfscArchives")
    fun updateJfscArchives(@Body body: RequestBody): Observable<RespBaseInfo>

    @GET("app/updateOrderReturnApply")
    fun updateOrderReturnApply(
        @Query("id") id: String?,
        @Query("addressId") addressId: String?,
        @Query("description") description: String?,
        @Query("orderId") orderId: String?,
        @Query("orderSn") orderSn: String?,
        @Query("picture") picture: String?,
        @Query("reason") reason: String?,
        @Query("skuId") skuId: String?,
        @Query("orderItemId") orderItemId: String?,
        @Query("productId") productId: String?,
        @Query("type") type: String?
    ): Observable<RespBaseInfo>

    @GET("app/updatePersonInfo")
    fun updatePersonInfo(@Query("nickname") nickname: String?): Observable<RespBaseInfo>

    @GET("app/updatePhotoUrl")
    fun updatePhotoUrl(@Query("photoUrl") photoUrl: String?): Observable<RespBaseInfo>

    @GET("app/updateRefundSign")
    fun updateRefundSign(
        @Query("signId") signId: String?,
        @Query("number") number: String?,
        @Query("name") name: String?,
        @Query("cardType") cardType: String?
    ): Observable<RespBaseInfo>

    @GET("app/updateSendPopStatus")
    fun updateSendPopStatus(@Query("ids") ids: String?): Observable<RespBaseInfo>

    @GET("app/updateTargetScore")
    fun updateTargetScore(@Query("targetScore") targetScore: String?): Observable<RespDataBean>

    @GET("app/updateUserAddress")
    fun updateUserAddress(
        @Query("address") address: String?,
        @Query("area") area: String?,
        @Query("areaName") areaName: String?,
        @Query("city") city: String?,
        @Query("cityName") cityName: String?,
        @Query("defaultFlag") defaultFlag: String?,
        @Query("name") name: String?,
        @Query("phone") phone: String?,
        @Query("province") province: String?,
        @Query("provinceName") provinceName: String?,
        @Query("id") id: String?
    ): Observable<RespBaseInfo>

    /**
     * Nine text values; birthday and the status fields go out as whatever text the caller formats.
     */
    @GET("app/updateUserInfo")
    fun updateUserInfo(
        @Query("birthday") birthday: String?,
        @Query("address") address: String?,
        @Query("courseBase") courseBase: String?,
        @Query("education") education: String?,
        @Query("electPhoto") electPhoto: String?,
        @Query("maritalStatus") maritalStatus: String?,
        @Query("realname") realname: String?,
        @Query("sex") sex: String?,
        @Query("workStatus") workStatus: String?
    ): Observable<RespBaseInfo>

    /** Saves the exam the user follows (GuideOneActivity) as the account's tag. */
    @GET("app/updateUserTag")
    fun updateUserTag(@Query("tag") tag: String?): Observable<RespBaseInfo>

    /**
     * The path keeps the spelling updatExamDay, like the method; changing the path string alone
     * sends the call to a different route.
     */
    @GET("app/updatExamDay")
    fun updatExamDay(@Query("examDay") examDay: String?): Observable<RespDataBean>

    @POST("app/updateZcyxQuestion")
    fun updateZcyxQuestion(@Body body: AppQuestionBean): Observable<RespBaseInfo>

    /**
     * catg, examId, subjectId and relationType are names the exam calls also send; praise is text
     * chosen by the caller.
     */
    @GET("app/userCollect")
    fun userCollect(
        @Query("catg") catg: String?,
        @Query("praise") praise: String?,
        @Query("examId") examId: String?,
        @Query("type") type: String?,
        @Query("subjectId") subjectId: String?,
        @Query("relationType") relationType: String?
    ): Observable<RespBaseInfo>

    /**
     * Keyed by skuId with relationId, relationType and spuType, where userCollect is keyed by
     * examId.
     */
    @GET("app/userCollectClass")
    fun userCollectClass(
        @Query("praise") praise: String?,
        @Query("skuId") skuId: String?,
        @Query("type") type: String?,
        @Query("relationId") relationId: String?,
        @Query("relationType") relationType: String?,
        @Query("spuType") spuType: String?
    ): Observable<RespBaseInfo>

    /** The courses the user collected with userCollectClass (CollectionClassActivity). */
    @GET("app/listUserCollectClass")
    fun listUserCollectClass(): Observable<SystemClassItemBean>

    @GET("app/userRobWheat")
    fun userRobWheat(@Query("lesperiodId") lesperiodId: String?): Observable<RespBaseInfo>

    /**
     * Replies with RespWeChatCodeBean rather than the RespSmsLoginBean of smsLogin and
     * wechatBindPhone.
     */
    @GET("app/wechatLogin")
    fun wechatLogin(@Query("code") code: String?): Observable<RespWeChatCodeBean>

    /** Binds a phone to a new WeChat account (wechatLogin's 62002 and unionId); answers like smsLogin. */
    @GET("app/wechatBindPhone")
    fun wechatBindPhone(
        @Query("phone") phone: String?,
        @Query("code") code: String?,
        @Query("unionId") unionId: String?
    ): Observable<RespSmsLoginBean>

    @GET("app/wholeUrl")
    fun wholeUrl(@Query("fileName") fileName: String?): Observable<RespQrCodeBean>

    /**
     * Five text values including ccToken and role; role is also a name addUserMiniClazzRecord
     * sends.
     */
    @GET("app/yunCreateSessionid")
    fun yunCreateSessionid(
        @Query("type") type: String?,
        @Query("nickname") nickname: String?,
        @Query("ccToken") ccToken: String?,
        @Query("role") role: String?,
        @Query("roomId") roomId: String?
    ): Observable<RespYunCreateSessionidBean>
}
