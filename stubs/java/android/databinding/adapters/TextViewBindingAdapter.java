// Stand-in for the data-binding adapters library (com.android.databinding:adapters), which no registry
// serves: the text setter the generated bindings call.
package android.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    public static void setText(TextView view, CharSequence text) {
        // Unchanged text is not set again, so the view is not relaid out for nothing.
        if (!TextUtils.equals(text, view.getText())) {
            view.setText(text);
        }
    }
}
