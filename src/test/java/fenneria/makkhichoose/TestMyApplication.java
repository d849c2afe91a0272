/*
 * Clearing the field before super.onCreate is the order that matters: MyApplication's setup then
 * finds no singleton left over from an earlier test in the same JVM.
 */
package fenneria.makkhichoose;

import com.squareup.picasso.Picasso;

import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric starts this in place of MyApplication for every test of one process: it drops the
 * previous test's Picasso singleton, which MyApplication would otherwise fail to set.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        // Picasso's private static field is reset by reflection because Picasso offers no public
        // way to clear it.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        super.onCreate();
    }
}
