/*
 * Looks up the required view with id media_files under source and casts it to RecyclerView. The
 * field name mMediaFileListView appears in the message of a failed lookup.
 */
package com.dorvevex.holofan.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.dorvevex.holofan.R;

public class MediaLocalFragment_ViewBinding implements Unbinder {
  public MediaLocalFragment_ViewBinding(MediaLocalFragment target, View source) {
    RecyclerView mediaFileListView = Utils.findRequiredViewAsType(source, R.id.media_files, "field 'mMediaFileListView'", RecyclerView.class);
    throw null;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
