/*
 * Checks DebugLog's entry format and its listener in plain JUnit. Reflection installs a listener
 * in the private static field, and two entries are logged 50 ms apart. The listener is cleared
 * before the assertions, so later tests do not feed the list.
 */
package fenneria.makkhichoose.utils;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.*;

public class DebugLogTest {

    @Test
    public void entriesHoldTimeDelayAndMessageAndTheListenerGetsTheWholeLog() throws Exception {
        List<String> heard = new ArrayList<>();
        Field listener = DebugLog.class.getDeclaredField("listener");
        listener.setAccessible(true);
        listener.set(null, (DebugLog.LogListener) heard::add);
        long start = System.currentTimeMillis();
        DebugLog.log("first entry");
        Thread.sleep(50);
        DebugLog.log("second entry");
        long took = System.currentTimeMillis() - start;
        listener.set(null, null);

        String log = DebugLog.getLog();
        // An entry is a colon-separated time, "::", the delay in ms in brackets, "::" and the
        // message, then a newline. $ anchors the match to the end, so only the latest entry
        // matches.
        Matcher entry = Pattern.compile("\\d\\d:\\d\\d:\\d\\d:: \\((\\d+) ms\\) :: second entry\n$").matcher(log);
        assertTrue(log, entry.find());
        long delay = Long.parseLong(entry.group(1));
        // The delay must be at least the 50 ms slept and at most the total time measured around
        // both calls.
        assertTrue(delay + " ms", delay >= 50 && delay <= took);
        // The listener gets the whole log after each entry: first the text before the second
        // entry, then the full log.
        assertEquals(Arrays.asList(log.substring(0, entry.start()), log), heard);
    }
}
