// Stand-in for MobSDK's com.mob.MobSDK (not served), ShareSDK's core: the privacy-policy grant is taken and nothing is sent.
package com.mob;

public class MobSDK {

    /**
     * Empty body: the grant is neither kept nor reported, unlike MobSDK, which submits it.
     */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }
}
