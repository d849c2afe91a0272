/*
 * Checks SecurePreferences against the raw SharedPreferences file it writes, under Robolectric.
 * Values read back after init is called again, and neither key nor value appears in the stored
 * text. Booleans are parsed from stored text, and a null value deletes the entry. raw() opens the
 * same file through the PREFS_FILE_NAME resource so the tests can count and inspect what is
 * stored.
 */
package fenneria.makkhichoose.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fenneria.makkhichoose.R;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SecurePreferencesTest {

    private SharedPreferences raw() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getString(R.string.PREFS_FILE_NAME), Context.MODE_PRIVATE);
    }

    @Test
    public void valuesSurviveANewInstanceAndAreStoredEncrypted() {
        SecurePreferences.getInstance().putString("plainName", "plainValue");
        // Calling init after the put shows that the value is still read after re-initialising with
        // the application context.
        SecurePreferences.init(RuntimeEnvironment.getApplication());
        assertEquals("plainValue", SecurePreferences.getInstance().getString("plainName", "none"));
        // A null default is accepted and does not change the result when the entry exists.
        assertEquals("plainValue", SecurePreferences.getInstance().getString("plainName", null));
        String stored = raw().getAll().toString();
        // Exactly one entry is written, and its text contains neither the name nor the value, so
        // both are encoded before storage.
        assertEquals(1, raw().getAll().size());
        assertFalse(stored, stored.contains("plainName") || stored.contains("plainValue"));
    }

    @Test
    public void getBooleanTakesOnlyTrueOrFalseText() {
        SecurePreferences prefs = SecurePreferences.getInstance();
        // Matching ignores case, so TRUE counts as true.
        prefs.putString("flag", "TRUE");
        assertTrue(prefs.getBoolean("flag", false));
        prefs.putString("flag", "false");
        assertFalse(prefs.getBoolean("flag", true));
        // Text other than true or false yields the supplied default, as the two calls below show
        // with each default.
        prefs.putString("flag", "yes");
        assertTrue(prefs.getBoolean("flag", true));
        assertFalse(prefs.getBoolean("flag", false));
    }

    @Test
    public void aNullValueRemovesTheEntry() {
        SecurePreferences prefs = SecurePreferences.getInstance();
        prefs.putString("name", "value");
        // Putting null removes the entry. The read then falls back to its default, and the raw
        // file is left empty.
        prefs.putString("name", null);
        assertEquals("gone", prefs.getString("name", "gone"));
        assertTrue(raw().getAll().isEmpty());
    }
}
