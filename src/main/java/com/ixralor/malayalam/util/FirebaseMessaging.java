/*
 * Handles new messaging registration tokens by only passing each one to the base service.
 */
package com.ixralor.malayalam.util;

import com.google.firebase.messaging.FirebaseMessagingService;

public class FirebaseMessaging extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
    }
}
