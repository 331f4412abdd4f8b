/*
 * Retrofit service for refunds: lists, item lists, searches, detail and creation. Each read or
 * search POSTs a raw RequestBody the caller builds; getItems, getItemsList, searchItems and
 * searchListItems all parse into RefundItemResponse.
 */
package mn.nominholding.nominemployee.interfaces;

import mn.nominholding.nominemployee.models.RefundCreateRequest;
import mn.nominholding.nominemployee.models.RefundDetailResponse;
import mn.nominholding.nominemployee.models.RefundItemResponse;
import mn.nominholding.nominemployee.models.RefundListResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IRefund {

    @POST("refund/getList")
    Call<RefundListResponse> getList(@Body RequestBody body);

    @POST("refund/getItems")
    Call<RefundItemResponse> getItems(@Body RequestBody body);

    @POST("refund/getListItems")
    Call<RefundItemResponse> getItemsList(@Body RequestBody body);

    /**
     * The only call taking a model object; the converter serializes RefundCreateRequest, and the
     * reply is read as a String.
     */
    @POST("refund/create")
    Call<String> createRefund( @Body RefundCreateRequest body);

    @POST("refund/searchRefunds")
    Call<RefundListResponse> searchRefunds(@Body RequestBody body);

    @POST("refund/searchItems")
    Call<RefundItemResponse> searchItems(@Body RequestBody body);

    @POST("refund/getDetail")
    Call<RefundDetailResponse> getRefundDetail(@Body RequestBody body);

    @POST("refund/searchListItems")
    Call<RefundItemResponse> searchListItems(@Body RequestBody body);
}
