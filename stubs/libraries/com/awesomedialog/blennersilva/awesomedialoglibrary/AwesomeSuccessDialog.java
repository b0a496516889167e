/*
 * Stand-in for the AwesomeDialog library's success dialog (not served by a registry here): an
 * AlertDialog with the given title, message, icon in a coloured circle and two buttons, each of
 * which runs its Closure and closes the dialog.
 */
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeSuccessDialog {

    private final Context context;
    private final AlertDialog.Builder builder;
    private int circleColor, iconRes, iconColor, positiveColor, negativeColor;
    private Closure positive, negative;

    public AwesomeSuccessDialog(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public AwesomeSuccessDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public AwesomeSuccessDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public AwesomeSuccessDialog setColoredCircle(int colorRes) {
        circleColor = colorRes;
        return this;
    }

    public AwesomeSuccessDialog setDialogIconAndColor(int drawableRes, int colorRes) {
        iconRes = drawableRes;
        iconColor = colorRes;
        return this;
    }

    public AwesomeSuccessDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonText(String text) {
        builder.setPositiveButton(text, (d, w) -> run(positive));
        return this;
    }

    public AwesomeSuccessDialog setNegativeButtonText(String text) {
        builder.setNegativeButton(text, (d, w) -> run(negative));
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonbackgroundColor(int colorRes) {
        positiveColor = colorRes;
        return this;
    }

    public AwesomeSuccessDialog setNegativeButtonbackgroundColor(int colorRes) {
        negativeColor = colorRes;
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonClick(Closure closure) {
        positive = closure;
        return this;
    }

    public AwesomeSuccessDialog setNegativeButtonClick(Closure closure) {
        negative = closure;
        return this;
    }

    public AlertDialog show() {
        if (iconRes != 0) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(context.getColor(circleColor));
            Drawable icon = context.getDrawable(iconRes).mutate();
            icon.setTint(context.getColor(iconColor));
            builder.setIcon(new LayerDrawable(new Drawable[]{circle, icon}));
        }
        AlertDialog dialog = builder.show();
        if (positiveColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(context.getColor(positiveColor));
        }
        if (negativeColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(context.getColor(negativeColor));
        }
        return dialog;
    }

    private static void run(Closure closure) {
        if (closure != null) {
            closure.exec();
        }
    }
}
