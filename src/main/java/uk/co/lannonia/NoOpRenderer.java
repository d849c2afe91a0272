/*
 * Implements Renderer with empty draw and configure bodies, so the canvas, paint and render state
 * are left untouched.
 */
package uk.co.lannonia;

import android.graphics.Canvas;
import android.graphics.Paint;
import uk.co.app.graphics.state.RenderState;

/**
 * Renderer that draws nothing.
 */
public class NoOpRenderer implements Renderer {
    @Override
    public void draw(Canvas canvas, Paint paint, int index, int x, int y) {
    }

    @Override
    public void configure(RenderState state) {
    }

    @Override
    public int getDepth() {
        // Constant zero, since configure stores nothing that could change it.
        return 0;
    }
}
