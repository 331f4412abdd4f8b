/*
 * Retrofit service for settings: sections, locations, customer info add, delete, get and update,
 * notification count, list and seen flag, and saving a user token. Each method POSTs a raw
 * RequestBody. The customer-info calls and saveUserToken share CustomerInfoResponse, and the three
 * notification calls share NotificationResponse.
 */
package mn.nominholding.nominemployee.interfaces;

import mn.nominholding.nominemployee.models.customer.CustomerInfoResponse;
import mn.nominholding.nominemployee.models.notification.NotificationResponse;
import mn.nominholding.nominemployee.models.setting.LocationResponse;
import mn.nominholding.nominemployee.models.setting.SectionResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ISetting {
    @POST("setting/getSections")
    Call<SectionResponse> getSections(@Body RequestBody body);

    @POST("setting/getLocations")
    Call<LocationResponse> getLocations(@Body RequestBody body);

    @POST("setting/addCustomerInfo")
    Call<CustomerInfoResponse> addCustomerInfo(@Body RequestBody body);

    @POST("setting/delCustomerInfo")
    Call<CustomerInfoResponse> delCustomerInfo(@Body RequestBody body);

    @POST("setting/getCustomerInfo")
    Call<CustomerInfoResponse> getCustomerInfo(@Body RequestBody body);

    @POST("setting/updateCustomerInfo")
    Call<CustomerInfoResponse> updateCustomerInfo(@Body RequestBody body);

    /**
     * The path is spelled notifcount, as the next one is notiflist; search by these spellings when
     * tracing requests.
     */
    @POST("setting/notifcount")
    Call<NotificationResponse> getNotificationCount(@Body RequestBody body);

    @POST("setting/notiflist")
    Call<NotificationResponse> getNotificationList(@Body RequestBody body);

    /**
     * Saving a token is parsed into CustomerInfoResponse, so that model has to accept this reply
     * too.
     */
    @POST("setting/usertoken")
    Call<CustomerInfoResponse> saveUserToken(@Body RequestBody body);

    @POST("setting/setseen")
    Call<NotificationResponse> setSeenNotification(@Body RequestBody body);

}
