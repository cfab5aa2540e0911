/*
 * Immutable holder for one parsed profile: picture URI, display name, id, optional email and a
 * pre-formatted permissions text, with getters and a debug toString.
 */
package cn.fenrarix.sdk.thirdparty.overseas.login.facebook.profile.model;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FacebookUser {

    private final Uri picture;
    private final String name;
    private final String id;
    private final String email;
    private final String permissions;

    /**
     * The nullability annotations are not checked here, so values are stored exactly as given;
     * ProfileFetcher always passes a non-null name and id and may pass a null email.
     */
    public FacebookUser(@NonNull Uri picture,
                        @Nullable String name,
                        @NonNull String id,
                        @Nullable String email,
                        @Nullable String permissions) {
        this.picture = picture;
        this.name = name;
        this.id = id;
        this.email = email;
        this.permissions = permissions;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
    public String getPermissions() {
        return permissions;
    }

    public Uri getPicture() {
        return picture;
    }

    /**
     * Null fields print as the word null inside the quotes, and the multi-line permissions text
     * makes the result span several lines.
     */
    @Override
    public String toString() {
        return "User{" +
                "picture=" + picture +
                ", name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", email='" + email + '\'' +
                ", permissions='" + permissions + '\'' +
                '}';
    }
}
