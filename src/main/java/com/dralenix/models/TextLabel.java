/*
 * Label anchored at x, y with a size and a device id, exposing a bounding box padded by fixed
 * margins.
 */
package com.dralenix.models;

public class TextLabel {
    private float x;
    private float y;

    private float labelWidth;
    private float labelHeight;

    private int deviceId;

    private float WIDTH = 60, HEIGHT = 60;

    public TextLabel(float x, float y, float labelWidth, float labelHeight, int deviceId) {
        this.x = x;
        this.y = y;
        this.labelWidth = labelWidth;
        this.labelHeight = labelHeight;
        this.deviceId = deviceId;
    }

    public float getBottomBorder() {
        // Works out to y plus height plus 42, since HEIGHT cancels and (int)(60 * 0.7) is 42; e.g.
        // y 200 and height 30 give 272, with top 140.
        return getTopBorder() + getHeight() + HEIGHT + (int)(HEIGHT * 0.7);
    }

    public float getTopBorder() {
        return getY() - HEIGHT;
    }

    public float getLeftBorder() {
        // Reduces to x minus width, so the label extends left of x; e.g. x 100 and width 80 give
        // left 20 and right 160.
        return getRightBorder() - getWidth() - WIDTH;
    }

    public float getRightBorder() {
        return getX() + WIDTH;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return labelWidth;
    }

    public void setWidth(float width) {
        this.labelWidth = width;
    }

    public float getHeight() {
        return labelHeight;
    }

    public void setHeight(float height) {
        this.labelHeight = height;
    }

    public int getDeviceId() {
        return deviceId;
    }
}
