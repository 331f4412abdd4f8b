/*
 * Retrofit service for the order endpoints, plus the system/login call. Each method maps to a POST
 * path resolved against the Retrofit instance's base URL, and Retrofit generates the
 * implementation when the interface is passed to create. Most methods take a prebuilt okhttp3
 * RequestBody that is sent as is, so callers choose its content and media type. The save and
 * create calls instead take model objects that the configured converter serializes. A returned
 * Call does nothing until it is executed or enqueued, and each Call instance runs only once, so a
 * retry needs clone.
 */
package mn.nominholding.nominemployee.interfaces;

import mn.nominholding.nominemployee.models.ItemInterruptRequest;
import mn.nominholding.nominemployee.models.ItemInterruptedChangeResponse;
import mn.nominholding.nominemployee.models.ItemInterruptedResponse;
import mn.nominholding.nominemployee.models.LoginResponse;
import mn.nominholding.nominemployee.models.NightDetailResponse;
import mn.nominholding.nominemployee.models.NightOrderChangeRequest;
import mn.nominholding.nominemployee.models.NightOrderResponse;
import mn.nominholding.nominemployee.models.OrderCreateRequest;
import mn.nominholding.nominemployee.models.OrderCustResponse;
import mn.nominholding.nominemployee.models.OrderDetailResponse;
import mn.nominholding.nominemployee.models.OrderHome2Response;
import mn.nominholding.nominemployee.models.OrderHomeResponse;
import mn.nominholding.nominemployee.models.OrderItemPurchaseResponse;
import mn.nominholding.nominemployee.models.OrderItemResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IOrder {
    @POST("order/getOrders")
    Call<OrderHomeResponse> getOrderHdrs(@Body RequestBody body);

    @POST("order/getSuggestItemInterruptedList")
    Call<ItemInterruptedChangeResponse> getSuggestItemInterruptedList(@Body RequestBody body);

    @POST("order/getNightOrders")
    Call<NightOrderResponse> getNightOrderHdrs(@Body RequestBody body);

    /**
     * Lives under the system path rather than order, yet goes through this service and its base
     * URL.
     */
    @POST("system/login")
    Call<LoginResponse> login(@Body RequestBody body);

    @POST("order/getOrderDetail")
    Call<OrderDetailResponse> getOrderDetail(@Body RequestBody body);

    /**
     * getNightOrderDetail and getNightOrderItem hit different paths but are parsed into the same
     * NightDetailResponse type.
     */
    @POST("order/getNightOrderDetail")
    Call<NightDetailResponse> getNightOrderDetail(@Body RequestBody body);

    @POST("order/getNightOrderItem")
    Call<NightDetailResponse> getNightOrderItem(@Body RequestBody body);

    @POST("order/getOrderCust")
    Call<OrderCustResponse> getOrderCustomer(@Body RequestBody body);

    @POST("order/getOrderCustomerItems")
    Call<OrderItemResponse> getOrderCustomerItems(@Body RequestBody body);

    /**
     * The String result depends on the Retrofit instance having a converter that can read a String
     * body, as do the other String-typed calls here.
     */
    @POST("order/saveNightOrderChange")
    Call<String> saveNightOrderChange(@Body NightOrderChangeRequest body);

    @POST("order/saveItemInterrupt")
    Call<String> saveItemInterrupt(@Body ItemInterruptRequest item);

    @POST("order/confirm")
    Call<String> confirmOrderRequest(@Body RequestBody body);

    @POST("order/saveInterruptOrder")
    Call<String> saveInterruptOrder(@Body ItemInterruptRequest body);

    @POST("order/createOrder")
    Call<String> createOrder(@Body OrderCreateRequest body);

    /**
     * getItemInterruptedList, getAllItemList and getItemInterruptOfferList all parse into
     * ItemInterruptedResponse, so that model has to fit all three replies.
     */
    @POST("order/getItemInterruptedList")
    Call<ItemInterruptedResponse> getItemInterruptedList(@Body RequestBody body);

    @POST("order/getAllItemList")
    Call<ItemInterruptedResponse> getAllItemList(@Body RequestBody body);

    @POST("order/getOrderItemsList")
    Call<OrderItemResponse> getOrderItemsList(@Body RequestBody body);

    /**
     * The method name differs from its path, orderItemPurchase; search by the path when tracing a
     * request.
     */
    @POST("order/orderItemPurchase")
    Call<OrderItemPurchaseResponse> getOrderDetailFromPurchase(@Body RequestBody body);

    @POST("order/getOrderQuotationItem")
    Call<OrderHome2Response> getOrderQuotationItem(@Body RequestBody body);

    @POST("order/getItemInterruptOfferList")
    Call<ItemInterruptedResponse> getItemInterruptOfferList(@Body RequestBody body);
}
