/*
 * Sets up Google Play Billing for one activity. init builds a client whose purchase listener only
 * logs the response code and purchases, then starts the store connection, whose setup result and
 * disconnection are also only logged.
 */
package com.zensarel.unity;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

/**
 * In-app billing set-up: connects a Google Play Billing client for the game's activity.
 */
public class IAPB {

    /**
     * This is package-visible and overwritten by every init call, so the client always belongs to
     * the last activity passed in.
     */
    static BillingClient billingClient;

    public static void init(Activity activity) {
        billingClient = BillingClient.newBuilder(activity)
            .setListener((billingResult, purchases) ->
                ULog.log("IAPB::onPurchasesUpdated " + billingResult.getResponseCode() + " " + purchases))
            .enablePendingPurchases()
            .build();
        // The connection is asynchronous, so init returns before the setup result is logged.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                ULog.log("IAPB::onBillingSetupFinished " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
            }

            @Override
            public void onBillingServiceDisconnected() {
                ULog.log("IAPB::onBillingServiceDisconnected");
            }
        });
    }
}
