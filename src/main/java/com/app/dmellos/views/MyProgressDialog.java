/*
 * Builds a title-less dialog whose only content is one image, then starts an endless rotation of
 * that image each time it is shown.
 */
package com.app.dmellos.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/** A borderless dialog showing the given drawable turning while it is up. */
public class MyProgressDialog extends Dialog {

    private ImageView imageView;

    public MyProgressDialog(Context context, int drawableRes) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the image visible, not the dialog frame
        // around it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        imageView = new ImageView(context);
        imageView.setImageResource(drawableRes);
        setContentView(imageView);
    }

    @Override
    public void show() {
        super.show();
        // A pivot of 0.5 relative to the view itself spins the image about its own centre. It
        // makes one full turn per 1000 ms, repeated forever at constant speed.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        // This starts after super.show so the view is attached. Each show starts a fresh
        // animation, which replaces any earlier one on the view.
        imageView.startAnimation(rotate);
    }
}
