/*
 * A Retrofit callback base that supplies only failure handling, logging the throwable's message.
 * Subclasses implement onResponse.
 */
package common;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * A Retrofit callback whose failure, including a non-2xx reply that a subclass routes here, is
 * logged.
 */
public abstract class BaseCallback<T> implements Callback<T> {

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.e("BaseCallback", "onFailure: " + t.getMessage());
    }
}
