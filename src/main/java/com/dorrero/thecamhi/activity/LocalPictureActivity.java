/*
 * Shows one camera's saved snapshots as a grid of thumbnails, and lets the title bar's back button
 * close the screen. init collects the file list once when the screen is created, taking Snapshot
 * first and then SnapshotLoad, each in the order listFiles returns them. The adapter then decodes
 * each picture on the UI thread every time its cell is bound, so the list is not refreshed while
 * the screen is open.
 */
package com.dorrero.thecamhi.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dorrero.R;
import com.dorrero.thecamhi.base.TitleView;
import com.dorrero.thecamhi.tmjl.net.base.HiActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures stored on the phone for the camera in "uid": the .jpg files in Snapshot/<uid>/ and
 * SnapshotLoad/<uid>/ on external storage, the ones PictureFragment.getFileCount counts.
 */
public class LocalPictureActivity extends HiActivity {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_local_picture;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        TitleView title = findViewById(R.id.title_top);
        title.setTitle(getString(R.string.local_picture));
        title.setButton(TitleView.NAVIGATION_BUTTON_LEFT);
        title.setNavigationBarButtonListener(which -> {
            // 0 is TitleView.NAVIGATION_BUTTON_LEFT, the back button that setButton just made
            // visible.
            if (which == 0) {
                finish();
            }
        });
        // If the extra is missing, uid is null and the paths contain the text "null" in place of a
        // uid.
        String uid = getIntent().getStringExtra("uid");
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        List<File> pictures = new ArrayList<>();
        for (String folder : new String[]{"/Snapshot/", "/SnapshotLoad/"}) {
            File[] files = new File(root + folder + uid + "/").listFiles();
            // listFiles returns null for a folder that is missing or cannot be read, so that
            // folder adds nothing.
            if (files == null) {
                continue;
            }
            for (File file : files) {
                // Only regular files ending in lowercase ".jpg" count; subfolders and ".JPG" names
                // are left out.
                if (file.isFile() && file.getName().endsWith(".jpg")) {
                    pictures.add(file);
                }
            }
        }
        // Each cell is a third of the screen width tall, e.g. 360 px on a 1080 px wide screen.
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = findViewById(R.id.picture_grid);
        // Resource id 0 is never inflated, because getView builds its own ImageView.
        grid.setAdapter(new ArrayAdapter<File>(this, 0, pictures) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled cell when the grid hands one back, and otherwise makes a new
                // one.
                ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 4 keeps every fourth pixel in each direction, so a 1920x1080
                // picture decodes to about 480x270, a sixteenth of the memory. If a file cannot be
                // decoded, decodeFile returns null and the cell shows nothing.
                options.inSampleSize = 4;
                image.setImageBitmap(BitmapFactory.decodeFile(getItem(position).getPath(), options));
                return image;
            }
        });
    }
}
