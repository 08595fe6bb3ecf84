package com.dorvevex.holofan.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import b.a.a_2;
import b.a.b_2;

import butterknife.Unbinder;

import com.dorvevex.holofan.R;

public class TitleBarWithBack_ViewBinding implements Unbinder {
  public TitleBarWithBack target;

  public View backView;

  public TitleBarWithBack_ViewBinding(final TitleBarWithBack target, View source) {
    this.target = target;

    View view;
    view = b_2.a(source, R.id.back, "field 'mBack' and method 'doClick'");
    target.mBack = b_2.a(view, R.id.back, "field 'mBack'", ImageButton.class);
    // Kept so unbind can remove the click listener.
    backView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View clickedView) {
        target.doClick();
      }
    });
    target.mTitle = b_2.b(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mAction = b_2.b(source, R.id.title_action, "field 'mAction'", Button.class);
  }

  @Override
  public void unbind() {
    TitleBarWithBack target = this.target;
    // A second unbind throws, because the first clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mTitle = null;
    target.mAction = null;

    // Removing the listener drops the click callback, which holds the target view.
    backView.setOnClickListener(null);
    backView = null;
  }
}
