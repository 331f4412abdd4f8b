/*
 * Adds no requests to the shared HTTP base and reports a null API URL.
 */
package mn.nominholding.nominemployee.client.impl;

import mn.nominholding.nominemployee.client.AbstractHttpClient;
import mn.nominholding.nominemployee.client.ItemClient;

public class ItemClientImpl extends AbstractHttpClient implements ItemClient {
    @Override
    public String getApiUrl() {
        return null;
    }
}
