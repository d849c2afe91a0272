/*
 * Checks that NoOpRenderer changes nothing it is handed. After configure and three draw calls, the
 * recorded canvas calls, the bitmap pixels, the save count, the paint colour and the renderer's
 * depth must all match their values from before.
 */
package uk.co.lannonia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

import uk.co.app.graphics.state.RenderState;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NoOpRendererTest {

    @Test
    public void drawLeavesTheCanvasAsItWas() {
        Bitmap bitmap = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(1, 1, Color.BLUE);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // Snapshot of the calls recorded on the shadow canvas, compared again after drawing.
        String drawn = ShadowCanvas.visualize(canvas);
        int saves = canvas.getSaveCount();

        Renderer renderer = new NoOpRenderer();
        renderer.configure(new RenderState());
        for (int i = 0; i < 3; i++) {
            // Draws three times, with the arguments set to 0, 1 and 2 in turn.
            renderer.draw(canvas, paint, i, i, i);
        }
        // Legacy graphics paint some calls into the pixels and only describe others (drawColor).
        assertEquals(drawn, ShadowCanvas.visualize(canvas));
        assertEquals(Color.BLUE, bitmap.getPixel(1, 1));
        // The untouched corner stays fully transparent (0), so no fill was painted over the
        // bitmap.
        assertEquals(0, bitmap.getPixel(0, 0));
        assertEquals(saves, canvas.getSaveCount());
        assertEquals(Color.RED, paint.getColor());
        // The depth stays 0 after the draws, in line with the unchanged save count.
        assertEquals(0, renderer.getDepth());
    }
}
