// Stand-in for at.grabner.circleprogress.CircleProgressView: a plain View; the app uses it only as a layout type.
package at.grabner.circleprogress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
