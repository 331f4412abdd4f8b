/*
 * Retrofit service for price tags and prices, each a POST with a raw RequestBody. pricing/tag and
 * pricing/taginfo return different models, while checkPrice and updatePrice share PricingResponse.
 */
package mn.nominholding.nominemployee.interfaces;

import mn.nominholding.nominemployee.models.pricing.PricingResponse;
import mn.nominholding.nominemployee.models.tag.TagResponse;
import mn.nominholding.nominemployee.models.tag.TagTempResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IPricing {

    @POST("pricing/tag")
    Call<TagTempResponse> getTagInfo(@Body RequestBody body);

    @POST("pricing/taginfo")
    Call<TagResponse> getTagDbInfo(@Body RequestBody body);

    @POST("pricing/check")
    Call<PricingResponse> checkPrice(@Body RequestBody body);

    @POST("pricing/update")
    Call<PricingResponse> updatePrice(@Body RequestBody body);
}
