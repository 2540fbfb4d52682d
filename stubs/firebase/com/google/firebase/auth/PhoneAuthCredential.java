/* Stand-in for Firebase Auth's PhoneAuthCredential: a verification id and the SMS code the user typed. */
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {
    private final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        super("phone");
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }

    @Override
    FirebaseUser signIn() throws FirebaseAuthInvalidCredentialsException {
        String phone = PhoneAuthProvider.checkCode(verificationId, smsCode);
        return new FirebaseUser("phone:" + phone, phone, null, null, "phone");
    }
}
