// Stand-in for the ironSource SDK's integration check (not served here): the stand-in has no
// mediation adapters, so it only logs that there are none to validate.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {

    public static void validateIntegration(Activity activity) {
        Log.i("IntegrationHelper", "Verifying integration: no mediation adapters to validate");
    }
}
