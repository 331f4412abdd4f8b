/*
 * Retrofit service for point-of-sale calls: sales lists, search and detail, item info, customer
 * checks and sale creation. Most calls POST a raw RequestBody; createSales sends a model that the
 * converter serializes and parses the reply into BillInfo.
 */
package mn.nominholding.nominemployee.interfaces;

import mn.nominholding.nominemployee.models.BaseResponse;
import mn.nominholding.nominemployee.models.pos.BillInfo;
import mn.nominholding.nominemployee.models.pos.CreateSalesRequest;
import mn.nominholding.nominemployee.models.pos.SalesDetailResponse;
import mn.nominholding.nominemployee.models.pos.SalesItemResponse;
import mn.nominholding.nominemployee.models.pos.SalesListResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IPos {

    @POST("pos/getSalesList")
    Call<SalesListResponse> getSalesList(@Body RequestBody body);

    @POST("pos/getItemInfo")
    Call<SalesItemResponse> getItemInfo(@Body RequestBody body);

    /**
     * Here a bare String is the whole body, so its form on the wire depends on which converter
     * handles String.
     */
    @POST("pos/checkCustomer")
    Call<BaseResponse> checkCustomer(@Body String regNo);

    @POST("pos/createSales")
    Call<BillInfo> createSales(@Body CreateSalesRequest body);

    @POST("pos/searchSalesList")
    Call<SalesListResponse> searchSalesList(@Body RequestBody body);

    @POST("pos/getSalesDetail")
    Call<SalesDetailResponse> getSalesDetail(@Body RequestBody body);

}
