/*
 * Styles a NumberPicker by writing its private fields through reflection: the wheel paint, the
 * selector index array, the selection divider and the inner EditText's filters. The constructor
 * applies defaults in init, then the XML attributes, so attributes override only what they set.
 * Text colour, size and item count are kept in fields and pushed together by applyTextStyle, which
 * the colour, size and item setters call. Reflection failures are printed and not rethrown.
 */
package com.caltazo.core.view.material;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import faceart.photo.editor.pro.face.camera.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MaterialNumberPicker extends NumberPicker {

    private int textColor;
    private float textSize;
    private int separatorColor;
    private Builder builder;

    private int distance = 400;
    /**
     * Length given to mSelectorIndices by applyTextStyle.
     */
    private int items = 5;
    private boolean focusable;

    public MaterialNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaterialNumberPicker);

        // getIndex visits only attributes present in the XML, so absent attributes keep init's
        // defaults and the fallback values passed to the getters are rarely reached.
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.MaterialNumberPicker_minValue) {
                setMinValue(typedArray.getInt(attr, 1));
            } else if (attr == R.styleable.MaterialNumberPicker_maxValue) {
                setMaxValue(typedArray.getInt(attr, 10));
            } else if (attr == R.styleable.MaterialNumberPicker_value) {
                setValue(typedArray.getInt(attr, 1));
            } else if (attr == R.styleable.MaterialNumberPicker_textSize) {
                // getDimension returns pixels, so textSize is held in pixels throughout; the
                // EditText receives it converted to sp.
                setTextSize(typedArray.getDimension(attr, 20));
            } else if (attr == R.styleable.MaterialNumberPicker_textColor) {
                setTextColor(typedArray.getColor(attr, Color.BLACK));
            } else if (attr == R.styleable.MaterialNumberPicker_separatorColor) {
                setSeparatorColor(typedArray.getColor(attr, 0));
            } else if (attr == R.styleable.MaterialNumberPicker_focusable) {
                setFocusability(typedArray.getBoolean(attr, false));
            } else if (attr == R.styleable.MaterialNumberPicker_wrapSelectorWheel) {
                setWrapSelectorWheel(typedArray.getBoolean(attr, false));
            }
        }
        typedArray.recycle();
    }

    public int getmDistance() {
        return distance;
    }

    public void setmDistance(int distance) {
        this.distance = distance;
        applyTextStyle();
    }

    public int getmItems() {
        return items;
    }

    public void setmItems(int items) {
        this.items = items;
        applyTextStyle();
    }

    public final Builder getBuilder() {
        return builder;
    }

    @Override
    public int getTextColor() {
        return this.textColor;
    }

    public int getSeparatorColor() {
        return this.separatorColor;
    }

    private void init() {
        setMinValue(1);
        setMaxValue(10);
        setValue(1);
        setBackgroundColor(Color.WHITE);
        // Colour 0 is transparent, so by default the selection dividers are invisible.
        setSeparatorColor(0);
        setTextColor(Color.BLACK);
        // This 20 is taken as pixels, like every stored textSize.
        setTextSize(20);
        setWrapSelectorWheel(false);
        setFocusability(false);

        // Clear the input filters of the inner EditText
        try {
            // A missing field or failed access is printed, and construction continues with the
            // existing filters.
            Field mInputText = NumberPicker.class.getDeclaredField("mInputText");
            mInputText.setAccessible(true);
            EditText inputText = (EditText) mInputText.get(this);
            InputFilter filters[] = {};
            inputText.setFilters(filters);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void setSeparatorColor(int separatorColor) {
        this.separatorColor = separatorColor;
        // Scans NumberPicker's declared fields for mSelectionDivider and swaps in a plain colour
        // drawable; if no field matches, only the stored colour changes.
        final Field[] fields = NumberPicker.class.getDeclaredFields();
        for (Field pf : fields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(this,(new ColorDrawable(separatorColor)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        applyTextStyle();
    }

    @Override
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        applyTextStyle();
    }

    public void setTextCount(int textCount) {
        // Unlike setmItems, this only stores the count; it takes effect at the next applyTextStyle
        // call from a colour, size or item setter.
        this.items = textCount;
    }

    private void applyTextStyle() {
        // The inner EditText is found among the children; the first one found gets the style and
        // the method returns, and with none nothing is applied.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                try {
                    Field selectorWheelPaintField = NumberPicker.class.getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(this)).setColor(textColor);
                    ((Paint) selectorWheelPaintField.get(this)).setTextSize(textSize);
                    ((EditText) child).setTextColor(textColor);
                    ((EditText) child).setTextSize(pxToSp(getContext(), (float) textSize));
                    // Replacing the index array with a new one of length items and re-running
                    // initializeSelectorWheelIndices makes NumberPicker fill the new array.
                    Field selectorIndicesField = NumberPicker.class.getDeclaredField("mSelectorIndices");
                    selectorIndicesField.setAccessible(true);
                    selectorIndicesField.set(this, new int[items]);

                    Method method = NumberPicker.class.getDeclaredMethod("initializeSelectorWheelIndices");
                    method.setAccessible(true);
                    method.invoke(this);

                    // Redraws so the wheel paint changes show at once.
                    invalidate();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    private void setFocusability(boolean focusable) {
        this.focusable = focusable;
        // Descendants may take focus only when the picker is focusable
        int descendantFocusability = focusable ? ViewGroup.FOCUS_AFTER_DESCENDANTS : ViewGroup.FOCUS_BLOCK_DESCENDANTS;
        setDescendantFocusability(descendantFocusability);
    }

    private float pxToSp(Context context, float px) {
        // Example: 40 px with scaledDensity 2 gives 20 sp.
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static class Builder {

    }
}
