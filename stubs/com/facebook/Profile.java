package com.facebook;

/** Stand-in for the Facebook SDK's profile: the signed-in user's, set by the login stand-in. */
public class Profile {
    private static volatile Profile current;

    private final String id;

    public Profile(String id) {
        this.id = id;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }
}
