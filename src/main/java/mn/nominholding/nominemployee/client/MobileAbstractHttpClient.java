/*
 * Reads the server base URL from the nomin.server system property, and falls back to a built-in
 * default when it is unset.
 */
package mn.nominholding.nominemployee.client;

public class MobileAbstractHttpClient extends AbstractHttpClient {

    public String getApiUrl() {
        return System.getProperty("nomin.server", "http://192.168.90.108:8080/SCMMobilev3/rest/");
    }
}
