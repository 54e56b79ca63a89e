package com.teltatra.javataxi.item;

/**
 * A piece of text with the colour resource it is shown in.
 */
public class ItemCallColor {
    final String text;
    final int color;

    public ItemCallColor(String text, int color) {
        this.text = text;
        this.color = color;
    }

    /**
     * A colour resource id (R.color.*), not a colour value.
     */
    public int getColor() {
        // Resolve the id through the resources, for example ContextCompat.getColor, before using
        // it as a colour.
        return color;
    }
}
