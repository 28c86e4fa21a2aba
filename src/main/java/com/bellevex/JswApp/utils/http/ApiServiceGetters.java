package com.bellevex.JswApp.utils.http;

import com.bellevex.JswApp.entity.CouponBean;
import com.bellevex.JswApp.entity.RespUserBean;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * The calls of {@link ApiService} that take no arguments and that screens read as properties
 * ({@code createService().user}): in Java so that Kotlin sees them as getters. Same path scheme as
 * ApiService: {@code GET app/<method name>}.
 */
public interface ApiServiceGetters {
    /** The logged-in user's profile. */
    @GET("app/getUser")
    Observable<RespUserBean> getUser();

    /** Coupons about to expire, for the expiry popups of the main screen. */
    @GET("app/getUserNearExpireList")
    Observable<CouponBean> getUserNearExpireList();

    /** Coupons sent to the user, for the "coupon received" popups of the main screen. */
    @GET("app/getUserSendPopList")
    Observable<CouponBean> getUserSendPopList();
}
