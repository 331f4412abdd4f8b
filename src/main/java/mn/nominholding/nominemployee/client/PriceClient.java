/*
 * Posts a TagTempRequest as JSON to the pricing/taginfo path and parses the reply into a
 * TagTempResponse, using the shared base-class steps in order. Callers reach the single eagerly
 * created instance through getInstance, because the implementation's constructor is private.
 */
package mn.nominholding.nominemployee.client;

import java.net.HttpURLConnection;
import java.net.URL;

import mn.nominholding.nominemployee.data.TagTempRequest;
import mn.nominholding.nominemployee.models.tag.TagTempResponse;

public interface PriceClient {
    public static PriceClient getInstance() {
        return PriceClientImp.instance;
    }

    TagTempResponse getTagInfo(TagTempRequest request) throws Exception;

    class PriceClientImp extends MobileAbstractHttpClient implements PriceClient {

        private static PriceClient instance = new PriceClientImp();

        private PriceClientImp() {
            super();
        }

        @Override
        public String getApiUrl() {
            return super.getApiUrl();
        }

        @Override
        public TagTempResponse getTagInfo(TagTempRequest request) throws Exception {
            HttpURLConnection con = null;
            try {

                // The path is appended with no separator, so the configured base URL must end in a
                // slash.
                con = (HttpURLConnection) new URL(new StringBuilder(getApiUrl()).append("pricing/taginfo").toString()).openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json");
                // Timeouts and headers are set before writeRequest, whose getOutputStream call
                // opens the connection. Connect waits up to 6 seconds and each read up to 10
                // seconds.
                con.setConnectTimeout(6000);
                con.setReadTimeout(10000);
                writeRequest(con, request);
                checkError(con);
                return readResponse(con, TagTempResponse.class);
            } finally {
                // Disconnect runs on success and on failure alike; con is still null only if
                // building the URL or opening the connection failed.
                if (con != null)
                    con.disconnect();
            }
        }
    }

}
