/*
 * Plays the splash images, then hands over to the game activity, through one self-chaining path.
 * onCreate first skips the whole sequence when the activity was relaunched from the launcher over
 * an existing task. It then lists the asset folder and calls startAnnim. Each animation's end
 * calls startAnnim again until mImageIndex reaches the end of mImages, and then calls
 * startGameActivity. Every failure along the way (listing, opening, decoding or a missing folder)
 * also goes to startGameActivity, so the splash always ends by trying to start the game and
 * finishing itself.
 */
package com.taltator.supersdk.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.taltator.common.utils.LogUtil;
import com.taltator.supersdk.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows each image under the assets folder "taltator_splash_img" in turn with a fade. It then starts
 * the activity named by this activity's "next.activity" meta-data and finishes.
 */
public class TaltaTorSplashActivity extends Activity {

    private ImageView splashImgView;

    /**
     * Holds only the stream of the image currently being decoded; it is closed right after
     * decoding.
     */
    InputStream newSplashFile;

    /**
     * File names inside the asset folder, without the folder prefix; set once in onCreate.
     */
    private String[] mImages;

    /**
     * Index of the next image to show; only startAnnim advances it.
     */
    private int mImageIndex;

    private AssetManager mAssets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        hideNavigationBar(getWindow());

        super.onCreate(savedInstanceState);
        Log.d("=========", "onCreate isTaskRoot()  " + isTaskRoot());
        // A launcher MAIN intent arriving at a non-root activity means the app's task already
        // exists. Finishing here returns the user to the running game instead of replaying the
        // splash over it.
        if (!isTaskRoot()){
            try {
                Intent intent = getIntent();

                if (intent != null) {
                    String action = intent.getAction();

                    if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                        finish();
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                startGameActivity();
                return;
            }
        }


        setContentView(R.layout.agg_activity_splash_yosatr);
        splashImgView = findViewById(R.id.splash_img);

        mAssets = getAssets();
        try {
            mImages = mAssets.list("taltator_splash_img");

            // A missing or empty folder means there is nothing to show, so the game starts at
            // once.
            if (mImages == null || mImages.length==0){
                startGameActivity();
                return;
            }



            startAnnim();

        } catch (IOException e) {
            e.printStackTrace();
            startGameActivity();
        }


    }


    private void startAnnim(){
        try {
            // Post-increment: the current index is read and then advanced. With two images, the
            // first call shows [0] and leaves the index at 1. At the end of that animation, 1 < 2
            // so [1] is shown and the index becomes 2. At the next end, 2 < 2 fails and the game
            // starts.
            newSplashFile = mAssets.open("taltator_splash_img/" + mImages[mImageIndex++]);
            try {
                // The finally block closes the stream even if decoding throws, and the IOException
                // handler below then moves on to the game.
                splashImgView.setImageBitmap(BitmapFactory.decodeStream(newSplashFile));
            } finally {
                newSplashFile.close();
            }
            // With four evenly spaced keyframes over 3000 ms and linear timing, each image fades
            // in from 0.3 to full alpha over 1000 ms, holds for 1000 ms, then fades back to 0.3
            // over 1000 ms.
            ValueAnimator va = ValueAnimator.ofFloat(0.3f, 1.0f, 1.0f, 0.3f);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float v = (float) valueAnimator.getAnimatedValue();
                    splashImgView.setAlpha(v);
                }
            });
            // 线性插值器，直接返回原值
            va.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float v) {
                    return v;
                }
            });
            va.setDuration(3000);
            // The animation plays once, so onAnimationEnd fires once per image and drives the
            // chain to the next image or to the game.
            va.setRepeatCount(0);
            va.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    LogUtil.d("SplashActivity onAnimationStart ");
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    LogUtil.d("SplashActivity onAnimationEnd ");
                    if (mImageIndex<mImages.length){
                        startAnnim();
                    }else {
                        startGameActivity();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    LogUtil.d("SplashActivity onAnimationCancel ");
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    LogUtil.d("SplashActivity onAnimationRepeat ");
                }
            });
            va.start();
        } catch (IOException e) {
            e.printStackTrace();
            startGameActivity();
        }

    }

    /**
     * The finally block finishes the splash even when the class lookup or startActivity fails,
     * leaving the user with no screen from this activity. overridePendingTransition(0, 0) removes
     * the switch animation.
     */
    public void startGameActivity() {
        try {
            Class<?> cls = Class.forName(getGameActivity());
            Intent intent = new Intent(this, cls);
            startActivity(intent);
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            finish();
        }
    }

    /**
     * Reads the target class name from this activity's own manifest meta-data. A not-found
     * component yields "", which makes Class.forName throw in startGameActivity. A missing
     * meta-data bundle throws out of this method, and that exception is absorbed by the same catch
     * in startGameActivity.
     */
    public String getGameActivity() {
        try {
            ActivityInfo activityInfo = this.getPackageManager().getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA);
            return activityInfo.metaData.getString("next.activity");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //防止用户按返回按钮退出app
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A null window is ignored. The flags draw the layout under the system bars and hide both the
     * navigation and status bars in sticky immersive mode: a swipe shows the bars briefly and they
     * hide again. Errors from the window calls are printed and swallowed.
     */
    public static void hideNavigationBar(Window window){
        if (window == null){
            return;
        }
        try {
            View view = window.getDecorView();
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            window.setNavigationBarColor(Color.TRANSPARENT);
            window.setStatusBarColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
