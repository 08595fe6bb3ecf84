/*
 * A NumberPicker from a layout sits inside an alert dialog with OK and Cancel buttons. The
 * constructor sets the range from the length of displays and the starting index. onValueChange
 * keeps currentValue in step with scrolling. Saving and restoring state carries the range and the
 * value across recreation. onClick passes the result to the listener.
 */
package app.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.dorvevex.holofan.R;

/**
 * The picker value is an index into displays. The listener hears only on OK, receiving the index
 * at construction and the last scrolled or restored index, which may be equal.
 */
public class NumberPickerDialog extends AlertDialog implements DialogInterface.OnClickListener, NumberPicker.OnValueChangeListener  {

    public final NumberPicker picker;
    public final NumberPicker.OnValueChangeListener listener;
    public int currentValue, initialValue;

    public NumberPickerDialog(Context context, String title, NumberPicker.OnValueChangeListener listener, int currentValue, String[] displays) {
        super(context, 0);

        this.listener = listener;
        setIcon(0);
        setTitle(title);
        initialValue = currentValue;
        this.currentValue = currentValue;

        Context c = this.getContext();

        // Both buttons send their clicks to this dialog's onClick, which acts only for the
        // positive button. AlertDialog closes itself after either button.
        setButton(BUTTON_POSITIVE, c.getResources().getString(R.string.all_ok), this);
        setButton(BUTTON_NEGATIVE, c.getResources().getString(R.string.all_cancel), this);

        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_number_picker, null);
        this.setView(view);
        this.picker = view.findViewById(R.id.numberPicker);
        // Displayed values are set before the range so their count matches it. An empty displays
        // array would give a maximum of -1, which NumberPicker rejects.
        this.picker.setDisplayedValues(displays);
        this.picker.setMaxValue(displays.length - 1);
        this.picker.setMinValue(0);
        // The starting index should lie in 0..displays.length-1.
        this.picker.setValue(currentValue);
        this.picker.setOnValueChangedListener(this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The picker itself is passed along, with the index at construction as the old value and
        // the latest tracked index as the new value.
        if (which == BUTTON_POSITIVE) {
            this.listener.onValueChange(
                    this.picker,
                    this.initialValue,
                    this.currentValue
            );
        }
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        // These keys are read back in onRestoreInstanceState; getInt there returns 0 for any key
        // that is missing.
        state.putInt("maxValue", this.picker.getMaxValue());
        state.putInt("minValue", this.picker.getMinValue());
        state.putInt("currentValue", this.picker.getValue());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int maxValue = savedInstanceState.getInt("maxValue");
        int minValue = savedInstanceState.getInt("minValue");
        int currentValue = savedInstanceState.getInt("currentValue");
        this.picker.setMaxValue(maxValue);
        this.picker.setMinValue(minValue);
        this.picker.setValue(currentValue);
        // setValue does not call the listener, so OK would otherwise report the value from before.
        this.currentValue = currentValue;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
        this.currentValue = newValue;
    }
}
