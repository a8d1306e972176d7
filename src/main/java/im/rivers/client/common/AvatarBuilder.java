/*
 * Draws a filled ShapeDrawable with text centred on it, such as a name's initials on a coloured
 * circle. Builder only gathers options, and each build call copies them into a new drawable
 * through the private constructor. After that, draw uses only the drawable's own fields and the
 * bounds the host view gives it. The builder stays usable, so one configured builder can turn out
 * many avatars that differ only in text and colour.
 */
package im.rivers.client.common;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;

import java.util.Arrays;

/**
 * A letter avatar: the initials of a name on a coloured rectangle, circle or rounded rectangle.
 * Made through {@link #builder()}: beginConfig() ... endConfig(), a shape, then build(text, colour).
 */
public class AvatarBuilder extends ShapeDrawable {
    /**
     * This paint is for the text only; the shape is filled by ShapeDrawable's own paint, which the
     * constructor sets to the avatar colour.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final int width;
    private final int height;
    /**
     * Negative means no fixed size, and draw then derives the size from the bounds.
     */
    private final int fontSize;

    private AvatarBuilder(Builder builder, String text, int color) {
        super(builder.shape);
        // Upper-casing happens once, here. A null text stays null, and draw then paints only the
        // shape.
        this.text = builder.toUpperCase && text != null ? text.toUpperCase() : text;
        this.width = builder.width;
        this.height = builder.height;
        this.fontSize = builder.fontSize;
        getPaint().setColor(color);
        textPaint.setColor(builder.textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(builder.font);
        textPaint.setFakeBoldText(builder.bold);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (text == null) {
            return;
        }
        int w = getBounds().width();
        int h = getBounds().height();
        // With the default -1, the size is half the shorter side; for 100 by 80 bounds that is 80
        // / 2 = 40 pixels.
        textPaint.setTextSize(fontSize < 0 ? Math.min(w, h) / 2f : fontSize);
        // Ascent is negative and descent positive, so subtracting their average moves the baseline
        // so the glyphs sit centred. For example, ascent -30 and descent 8 average -11, so the
        // baseline lands 11 pixels below the middle.
        float y = getBounds().top + h / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        // The paint uses Align.CENTER, so x is the horizontal middle of the bounds, not the left
        // edge of the text.
        canvas.drawText(text, getBounds().left + w / 2f, y, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        // The builder's default of -1 means no intrinsic size, so the drawable takes whatever
        // bounds its view sets.
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    public static class Builder {
        private int width = -1;
        private int height = -1;
        private int textColor = 0xffffffff;
        private int fontSize = -1;
        private Typeface font = Typeface.create("sans-serif-light", Typeface.NORMAL);
        private boolean bold;
        private boolean toUpperCase;
        private Shape shape = new RectShape();
        private float radius;
        private boolean roundRect;

        public Builder beginConfig() {
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder useFont(Typeface font) {
            this.font = font;
            return this;
        }

        public Builder fontSize(int size) {
            this.fontSize = size;
            return this;
        }

        public Builder bold() {
            this.bold = true;
            return this;
        }

        public Builder toUpperCase() {
            this.toUpperCase = true;
            return this;
        }

        /**
         * Clearing roundRect stops a later build from replacing this shape with a rounded
         * rectangle.
         */
        public Builder rect() {
            this.shape = new RectShape();
            this.roundRect = false;
            return this;
        }

        public Builder round() {
            this.shape = new OvalShape();
            this.roundRect = false;
            return this;
        }

        /**
         * Only sets a flag; the RoundRectShape is made at build time, once the radius is known.
         */
        public Builder roundRect() {
            this.roundRect = true;
            return this;
        }

        public Builder rounded() {
            return roundRect();
        }

        /**
         * Passes the builder's stored radius field on to the three-argument build.
         */
        public AvatarBuilder build(String text, int color) {
            return build(text, color, radius);
        }

        /** The radius rounds the corners of a roundRect() or rounded() shape. */
        public AvatarBuilder build(String text, int color, float radius) {
            // RoundRectShape takes an x and a y radius for each of the four corners, eight values
            // in all; filling them with one value gives equal circular corners. The new shape
            // stays in the builder's field, and each later build replaces it again while the flag
            // is set.
            if (roundRect) {
                float[] radii = new float[8];
                Arrays.fill(radii, radius);
                // A null inset gives a solid rounded rectangle with no inner cut-out.
                shape = new RoundRectShape(radii, (RectF) null, null);
            }
            return new AvatarBuilder(this, text, color);
        }

        /**
         * The roundRect flag stays set on the builder, so its later plain build calls give rounded
         * rectangles too.
         */
        public AvatarBuilder buildRoundRect(String text, int color, float radius) {
            return roundRect().build(text, color, radius);
        }
    }
}
