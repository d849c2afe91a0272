// Stand-in for Firebase Auth (not served on Maven Central): a signed-in user known by e-mail.
package com.google.firebase.auth;

public class FirebaseUser {

    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String h() {
        return email;
    }
}
