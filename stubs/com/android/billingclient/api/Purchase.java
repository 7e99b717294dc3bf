// Stand-in for Google Play Billing's purchase (not served here); the stand-in store sells nothing,
// so none is ever made.
package com.android.billingclient.api;

public class Purchase {
}
