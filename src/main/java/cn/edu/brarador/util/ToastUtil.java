/*
 * Builds toasts from a custom layout shown near the top of the screen, reusing one static Toast
 * that init must create first.
 */
package cn.edu.brarador.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.brarador.elf.R;

public class ToastUtil extends Toast {

    private static Toast result;

    private ToastUtil(Context context) {
        super(context);
    }

    public static void init(Context context) {
        new ToastUtil(context);
        result = new Toast(context);
    }

    /**
     * Each call inflates a fresh layout into the same shared Toast, so every returned reference is
     * one object showing the latest text, centred at the top and 100 pixels down.
     */
    public static Toast makeText(Context context, CharSequence text, int duration) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.toast, null);
        TextView message = (TextView) view.findViewById(R.id.message);
        message.setText(text);
        result.setView(view);
        result.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
        result.setDuration(duration);
        return result;
    }
}
