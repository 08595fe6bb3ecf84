/*
 * Dialog in the CustomDialog style that shows a given layout and sends clicks on each listed
 * button view to one listener. On a click it dismisses itself first, then calls the listener.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dorvevex.holofan.R;

public class ButtonDialog extends Dialog implements View.OnClickListener {

    /**
     * 按钮点击监听接口
     */
    public interface ButtonClickListener {
        void onButtonClick(ButtonDialog dialog, View view);
    }

    public ButtonClickListener listener;

    public int layoutId;
    public int[] buttonIds;

    public ButtonDialog(Context context, int layoutId, int[] buttonIds) {
        super(context, R.style.CustomDialog);
        this.layoutId = layoutId;
        this.buttonIds = buttonIds;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // The listener is called without a null check, so it must be set before any button can be
        // clicked.
        listener.onButtonClick(this, v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        for (int id : buttonIds) {
            // Each id must exist in the layoutId layout; otherwise findViewById returns null and
            // this line throws.
            findViewById(id).setOnClickListener(this);
        }
    }
}
