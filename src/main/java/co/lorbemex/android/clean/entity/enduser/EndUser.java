/*
 * Describes the end user by numeric id, identifier, name, email and phone, and picks the name
 * shown for them.
 */
package co.lorbemex.android.clean.entity.enduser;

import androidx.annotation.Keep;

import co.lorbemex.android.commons.libs.uson.SerializedName;

/**
 * End user's information.
 */
public class EndUser {

    @SerializedName("id")
    private int id;

    @SerializedName("identifier")
    private String identifier;

    @SerializedName("name")
    private String name;

    @SerializedName("email")
    private String email;

    @SerializedName("phone")
    private String phoneNumber;

    @Keep
    public EndUser() {
    }

    public EndUser(int id, String identifier, String name, String email, String phoneNumber) {
        this.id = id;
        // Only identifier and email are turned from null into ""; name and phoneNumber keep null
        // as given.
        this.identifier = identifier != null ? identifier : "";
        this.name = name;
        this.email = email != null ? email : "";
        this.phoneNumber = phoneNumber;
    }

    public EndUser(String identifier, String name, String email, String phoneNumber) {
        // Without an explicit id the user gets 0.
        this(0, identifier, name, email, phoneNumber);
    }

    public final String getDisplayName() {
        String myIdentifier = identifier;
        // A null or empty identifier overrides everything else: such a user shows as "Customer"
        // even when a name is set.
        if(myIdentifier == null || myIdentifier.isEmpty()) {
            return "Customer";
        }

        if (name != null && name.length() > 0) {
            return name;
        } else if (email != null && email.length() > 0) {
            return email;
        } else {
            return "Customer";
        }
    }

    public final String getEmail() {
        return email;
    }

    public final String getIdentifier() {
        return identifier;
    }

    public final String getName() {
        return name;
    }

    public final String getPhoneNumber() {
        return phoneNumber;
    }
}
