// Stand-in for a showcase-view library (not served on Maven Central): a sequence of tips, each item shown once per sequence id as a Toast.
package uk.co.a.a;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class f {

    private final Activity activity;
    private final String sequenceId;
    private final List<String> contents = new ArrayList<>();

    public f(Activity activity, String sequenceId) {
        this.activity = activity;
        this.sequenceId = sequenceId;
    }

    /** The config is accepted but not applied. */
    public void a(j config) {
    }

    /** Only the content is kept; the target and dismiss text are not drawn. */
    public f a(View target, String content, String dismissText) {
        contents.add(content);
        return this;
    }

    public void b() {
        for (int i = 0; i < contents.size(); i++) {
            g.showOnce(activity, sequenceId + "_" + i, contents.get(i));
        }
    }
}
