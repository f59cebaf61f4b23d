/*
 * Plays a short hand gesture animation twice and then closes itself. onCreate fades the screen in,
 * hides the hand and, after 300 ms, calls startAnimation. That method places the hand at 60% of
 * screen height, fades it in, slides it up to 20% and fades it out, each step starting the next
 * from its onAnimationEnd. The final step either restarts the sequence or finishes the activity,
 * depending on repeatCount.
 */
package lockscreen.zipper;

import android.animation.Animator;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import utils.ScreenUtil;

public class ReviewTutorialActivity extends AppCompatActivity {

    ImageView handImage;
    /**
     * Counts restarts; read and increased only in the final fade-out callback.
     */
    int repeatCount = 0;

    /**
     * On a screen 1920 px tall the hand starts at y 1152 and slides to y 384 over 700 ms, between
     * a 300 ms fade-in and a 300 ms fade-out.
     */
    void startAnimation(){
        handImage.setY((int) (ScreenUtil.screenHeight * 0.6));

        handImage.animate().alpha(1).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                handImage.animate().y((int) (ScreenUtil.screenHeight * 0.2)).setDuration(700).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                        handImage.animate().alpha(0).setDuration(300).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // On the first pass repeatCount is 0, so it becomes 1 and the
                                // sequence replays; on the second pass it is 1 and the activity
                                // finishes.
                                if (repeatCount < 1){
                                    repeatCount ++;
                                    startAnimation();
                                } else {
                                    finish();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        }).start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                }).start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).start();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.trasition_fade_in , R.anim.trasition_fade_out);
        setContentView(R.layout.activity_review_guide);

        handImage = findViewById(R.id.handImage);
        // Starts transparent so the first fade-in is what reveals it.
        handImage.setAlpha(0f);
        // Must run before startAnimation, which reads ScreenUtil.screenHeight.
        ScreenUtil.init(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimation();
            }
        }, 300);

    }
}
