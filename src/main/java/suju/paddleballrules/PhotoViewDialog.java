/*
 * Shows the image at a URL in a translucent, title-less dialog over a window dimmed to 0.8,
 * loading it with Picasso, and closes when the image is tapped. The constructor casts the context
 * to Activity, so callers must pass one.
 */
package suju.paddleballrules;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class PhotoViewDialog extends Dialog implements View.OnClickListener, Const {

    String url;
    private Activity m_activity;

    public PhotoViewDialog(Context context, String url) {

        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.url = url;
        m_activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fresh layout params replace the window's attributes, carrying only the dim-behind flag
        // and amount.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.dialog_photo_view);

        ImageView ivPhoto = (ImageView)findViewById(R.id.iv_photo);
        ivPhoto.setOnClickListener(this);

        Picasso.with(m_activity).load(url).into(ivPhoto);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.iv_photo:
                dismiss();
                break;
        }
    }

}
