/*
 * Checks the Retrofit client that RetrofitInstance builds against a local MockWebServer. setUp
 * starts the server and puts its address, plus the base path, into the "nomin.server" system
 * property, which RetrofitInstance is expected to read as its base URL. Each test queues one
 * canned reply, calls an IOrder method, and then inspects both the decoded reply and the request
 * the server recorded. tearDown clears the property and stops the server, so no test sees an
 * earlier test's address.
 */
package mn.nominholding.nominemployee.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mn.nominholding.nominemployee.interfaces.IOrder;
import mn.nominholding.nominemployee.models.LoginResponse;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Every Retrofit job goes through RetrofitInstance: address, token, reply decoding, callback thread. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitInstanceTest {
    /**
     * Every recorded request path must start with this prefix, as the path assertion shows.
     */
    private static final String BASE = "/SCMMobilev3/rest/";
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick any free port on loopback.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("nomin.server", server.url(BASE).toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("nomin.server");
        server.shutdown();
    }

    private static RequestBody json(String text) {
        // Every call here sends a JSON body built with this helper.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), text);
    }

    @Test
    public void theTokenGoesAsBearerAndStringRepliesArePlainText() throws Exception {
        // The body is not JSON, so the String return type must be read as plain text for body() to
        // equal "Success".
        server.enqueue(new MockResponse().setBody("Success"));
        Response<String> reply = RetrofitInstance.getRetrofitInstance("jwt1").create(IOrder.class)
                .confirmOrderRequest(json("{}")).execute();
        assertEquals("Success", reply.body());
        RecordedRequest request = server.takeRequest();
        assertEquals(BASE + "order/confirm", request.getPath());
        // The token passed to getRetrofitInstance is sent prefixed with "Bearer ".
        assertEquals("Bearer jwt1", request.getHeader("Authorization"));
    }

    @Test
    public void loginGoesWithoutATokenAndJsonIsReadByFieldName() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"message\":\"success\",\"userkey\":\"u1\",\"token\":\"t1\"}"));
        // The overload with no token sends no Authorization header at all.
        LoginResponse login = RetrofitInstance.getRetrofitInstance().create(IOrder.class)
                .login(json("{\"username\":\"a\"}")).execute().body();
        // The JSON field "userkey" fills what getUserKey returns.
        assertEquals("u1", login.getUserKey());
        assertEquals("t1", login.getToken());
        assertNull(server.takeRequest().getHeader("Authorization"));
    }

    @Test
    public void callbacksRunOnTheMainLooper() throws Exception {
        server.enqueue(new MockResponse().setBody("isSuccess"));
        AtomicReference<String> seen = new AtomicReference<>();
        RetrofitInstance.getRetrofitInstance("jwt1").create(IOrder.class).confirmOrderRequest(json("{}"))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Records "true:" only if Retrofit delivered the callback on the main
                        // looper.
                        seen.set((Looper.myLooper() == Looper.getMainLooper()) + ":" + response.body());
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A failure is recorded too, so the final assertion shows the cause
                        // instead of timing out on null.
                        seen.set("failure:" + t);
                    }
                });
        // The callback is posted to the Robolectric main looper and runs only when that looper
        // idles, so the loop idles it and sleeps 5 ms up to 1000 times (about 5 seconds at most).
        for (int i = 0; i < 1000 && seen.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals("true:isSuccess", seen.get());
    }
}
