/*
 * Immutable bundle of typeface, size and colour, fixed by the constructor and read through
 * getters; nothing in this class applies the style to a view.
 */
package com.dalrotia.merci.app.model2;

import android.graphics.Typeface;

/**
 * How a kind of text is shown: its typeface, its size in sp and its colour. A size or colour of 0
 * leaves the view's own.
 */
public class TextStyle {
    /**
     * Stored as given; nothing here checks it for null.
     */
    private final Typeface typeface;
    private final float size;
    private final int color;

    public TextStyle(Typeface typeface, float size, int color) {
        this.typeface = typeface;
        this.size = size;
        this.color = color;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public float getSize() {
        return size;
    }

    public int getColor() {
        return color;
    }
}
