/*
 * Empty AuthUser subclass; FirebaseAgent.getCurrentUser copies uid, display name, email and phone
 * into it.
 */
package com.ew.sdk.firebase;

import com.zenratra.analytics.user.AuthUser;

public class FireUser extends AuthUser {

}
