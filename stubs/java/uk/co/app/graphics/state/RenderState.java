// Stand-in for the graphics library's RenderState (not served on Maven Central): an empty state passed to renderers.
package uk.co.app.graphics.state;

public class RenderState {
}
