/*
 * Turns resource names into ids and values for the app's own package through
 * Resources.getIdentifier, using one static application Context. init must run before any lookup,
 * because every method reads that context, which stays null until then; only getStyleableArray and
 * getStyleableIndex check for null, returning null or 0. A name lookup gives 0 when nothing
 * matches, and getDrawableByName and getStringByName test for that before loading. The drawable
 * loaders choose a path by SDK level, and the oldest path reuses one TypedValue under the class
 * lock.
 */
package com.fenrarix.wfatke.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;

public class ResourceHelper {
    /**
     * volatile, so the double-checked locking in getInstance never hands another thread a partly
     * built object.
     */
    private static volatile ResourceHelper instance;
    /**
     * Static and set only by init, so it is shared by every caller regardless of instance.
     */
    private static Context context;

    private ResourceHelper() {
    }

    public static ResourceHelper getInstance() {

        if (instance == null) {
            synchronized (ResourceHelper.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new ResourceHelper();
                }

            }
        }

        return instance;
    }


    public int getAnimId(String resName) {
        return context.getResources().getIdentifier(resName, "anim", context.getPackageName());
    }

    public int getArrayId(String resName) {
        return context.getResources().getIdentifier(resName, "array", context.getPackageName());
    }

    public int getAttrId(String resName) {
        return context.getResources().getIdentifier(resName, "attr", context.getPackageName());
    }

    public int getColorId(String resName) {
        return context.getResources().getIdentifier(resName, "color", context.getPackageName());
    }

    public int getDimenId(String resName) {
        return context.getResources().getIdentifier(resName, "dimen", context.getPackageName());
    }

    public int getDimenIdAlt(String resName) {
        return context.getResources().getIdentifier(resName, "dimen", context.getPackageName());
    }

    public float getDimension(int resId) {
        return context.getResources().getDimension(resId);
    }

    public Drawable getDrawableById(int resId) {
        Drawable drawable = null;
        try {
            // Context.getDrawable needs API 21, and the middle branch uses the older Resources
            // overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable = context.getDrawable(resId);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                drawable = context.getResources().getDrawable(resId);
            } else {
                // Older API levels: resolve the referenced resource id first
                int resourceId;
                // The lock guards the shared typedValue field, which both drawable methods reuse.
                synchronized (ResourceHelper.class) {
                    if (typedValue == null)
                        typedValue = new TypedValue();
                    // Passing true follows references, so resourceId holds the final resource that
                    // a reference points to.
                    context.getResources().getValue(resId, typedValue, true);
                    resourceId = typedValue.resourceId;
                }
                drawable = context.getResources().getDrawable(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    public Drawable getDrawableByName(String resName) {
        Drawable d = null;
        // An id of 0 means no drawable has this name, so return null without trying to load.
        if(getInstance().getDrawableId(resName)==0){
            return  null;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                d = context.getDrawable(getInstance().getDrawableId(resName));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                d = context.getResources().getDrawable(getInstance().getDrawableId(resName));
            } else {
                // Older API levels: resolve the referenced resource id first
                int resourceId;
                synchronized (ResourceHelper.class) {
                    if (typedValue == null)
                        typedValue = new TypedValue();
                    context.getResources().getValue(getInstance().getDrawableId(resName), typedValue, true);
                    resourceId = typedValue.resourceId;
                }
                d = context.getResources().getDrawable(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    public int getDrawableId(String resName) {
        return context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
    }

    public int getViewId(String resName) {
        return context.getResources().getIdentifier(resName, "id", context.getPackageName());
    }

    public int getLayoutId(String resName) {
        return context.getResources().getIdentifier(resName, "layout", context.getPackageName());
    }

    public int getRawId(String resName) {
        return context.getResources().getIdentifier(resName, "raw", context.getPackageName());
    }

    public String getStringByName(String resName) {
        // Gives this fixed text instead of throwing for an unknown name; the id is looked up
        // twice.
        if (getStringId(resName) == 0) {
            return "res not found";
        }
        return context.getResources().getString(getStringId(resName));
    }

    public int getStringId(String resName) {
        return context.getResources().getIdentifier(resName, "string", context.getPackageName());
    }

    public int getStyleId(String resName) {
        return context.getResources().getIdentifier(resName, "style", context.getPackageName());
    }

    /**
     * The int id is boxed to an Integer by the Object return type.
     */
    public Object getStyleableId(String resName) {
        return context.getResources().getIdentifier(resName, "styleable", context.getPackageName());
    }

    // Reads a styleable array from the app's generated R class by reflection
    public final int[] getStyleableArray(String name) {
        try {
            if (context == null)
                return null;
            String packageName = context.getPackageName();
            // Reads the static field with this name from the package's R$styleable class; a
            // missing class or field, or a value that is not an int array, is logged and gives
            // null.
            return (int[]) Class.forName(packageName + ".R$styleable").getDeclaredField(name).get(null);
        } catch (Throwable e) {
            FLogger.Ex("fusion_utils", e);
        }
        return null;
    }

    // Reads a styleable index from the app's generated R class by reflection
    public final int getStyleableIndex(String name) {
        try {
            if (context == null)
                return 0;
            String packageName = context.getPackageName();
            // The field value must be an Integer, which is unboxed here; otherwise the error is
            // logged and 0 is returned.
            return ((Integer) Class.forName(packageName + ".R$styleable").getDeclaredField(name).get(null)).intValue();
        } catch (Throwable e) {
            FLogger.Ex("fusion_utils", e);
        }
        return 0;
    }


    public TypedArray obtainStyledAttrs(AttributeSet attrs, String name) {
        int[] resId = new int[1];
        // Putting the single attr id in a one-element array means that attribute sits at index 0
        // of the returned TypedArray, and the caller owns that array.
        resId[0] = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, resId);
        return styledAttrs;
    }

    public void init(Context appContext) {
        // Keeps the application context rather than the one passed in, so an Activity given here
        // is not held by the static field.
        context = appContext.getApplicationContext();
    }

    /**
     * Created on first use in the pre-JellyBean drawable paths and then reused under the class
     * lock; getInstance keeps a single instance, so one field serves all callers.
     */
    TypedValue typedValue = null;

}
