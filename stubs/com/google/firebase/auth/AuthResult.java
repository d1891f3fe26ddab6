// Stand-in for Firebase Auth's AuthResult (com.google.firebase.auth), which no registry here serves: the result of a sign-in.
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}
