// Stand-in for Firebase Auth (not served on Maven Central): holds the signed-in user, starting signed out.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser a() {
        return currentUser;
    }

    /**
     * FirebaseAuth has no such method; it signs in without any credentials.
     */
    public void signIn(String email) {
        currentUser = new FirebaseUser(email);
    }

    public void signOut() {
        currentUser = null;
    }
}
