/*
 * Fetches a page over HTTP GET and returns its body as UTF-8 text.
 */
package com.dorravan;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

final class SoquAirHtmlUtility {

    /**
     * @return url的页面，请求失败时为null
     */
    static String getTemplate(String url) {
        HttpClient client = new DefaultHttpClient();
        try {
            HttpResponse response = client.execute(new HttpGet(url));
            // Any status other than 200, including other 2xx codes, counts as failure.
            if (response.getStatusLine().getStatusCode() != 200)
                return null;
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (Exception e) {
            SoquAirLog.e(SoquAirHtmlUtility.class, "getTemplate " + url + ": " + e);
            return null;
        } finally {
            // Runs on every path, releasing the connections of the client made for this call.
            client.getConnectionManager().shutdown();
        }
    }
}
