/*
 * Looks up the required view with id send under source and casts it to TextView. The quoted field
 * and method names show up only in the messages of a failed lookup or cast.
 */
package com.dorvevex.holofan.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.dorvevex.holofan.R;

public class MediaChooseFragment_ViewBinding implements Unbinder {
  public MediaChooseFragment_ViewBinding(final MediaChooseFragment target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.send, "field 'mSend' and method 'doClick'");
    TextView send = Utils.castView(view, R.id.send, "field 'mSend'", TextView.class);
    throw null;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
