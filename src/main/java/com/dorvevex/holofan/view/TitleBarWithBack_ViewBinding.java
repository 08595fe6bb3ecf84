/*
 * Looks up the back button, title and action button by id in source and stores them in target's
 * fields. The back button's clicks go to target.doClick through a debouncing listener. unbind
 * clears everything again.
 */
package com.dorvevex.holofan.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.dorvevex.holofan.R;

public class TitleBarWithBack_ViewBinding implements Unbinder {
  public TitleBarWithBack target;

  public View backView;

  public TitleBarWithBack_ViewBinding(final TitleBarWithBack target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method in its message, if the id is missing
    // from the inflated layout.
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'doClick'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", ImageButton.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.doClick();
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mAction = Utils.findRequiredViewAsType(source, R.id.title_action, "field 'mAction'", Button.class);
  }

  @Override
  public void unbind() {
    TitleBarWithBack target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mTitle = null;
    target.mAction = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
