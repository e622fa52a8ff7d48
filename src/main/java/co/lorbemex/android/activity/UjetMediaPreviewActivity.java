/*
 * Shows one media item full screen: onCreate reads a photo or video path from the launching
 * intent, draws the photo into the image view or plays the video file in the player, and hides the
 * other view. The activity registers itself as the player callback, and only a playback error gets
 * handled: it shows a toast and closes the screen.
 */
package co.lorbemex.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import co.lorbemex.android.BaseActivity;
import co.lorbemex.android.EasyVideoPlayerCallback;
import co.lorbemex.android.Logger2;
import co.lorbemex.android.R;
import co.lorbemex.android.WebViewHelper;
import co.lorbemex.android.commons.libs.graffiti.Graffiti;
import co.lorbemex.android.libs.easyvideoplayer.EasyVideoPlayer;

import java.io.File;

public class UjetMediaPreviewActivity extends BaseActivity implements EasyVideoPlayerCallback {

    public EasyVideoPlayer videoPlayer;
    public ImageView imageView;

    @Override
    public final void onStarted() {
    }

    @Override
    public final void onPaused() {
    }

    @Override
    public final void onPreparing() {
    }

    @Override
    public final void onPrepared() {
    }

    @Override
    public final void onBuffering() {
    }

    @Override
    public final void onCompletion() {
    }

    @Override
    public final void onRetry() {
    }

    /**
     * Any playback failure ends the preview, since there is nothing else to show.
     */
    @Override
    public final void onError(Exception e) {
        Toast.makeText(this, R.string.ujet_common_error, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public final void checkWebViewEnabled() {
        if (WebViewHelper.isWebViewDisabled(getApplicationContext())) {
            Logger2.warn("Web view is disabled");
            WebViewHelper.handleWebViewDisabled(getApplicationContext());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so that vector drawables from resources can be used when
        // the layout inflates.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ujet_activity_media_preview);

        imageView = findViewById(R.id.imageView);
        videoPlayer = findViewById(R.id.playbackView);
        videoPlayer.setCallback(this);

        Intent intent = getIntent();
        // With no intent, both views stay visible and empty.
        if (intent == null) {
            return;
        }
        String photo = intent.getStringExtra("photo");
        String video = intent.getStringExtra("video");

        // A photo wins when both extras are set; with neither set, both views stay visible.
        if (!TextUtils.isEmpty(photo)) {
            Graffiti.with(this).from(photo).into(imageView);
            videoPlayer.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(video)) {
            imageView.setVisibility(View.GONE);
            // The video extra is treated as a local file path, not as a URI string.
            videoPlayer.setSource(Uri.fromFile(new File(video)));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        videoPlayer = null;
        imageView = null;
    }

    @Override
    public final void onSubmit() {
    }
}
