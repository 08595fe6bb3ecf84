// Stand-in for Matisse's picker screen (com.zhihu.matisse.ui.MatisseActivity), which no registry here
// serves. A plain list of the device's images and videos from MediaStore, built in code; a tap answers
// RESULT_OK with the tapped item's Uri, the single selection the app asks for (maxSelectable 1).
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MatisseActivity extends Activity {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";

    private final List<Uri> uris = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private SelectionSpec spec;
    private int thumbnailSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        spec = SelectionSpec.getInstance();
        if (spec.themeId != 0) {
            setTheme(spec.themeId);
        }
        super.onCreate(savedInstanceState);

        List<String> imageTypes = new ArrayList<>();
        List<String> videoTypes = new ArrayList<>();
        if (spec.mimeTypeSet != null) {
            for (MimeType type : spec.mimeTypeSet) {
                String name = type.toString();
                if (name.startsWith("image/")) {
                    imageTypes.add(name);
                } else if (name.startsWith("video/")) {
                    videoTypes.add(name);
                }
            }
        }
        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageTypes);
        query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoTypes);

        thumbnailSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                getResources().getDisplayMetrics());
        ListView list = new ListView(this);
        list.setAdapter(new MediaAdapter());
        list.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<Uri> selection = new ArrayList<>();
            selection.add(uris.get(position));
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, selection));
            finish();
        });
        setContentView(list);
    }

    /**
     * Adds the rows of that collection whose MIME type is one of the given ones, newest first.
     */
    private void query(Uri collection, List<String> mimeTypes) {
        if (mimeTypes.isEmpty()) {
            return;
        }
        String selection = MediaStore.MediaColumns.MIME_TYPE + " IN ("
                + TextUtils.join(",", Collections.nCopies(mimeTypes.size(), "?")) + ")";
        Cursor cursor = getContentResolver().query(collection,
                new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME},
                selection, mimeTypes.toArray(new String[0]), MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                uris.add(ContentUris.withAppendedId(collection, cursor.getLong(0)));
                names.add(cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
    }

    private class MediaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return uris.size();
        }

        @Override
        public Object getItem(int position) {
            return uris.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(MatisseActivity.this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                ImageView thumbnail = new ImageView(MatisseActivity.this);
                thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                row.addView(thumbnail, new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                TextView name = new TextView(MatisseActivity.this);
                name.setPadding(thumbnailSize / 4, 0, thumbnailSize / 4, 0);
                row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            ImageView thumbnail = (ImageView) row.getChildAt(0);
            TextView name = (TextView) row.getChildAt(1);
            name.setText(names.get(position));
            if (spec.imageEngine != null) {
                spec.imageEngine.loadThumbnail(MatisseActivity.this, thumbnailSize,
                        new ColorDrawable(Color.LTGRAY), thumbnail, uris.get(position));
            }
            return row;
        }
    }
}
