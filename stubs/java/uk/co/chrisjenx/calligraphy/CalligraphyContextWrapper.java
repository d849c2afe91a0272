// Stand-in for Calligraphy (not served on Maven Central): returns the context unchanged, applying no fonts.
package uk.co.chrisjenx.calligraphy;

import android.content.Context;

public class CalligraphyContextWrapper {

    public static Context wrap(Context base) {
        // Returns base itself, unlike Calligraphy, which wraps it so inflated views get the
        // configured font.
        return base;
    }
}
