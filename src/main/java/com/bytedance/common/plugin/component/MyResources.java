/*
 * Resolves resources from its own AssetManager first and, for most lookups, retries against a
 * second Resources object when the first attempt throws NotFoundException. That second object is
 * attached after construction through setmBaseResources and is null until then; while it is null,
 * a failed lookup rethrows its exception. The usual pattern is to call the superclass, catch the
 * failure, pass the identical arguments to the base and return whichever value was obtained. A few
 * members differ: getIdentifier retries on NullPointerException, updateConfiguration forwards to
 * the base only when its own update throws, and the display, configuration and bundle-parsing
 * methods never consult the base.
 */
package com.bytedance.common.plugin.component;

import android.annotation.TargetApi;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Resources that fall back to a base Resources instance when a lookup fails here.
 */
public class MyResources extends Resources {
    /**
     * Fallback consulted only after a lookup on this instance has failed; while null, the failing
     * lookup's own exception reaches the caller unchanged.
     */
    private Resources mBaseResources;

    /**
     * Passing null turns the fallback off again, since each retry path checks this field for null
     * before using it.
     */
    public void setmBaseResources(Resources mBaseResources) {
        this.mBaseResources = mBaseResources;
    }

    /**
     * The three arguments go straight to the platform constructor, so this instance reads from the
     * given AssetManager; no fallback is attached here, and lookups only fall back once
     * setmBaseResources has been called.
     */
    public MyResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
    }

    @Override
    public CharSequence getText(int id) {
        CharSequence text;
        try {
            text = super.getText(id);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                text = this.mBaseResources.getText(id);
            } else {
                // Rethrowing the caught exception keeps the platform contract that a missing id
                // raises NotFoundException when no fallback exists.
                throw e;
            }
        }

        return text;
    }

    @Override
    public CharSequence getQuantityText(int id, int quantity) {
        CharSequence quantityText;
        try {
            quantityText = super.getQuantityText(id, quantity);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                quantityText = this.mBaseResources.getQuantityText(id, quantity);
            } else {
                throw e;
            }
        }

        return quantityText;
    }

    @Override
    public String getString(int id) {
        String string;
        try {
            string = super.getString(id);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                string = this.mBaseResources.getString(id);
            } else {
                throw e;
            }
        }

        return string;
    }

    @Override
    public String getString(int id, Object... args) {
        String string;
        try {
            string = super.getString(id, args);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                string = this.mBaseResources.getString(id, args);
            } else {
                throw e;
            }
        }

        return string;
    }

    @Override
    public String getQuantityString(int id, int quantity, Object... formatArgs) {
        String quantityString;
        try {
            quantityString = super.getQuantityString(id, quantity, formatArgs);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                quantityString = this.mBaseResources.getQuantityString(id, quantity, formatArgs);
            } else {
                throw e;
            }
        }

        return quantityString;
    }

    @Override
    public String getQuantityString(int id, int quantity) {
        String quantityString;
        try {
            quantityString = super.getQuantityString(id, quantity);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                quantityString = this.mBaseResources.getQuantityString(id, quantity);
            } else {
                throw e;
            }
        }

        return quantityString;
    }

    @Override
    public CharSequence getText(int id, CharSequence defValue) {
        CharSequence text;
        try {
            text = super.getText(id, defValue);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                text = this.mBaseResources.getText(id, defValue);
            } else {
                throw e;
            }
        }

        return text;
    }

    @Override
    public CharSequence[] getTextArray(int id) {
        CharSequence[] textArray;
        try {
            textArray = super.getTextArray(id);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                textArray = this.mBaseResources.getTextArray(id);
            } else {
                throw e;
            }
        }

        return textArray;
    }

    @Override
    public String[] getStringArray(int id) {
        String[] stringArray;
        try {
            stringArray = super.getStringArray(id);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                stringArray = this.mBaseResources.getStringArray(id);
            } else {
                throw e;
            }
        }

        return stringArray;
    }

    @Override
    public int[] getIntArray(int id) {
        int[] intArray;
        try {
            intArray = super.getIntArray(id);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                intArray = this.mBaseResources.getIntArray(id);
            } else {
                throw e;
            }
        }

        return intArray;
    }

    @Override
    public TypedArray obtainTypedArray(int id) {
        TypedArray array;
        try {
            array = super.obtainTypedArray(id);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                array = this.mBaseResources.obtainTypedArray(id);
            } else {
                throw e;
            }
        }

        return array;
    }

    @Override
    public float getDimension(int id) {
        float dimension;
        try {
            dimension = super.getDimension(id);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                dimension = this.mBaseResources.getDimension(id);
            } else {
                throw e;
            }
        }

        return dimension;
    }

    @Override
    public int getDimensionPixelOffset(int id) {
        int dimensionPixelOffset;
        try {
            dimensionPixelOffset = super.getDimensionPixelOffset(id);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                dimensionPixelOffset = this.mBaseResources.getDimensionPixelOffset(id);
            } else {
                throw e;
            }
        }

        return dimensionPixelOffset;
    }

    @Override
    public int getDimensionPixelSize(int id) {
        int dimensionPixelSize;
        try {
            dimensionPixelSize = super.getDimensionPixelSize(id);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                dimensionPixelSize = this.mBaseResources.getDimensionPixelSize(id);
            } else {
                throw e;
            }
        }

        return dimensionPixelSize;
    }

    @Override
    public float getFraction(int id, int base, int pbase) {
        float fraction;
        try {
            fraction = super.getFraction(id, base, pbase);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                fraction = this.mBaseResources.getFraction(id, base, pbase);
            } else {
                throw e;
            }
        }

        return fraction;
    }

    @Override
    public Drawable getDrawable(int id) {
        Drawable drawable;
        try {
            drawable = super.getDrawable(id);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                drawable = this.mBaseResources.getDrawable(id);
            } else {
                throw e;
            }
        }

        return drawable;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Drawable getDrawable(int id, Theme theme) {
        Drawable drawable;
        try {
            drawable = super.getDrawable(id, theme);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                drawable = this.mBaseResources.getDrawable(id, theme);
            } else {
                throw e;
            }
        }

        return drawable;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public Drawable getDrawableForDensity(int id, int density) {
        Drawable drawableForDensity;
        try {
            drawableForDensity = super.getDrawableForDensity(id, density);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                drawableForDensity = this.mBaseResources.getDrawableForDensity(id, density);
            } else {
                throw e;
            }
        }

        return drawableForDensity;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Drawable getDrawableForDensity(int id, int density, Theme theme) {
        Drawable drawableForDensity;
        try {
            drawableForDensity = super.getDrawableForDensity(id, density, theme);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                drawableForDensity = this.mBaseResources.getDrawableForDensity(id, density, theme);
            } else {
                throw e;
            }
        }

        return drawableForDensity;
    }

    @Override
    public Movie getMovie(int id) {
        Movie movie;
        try {
            movie = super.getMovie(id);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                movie = this.mBaseResources.getMovie(id);
            } else {
                throw e;
            }
        }

        return movie;
    }

    @Override
    public int getColor(int id) {
        int color;
        try {
            color = super.getColor(id);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                color = this.mBaseResources.getColor(id);
            } else {
                throw e;
            }
        }

        return color;
    }

    @Override
    public ColorStateList getColorStateList(int id) {
        ColorStateList colorStateList;
        try {
            colorStateList = super.getColorStateList(id);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                colorStateList = this.mBaseResources.getColorStateList(id);
            } else {
                throw e;
            }
        }

        return colorStateList;
    }

    @Override
    public boolean getBoolean(int id) {
        boolean value;
        try {
            value = super.getBoolean(id);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                value = this.mBaseResources.getBoolean(id);
            } else {
                throw e;
            }
        }

        return value;
    }

    @Override
    public int getInteger(int id) {
        int integer;
        try {
            integer = super.getInteger(id);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                integer = this.mBaseResources.getInteger(id);
            } else {
                throw e;
            }
        }

        return integer;
    }

    @Override
    public XmlResourceParser getLayout(int id) {
        XmlResourceParser layout;
        try {
            layout = super.getLayout(id);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                layout = this.mBaseResources.getLayout(id);
            } else {
                throw e;
            }
        }

        return layout;
    }

    @Override
    public XmlResourceParser getAnimation(int id) {
        XmlResourceParser animation;
        try {
            animation = super.getAnimation(id);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                animation = this.mBaseResources.getAnimation(id);
            } else {
                throw e;
            }
        }

        return animation;
    }

    @Override
    public XmlResourceParser getXml(int id) {
        XmlResourceParser xml;
        try {
            xml = super.getXml(id);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                xml = this.mBaseResources.getXml(id);
            } else {
                throw e;
            }
        }

        return xml;
    }

    @Override
    public InputStream openRawResource(int id) {
        InputStream stream;
        try {
            stream = super.openRawResource(id);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                stream = this.mBaseResources.openRawResource(id);
            } else {
                throw e;
            }
        }

        return stream;
    }

    @Override
    public InputStream openRawResource(int id, TypedValue value) {
        InputStream stream;
        try {
            stream = super.openRawResource(id, value);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                stream = this.mBaseResources.openRawResource(id, value);
            } else {
                throw e;
            }
        }

        return stream;
    }

    @Override
    public AssetFileDescriptor openRawResourceFd(int id) {
        AssetFileDescriptor descriptor;
        try {
            descriptor = super.openRawResourceFd(id);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                descriptor = this.mBaseResources.openRawResourceFd(id);
            } else {
                throw e;
            }
        }

        return descriptor;
    }

    @Override
    public void getValue(int id, TypedValue outValue, boolean resolveRefs) {
        try {
            super.getValue(id, outValue, resolveRefs);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                this.mBaseResources.getValue(id, outValue, resolveRefs);
            } else {
                throw e;
            }
        }

    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public void getValueForDensity(int id, int density, TypedValue outValue, boolean resolveRefs) {
        try {
            super.getValueForDensity(id, density, outValue, resolveRefs);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                this.mBaseResources.getValueForDensity(id, density, outValue, resolveRefs);
            } else {
                throw e;
            }
        }

    }

    @Override
    public void getValue(String name, TypedValue outValue, boolean resolveRefs) {
        try {
            super.getValue(name, outValue, resolveRefs);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                this.mBaseResources.getValue(name, outValue, resolveRefs);
            } else {
                throw e;
            }
        }

    }

    @Override
    public TypedArray obtainAttributes(AttributeSet set, int[] attrs) {
        TypedArray array;
        try {
            array = super.obtainAttributes(set, attrs);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                array = this.mBaseResources.obtainAttributes(set, attrs);
            } else {
                throw e;
            }
        }

        return array;
    }

    @Override
    public void updateConfiguration(Configuration config, DisplayMetrics metrics) {
        try {
            super.updateConfiguration(config, metrics);
        } catch (Exception e) {
            // Update the base resources too, then still report the failure
            if (this.mBaseResources != null) {
                this.mBaseResources.updateConfiguration(config, metrics);
            }
            throw e;
        }
    }

    @Override
    public DisplayMetrics getDisplayMetrics() {
        return super.getDisplayMetrics();
    }

    @Override
    public Configuration getConfiguration() {
        return super.getConfiguration();
    }

    @Override
    public int getIdentifier(String name, String defType, String defPackage) {
        int identifier;
        try {
            identifier = super.getIdentifier(name, defType, defPackage);
        } catch (NullPointerException e) {
            if (this.mBaseResources != null) {
                identifier = this.mBaseResources.getIdentifier(name, defType, defPackage);
            } else {
                throw e;
            }
        }

        return identifier;
    }

    @Override
    public String getResourceName(int id) {
        String resourceName;
        try {
            resourceName = super.getResourceName(id);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                resourceName = this.mBaseResources.getResourceName(id);
            } else {
                throw e;
            }
        }

        return resourceName;
    }

    @Override
    public String getResourcePackageName(int id) {
        String resourcePackageName;
        try {
            resourcePackageName = super.getResourcePackageName(id);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                resourcePackageName = this.mBaseResources.getResourcePackageName(id);
            } else {
                throw e;
            }
        }

        return resourcePackageName;
    }

    @Override
    public String getResourceTypeName(int id) {
        String resourceTypeName;
        try {
            resourceTypeName = super.getResourceTypeName(id);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                resourceTypeName = this.mBaseResources.getResourceTypeName(id);
            } else {
                throw e;
            }
        }

        return resourceTypeName;
    }

    @Override
    public String getResourceEntryName(int id) {
        String resourceEntryName;
        try {
            resourceEntryName = super.getResourceEntryName(id);
        } catch (NotFoundException e) {
            if (this.mBaseResources != null) {
                resourceEntryName = this.mBaseResources.getResourceEntryName(id);
            } else {
                throw e;
            }
        }

        return resourceEntryName;
    }

    @Override
    public void parseBundleExtras(XmlResourceParser parser, Bundle outBundle) throws IOException, XmlPullParserException {
        super.parseBundleExtras(parser, outBundle);
    }

    @Override
    public void parseBundleExtra(String tagName, AttributeSet attrs, Bundle outBundle) throws XmlPullParserException {
        super.parseBundleExtra(tagName, attrs, outBundle);
    }
}
