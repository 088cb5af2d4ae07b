// Stands in for Facebook's ProfilePictureView, whose TAG the app borrows as a log tag.
package com.facebook.login.widget;

public class ProfilePictureView {

    public static final String TAG = ProfilePictureView.class.getSimpleName();
}
