/*
 * Turns a Graph API profile response into a FacebookUser and hands it to a listener. The
 * constructor wraps the listener in a GraphRequest.Callback that the caller gets from getCallback
 * and passes to a request such as ProfileRequest.requestProfile. When that request completes, the
 * callback parses the JSON body and calls the listener once with the user, or with null if parsing
 * failed.
 */
package cn.fenrarix.sdk.thirdparty.overseas.login.facebook.profile.fetch;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.fenrarix.sdk.thirdparty.overseas.login.facebook.profile.model.FacebookUser;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFetcher {

    public interface ProfileListener {
        void onProfileLoaded(@Nullable FacebookUser user);
    }

    private ProfileListener listener;
    private GraphRequest.Callback callback;

    public ProfileFetcher(final ProfileListener listener) {
        this.listener = listener;
        this.callback = new GraphRequest.Callback() {

            @Override
            public void onCompleted(GraphResponse response) {
                // Stays null when the response has no JSON body or parsing throws, so the listener
                // gets null for network errors and malformed profiles alike.
                FacebookUser user = null;
                try {
                    JSONObject json = response.getJSONObject();
                    if (json != null) {
                        user = parseProfile(json);
                    }
                } catch (JSONException e) {
                }
                ProfileFetcher.this.listener.onProfileLoaded(user);
            }

        };
    }

    /**
     * Requires picture.data.url, name, id and permissions.data, and throws JSONException if any is
     * missing; only email is optional and stays null when absent. Permissions are flattened into
     * text, e.g. entries {permission: email, status: granted} and {permission: public_profile,
     * status: declined} give "Permissions:\nemail: granted\npublic_profile: declined\n".
     */
    @NonNull
    private FacebookUser parseProfile(JSONObject json) throws JSONException {
        Uri picture = Uri.parse(json
                .getJSONObject("picture")
                .getJSONObject("data")
                .getString("url"));

        String name = json.getString("name");
        String id = json.getString("id");
        String email = null;
        if (json.has("email")) {
            email = json.getString("email");
        }

        StringBuilder permissions = new StringBuilder();
        JSONObject permissionsObj = json.getJSONObject("permissions");
        JSONArray permissionArray = permissionsObj.getJSONArray("data");
        permissions.append("Permissions:\n");
        for (int i = 0; i < permissionArray.length(); i++){
            permissions.append(permissionArray.getJSONObject(i).get("permission"));
            permissions.append(": ");
            permissions.append(permissionArray.getJSONObject(i).get("status"));
            permissions.append("\n");
        }
        String permissionStr = permissions.toString();

        return new FacebookUser(picture, name, id, email,permissionStr);

    }

    public GraphRequest.Callback getCallback() {
        return callback;
    }
}
