// Stand-in for a showcase-view library (not served on Maven Central): the look of a tip sequence, accepted but not drawn.
package uk.co.a.a;

/**
 * The delay and colours are accepted but not applied: the stand-in shows tips as plain Toasts.
 */
public class j {

    public void a(long delay) {
    }

    public void a(int maskColour) {
    }

    public void b(int contentTextColour) {
    }
}
