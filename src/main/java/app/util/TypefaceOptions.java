/*
 * Builds five font choices, each pairing one of the platform's built-in Typeface constants with a
 * label read from the app's string resources. The labels come from App.instance, so the
 * application object must be set before a TypefaceOptions is created.
 */
package app.util;

import android.app.Application;
import android.graphics.Typeface;

import com.dorvevex.holofan.App;
import com.dorvevex.holofan.R;

public class TypefaceOptions {

    /**
     * A non-static inner class, so each TypefaceOption belongs to the TypefaceOptions instance
     * that built it; it holds the shared platform Typeface object itself, not a copy.
     */
    public class TypefaceOption {
        public Typeface typeface;
        public String label;

        public TypefaceOption (Typeface typeface, String label) {
            this.typeface = typeface;
            this.label = label;
        }
    }

    public TypefaceOption defaultTypeface;
    public TypefaceOption defaultBoldTypeface;
    public TypefaceOption monospaceTypeface;
    public TypefaceOption sansSerifTypeface;
    public TypefaceOption serifTypeface;

    public TypefaceOptions() {
        Application c = App.instance;
        defaultTypeface = new TypefaceOption(Typeface.DEFAULT,
                c.getResources().getString(R.string.typeface_default));
        defaultBoldTypeface = new TypefaceOption(Typeface.DEFAULT_BOLD,
                c.getResources().getString(R.string.typeface_default_bold));
        monospaceTypeface = new TypefaceOption(Typeface.MONOSPACE,
                c.getResources().getString(R.string.typeface_monospace));
        sansSerifTypeface = new TypefaceOption(Typeface.SANS_SERIF,
                c.getResources().getString(R.string.typeface_sans_serif));
        serifTypeface = new TypefaceOption(Typeface.SERIF,
                c.getResources().getString(R.string.typeface_serif));
    }
}
