/*
 * Builds six fixed text-style choices, each pairing an index from 0 to 5 with a label read from
 * the app's string resources. The labels come from App.instance, so that application object must
 * already be set before a StyleOptions is created.
 */
package app.util;

import android.app.Application;

import com.dorvevex.holofan.App;
import com.dorvevex.holofan.R;

public class StyleOptions {

    /**
     * A non-static inner class, so each StyleOption is tied to the StyleOptions instance that
     * created it.
     */
    public class StyleOption {
        public int index;
        public String label;

        public StyleOption (int index, String label) {
            this.index = index;
            this.label = label;
        }
    }

    public StyleOption boldStyle;
    public StyleOption boldItalicLeft;
    public StyleOption boldItalicRight;
    public StyleOption italicLeft;
    public StyleOption italicRight;
    public StyleOption normalStyle;

    /**
     * Indexes run bold 0, bold italic left 1, bold italic right 2, italic left 3, italic right 4
     * and normal 5. Code that reads the index relies on this order.
     */
    public StyleOptions() {
        Application c = App.instance;
        boldStyle = new StyleOption(0,
                c.getResources().getString(R.string.typefacestyle_bold));
        boldItalicLeft = new StyleOption(1,
                c.getResources().getString(R.string.typefacestyle_bold_italic_left));
        boldItalicRight = new StyleOption(2,
                c.getResources().getString(R.string.typefacestyle_bold_italic_right));
        italicLeft = new StyleOption(3,
                c.getResources().getString(R.string.typefacestyle_italic_left));
        italicRight = new StyleOption(4,
                c.getResources().getString(R.string.typefacestyle_italic_right));
        normalStyle = new StyleOption(5,
                c.getResources().getString(R.string.typefacestyle_normal));
    }
}
