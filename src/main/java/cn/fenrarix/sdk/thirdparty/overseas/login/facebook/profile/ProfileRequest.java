/*
 * Starts an asynchronous Graph API GET on the current user's node with the current access token
 * and passes the response to the given callback.
 */
package cn.fenrarix.sdk.thirdparty.overseas.login.facebook.profile;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;

public class ProfileRequest {

    private static final String profilePath = "/me";

    public static void requestProfile(GraphRequest.Callback callback) {
        Bundle params = new Bundle();
        // These are the fields parseProfile reads; leaving out picture, name, id or permissions
        // makes that parse throw, and the listener then receives null.
        params.putString("fields", "picture,name,id,email,permissions");

        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                profilePath,
                params,
                HttpMethod.GET,
                callback).executeAsync();
    }

}
