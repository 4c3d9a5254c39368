package com.zalritix.videoplus.client.screenmoving.api;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalritix.videoplus.client.screenmoving.cache.ScreenMovingCache;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.storage.Prefs;
import com.zalritix.videoplus.client.screenmoving.utils.NetworkUtils;

import cz.msebera.android.httpclient.Header;

/**
 * Movie ticket requests; the answer comes back on the main thread.
 */
public final class MovieApi {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    public interface ResultCallback2 {
        void onSuccess2(String result);

        void onFailure2(String result);
    }

    // POST pmsLocalBaseUrl+ticketsPath userId, userToken, clientType → {result ORD-000, ticketList:[MovieTicketData]}
    public static void queryMovieTickets2(Context context, final ResultCallback2 callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onFailure2(AppConstants.networkStatus);
            return;
        }
        RequestParams params = new RequestParams();
        params.put("userId", ScreenMovingCache.getInstance().getCurrUserId());
        params.put("userToken", Prefs.getString("device_uuid", ""));
        params.put("clientType", "PHONE");
        client.post(ApiUrls.pmsLocalBaseUrl + ApiUrls.ticketsPath, params, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] body) {
                callback.onSuccess2(body == null ? "" : new String(body, java.nio.charset.Charset.forName("UTF-8")));
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
                callback.onFailure2(status > 0 ? "HTTP " + status : String.valueOf(error));
            }
        });
    }
}
