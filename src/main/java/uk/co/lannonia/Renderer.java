/*
 * Contract for drawing an indexed item at given coordinates onto a Canvas with a Paint, configured
 * from a RenderState.
 */
package uk.co.lannonia;

import android.graphics.Canvas;
import android.graphics.Paint;
import uk.co.app.graphics.state.RenderState;

public interface Renderer {
    void draw(Canvas canvas, Paint paint, int index, int x, int y);

    void configure(RenderState state);

    int getDepth();
}
