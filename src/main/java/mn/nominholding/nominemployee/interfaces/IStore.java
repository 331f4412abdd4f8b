/*
 * Retrofit service for store endpoints: order and refund history, purchase headers and details,
 * census lists, mobile requests, divisions, refund and purchase submissions and store-keeper
 * inserts. Most methods POST a raw RequestBody the caller builds. The request-creating calls take
 * model objects, and getAllDivision takes a bare Long; the configured converter serializes these.
 * Several replies are typed String and depend on a converter that can produce one. Nothing is sent
 * until a returned Call is executed or enqueued.
 */
package mn.nominholding.nominemployee.interfaces;

import mn.nominholding.nominemployee.models.store.CensusInfoResponse;
import mn.nominholding.nominemployee.models.store.CensusListRepsonse;
import mn.nominholding.nominemployee.models.store.CreateItemRequest;
import mn.nominholding.nominemployee.models.store.CreateMobileRequest;
import mn.nominholding.nominemployee.models.store.CreatePurchaseResponse;
import mn.nominholding.nominemployee.models.store.CreateRefundResponse;
import mn.nominholding.nominemployee.models.store.DivisionResponse;
import mn.nominholding.nominemployee.models.store.InsertItemRequest;
import mn.nominholding.nominemployee.models.store.ItemInfoResponse;
import mn.nominholding.nominemployee.models.store.MobileRequestDtlResponse;
import mn.nominholding.nominemployee.models.store.MobileRequestListResponse;
import mn.nominholding.nominemployee.models.store.OrderHistoryResponse;
import mn.nominholding.nominemployee.models.store.OrderInfoResponse;
import mn.nominholding.nominemployee.models.store.PurchaseDetailResponse;
import mn.nominholding.nominemployee.models.store.PurchaseListResponse;
import mn.nominholding.nominemployee.models.store.RefundReasonRequest;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IStore {

    @POST("store/getOrderHistory")
    Call<OrderHistoryResponse> getOrderHistory(@Body RequestBody body);

    /**
     * Refund history uses the same OrderHistoryResponse as order history, so one model has to fit
     * both replies.
     */
    @POST("store/getRefundHistory")
    Call<OrderHistoryResponse> getRefundHistory(@Body RequestBody body);

    @POST("store/getHeaderList")
    Call<PurchaseListResponse> getHeaderList(@Body RequestBody body);

    @POST("store/getItemInfo")
    Call<ItemInfoResponse> getItemInfo(@Body RequestBody body);

    @POST("store/getPurchaseDetail")
    Call<PurchaseDetailResponse> getPurchaseDetail(@Body RequestBody body);

    @POST("store/getCensusList")
    Call<CensusListRepsonse> getCensusList(@Body RequestBody body);

    @POST("store/getCensusInfo")
    Call<CensusInfoResponse> getCensusInfo(@Body RequestBody bodyy);

    /**
     * setRefundRequest and setPurchaseRequest send the same CreateItemRequest model, but to
     * different paths and with different reply types.
     */
    @POST("store/setRefundRequest")
    Call<CreateRefundResponse> setRefundRequest(@Body CreateItemRequest body);

    @POST("store/setPurchaseRequest")
    Call<CreatePurchaseResponse> setPurchaseRequest(@Body CreateItemRequest body);

    @POST("store/setMobileRequest")
    Call<String> setMobileRequest(@Body CreateMobileRequest body);

    @POST("store/searchHeaderList")
    Call<PurchaseListResponse> searchHeaderList(@Body RequestBody body);

    @POST("store/getRequestList")
    Call<MobileRequestListResponse> getRequestList(@Body RequestBody body);

    @POST("store/submitRefund")
    Call<String> submitRefund(@Body RefundReasonRequest body);

    /**
     * A bare Long is the whole body, so its wire form is whatever the converter writes for a
     * number.
     */
    @POST("store/getAllDivision")
    Call<DivisionResponse> getAllDivision(@Body Long body);

    @POST("store/getRequestDetail")
    Call<MobileRequestDtlResponse> getRequestDetail(@Body RequestBody body);

    /**
     * The method name deleteCensus maps to the path store/deleteCensusItem.
     */
    @POST("store/deleteCensusItem")
    Call<String> deleteCensus(@Body RequestBody body);

    @POST("store/submitReason")
    Call<String> submitReason(@Body RequestBody body);

    /**
     * getOrderInfo maps to store/getDivisionOrders; the name and the path differ.
     */
    @POST("store/getDivisionOrders")
    Call<OrderInfoResponse> getOrderInfo(@Body RequestBody body);

    /**
     * Takes InsertItemRequest, unlike the two CreateItemRequest calls above.
     */
    @POST("store/insertStoreKeeper")
    Call<String> insertStoreKeeper(@Body InsertItemRequest body);

}
