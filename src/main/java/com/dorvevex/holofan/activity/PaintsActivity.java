/*
 * A text-drawing screen. An edit field supplies the text that a PaintView draws, and a row of
 * tappable labels opens dialogs that change the paint's color, fill or stroke pattern, size,
 * typeface and typeface style. Each choice updates both the PaintView and the caption of the label
 * that opened the dialog. Undo and clear call the PaintView directly. initViews builds the option
 * arrays once, and the index fields point into those arrays and seed each picker's initial
 * selection, so they must stay in range. The action button hands the PaintView's undo list to
 * EditMediaActivity through a static field, sets an OK result with action "add_text", and leaves.
 */
package com.dorvevex.holofan.activity;

import android.support.v7.app.AppCompatActivity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.core.ButtonDialog;
import app.util.StyleOptions;
import app.util.TypefaceOptions;
import app.view.ColorPickerDialog;
import app.view.NumberPickerDialog;

import com.dorvevex.holofan.R;
import com.dorvevex.holofan.view.PaintView;

public class PaintsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The defaults index the arrays built in initViews. Size 14 is "75", because index k holds
     * (k+1)*5. Font 0 is the default typeface, and style 5 is the normal style, the last entry of
     * styleNames.
     */
    public int paintColor = Color.WHITE, sizeIndex = 14, fontIndex = 0, styleIndex = 5;
    /**
     * These are parallel arrays: fontNames[i] labels fonts[i] and styleNames[i] labels
     * styleValues[i], so their entries must keep the same order.
     */
    public String[] sizeOptions, fontNames, styleNames;
    public Typeface[] fonts;
    public int[] styleValues;

    public PaintView paintView;
    public EditText editText;
    public Button actionButton;
    public TextView backoutButton, clearButton, colorText, patternText, sizeText, fontText, styleText;
    public TextWatcher textWatcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paints);

        initViews();
    }

    @Override
    public void onClick(View view) {
        // Only the dialog cases assign this. Undo, clear and the action button leave it null, so
        // nothing is shown after the switch.
        Dialog dialog = null;
        switch (view.getId()) {
            case R.id.click_backout:
                paintView.undo();
                break;
            case R.id.click_clear:
                paintView.clearCanvas();
                break;
            case R.id.click_color:
                // The picker opens on the current paintColor. Storing the choice back means the
                // next opening starts from the last pick, and colorText is tinted with it as a
                // swatch.
                dialog = new ColorPickerDialog(this, new ColorPickerDialog.ColorListener() {
                    @Override
                    public void onColorPicked(int color) {
                        paintColor = color;
                        paintView.setPaintColor(paintColor);
                        colorText.setTextColor(paintColor);
                    }
                }, paintColor);
                break;
            case R.id.click_pattern:
                // Stroke and fill apply immediately and leave the dialog open; only a tap on
                // textstyle_main dismisses it.
                dialog = new ButtonDialog(this, R.layout.dialog_select_textstyle,
                        new int[] { R.id.click_stroke, R.id.click_fill, R.id.textstyle_main });
                dialog.setOwnerActivity(this);
                ((ButtonDialog)dialog).listener = new ButtonDialog.ButtonClickListener() {

                    @Override
                    public void onButtonClick(ButtonDialog dialog, View view) {
                        TextView label;
                        String value;
                        switch (view.getId()) {
                            case R.id.click_fill:
                                paintView.setPaintStyle(Paint.Style.FILL);
                                label = patternText;
                                // The caption is the pattern label followed by the chosen style's
                                // name in parentheses, the same format initViews uses for the
                                // starting Fill state.
                                value = String.format("%s(%s)", getResources().getString(R.string.paints_click_pattern),
                                        getResources().getString(R.string.text_style_fill));
                                label.setText(value);
                                break;
                            case R.id.click_stroke:
                                paintView.setPaintStyle(Paint.Style.STROKE);
                                label = patternText;
                                value = String.format("%s(%s)", getResources().getString(R.string.paints_click_pattern),
                                        getResources().getString(R.string.text_style_stroke));
                                label.setText(value);
                                break;
                            case R.id.textstyle_main:
                                dialog.dismiss();
                        }
                    }
                };
                break;
            case R.id.click_size:
                // The picker lists the sizeOptions strings, and newVal is an index into them. For
                // example, index 14 gives "75", which is parsed and applied as text size 75 and
                // shown in the caption as a number.
                dialog = new NumberPickerDialog(this, getResources().getString(R.string.title_text_size),
                        new NumberPicker.OnValueChangeListener() {
                            @Override
                            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                                // Events that report no change are ignored, so the paint and the
                                // caption are touched only on a real selection.
                                if (oldVal != newVal) {
                                    sizeIndex = newVal;
                                    paintView.setPaintTextSize(Integer.parseInt(sizeOptions[sizeIndex]));
                                    String value = String.format("%s(%d)",
                                            getResources().getString(R.string.paints_click_size), Integer.parseInt(sizeOptions[sizeIndex]));
                                    sizeText.setText(value);
                                }
                            }
                        }, sizeIndex, sizeOptions);
                break;
            case R.id.click_font:
                // The picked index selects both the Typeface to apply and the name shown in the
                // caption, from the two parallel arrays.
                dialog =  new NumberPickerDialog(this, getResources().getString(R.string.title_text_font),
                        new NumberPicker.OnValueChangeListener() {
                            @Override
                            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                                if (oldVal != newVal) {
                                    fontIndex = newVal;
                                    Typeface typeface = fonts[fontIndex];
                                    paintView.setPaintTypeface(typeface);
                                    String value = String.format("%s(%s)",
                                            getResources().getString(R.string.paints_click_font), fontNames[fontIndex]);
                                    fontText.setText(value);
                                }
                            }
                        }, fontIndex, fontNames);
                break;
            case R.id.click_style:
                // The applied value is styleValues[newVal], the StyleOptions index, while the
                // caption shows the matching entry of styleNames.
                dialog = new NumberPickerDialog(this, getResources().getString(R.string.title_text_style),
                        new NumberPicker.OnValueChangeListener() {
                            @Override
                            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                                if (oldVal != newVal) {
                                    styleIndex = newVal;
                                    paintView.setPaintTypefaceStyle(styleValues[styleIndex]);
                                    String value = String.format("%s(%s)",
                                            getResources().getString(R.string.paints_click_style), styleNames[styleIndex]);
                                    styleText.setText(value);
                                }
                            }
                        }, styleIndex, styleNames);
                break;
            case R.id.title_action:
                // The undo list goes to EditMediaActivity through a static field, not the intent;
                // the result intent carries only the action string.
                EditMediaActivity.paintHistory = paintView.getUndoList();
                Intent resultIntent = new Intent();
                resultIntent.putExtra("action", "add_text");
                setResult(RESULT_OK, resultIntent);
                // With no override here, onBackPressed finishes the activity, so the caller
                // receives RESULT_OK with the intent set above.
                onBackPressed();
        }
        if (dialog != null) dialog.show();
    }

    public void initViews() {
        paintView = findViewById(R.id.view_paint);
        backoutButton = findViewById(R.id.click_backout);
        clearButton = findViewById(R.id.click_clear);
        colorText = findViewById(R.id.click_color);
        editText = findViewById(R.id.edit_text);
        // The PaintView starts with the hint text, which matches the fallback in afterTextChanged,
        // and with fill style, which matches the pattern caption set at the end of initViews.
        paintView.setText(editText.getHint().toString());
        paintView.setPaintStyle(Paint.Style.FILL);
        patternText = findViewById(R.id.click_pattern);
        sizeText = findViewById(R.id.click_size);
        fontText = findViewById(R.id.click_font);
        styleText = findViewById(R.id.click_style);
        actionButton = findViewById(R.id.title_action);

        StyleOptions styleOptions = new StyleOptions();
        // The order must match styleValues below. normalStyle is placed last so that the default
        // styleIndex of 5 selects it.
        styleNames = new String[] {
                styleOptions.boldStyle.label,
                styleOptions.boldItalicLeft.label,
                styleOptions.boldItalicRight.label,
                styleOptions.italicLeft.label,
                styleOptions.italicRight.label,
                styleOptions.normalStyle.label, };
        styleValues = new int[] {
                styleOptions.boldStyle.index,
                styleOptions.boldItalicLeft.index,
                styleOptions.boldItalicRight.index,
                styleOptions.italicLeft.index,
                styleOptions.italicRight.index,
                styleOptions.normalStyle.index, };
        TypefaceOptions typefaceOptions = new TypefaceOptions();
        fontNames = new String[] {
                typefaceOptions.defaultTypeface.label,
                typefaceOptions.defaultBoldTypeface.label,
                typefaceOptions.monospaceTypeface.label,
                typefaceOptions.sansSerifTypeface.label,
                typefaceOptions.serifTypeface.label, };
        // The order matches fontNames, so fontIndex 0 is the default typeface for both the name
        // and the Typeface.
        fonts = new Typeface[] {
                typefaceOptions.defaultTypeface.typeface,
                typefaceOptions.defaultBoldTypeface.typeface,
                typefaceOptions.monospaceTypeface.typeface,
                typefaceOptions.sansSerifTypeface.typeface,
                typefaceOptions.serifTypeface.typeface, };
        // There are 51 sizes from 5 to 255 in steps of 5: i=1 stores "5" at index 0, and i=51
        // stores "255" at index 50.
        sizeOptions = new String[51];
        for (int i = 1; i < 52; i++) sizeOptions[i - 1] = "" + (i * 5);

        // Only afterTextChanged does work. An empty field falls back to the hint, so the PaintView
        // never draws an empty string.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String gotText = editText.getText().toString();
                gotText = gotText.isEmpty() ? editText.getHint().toString() : gotText;
                paintView.setText(gotText);
            }
        };
        editText.addTextChangedListener(textWatcher);
        backoutButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        colorText.setOnClickListener(this);
        patternText.setOnClickListener(this);
        sizeText.setOnClickListener(this);
        fontText.setOnClickListener(this);
        styleText.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        // White matches the default paintColor. Each caption below is built from the same default
        // index that its picker opens on.
        colorText.setTextColor(Color.WHITE);
        patternText.setText(String.format("%s(%s)", getResources().getString(R.string.paints_click_pattern),
                getResources().getString(R.string.text_style_fill)));
        sizeText.setText(String.format("%s(%d)", getResources().getString(R.string.paints_click_size),
                Integer.parseInt(sizeOptions[sizeIndex])));
        fontText.setText(String.format("%s(%s)", getResources().getString(R.string.paints_click_font),
                fontNames[fontIndex]));
        styleText.setText(String.format("%s(%s)", getResources().getString(R.string.paints_click_style),
                styleNames[styleIndex]));
    }

}
