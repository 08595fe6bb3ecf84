/*
 * Wires EditImageMediaFragment to its layout. Four required views go straight into the fragment's
 * fields, and the two flip buttons and the text button get debouncing listeners that all forward
 * to target.doClick. Those three buttons are also held here so that unbind can remove their
 * listeners, and unbind throws IllegalStateException if it is called a second time.
 */
package com.dorvevex.holofan.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appyvet.materialrangebar.RangeBar;
import com.dorvevex.holofan.R;
import com.dorvevex.holofan.view.CircleBorderView;
import com.dorvevex.holofan.view.ResizableImageView;

public class EditImageMediaFragment_ViewBinding implements Unbinder {
  public EditImageMediaFragment target;

  public View symmetryXView;

  public View symmetryYView;

  public View drawTextView;

  public EditImageMediaFragment_ViewBinding(final EditImageMediaFragment target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if image_view is missing or is not a ResizableImageView; onCreateView
    // uses mBackground right after binding, so a layout mismatch fails here first.
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mBackground'", ResizableImageView.class);
    target.mDurationEditor = Utils.findRequiredViewAsType(source, R.id.duration_editor, "field 'mDurationEditor'", RangeBar.class);
    target.mDurationIndication = Utils.findRequiredViewAsType(source, R.id.duration_indication, "field 'mDurationIndication'", TextView.class);
    target.mCircleView = Utils.findRequiredViewAsType(source, R.id.circle_view, "field 'mCircleView'", CircleBorderView.class);
    view = Utils.findRequiredView(source, R.id.symmetry_x, "method 'doClick'");
    symmetryXView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.symmetry_y, "method 'doClick'");
    symmetryYView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.drawtext, "method 'doClick'");
    drawTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EditImageMediaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else is what makes the guard above reject a second call.
    this.target = null;

    target.mBackground = null;
    target.mDurationEditor = null;
    target.mDurationIndication = null;
    target.mCircleView = null;

    // Removing each listener releases its reference to target.
    symmetryXView.setOnClickListener(null);
    symmetryXView = null;
    symmetryYView.setOnClickListener(null);
    symmetryYView = null;
    drawTextView.setOnClickListener(null);
    drawTextView = null;
  }
}
