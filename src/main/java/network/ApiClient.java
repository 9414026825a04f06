/*
 * Builds a new Retrofit on every call rather than caching one, so a base URL changed in Constant
 * takes effect for the next client. Gson parses the replies, and a main-looper Handler delivers
 * them.
 */
package network;

import android.os.Handler;
import android.os.Looper;

import com.tordenix.app.util.Constant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Retrofit on the current Constant.BASE_URL. Callbacks run on the main thread, as they touch
     * views.
     */
    public static Retrofit getClient() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(Constant.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
