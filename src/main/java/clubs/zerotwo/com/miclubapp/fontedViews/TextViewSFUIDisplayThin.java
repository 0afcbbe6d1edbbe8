/*
 * Only the constructor that layout inflation uses is declared. The typeface is set after super, so
 * it replaces any typeface the layout attributes gave.
 */
package clubs.zerotwo.com.miclubapp.fontedViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the system's thin sans-serif.
 */
public class TextViewSFUIDisplayThin extends TextView {

    public TextViewSFUIDisplayThin(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
    }
}
