package h;

import android.content.Context;
import android.widget.EditText;

/** Stand-in for appcompat's edit text, which receives content from the keyboard. */
public class r_2 extends EditText {
    public r_2(Context context) {
        super(context);
    }
}
