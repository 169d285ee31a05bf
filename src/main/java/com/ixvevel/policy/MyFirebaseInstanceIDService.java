/*
 * A messaging service subclass with no overrides, so it keeps all inherited behaviour.
 */
package com.ixvevel.policy;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {
}
