/*
 * Inflates an animated vector drawable whose XML can point through attributes to another icon
 * resource, or to regular and bold variants. The bold variant is picked only when a system
 * typeface class reports that bold drawables are needed. inflate reads the attributes and, if an
 * icon source is given, parses that resource and reads its attributes again; otherwise it uses the
 * current element. inflateRegularOrBold then either passes a variant resource to
 * inflateFromResource, which positions a fresh parser at its root element before calling the
 * parent inflate, or falls back to the parent inflate with the parser it was given.
 */
package com.hihonor.uikit.hnanimicon.widget;

import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.util.AttributeSet;
import android.util.Xml;

import app.collect.HnLog;
import com.hihonor.collect.R;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * HnAnimIcon
 * <p>
 * An AnimatedVectorDrawable that can inflate its content from a referenced
 * icon resource, choosing a regular or bold variant depending on whether
 * the system asks for bold drawables.
 */
public class HnAnimIcon extends AnimatedVectorDrawable {
    private static final String TAG = "HnAnimIcon";

    private static final String HW_TYPEFACE_CLASS_NAME = "android.graphics.fonts.HwTypefaceEx";

    private static final String CLASS_NOT_FOUND_ERROR = "ClassNotFoundException";

    private static final String NO_SUCH_METHOD_ERROR = "NoSuchMethodException";

    private static final String ILLEGAL_ACCESS_ERROR = "IllegalAccessException";

    private static final String INVOCATION_TARGET_ERROR = "InvocationTargetException";

    /**
     * getResourceId returns this value when an attribute is absent, so it marks a missing
     * reference.
     */
    private static final int INVALID_RESOURCE_ID = -1;

    @Override
    public void inflate(Resources res, XmlPullParser parser, AttributeSet attrs, Theme theme)
            throws IOException, XmlPullParserException {
        TypedArray typedArray = obtainIconAttributes(res, theme, attrs, R.styleable.HnAnimIcon);
        if (typedArray == null) {
            super.inflate(res, parser, attrs, theme);
            return;
        }

        // An iconSrc reference sends inflation to that resource; without one, this element's own
        // regular and bold attributes are checked, with bold switching allowed.
        int iconResId = typedArray.getResourceId(R.styleable.HnAnimIcon_iconSrc, INVALID_RESOURCE_ID);
        if (iconResId != INVALID_RESOURCE_ID) {
            inflateIconResource(res, iconResId, typedArray, theme);
        } else {
            inflateRegularOrBold(res, parser, attrs, theme, true);
        }
        typedArray.recycle();
    }

    private void inflateIconResource(Resources res, int resId, TypedArray ta, Theme theme) {
        XmlResourceParser parser = null;
        try {
            // Defaults to true, so bold switching applies unless the referencing element turns it
            // off.
            boolean adaptionBold = ta.getBoolean(R.styleable.HnAnimIcon_boldIcon, true);
            parser = res.getXml(resId);
            AttributeSet attrs = Xml.asAttributeSet(parser);
            int type;
            // Advances past the prolog, whitespace and comments so that attrs reflects the root
            // element.
            while ((type = parser.next()) != XmlPullParser.START_TAG &&
                    type != XmlPullParser.END_DOCUMENT) {
                // Skip ahead to the first start tag
            }
            // A missing root is only logged here and inflation continues, whereas
            // inflateFromResource throws in the same case.
            if (type != XmlPullParser.START_TAG) {
                HnLog.logError(TAG, "No start tag found in create drawable");
            }
            inflateRegularOrBold(res, parser, attrs, theme, adaptionBold);
        } catch (XmlPullParserException | IOException e) {
            HnLog.logError(TAG, "XmlPullParserException | IOException");
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }

    private void inflateRegularOrBold(Resources res, XmlPullParser parser,
                                      AttributeSet attrs, Theme theme, boolean adaptionBold)
            throws IOException, XmlPullParserException {
        TypedArray newAttr = obtainIconAttributes(res, theme, attrs, R.styleable.HnAnimIcon);
        try {
            // For example, with boldIcon false the regular variant is used even when the system
            // requests bold.
            boolean isBold = adaptionBold && isSystemBoldTextEnabled();
            int regularIcon = newAttr.getResourceId(R.styleable.HnAnimIcon_iconRegular, INVALID_RESOURCE_ID);
            int boldIcon = newAttr.getResourceId(R.styleable.HnAnimIcon_iconBold, INVALID_RESOURCE_ID);
            // If bold is wanted but iconBold is absent, iconRegular is not used; the parent
            // inflate parses the current element instead.
            if (isBold && boldIcon != INVALID_RESOURCE_ID) {
                inflateFromResource(res, theme, boldIcon);
            } else if (!isBold && regularIcon != INVALID_RESOURCE_ID) {
                inflateFromResource(res, theme, regularIcon);
            } else {
                super.inflate(res, parser, attrs, theme);
            }
        } finally {
            newAttr.recycle();
        }
    }

    /**
     * Looks up a static no-argument method by reflection; any reflection failure yields false,
     * which selects the regular icon.
     */
    private boolean isSystemBoldTextEnabled() {
        try {
            Class<?> hwTypefaceEx = Class.forName(HW_TYPEFACE_CLASS_NAME);
            Method isTextBold = hwTypefaceEx.getDeclaredMethod("isNeedBoldDrawable");
            // The null receiver works because the method is static, and the result is unboxed to a
            // primitive.
            return (boolean) isTextBold.invoke(null);
        } catch (IllegalAccessException e) {
            HnLog.logError(TAG, "isTextBold error" + ":" + ILLEGAL_ACCESS_ERROR);
        } catch (InvocationTargetException e) {
            HnLog.logError(TAG, "isTextBold error" + ":" + INVOCATION_TARGET_ERROR);
        } catch (ClassNotFoundException e) {
            HnLog.logError(TAG, "isTextBold error" + ":" + CLASS_NOT_FOUND_ERROR);
        } catch (NoSuchMethodException e) {
            HnLog.logError(TAG, "isTextBold error" + ":" + NO_SUCH_METHOD_ERROR);
        }
        return false;
    }

    private static TypedArray obtainIconAttributes(Resources res, Theme theme, AttributeSet set, int[] attrs) {
        TypedArray ta;
        // Without a theme, values resolve from resources alone, so theme attribute references are
        // not resolved.
        if (theme == null) {
            ta = res.obtainAttributes(set, attrs);
        } else {
            ta = theme.obtainStyledAttributes(set, attrs, 0, 0);
        }
        return ta;
    }

    private void inflateFromResource(Resources res, Theme theme, int resId)
            throws IOException, XmlPullParserException {
        // The parent inflate reads its content from this resource's root element instead of the
        // original parser.
        XmlResourceParser parser = res.getXml(resId);
        try {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            int type;
            while ((type = parser.next()) != XmlPullParser.START_TAG &&
                    type != XmlPullParser.END_DOCUMENT) {
                // Skip ahead to the first start tag
            }
            if (type != XmlPullParser.START_TAG) {
                // This is raised to the caller, unlike the logged-only case in
                // inflateIconResource.
                throw new XmlPullParserException("No start tag found");
            }

            super.inflate(res, parser, attrs, theme);
        } finally {
            parser.close();
        }
    }

}
