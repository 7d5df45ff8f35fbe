/*
 * A video view with a cover image and a play text over a TextureView that shows the shared
 * player's picture. Several views can exist, but the one JzvdMgr holds as current owns
 * JZMediaManager's player. startVideo makes a view current, and the player calls back onPrepared,
 * onAutoCompletion or onError. Taps step through start, pause and resume. setState keeps the cover
 * and button in line with the state. The position reached is saved in shared preferences under the
 * URL's text when a view is replaced or released, and read again at the next start. The static
 * methods act on the current view for lifecycle, back-press and release handling.
 */
package com.fenrimex.team.lexbst.widge.videoview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A video view: a cover image and a play button over the picture of the shared player
 * ({@link JZMediaManager}). A tap plays, pauses or resumes. Where a video stopped is saved for its
 * URL and playing resumes there.
 */
public class Jzvd extends FrameLayout {

    /**
     * Screen modes passed to setUp and reported with each user event.
     */
    public static final int SCREEN_WINDOW_NORMAL = 0;
    public static final int SCREEN_WINDOW_LIST = 1;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;

    /**
     * The state of this view, which setState also shows through the cover and the button.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /**
     * Name of the preferences file that maps a URL's text to a position in milliseconds.
     */
    private static final String PROGRESS_PREFERENCES = "JZVD_PROGRESS";

    /**
     * One listener for all views, set by setJzUserAction.
     */
    private static JZUserActionStd JZ_USER_EVENT;

    public int currentState = CURRENT_STATE_NORMAL;
    public int currentScreen = SCREEN_WINDOW_NORMAL;
    public JZDataSource jzDataSource;
    /** Milliseconds to start from the next time playing starts; 0 to use the saved progress. */
    public long seekToInAdvance;
    public ImageView thumbImageView;
    protected TextView startButton;
    /**
     * Child at the bottom, drawn under the cover and the button.
     */
    private final TextureView textureView;
    /**
     * Where the view was before full screen, with its layout params, so quitFullscreen can put it
     * back.
     */
    private ViewGroup normalParent;
    private ViewGroup.LayoutParams normalLayoutParams;

    public Jzvd(Context context) {
        this(context, null);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startButton = new TextView(context);
        startButton.setText("播放");
        startButton.setTextColor(Color.WHITE);
        // Added last, so the play text sits on top of the cover and the picture.
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(v -> onClickPlay());
    }

    public void setUp(String url, String title, int screen) {
        setUp(new JZDataSource(url, title), screen);
    }

    public void setUp(JZDataSource jzDataSource, int screen) {
        // A view that owns the playing player releases it first, saving its progress, so the old
        // video doesn't keep playing under the new source.
        if (this.jzDataSource != null && isCurrentPlay()) {
            releaseAllVideos();
        }
        this.jzDataSource = jzDataSource;
        this.currentScreen = screen;
        setState(CURRENT_STATE_NORMAL);
    }

    public void startVideo() {
        if (jzDataSource == null) {
            return;
        }
        // The view that held the player gets its position saved and its cover shown before it
        // loses the player.
        Jzvd current = JzvdMgr.getCurrentJzvd();
        if (current != null && current != this) {
            current.saveProgress();
            current.setState(CURRENT_STATE_NORMAL);
        }
        JzvdMgr.setCurrentJzvd(this);
        setState(CURRENT_STATE_PREPARING);
        SurfaceTexture texture = textureView.getSurfaceTexture();
        // The texture is null until the TextureView is attached and laid out; the listener below
        // then supplies the surface.
        JZMediaManager.instance().prepare(this, jzDataSource, texture == null ? null : new Surface(texture));
        // The listener is set only once per view, even over many starts.
        if (textureView.getSurfaceTextureListener() == null) {
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    // A texture that appears after the player was given to another view is left
                    // alone.
                    if (isCurrentPlay() && JZMediaManager.instance().mediaPlayer != null) {
                        JZMediaManager.instance().mediaPlayer.setSurface(new Surface(surface));
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Returning true lets the TextureView release its SurfaceTexture.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
        }
    }

    /**
     * @return whether the shared player is this view's, playing this view's video
     */
    public boolean isCurrentPlay() {
        // Needs both this view marked current and the loaded URL found among this view's URLs, so
        // it is false after the player is released.
        return JzvdMgr.getCurrentJzvd() == this && jzDataSource != null
                && jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl());
    }

    void onPrepared() {
        // A set seekToInAdvance wins over the saved progress and is reset so it is used once. With
        // seekToInAdvance 0 and 45000 saved for the URL, playing starts at 45 s; with nothing
        // saved it starts at 0.
        long position = seekToInAdvance != 0 ? seekToInAdvance
                : getProgress(getContext(), jzDataSource.getCurrentUrl());
        seekToInAdvance = 0;
        if (position > 0) {
            JZMediaManager.instance().mediaPlayer.seekTo((int) position);
        }
        JZMediaManager.instance().mediaPlayer.start();
        setState(CURRENT_STATE_PLAYING);
    }

    void onAutoCompletion() {
        onEvent(JZUserActionStd.ON_AUTO_COMPLETE);
        // A video that played to its end starts from the beginning next time.
        clearSavedProgress(getContext(), String.valueOf(jzDataSource.getCurrentUrl()));
        setState(CURRENT_STATE_AUTO_COMPLETE);
    }

    void onError() {
        setState(CURRENT_STATE_ERROR);
        // Releasing also clears the data source, so isCurrentPlay turns false.
        JZMediaManager.instance().release();
    }

    /**
     * Playing pauses, paused resumes, and normal, complete or error start again. A tap while
     * preparing is ignored.
     */
    private void onClickPlay() {
        if (jzDataSource == null) {
            return;
        }
        if (currentState == CURRENT_STATE_PLAYING) {
            onEvent(JZUserActionStd.ON_CLICK_PAUSE);
            JZMediaManager.instance().mediaPlayer.pause();
            setState(CURRENT_STATE_PAUSE);
        } else if (currentState == CURRENT_STATE_PAUSE) {
            onEvent(JZUserActionStd.ON_CLICK_RESUME);
            JZMediaManager.instance().mediaPlayer.start();
            setState(CURRENT_STATE_PLAYING);
        } else if (currentState != CURRENT_STATE_PREPARING) {
            onEvent(JZUserActionStd.ON_CLICK_START_ICON);
            startVideo();
        }
    }

    protected void setState(int state) {
        currentState = state;
        // The cover hides only while playing or paused. The button hides while playing or
        // preparing, and shows the failure text in the error state.
        thumbImageView.setVisibility(state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE ? GONE : VISIBLE);
        startButton.setVisibility(state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PREPARING ? GONE : VISIBLE);
        startButton.setText(state == CURRENT_STATE_ERROR ? "播放失败" : "播放");
    }

    private void onEvent(int type) {
        if (JZ_USER_EVENT != null && jzDataSource != null) {
            // The title goes along as the only extra argument.
            JZ_USER_EVENT.onEvent(type, jzDataSource.getCurrentUrl(), currentScreen, jzDataSource.title);
        }
    }

    private void saveProgress() {
        // Saved only while playing or paused, since only then is the player's position this
        // video's. The key is the same URL text that getProgress reads.
        if (jzDataSource != null && JZMediaManager.instance().mediaPlayer != null
                && (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE)) {
            preferences(getContext()).edit()
                    .putLong(String.valueOf(jzDataSource.getCurrentUrl()), JZMediaManager.getCurrentPosition()).apply();
        }
    }

    public void startWindowFullscreen() {
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN || !(getParent() instanceof ViewGroup)) {
            return;
        }
        // Parent and params are saved before removal so quitFullscreen can restore them.
        normalParent = (ViewGroup) getParent();
        normalLayoutParams = getLayoutParams();
        normalParent.removeView(this);
        // The view is moved into the activity's content view at full size.
        ViewGroup content = ((Activity) getContext()).findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        currentScreen = SCREEN_WINDOW_FULLSCREEN;
        onEvent(JZUserActionStd.ON_ENTER_FULLSCREEN);
    }

    private void quitFullscreen() {
        ((ViewGroup) getParent()).removeView(this);
        normalParent.addView(this, normalLayoutParams);
        currentScreen = SCREEN_WINDOW_NORMAL;
        onEvent(JZUserActionStd.ON_QUIT_FULLSCREEN);
    }

    public static void setJzUserAction(JZUserActionStd jzUserEvent) {
        JZ_USER_EVENT = jzUserEvent;
    }

    /**
     * Meant for when the screen pauses: only a playing current view is paused, and its state
     * follows.
     */
    public static void goOnPlayOnPause() {
        Jzvd current = JzvdMgr.getCurrentJzvd();
        if (current != null && current.currentState == CURRENT_STATE_PLAYING) {
            JZMediaManager.instance().mediaPlayer.pause();
            current.setState(CURRENT_STATE_PAUSE);
        }
    }

    /**
     * Resumes only a current view that is paused, so a user pause made before leaving the screen
     * is kept as well.
     */
    public static void goOnPlayOnResume() {
        Jzvd current = JzvdMgr.getCurrentJzvd();
        if (current != null && current.currentState == CURRENT_STATE_PAUSE) {
            JZMediaManager.instance().mediaPlayer.start();
            current.setState(CURRENT_STATE_PLAYING);
        }
    }

    /**
     * Progress is saved first because it is read from the player that the last step releases. Full
     * screen is left before the view is reset and no view stays current.
     */
    public static void releaseAllVideos() {
        Jzvd current = JzvdMgr.getCurrentJzvd();
        if (current != null) {
            current.saveProgress();
            if (current.currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                current.quitFullscreen();
            }
            current.setState(CURRENT_STATE_NORMAL);
            JzvdMgr.setCurrentJzvd(null);
        }
        JZMediaManager.instance().release();
    }

    /**
     * @return true when a full-screen video went back to its place, so the back press is used up
     */
    public static boolean backPress() {
        // Only a current view in full screen goes back to its place; otherwise the back press is
        // left to the caller.
        Jzvd current = JzvdMgr.getCurrentJzvd();
        if (current != null && current.currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            current.quitFullscreen();
            return true;
        }
        return false;
    }

    public static void quitFullscreenOrTinyWindow() {
        backPress();
    }

    /**
     * Forgets where the video at the URL stopped; all videos when the URL is null.
     */
    public static void clearSavedProgress(Context context, String url) {
        // Clearing the whole file forgets every video's position.
        if (url == null) {
            preferences(context).edit().clear().apply();
        } else {
            preferences(context).edit().remove(url).apply();
        }
    }

    private static long getProgress(Context context, Object url) {
        // Gives 0 for a URL with nothing saved, which onPrepared treats as starting from the
        // beginning.
        return preferences(context).getLong(String.valueOf(url), 0);
    }

    private static SharedPreferences preferences(Context context) {
        // Private to this app, shared by all views.
        return context.getSharedPreferences(PROGRESS_PREFERENCES, Context.MODE_PRIVATE);
    }
}
