/*
 * Stand-in for the share SDK's entry point: the system share chooser that the stand-in
 * OnekeyShare uses needs no privacy-policy consent, so the answer changes nothing.
 */
package com.mob;

public class MobSDK {

    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }
}
