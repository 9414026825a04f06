/*
 * An immutable pair of the store API and the MainActivity it serves, passed together so callers
 * share one reference to both.
 */
package session;

import api.ApiService;

import com.tordenix.app.ui.MainActivity;

/**
 * The user's session with the store: the API and the activity it runs in.
 */
public class UserSession {

    public final ApiService apiService;
    public final MainActivity activity;

    public UserSession(ApiService apiService, MainActivity activity) {
        this.apiService = apiService;
        this.activity = activity;
    }
}
