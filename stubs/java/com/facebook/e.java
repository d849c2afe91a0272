// Stand-in for the Facebook SDK initialiser (not served on Maven Central): there is nothing to initialise here.
package com.facebook;

public class e {

    public static void a() {
    }
}
