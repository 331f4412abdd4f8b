/*
 * Shared plumbing for the JSON-over-HTTP clients: subclasses supply the base URL, open an
 * HttpURLConnection, then call writeRequest, checkError and readResponse or readListResponse in
 * that order. Each step funnels its exceptions through checkKnownException, which turns connect
 * failures, route failures and timeouts into fixed-message exceptions and rethrows anything else
 * unchanged. The String overloads of the read methods parse an in-memory body instead of a
 * connection.
 */
package mn.nominholding.nominemployee.client;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.util.List;

import mn.nominholding.nominemployee.helper.JsonHelper;
import mn.nominholding.nominemployee.helper.StreamHelper;

public abstract class AbstractHttpClient {
    public abstract String getApiUrl();

    /**
     * A status other than 200 becomes an Exception carrying the error stream's body. The
     * surrounding catch then hands it to checkKnownException, which rethrows it, along with any
     * failure from getResponseCode itself.
     */
    protected void checkError(HttpURLConnection request) throws Exception {
        try {
            if (request.getResponseCode() != 200) {
                try (InputStream is = new BufferedInputStream(request.getErrorStream())) {
                    throw new Exception(StreamHelper.read(is));
                }
            }
        } catch (Exception e) {
            checkKnownException(e);
        }
    }

    protected <T> T readResponse(HttpURLConnection request, Class<T> returnClass) throws Exception {
        try {
            try (InputStream is = request.getInputStream()) {
                // A String target gets the raw body text, and any other class is handed to
                // JsonHelper for parsing.
                if (returnClass == String.class)
                    return (T) StreamHelper.read(is);
                else
                    return JsonHelper.read(is, returnClass);
            }
        } catch (Exception e) {
            checkKnownException(e);
        }
        return null;
    }

    protected <T> T readResponse(String connection, Class<T> returnClass) throws Exception {
        return JsonHelper.read(connection, returnClass);
    }

    protected <T> List<T> readListResponse(HttpURLConnection request, Class<T> itemClass) throws Exception {
        try {
            try (InputStream is = request.getInputStream()) {
                return JsonHelper.readList(is, itemClass);
            }
        } catch (Exception e) {
            checkKnownException(e);
        }
        return null;
    }

    protected <T> List<T> readListResponse(String connection, Class<T> itemClass) throws Exception {
        return JsonHelper.readList(connection, itemClass);
    }

    protected void writeRequest(HttpURLConnection request, Object requestParam) throws Exception {
        // Output must be enabled before getOutputStream is called, and this write has to happen
        // before checkError asks for the response code.
        request.setDoOutput(true);
        try (OutputStream os = request.getOutputStream()) {
            JsonHelper.write(os, requestParam);
        } catch (Exception e) {
            checkKnownException(e);
        }
    }

    /**
     * Every path ends in a throw, so a caller never continues past this call.
     */
    protected void checkKnownException(Exception e) throws Exception {
        if (e instanceof ConnectException || e instanceof NoRouteToHostException) {
            throw new Exception("Холболт амжилтгүй");
        }
        if (e instanceof SocketTimeoutException) {
            throw new Exception("Хүсэлт амжилтгүй");
        }
        throw e;
    }
}
