/*
 * Draws a piece of text as a Drawable, so it can sit wherever an icon is expected. The constructor
 * seeds a TextPaint from the theme's textAppearance. Each later change to text, size or typeface
 * rebuilds a StaticLayout through updateLayout, which also sets the intrinsic size. Color comes
 * from a ColorStateList and is picked for each drawable state. draw moves to the assigned bounds
 * and renders the layout, or renders the text along a path when one is set.
 */
package com.ss.android.common.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

public class TabIconDrawable extends Drawable {
    /**
     * Order matters: the constructor's switch maps the getIndex results 0 to 3 back to these
     * positions, that is size, typeface, style and color.
     */
    private static final int[] TEXT_ATTRS = new int[]{android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle, android.R.attr.textColor};
    private static final int[] TEXT_APPEARANCE_ATTRS = new int[]{android.R.attr.textAppearance};
    /**
     * Holds the intrinsic size from the last layout. onBoundsChange also overwrites it, and after
     * that the intrinsic size reports the assigned bounds.
     */
    private Rect bounds;
    private StaticLayout layout;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private Path path;
    private Resources resources;
    private TextPaint paint;

    private CharSequence text = "";
    private ColorStateList textColors;

    public TabIconDrawable(Context context) {
        this.resources = context.getResources();
        this.bounds = new Rect();

        // Flag 1 is Paint.ANTI_ALIAS_FLAG. The density is copied so the paint scales with the
        // screen.
        this.paint = new TextPaint(1);
        this.paint.density = this.resources.getDisplayMetrics().density;
        this.paint.setDither(true);

        // -1 marks typeface and style as unset, and 15 px is the fallback size when the appearance
        // gives none.
        int typeface = -1;
        ColorStateList textColor = null;
        int styleRes = -1;

        int textSize = 15;

        // Read text size, typeface, style and color from the theme's text appearance
        TypedArray attr = context.getTheme().obtainStyledAttributes(TEXT_APPEARANCE_ATTRS);
        // Resolves the theme's textAppearance to a style resource; without one, every default
        // above stays in place.
        int ap = attr.getResourceId(0, -1);
        attr.recycle();
        TypedArray appearance = ap != -1 ? context.obtainStyledAttributes(ap, TEXT_ATTRS) : null;
        if (appearance != null) {
            int n = appearance.getIndexCount();
            for (int i = 0; i < n; i++) {
                int attrId = appearance.getIndex(i);
                switch (attrId) {
                    case 3:
                        textColor = appearance.getColorStateList(attrId);
                        break;
                    case 0:
                        textSize = appearance.getDimensionPixelSize(attrId, textSize);
                        break;
                    case 1:
                        typeface = appearance.getInt(attrId, typeface);
                        break;
                    case 2:
                        styleRes = appearance.getInt(attrId, styleRes);
                }
            }
            appearance.recycle();
        }
        setTextColorList(textColor != null ? textColor : ColorStateList.valueOf(Color.BLACK));
        setTextSizePx(textSize);
        Typeface t = null;
        // Typeface values 1, 2 and 3 pick sans serif, serif and monospace. Any other value leaves
        // the family null.
        switch (typeface) {
            case 1:
                t = Typeface.SANS_SERIF;
                break;
            case 2:
                t = Typeface.SERIF;
                break;
            case 3:
                t = Typeface.MONOSPACE;
        }
        setTypefaceStyle(t, styleRes);
    }

    public void setText(CharSequence text) {
        // Null becomes an empty string, so the layout and draw never see null.
        this.text = (text == null ? "" : text);
        updateLayout();
    }

    public void setTextSizeWithUnit(int unit, float size) {
        // unit is a TypedValue complex unit such as sp, converted to pixels with the display
        // metrics; for example, 14sp at a scale of 2 gives 28 px.
        setTextSizePx(TypedValue.applyDimension(unit, size, this.resources.getDisplayMetrics()));
    }

    private void setTextSizePx(float textSizePx) {
        if (textSizePx != this.paint.getTextSize()) {
            this.paint.setTextSize(textSizePx);
            updateLayout();
        }
    }

    public void setTypeface(Typeface typeface) {
        if (this.paint.getTypeface() != typeface) {
            this.paint.setTypeface(typeface);
            updateLayout();
        }
    }

    /**
     * style uses the textStyle bits: bit 1 is checked for bold and bit 2 for italic.
     */
    public void setTypefaceStyle(Typeface family, int style) {
        if (style > 0) {
            Typeface tf = family == null ? Typeface.defaultFromStyle(style) : Typeface.create(family, style);
            setTypeface(tf);
            // Fake the style bits the typeface itself cannot provide
            int need = style & (tf != null ? ~tf.getStyle() : style);
            this.paint.setFakeBoldText((need & 0x1) != 0);
            this.paint.setTextSkewX((need & 0x2) != 0 ? -0.25F : 0.0F);
        } else {
            this.paint.setFakeBoldText(false);
            this.paint.setTextSkewX(0.0F);
            setTypeface(family);
        }
    }

    public void setTextColor(int color) {
        setTextColorList(ColorStateList.valueOf(color));
    }

    public void setTextColorList(ColorStateList color) {
        this.textColors = color;
        updateColorForState(getState());
    }

    private void updateLayout() {
        // With a path, the text is drawn along it, so no layout is kept and the bounds are
        // emptied, which makes the intrinsic size -1.
        if (this.path != null) {
            this.layout = null;
            this.bounds.setEmpty();
        } else {
            // The layout width is the text's desired width rounded up; for example, 40.3 px gives
            // a 41 px wide layout.
            double width = Math.ceil(Layout.getDesiredWidth(this.text, this.paint));
            this.layout = new StaticLayout(this.text, this.paint, (int) width, this.alignment, 1.0F, 0.0F, true);
            this.bounds.set(0, 0, this.layout.getWidth(), this.layout.getHeight());
        }
        invalidateSelf();
    }

    private boolean updateColorForState(int[] state) {
        // -1 is used when the list has no color for the state. The return value tells the caller
        // whether the paint changed and a redraw is needed.
        int newColor = this.textColors.getColorForState(state, -1);
        if (this.paint.getColor() != newColor) {
            this.paint.setColor(newColor);
            return true;
        }
        return false;
    }

    protected void onBoundsChange(Rect bounds) {
        this.bounds.set(bounds);
    }

    public boolean isStateful() {
        return this.textColors.isStateful();
    }

    protected boolean onStateChange(int[] state) {
        return updateColorForState(state);
    }

    public int getIntrinsicHeight() {
        // An empty bounds rect reports -1, meaning the drawable has no intrinsic height.
        return this.bounds.isEmpty() ? -1 : this.bounds.bottom - this.bounds.top;
    }

    public int getIntrinsicWidth() {
        return this.bounds.isEmpty() ? -1 : this.bounds.right - this.bounds.left;
    }

    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int state = canvas.save();
        // Layout and path coordinates start at 0,0, so the canvas is moved to the corner of the
        // bounds and restored afterwards.
        canvas.translate(bounds.left, bounds.top);
        if (this.path == null) {
            this.layout.draw(canvas);
        } else {
            canvas.drawTextOnPath(this.text.toString(), this.path, 0.0F, 0.0F, this.paint);
        }
        canvas.restoreToCount(state);
    }

    public void setAlpha(int alpha) {
        if (this.paint.getAlpha() != alpha) {
            this.paint.setAlpha(alpha);
        }
    }

    public int getOpacity() {
        return this.paint.getAlpha();
    }

    public void setColorFilter(ColorFilter colorFilter) {
        if (this.paint.getColorFilter() != colorFilter)
            this.paint.setColorFilter(colorFilter);
    }
}
