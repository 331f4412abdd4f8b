/*
 * Tests TagClient and PriceClient against a local MockWebServer. Each test points the system
 * property "nomin.server" at the server's base URL before calling either client. Successful
 * replies are parsed into response objects, and the recorded requests show the path, the bearer
 * header and the JSON body. A non-OK reply fails with its body text as the message. A refused
 * connection fails with one fixed message.
 */
package mn.nominholding.nominemployee.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import mn.nominholding.nominemployee.data.TagTempRequest;
import mn.nominholding.nominemployee.models.tag.TagRequest;
import mn.nominholding.nominemployee.models.tag.TagResponse;
import mn.nominholding.nominemployee.models.tag.TagTempResponse;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The raw clients behind the price-tag jobs: what they send, what they read, how failures read. */
public class HttpClientTest {
    private static final String BASE = "/SCMMobilev3/rest/";
    /**
     * JUnit creates a new test instance for each test, so every test gets its own server.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port on the loopback address.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // The clients take their base URL from this property, so it must be set before they are
        // called.
        System.setProperty("nomin.server", server.url(BASE).toString());
    }

    @After
    public void tearDown() throws Exception {
        // Cleared so that later tests do not inherit this server's address.
        System.clearProperty("nomin.server");
        server.shutdown();
    }

    @Test
    public void repliesAreReadFromTheConfiguredServer() throws Exception {
        // The reply carries an extra field, "other", and parsing still succeeds.
        server.enqueue(new MockResponse().setBody("{\"tags\":[{\"pkey\":1,\"barcode\":\"100\",\"salePrice\":1500,\"other\":1}]}"));
        TagResponse tags = TagClient.getInstance().getTagDbInfo(new TagRequest(), "jwt1");
        assertEquals("100", tags.getTags().get(0).getBarcode());
        RecordedRequest tagCall = server.takeRequest();
        assertEquals(BASE + "pricing/tag", tagCall.getPath());
        assertEquals("Bearer jwt1", tagCall.getHeader("Authorization"));

        server.enqueue(new MockResponse().setBody("{\"status\":1,\"message\":\"success\",\"tag\":{\"itemName\":\"Milk\",\"price\":1500}}"));
        TagTempRequest request = new TagTempRequest();
        request.setBarcode("100");
        TagTempResponse info = PriceClient.getInstance().getTagInfo(request);
        assertEquals("Milk", info.getTag().getItemName());
        assertEquals(1500, info.getTag().getPrice().intValue());
        RecordedRequest infoCall = server.takeRequest();
        assertEquals(BASE + "pricing/taginfo", infoCall.getPath());
        // The request body is JSON, and the barcode set on the request arrives as the "barcode"
        // field.
        assertEquals("100", new ObjectMapper().readTree(infoCall.getBody().readUtf8()).get("barcode").asText());
    }

    @Test
    public void aNonOkReplyBodyBecomesTheMessage() throws Exception {
        // Both a 401 and a 500 produce an exception whose message is the reply body, unchanged.
        server.enqueue(new MockResponse().setResponseCode(401).setBody("ClientError;token expired"));
        assertFails("ClientError;token expired", () -> TagClient.getInstance().getTagDbInfo(new TagRequest(), "jwt1"));
        server.enqueue(new MockResponse().setResponseCode(500).setBody("no such item"));
        assertFails("no such item", () -> PriceClient.getInstance().getTagInfo(new TagTempRequest()));
    }

    @Test
    public void aRefusedConnectionGivesTheFixedMessage() throws Exception {
        int port;
        // Binding a socket and closing it at once leaves a port on which nothing listens, so
        // connecting to it is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = closed.getLocalPort();
        }
        System.setProperty("nomin.server", "http://127.0.0.1:" + port + BASE);
        // Both clients report a refused connection with the same fixed text.
        assertFails("Холболт амжилтгүй", () -> TagClient.getInstance().getTagDbInfo(new TagRequest(), "jwt1"));
        assertFails("Холболт амжилтгүй", () -> PriceClient.getInstance().getTagInfo(new TagTempRequest()));
    }

    /**
     * Lets the test lambdas throw checked exceptions.
     */
    private interface Call {
        void run() throws Exception;
    }

    /**
     * fail throws an AssertionError, which is an Error and not an Exception. It therefore escapes
     * the catch, and a call that succeeds still fails the test.
     */
    private static void assertFails(String message, Call call) {
        try {
            call.run();
            fail("expected: " + message);
        } catch (Exception e) {
            assertEquals(message, e.getMessage());
        }
    }
}
