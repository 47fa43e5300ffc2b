/*
 * A ScrollView that has only the code and XML constructors and adds no behaviour, so layouts can
 * name it directly.
 */
package smarter.com.kyokushin.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
