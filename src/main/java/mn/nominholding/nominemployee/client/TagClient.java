/*
 * Posts a TagRequest as JSON to the pricing/tag path and parses the reply into a TagResponse; one
 * overload also sends a bearer token. Both overloads follow the same order as the shared base: set
 * headers and timeouts, write the body, check the status, then read. The single instance is
 * created eagerly and reached through getInstance. This implementation swaps the inherited default
 * base URL for its own, while still honoring the nomin.server property.
 */
package mn.nominholding.nominemployee.client;

import java.net.HttpURLConnection;
import java.net.URL;

import mn.nominholding.nominemployee.models.tag.TagRequest;
import mn.nominholding.nominemployee.models.tag.TagResponse;

public interface TagClient {
    public static TagClient getInstance() {
        return TagClientImpl.instance;
    }

    TagResponse getTagDbInfo(TagRequest tagRequest) throws Exception;

    TagResponse getTagDbInfo(TagRequest tagRequest, String token) throws Exception;

    class TagClientImpl extends MobileAbstractHttpClient implements TagClient {

        private static TagClient instance = new TagClientImpl();

        private TagClientImpl() {
            super();
        }

        @Override
        public TagResponse getTagDbInfo(TagRequest tagRequest) throws Exception {
            HttpURLConnection con = null;
            try {
                StringBuilder url = new StringBuilder(getApiUrl());
                url.append("pricing/tag");
                System.out.println("url: " + url.toString());
                con = (HttpURLConnection) new URL(url.toString()).openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json");
                con.setConnectTimeout(6000);
                // The read timeout is 600000 ms, which is ten minutes, against a 6 second connect
                // timeout.
                con.setReadTimeout(600000);
                writeRequest(con, tagRequest);
                checkError(con);
                return readResponse(con, TagResponse.class);
            } finally {
                if (con != null)
                    con.disconnect();
            }
        }

        public TagResponse getTagDbInfo(TagRequest tagRequest, String token) throws Exception {
            HttpURLConnection con = null;
            try {
                StringBuilder url = new StringBuilder(getApiUrl());
                url.append("pricing/tag");
                System.out.println("url: " + url.toString());
                con = (HttpURLConnection) new URL(url.toString()).openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json");
                // The token is prefixed with Bearer and a space; a null token is sent as the text
                // null.
                con.setRequestProperty("Authorization", "Bearer " + token);
                con.setConnectTimeout(6000);
                con.setReadTimeout(600000);
                writeRequest(con, tagRequest);
                checkError(con);
                return readResponse(con, TagResponse.class);
            } finally {
                if (con != null)
                    con.disconnect();
            }
        }

        /**
         * Only the fallback differs from the parent; when nomin.server is set, both methods return
         * the same value.
         */
        public String getApiUrl() {
            return System.getProperty("nomin.server", "https://vendor.example/SCMMobilev3/rest/");
        }
    }
}
