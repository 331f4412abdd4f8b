package mn.nominholding.nominemployee.services;

import android.os.Handler;
import android.os.Looper;

import mn.nominholding.nominemployee.client.MobileAbstractHttpClient;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit client for the interfaces/ services on the base URL of
 * MobileAbstractHttpClient. Scalars comes before Gson, so Call<String> replies are the raw text.
 */
public class RetrofitInstance {

    /**
     * Without a token: login and the location list right after it.
     */
    public static Retrofit getRetrofitInstance() {
        return getRetrofitInstance(null);
    }

    /**
     * Every request carries "Authorization: Bearer <jwt>".
     */
    public static Retrofit getRetrofitInstance(final String jwt) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        if (jwt != null) {
            client.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .header("Authorization", "Bearer " + jwt).build()));
        }
        return new Retrofit.Builder()
                .baseUrl(new MobileAbstractHttpClient().getApiUrl())
                .client(client.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks run on the main thread, as on a device.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
