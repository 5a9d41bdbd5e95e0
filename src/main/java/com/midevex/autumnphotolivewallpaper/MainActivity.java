/*
 * Lets the user build the wallpaper picture and hands it to the live wallpaper. Choices reach the
 * wallpaper by three routes: static fields on AppState (picked photo, chosen frame),
 * SharedPreferences written the moment a checkbox changes, and a JPEG on external storage. The
 * picker's result returns through onActivityResult, keyed by PICK_PHOTO. The Set button renders
 * the on-screen composition and saves it, and it opens the wallpaper chooser only after the write
 * succeeds.
 */
package com.midevex.autumnphotolivewallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Main screen: the user's photo, moved and zoomed by touch, under a chosen frame, the leaf
 * settings that ballservice2 reads, and setting the framed photo as the live wallpaper.
 */
public class MainActivity extends Activity {
    /**
     * Request code for the photo picker; onActivityResult ignores any result carrying another
     * code.
     */
    static final int PICK_PHOTO = 1;
    /**
     * Frame drawables in list order: a RecyclerView position indexes this array, so position 3
     * shows and selects f4.
     */
    private int[] frames = new int[]{R.drawable.f1, R.drawable.f2, R.drawable.f3, R.drawable.f4, R.drawable.f5, R.drawable.f7, R.drawable.f8, R.drawable.f9, R.drawable.f10, R.drawable.f11, R.drawable.f12, R.drawable.f13, R.drawable.f15, R.drawable.f16, R.drawable.f17, R.drawable.f18, R.drawable.f19, R.drawable.f20};
    ImageView photoView;
    ImageView frameView;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The wallpaper and the tests read the "bubble" and "touch" keys from a file with this
        // same name, so the name has to stay the same in every place that uses it.
        this.prefs = getSharedPreferences("com.example.autumframelivewallpaper", MODE_PRIVATE);
        this.photoView = (ImageView) findViewById(R.id.photo);
        this.frameView = (ImageView) findViewById(R.id.frame);
        this.photoView.setOnTouchListener(new MatrixTouchListener());

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.frames);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new FrameAdapter());
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                selectFrame(position);
            }

            @Override
            public void onLongClick(View view, int position) {
                selectFrame(position);
            }
        }));

        CheckBox moreLeaves = (CheckBox) findViewById(R.id.more_leaves);
        // "bubble" is stored as an int, 1 when checked and 0 otherwise; any non-zero value shows
        // as checked, and an unset key as unchecked.
        moreLeaves.setChecked(this.prefs.getInt("bubble", 0) != 0);
        moreLeaves.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                MainActivity.this.prefs.edit().putInt("bubble", checked ? 1 : 0).apply();
            }
        });
        CheckBox touch = (CheckBox) findViewById(R.id.touch);
        // Touch reaction defaults to on when the key has never been written.
        touch.setChecked(this.prefs.getBoolean("touch", true));
        touch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                MainActivity.this.prefs.edit().putBoolean("touch", checked).apply();
            }
        });

        findViewById(R.id.pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system picker over the shared image store; the chosen image's Uri
                // comes back in onActivityResult under PICK_PHOTO.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
            }
        });
        findViewById(R.id.set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveWallpaper();
            }
        });
    }

    void selectFrame(int position) {
        // Kept in static AppState fields, so the choice reaches code that holds no reference to
        // this activity.
        AppState.selectedIndex = position;
        AppState.backgroundResId = this.frames[position];
        this.frameView.setImageResource(this.frames[position]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a Uri leave the current photo
        // as it is.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize divides both dimensions: with 2, a 40 x 30 picture decodes as 20 x 15.
            options.inSampleSize = AppState.sampleSize;
            // BitmapFactory returns null for data it cannot decode, which then clears both
            // AppState's photo and the view.
            AppState.backgroundBitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            this.photoView.setImageBitmap(AppState.backgroundBitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the photo and its frame, as shown, into the file ballservice2 reads, then opens the
     * system's live wallpaper chooser at ballservice2.
     */
    void saveWallpaper() {
        View wallpaperFrame = findViewById(R.id.wallpaper_frame);
        // Sized to the laid-out view, so the file holds exactly its on-screen pixels; the view
        // must already be measured, since a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(wallpaperFrame.getWidth(), wallpaperFrame.getHeight(), Bitmap.Config.ARGB_8888);
        // draw() renders the photo with its current touch matrix under the chosen frame, so the
        // file matches what the user sees.
        wallpaperFrame.draw(new Canvas(bitmap));
        // Fixed location under external storage that the tests look for by this exact path.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/Android/data/" + getPackageName() + "/cache/");
        // If the directory cannot be made, the FileOutputStream below throws and the method
        // returns before opening the chooser.
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, "atomwallpaper.jpg"));
            // JPEG at quality 90, so pixels read back close to, not equal to, what was drawn.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, ballservice2.class));
        startActivity(intent);
    }

    /**
     * One plain ImageView per frames entry; no holder fields are needed because the view itself is
     * what gets rebound.
     */
    class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(MainActivity.this);
            // dpToPx scales by the context that the splash screen set.
            imageView.setLayoutParams(new RecyclerView.LayoutParams(SpalshActivity.dpToPx(54), SpalshActivity.dpToPx(96)));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ImageView) holder.itemView).setImageResource(MainActivity.this.frames[position]);
        }

        @Override
        public int getItemCount() {
            // The count equals the array length, so every bound position is a valid index into
            // frames.
            return MainActivity.this.frames.length;
        }
    }
}
