// Stand-in for the second ad SDK's init wrapper: there is no SDK here, so init is only logged.
// Java, so getInstance gives Kotlin a platform type.
package api;

import android.content.Context;
import android.util.Log;

public class API_TX_Manager {
    private static final API_TX_Manager INSTANCE = new API_TX_Manager();

    public static API_TX_Manager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        Log.i("API_TX_Manager", "init");
    }
}
