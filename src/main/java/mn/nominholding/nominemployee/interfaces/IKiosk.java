/*
 * Retrofit service with one POST to kiosk/approve that sends a raw body and returns the unparsed
 * ResponseBody.
 */
package mn.nominholding.nominemployee.interfaces;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IKiosk {

    @POST("kiosk/approve")
    Call<ResponseBody> approve(@Body RequestBody body);
}
