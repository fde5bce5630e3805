// Stand-in for the Fabric crash-reporting service: Fabric.with starts no kit and reports nothing
// anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
