/*
 * Retrofit calls to the store server. One reads a setting by key as untyped JSON. The other
 * form-posts the store's order id with Razorpay's order id, payment id and signature for
 * verification.
 */
package api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The store server's API, relative to the store's base URL.
 */
public interface ApiService {

    @GET("api/settings/{key}")
    Call<Object> getSetting(@Path("key") String key);

    @FormUrlEncoded
    @POST("api/verify-payment")
    Call<Object> verifyPayment(@Field("id") String id, @Field("razorpay_order_id") String orderId,
                               @Field("razorpay_payment_id") String paymentId,
                               @Field("razorpay_signature") String signature);
}
