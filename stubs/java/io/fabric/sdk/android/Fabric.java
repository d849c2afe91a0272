// Stand-in for Fabric (not served on Maven Central): starts nothing; the kits work on their own here.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
