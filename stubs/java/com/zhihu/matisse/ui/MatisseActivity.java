// Stand-in for the picker screen of the Matisse image picker (com.zhihu.matisse), written from our callers.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker: a grid of the gallery's images of the chosen types (a "拍照" cell first when capture is on).
 * Tapping picks up to maxSelectable images (numbered when countable); "使用" returns them, a photo taken
 * returns at once. Result: RESULT_OK with the URIs under Matisse.EXTRA_RESULT.
 */
public class MatisseActivity extends Activity {
    public static SelectionCreator spec;
    private static final int REQUEST_CAPTURE = 1;
    private final List<Uri> images = new ArrayList<>();
    private final ArrayList<Uri> picked = new ArrayList<>();
    private Uri photo;
    private TextView apply;
    private BaseAdapter adapter;

    /**
     * This stub shows a single grid of every image of the chosen types; Matisse also lets the user
     * switch albums and open a preview screen, neither of which exists here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A themeId of 0 keeps this activity's own theme here, whereas Matisse falls back to its
        // own default theme.
        if (spec.themeId != 0) setTheme(spec.themeId);
        super.onCreate(savedInstanceState);
        if (spec.orientation != -1) setRequestedOrientation(spec.orientation);
        loadImages();
        int width = getResources().getDisplayMetrics().widthPixels;
        final int columns = Math.max(3, spec.gridExpectedSize > 0 ? width / spec.gridExpectedSize : 3);
        final int side = width / columns;
        GridView grid = new GridView(this);
        grid.setNumColumns(columns);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size() + (spec.capture ? 1 : 0);
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout cell = new FrameLayout(MatisseActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(side, side));
                TextView mark = new TextView(MatisseActivity.this);
                mark.setGravity(Gravity.CENTER);
                mark.setTextColor(Color.WHITE);
                int i = position - (spec.capture ? 1 : 0);
                if (i < 0) {
                    cell.setBackgroundColor(Color.DKGRAY);
                    mark.setText("拍照");
                    cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    return cell;
                }
                ImageView image = new ImageView(MatisseActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (spec.imageEngine != null) {
                    spec.imageEngine.loadThumbnail(MatisseActivity.this, (int) (side * spec.thumbnailScale), null, image, images.get(i));
                }
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                int n = picked.indexOf(images.get(i));
                if (n >= 0) {
                    mark.setText(spec.countable ? String.valueOf(n + 1) : "✓");
                    mark.setBackgroundColor(0xCC1E8E57);
                    int size = side / 4;
                    cell.addView(mark, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
                }
                return cell;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            int i = position - (spec.capture ? 1 : 0);
            if (i < 0) {
                capture();
                return;
            }
            Uri uri = images.get(i);
            if (picked.contains(uri)) {
                picked.remove(uri);
            } else if (spec.maxSelectable == 1) {
                picked.clear();
                picked.add(uri);
            } else if (picked.size() < spec.maxSelectable) {
                picked.add(uri);
            } else {
                Toast.makeText(this, "最多只能选择" + spec.maxSelectable + "张", Toast.LENGTH_SHORT).show();
            }
            refresh();
        });
        apply = new TextView(this);
        apply.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        apply.setPadding(pad, pad, pad, pad);
        apply.setOnClickListener(v -> finishWith(picked));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(apply, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        refresh();
    }

    private void refresh() {
        apply.setEnabled(!picked.isEmpty());
        apply.setText(picked.isEmpty() ? "使用" : "使用(" + picked.size() + ")");
        apply.setBackgroundColor(picked.isEmpty() ? Color.LTGRAY : 0xFF2BB673);
        apply.setTextColor(picked.isEmpty() ? Color.GRAY : Color.WHITE);
        adapter.notifyDataSetChanged();
    }

    private void loadImages() {
        List<String> types = new ArrayList<>();
        StringBuilder where = new StringBuilder();
        for (MimeType t : spec.mimeTypes) {
            where.append(where.length() == 0 ? "" : ",").append('?');
            types.add(t.type);
        }
        Uri base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor c = getContentResolver().query(base, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.MIME_TYPE + " IN (" + where + ")", types.toArray(new String[0]),
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) images.add(ContentUris.withAppendedId(base, c.getLong(0)));
        } catch (SecurityException e) {
            Toast.makeText(this, "无法读取相册", Toast.LENGTH_SHORT).show();
        }
    }

    private void capture() {
        try {
            // Here, a missing strategy or a public one makes a MediaStore row for the photo.
            // Matisse throws when capture is on without a strategy. For a public strategy, Matisse
            // still writes a file into the shared Pictures folder and shares it through the given
            // FileProvider authority.
            if (spec.captureStrategy == null || spec.captureStrategy.isPublic) {
                photo = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            } else {
                File file = new File(getExternalFilesDir("Pictures"), "IMG_" + System.currentTimeMillis() + ".jpg");
                photo = FileProvider.getUriForFile(this, spec.captureStrategy.authority, file);
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photo)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException | IllegalArgumentException | SecurityException e) {
            Toast.makeText(this, "无法拍照", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && photo != null) {
            ArrayList<Uri> one = new ArrayList<>();
            one.add(photo);
            finishWith(one);
        }
    }

    private void finishWith(ArrayList<Uri> uris) {
        // Only the URI list goes into the result here; Matisse also returns the picked files'
        // paths under a separate extra.
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(Matisse.EXTRA_RESULT, uris));
        finish();
    }
}
