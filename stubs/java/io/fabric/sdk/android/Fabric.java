// Stand-in for the Fabric crash-reporting service: Fabric.with keeps the kits it is given and
// reports nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric mInstance;
    private final Kit[] mKits;

    private Fabric(Kit[] kits) {
        mKits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        mInstance = new Fabric(kits);
        return mInstance;
    }
}
