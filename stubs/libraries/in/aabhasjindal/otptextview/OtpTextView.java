/*
 * Stand-in for the OtpTextView library's view (not served by a registry here): a plain text field
 * whose getOTP() returns what was typed.
 */
package in.aabhasjindal.otptextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class OtpTextView extends EditText {

    public OtpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getOTP() {
        return getText().toString();
    }
}
