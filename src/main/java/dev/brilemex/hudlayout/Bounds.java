package dev.brilemex.hudlayout;

import net.minecraft.client.gui.navigation.ScreenRectangle;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Screen-space bounds of a drawn quad. The four corners are passed through the
 * pose matrix the draw call received, and their axis-aligned bounding box is
 * handed to {@link BoundsTracker} while an element is being tracked.
 */
public final class Bounds {

    /**
     * Scratch vector shared by every call, so record is not reentrant and must stay on one thread.
     */
    private static final Vector3f P = new Vector3f();

    private Bounds() {}

    public static void record(Matrix4f pose, float x1, float y1, float x2, float y2) {
        if (!BoundsTracker.tracking()) return;
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        // All four corners are transformed because under a rotation or flip any corner can be the
        // extreme.
        float[][] corners = {{x1, y1}, {x2, y1}, {x1, y2}, {x2, y2}};
        for (float[] c : corners) {
            pose.transformPosition(c[0], c[1], 0f, P);
            minX = Math.min(minX, P.x); minY = Math.min(minY, P.y);
            maxX = Math.max(maxX, P.x); maxY = Math.max(maxY, P.y);
        }
        // Floor and ceil widen outward to whole pixels: 10.2 to 20.5 gives left 10, width 11.
        int left = (int) Math.floor(minX), top = (int) Math.floor(minY);
        int w = (int) Math.ceil(maxX) - left, h = (int) Math.ceil(maxY) - top;
        if (w <= 0 || h <= 0) return;
        BoundsTracker.record(new ScreenRectangle(left, top, w, h));
    }
}
