// Stand-in for Mintegral's SDK entry point (not served here): hands out the one SDK object whose
// privacy setters the project calls.
package com.mbridge.msdk.out;

public class MBridgeSDKFactory {

    private static final MBridgeSDK sdk = new MBridgeSDK();

    public static MBridgeSDK getMBridgeSDK() {
        return sdk;
    }
}
