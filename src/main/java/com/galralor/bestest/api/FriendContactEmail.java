/*
 * Value object for one contact email and its type, where equality and hashing use both fields.
 */
package com.galralor.bestest.api;

import java.io.Serializable;

/**
 * An email you need to provide for friend recommendation.
 */
public class FriendContactEmail implements Serializable {
    private int type;
    private String email;

    public FriendContactEmail(int type, String email) {
        this.type = type;
        this.email = email;
    }

    public int getType() {
        return type;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FriendContactEmail that = (FriendContactEmail) o;

        if (type != that.type) return false;
        // Emails match when both are null or equal, so a null email matches only another null
        // email.
        return !(email != null ? !email.equals(that.email) : that.email != null);

    }

    @Override
    public int hashCode() {
        // Combines the two fields as 31 * type plus the email hash, with null hashing as 0. For
        // type 1 and a null email this gives 31.
        int result = type;
        result = 31 * result + (email != null ? email.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "FriendContactEmail{" +
                "type=" + type +
                ", email='" + email + '\'' +
                '}';
    }
}
