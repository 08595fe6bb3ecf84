/*
 * A ButterKnife binding for AngleView. The constructor finds display_value, left and right in
 * source, stores the text view in the target and sends both buttons' touch events to
 * target.onTouch. unbind reverses this by detaching the listeners and clearing the references. The
 * button views are kept in fields so unbind can reach them.
 */
package com.dorvevex.holofan.view;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvevex.holofan.R;

public class AngleView_ViewBinding implements Unbinder {
  public AngleView target;

  public View leftView;

  public View rightView;

  @SuppressLint("ClickableViewAccessibility")
  public AngleView_ViewBinding(AngleView target, View source) {
    this.target = target;

    target.mDisplayValue = Utils.findRequiredViewAsType(source, R.id.display_value, "field 'mDisplayValue'", TextView.class);
    View view;
    // findRequiredView throws with this description if the layout has no view with the id.
    view = Utils.findRequiredView(source, R.id.left, "method 'onTouch'");
    leftView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.right, "method 'onTouch'");
    rightView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
  }

  @Override
  public void unbind() {
    AngleView target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDisplayValue = null;

    leftView.setOnTouchListener(null);
    leftView = null;
    rightView.setOnTouchListener(null);
    rightView = null;
  }
}
