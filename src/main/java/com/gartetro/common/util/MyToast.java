/*
 * Shows short or long centred toasts with a custom background through one static Toast reused
 * across calls, so a new message replaces the text of the one on screen.
 */
package com.gartetro.common.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.ralletec.sameboy.R;

public class MyToast {
    private static Toast toast = null;
    public static void makeTextShortTime(Context context,String text){
        if(context != null){
            // Only the first call builds and styles the toast; later calls of either method change
            // just the text, so the duration and context stay those of the first call, and a long
            // message after a short one still shows briefly.
            if(toast == null){
                toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.getView().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_tab_min_pink));
                toast.getView().setPadding(20, 20, 20, 20);
            }else{
                toast.setText(text);
            }
            toast.show();
        }
    }
    public static void makeTextLongTime(Context context,String text){
        if(context != null){
            if(toast == null){
                toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.getView().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_tab_min_pink));
                toast.getView().setPadding(20, 20, 20, 20);
            }else{
                toast.setText(text);
            }
            toast.show();
        }
    }
}
