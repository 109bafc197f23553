// Replacement for androidx.appcompat's AppCompatRadioButton (appcompat is not served here): a plain
// RadioButton; layouts name it so the screens' instanceof checks hold.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * No appcompat tinting or compat attributes, unlike the real widget.
 */
public class AppCompatRadioButton extends RadioButton {
    public AppCompatRadioButton(Context context) {
        super(context);
    }

    public AppCompatRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
