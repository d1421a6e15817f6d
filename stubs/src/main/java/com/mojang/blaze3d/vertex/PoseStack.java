// Stand-in for Blaze3D's PoseStack: a stack of 2D translate/scale transforms (z is ignored).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;

public class PoseStack {
    private final ArrayDeque<float[]> stack = new ArrayDeque<>();
    /**
     * Holds only an x/y offset and scale, while the real PoseStack keeps full 4x4 matrices.
     */
    private float[] top = {0, 0, 1, 1};

    public void pushPose() { stack.push(top.clone()); }

    public void popPose() { top = stack.pop(); }

    public void translate(float x, float y, float z) {
        top[0] += x * top[2];
        top[1] += y * top[3];
    }

    public void scale(float x, float y, float z) {
        top[2] *= x;
        top[3] *= y;
    }

    public float x(float x) { return top[0] + x * top[2]; }

    public float y(float y) { return top[1] + y * top[3]; }
}
