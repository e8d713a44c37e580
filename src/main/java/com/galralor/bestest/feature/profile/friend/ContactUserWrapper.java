/*
 * Serializable row model for a friends list that mixes phone contacts, app users and section
 * headers, told apart by type. Contacts are built from a contact id, names and URIs, then collect
 * e-mail addresses through addEmail. Users are built from a User, whose id is stored negated as
 * contactId. The type-only constructor makes header rows that carry no data. URIs are kept as
 * strings, since Uri is not Serializable, and parsed again on each get.
 */
package com.galralor.bestest.feature.profile.friend;

import android.net.Uri;
import android.provider.ContactsContract;

import com.galralor.bestest.api.FriendContactEmail;
import com.galralor.bestest.api.Images;
import com.galralor.bestest.api.User;
import com.galralor.bestest.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ContactUserWrapper implements Serializable {

    /**
     * A wrapper with a null normalizedName, such as a header row, throws NullPointerException when
     * compared.
     */
    public static final Comparator<ContactUserWrapper> BY_NAME_COMPARATOR = new Comparator<ContactUserWrapper>() {
        @Override
        public int compare(ContactUserWrapper lhs, ContactUserWrapper rhs) {
            return lhs.normalizedName.compareToIgnoreCase(rhs.normalizedName);
        }
    };

    public static final int NEW_HEADER_TYPE = 1;
    public static final int FOLLOW_HEADER_TYPE = 0;
    public static final int CONTACT_TYPE = 2;
    public static final int USER_TYPE = 3;

    private Long contactId;
    private User user;
    /**
     * The contact constructor leaves this at CONTACT_TYPE, and the User constructor sets
     * USER_TYPE.
     */
    private int type = CONTACT_TYPE;

    private String name;
    private String profileImageUri;
    private String contactUri;
    private String normalizedName;

    private List<FriendContactEmail> emails = new ArrayList<FriendContactEmail>();

    /**
     * Public and mutable: false for contacts, and copied from isFollowing for users.
     */
    public boolean follow;

    public ContactUserWrapper(int type) {
        this.type = type;
    }

    public ContactUserWrapper(Long contactId, String name, String normalizedName, Uri contactUri, Uri profileImageUri) {
        this.contactId = contactId;
        this.name = name;
        this.normalizedName = normalizedName;
        this.contactUri = contactUri == null ? null : contactUri.toString();
        this.profileImageUri = profileImageUri == null ? null : profileImageUri.toString();
    }

    public ContactUserWrapper(User user) {
        this(USER_TYPE);
        // The user id is stored negated, so id 42 becomes contactId -42.
        this.contactId = -user.getId();
        this.user = user;
        this.name = user.getUsername();
        this.normalizedName = Strings.normalize(user.getUsername());
        // Stored as a string, the same avatar URL that the follow rows load.
        this.profileImageUri = Images.facebookUrl(user);
        this.follow = user.isFollowing();
    }

    public int getType() {
        return type;
    }

    public Long getContactId() {
        return contactId;
    }

    /**
     * Throws for contact and header wrappers, which have no user.
     */
    public Long getUserId() {
        return user.getId();
    }

    public User getUser() {
        return user;
    }

    public String getName() {
        return name;
    }

    public Uri getProfileImageUri() {
        return profileImageUri == null ? null : Uri.parse(profileImageUri);
    }

    public Uri getContactUri() {
        return contactUri == null ? null : Uri.parse(contactUri);
    }

    public List<FriendContactEmail> getEmails() {
        return emails;
    }

    public void addEmail(int type, String email) {
        switch (type) {
            case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
            case ContactsContract.CommonDataKinds.Email.TYPE_OTHER:
            case ContactsContract.CommonDataKinds.Email.TYPE_MOBILE:
                FriendContactEmail newEmail = new FriendContactEmail(type, email);
                // Only home, other and mobile addresses are kept, and other types are dropped. An
                // entry that equals one already present, as FriendContactEmail defines equality,
                // is skipped.
                if (!emails.contains(newEmail)) {
                    emails.add(newEmail);
                }
                break;
        }
    }

    /**
     * Preference order is home, then mobile, then other, taking the first address of each type.
     * Example: a contact holding an other address and then a mobile one returns the mobile one.
     * Null comes back when none is stored.
     */
    public String getPreferredEmail() {
        String preferredEmail = findEmailByType(ContactsContract.CommonDataKinds.Email.TYPE_HOME);
        if (Strings.isEmpty(preferredEmail)) {
            preferredEmail = findEmailByType(ContactsContract.CommonDataKinds.Email.TYPE_MOBILE);
        }
        if (Strings.isEmpty(preferredEmail)) {
            preferredEmail = findEmailByType(ContactsContract.CommonDataKinds.Email.TYPE_OTHER);
        }
        return preferredEmail;
    }

    public String getMoodMessage() {
        // Null for contact and header wrappers.
        return user == null? null : user.getMoodMessage();
    }

    /**
     * Linear scan that returns the first address of the given type in insertion order, or null.
     */
    private String findEmailByType(int type) {
        String email = null;
        for (FriendContactEmail contactEmail : emails) {
            if (contactEmail.getType() == type) {
                email = contactEmail.getEmail();
                break;
            }
        }
        return email;
    }

}
