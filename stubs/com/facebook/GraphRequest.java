// Stand-in for the Facebook SDK's Graph API "me" request: answers on the main looper from the system
// properties kyokushin.fb.name, kyokushin.fb.email and kyokushin.fb.picture; nothing goes over the network.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {
    private final AccessToken token;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String id = token.getUserId();
                String url = System.getProperty("kyokushin.fb.picture");
                if (url == null || url.isEmpty()) url = "https://graph.facebook.com/" + id + "/picture?type=large";
                JSONObject me = new JSONObject();
                try {
                    me.put("id", id)
                            .put("name", System.getProperty("kyokushin.fb.name"))
                            .put("email", System.getProperty("kyokushin.fb.email"))
                            .put("picture", new JSONObject().put("data", new JSONObject().put("url", url)));
                } catch (JSONException e) {
                    throw new FacebookException(e.getMessage());
                }
                // The response passed here has no error or JSON accessors, unlike the SDK's
                // GraphResponse, which offers getError() and the raw JSON.
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
