/*
 * Hosts the radio player screen: a navigation drawer that swaps content fragments, a collapsible
 * bottom player bar, a full player panel with volume, favourite, recording and sleep-timer
 * controls, and the ad flow. The station list arrives from fragments through getUpdateList or
 * getFavList. The selected index is kept in shared preferences under "position", and every control
 * reads it back from there. Playback state reaches the activity as String events on EventBus and
 * as a local "notify" broadcast, and both redraw the panel. Many taps raise a shared ad counter
 * that shows an ad every seventh action.
 */
package com.velrenix.fm.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.Format;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.velrenix.fm.AdMobs.CreateAdView;
import com.velrenix.fm.Adapter.RecyclerAdapterHorizontal;
import com.velrenix.fm.Controller.App;
import com.velrenix.fm.Controller.AppConstants;
import com.velrenix.fm.Custom.CircleAlarmTimerView;
import com.velrenix.fm.Database.DatabaseHelper;
import com.velrenix.fm.Fragments.ArtistsFragment;
import com.velrenix.fm.Fragments.FavoriteFragment;
import com.velrenix.fm.Fragments.LegalFragment;
import com.velrenix.fm.Fragments.MainFragment;
import com.velrenix.fm.Fragments.NewsFragment;
import com.velrenix.fm.Fragments.PodcastFragment;
import com.velrenix.fm.Fragments.RecordingFragment;
import com.velrenix.fm.Fragments.SpiritualFragment;
import com.velrenix.fm.Model.FavItem;
import com.velrenix.fm.Model.MediaMetaData;
import com.velrenix.fm.R;
import com.velrenix.fm.SongRecording.RecordManager;
import com.velrenix.fm.Utility.DialogButtonPressResponse;
import com.velrenix.fm.Utility.HomeWatcher;
import com.velrenix.fm.Utility.SharedPreferenceHelper;
import com.velrenix.fm.Utility.UtilityClass;
import com.velrenix.fm.player.RadioManager;
import com.velrenix.fm.player.RadioService;
import com.velrenix.fm.widgets.CircleImageView;
import com.velrenix.fm.widgets.CircularSeekBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * One activity acts as the listener for horizontal-list clicks, dialog buttons, player-panel
 * clicks and rewarded-video callbacks. The interface methods below are called by those components
 * rather than by this class, so any one of them may run at any time while the activity is alive.
 */
public class MusicActivity extends AppCompatActivity implements RecyclerAdapterHorizontal.ItemClickListener, DialogButtonPressResponse, View.OnClickListener, RewardedVideoAdListener {
    /**
     * Static, so it outlives a recreated activity in the same process. loadHomeFragment uses it as
     * the tag of the fragment it puts into R.id.container.
     */
    public static String CURRENT_TAG = "home";
    /**
     * Static menu position and fragment selector in one. selectNavMenu checks the drawer item at
     * this index, and the getHomeFragment variants switch on it to pick the fragment. A value with
     * no matching case falls back to a new MainFragment.
     */
    public static int navItemIndex = 0;
    RadioManager radioManager;
    ImageView playTrigger;
    protected PowerManager.WakeLock mWakeLock;
    public RelativeLayout llBottomView;
    public RelativeLayout rlPlayerLayout;
    public RelativeLayout slideBottomView;
    private static final String urlNavHeaderBg = "http://static.example/images/nav-menu-header-bg.jpg";
    // tags used to attach the fragments
    private static final String TAG_HOME = "home";
    private static final String TAG_FAVORITE = "favorite";
    private static final String TAG_RECORDINGS = "recordings";
    private static final String TAG_PRIVACY = "privacy";
    private static final String TAG_RATE = "rate";
    private static final String TAG_SHARE = "share";
    private static final String TAG_PODCAST = "podcast";
    private static final String TAG_ARTISTS = "artists";
    private static final String TAG_LEGAL = "legal";
    /**
     * Request code for the storage permission. onRequestPermissionsResult only starts recording
     * when this code comes back granted.
     */
    private static final int REQUEST_WRITE_PERMISSION = 111;
    /**
     * Pattern for the sleep-timer countdown label: hours, minutes and seconds, each zero-padded to
     * two digits.
     */
    private static final String FORMAT = "%02d:%02d:%02d";
    /**
     * Current station list. It is null until a fragment supplies one through getUpdateList or
     * getFavList. Most player actions index it with the stored "position", so a stale position can
     * point past its end.
     */
    private ArrayList<MediaMetaData> playList;
    private Intent serviceIntent;
    private boolean isDrawerShow;
    private LinearLayout linearLayout;
    private boolean isExpand = false;
    /**
     * Request code for SlidingUpActivity. onActivityResult only acts on results that carry this
     * code and RESULT_OK.
     */
    private int requestCode = 11;
    private TextView songTitlePpage, songDescPpage, timeProgress;
    private ImageView ivMusicListPpage, btnPlay, btnForward, btnBackward, downImage, timeIcon, recording;
    private ImageView bgImagePlayer;
    private ImageView btnFav;
    private ColorStateList colorPlay, colorPause;
    private TextView txtBottomSongName, txtBottomSongDesc,recText;
    // toolbar titles
    private String[] activityTitles;
    /**
     * Last playback status taken from an EventBus event. Play/pause and recording decide on it,
     * and null means no event has arrived yet.
     */
    private String status;
    private ArrayList<FavItem> statusList;
    private CircleImageView imageSongAlbumArt, imgBottom;
    private boolean isFav = false;
    /**
     * True while the sleep countdown runs. The time icon then offers to cancel the timer instead
     * of setting a new one.
     */
    private boolean isTimerPlay = false;
    private CircularSeekBar volumeCircularSeekBar;
    private UtilityClass utilityClass = null;
    private CircleAlarmTimerView circleAlarmTimerView = null;
    /**
     * Sleep-timer hours and minutes last reported by the dial. They persist across dialogs, so
     * pressing OK without moving the dial reuses the last pair.
     */
    private int hour = 0, minutes = 0;
    private CountDownTimer countDownTimer = null;
    /**
     * When true, closing an ad, or finding no interstitial ready, finishes the activity.
     * dialogRightButtonPressed sets it and dialogLeftButtonPressed clears it.
     */
    private boolean flagAds = false;
    private Chronometer chronometer;
    private HomeWatcher mHomeWatcher;
    private AudioManager audioManager;
    /**
     * Registered in onCreate for local "notify" broadcasts. Each one redraws the player UI from
     * the list and the stored position.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateResources();
        }
    };
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private View navHeader;
    private Handler mHandler;
    private Toolbar toolbar;
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    private DatabaseHelper databaseHelper = null;
    private int duration;
    private int index;

    /**
     * Starts RadioService only when no running instance is found. It then prepares the
     * interstitial and rewarded ads, registers the "notify" receiver and builds the UI.
     * setupToolbar must come before initView, because the drawer toggle built during initView is
     * attached to the toolbar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        serviceIntent = new Intent(this, RadioService.class);
        if (!isMyServiceRunning(RadioService.class)) {
            startService(serviceIntent);
        }

        // The SDK is initialised before either ad below is created or loaded.
        MobileAds.initialize(this,
                getString(R.string.admob_id));

        //initialize the InterstitialAd
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id_main));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        loadRewardedVideoAd();

        mHandler = new Handler();
        utilityClass = new UtilityClass(this);
        // Makes the hardware volume keys change the music stream, the same stream the circular
        // seek bar controls.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("notify"));
        setupToolbar();
        initView(savedInstanceState);
    }

    /**
     * Starts an asynchronous load. addsLoads can show the ad only after isLoaded reports true, and
     * each close or failed show triggers a new load.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.admob_reward_id),
                new AdRequest.Builder().build());
    }

    /**
     * The tick listener only stores the ticking chronometer back into the field. onEvent sets the
     * listener again on every status change.
     */
    private void setTimer() {
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                MusicActivity.this.chronometer = chronometer;
            }
        });
    }

    /**
     * Runs the sleep timer for time milliseconds, updating the label once a second. When it
     * finishes it hides the label and finishes the activity, and onDestroy then stops the radio
     * service.
     */
    private void countDownTimer(int time) {
        isTimerPlay = true;
        timeProgress.setVisibility(View.VISIBLE);

        countDownTimer = new CountDownTimer(time, 1000) {

            public void onTick(long millisUntilFinished) {

                // Worked example: millisUntilFinished 5,399,000 gives 1 hour, then 89 − 60 = 29
                // minutes, then 5,399 − 89·60 = 59 seconds, shown as "01:29:59".
                timeProgress.setText(String.format(FORMAT,
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            public void onFinish() {
                timeProgress.setVisibility(View.GONE);
                isTimerPlay = false;
                finish();
            }
        }.start();
    }

    /**
     * The seek bar's range is the music stream's maximum volume and its start point is the current
     * volume, so its progress maps one-to-one onto volume steps.
     */
    private void initControls() {
        volumeCircularSeekBar = findViewById(R.id.song_progress_circular);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        volumeCircularSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeCircularSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeCircularSeekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser) {
                // Flag 0 changes the volume without showing the system volume UI. Programmatic
                // progress changes are applied too, because fromUser is not checked.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {
            }
        });

    }

    /**
     * Scans the running services for one whose class name equals the given class's name. onCreate
     * uses this to avoid starting the service a second time.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Zero padding lets the toolbar content reach the edges. The title starts as the app name, and
     * setToolbarTitle can replace it.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setPadding(0, 0, 0, 0);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Binds every view and wires the panel controls. The app-name string decides which drawer menu
     * handler is installed. The first fragment loads only on a fresh start; after recreation the
     * fragment manager restores the shown fragment.
     */
    private void initView(Bundle savedInstanceState) {
        databaseHelper = new DatabaseHelper(this);
        drawer = findViewById(R.id.drawer_layout);
        linearLayout = findViewById(R.id.llbottom_for_ads);
        navigationView = findViewById(R.id.nav_view);
        songTitlePpage = findViewById(R.id.song_title);
        songDescPpage = findViewById(R.id.song_desc);
        navHeader = navigationView.getHeaderView(0);
        bgImagePlayer = findViewById(R.id.bg_image_player);
        playTrigger = findViewById(R.id.playTrigger);
        ivMusicListPpage = findViewById(R.id.iv_music_list_ppage);
        btnFav = findViewById(R.id.fav_icon);
        timeIcon = findViewById(R.id.time_icon);
        recording = findViewById(R.id.record_icon);
        recText = findViewById(R.id.rec_text);
        imageSongAlbumArt = findViewById(R.id.image_songAlbumArt);
        activityTitles = getResources().getStringArray(R.array.nav_item_activity_titles);
        btnPlay = findViewById(R.id.btn_play_pause);
        btnForward = findViewById(R.id.btn_forward);
        btnBackward = findViewById(R.id.btn_backward);
        imgBottom = findViewById(R.id.circular_img_bottom);
        downImage = findViewById(R.id.down_image);
        txtBottomSongName = findViewById(R.id.txt_bottom_SongName);
        txtBottomSongDesc = findViewById(R.id.txt_bottom_SongDesc);
        timeProgress = findViewById(R.id.time_progress);
        llBottomView = findViewById(R.id.ll_bottom_view);
        rlPlayerLayout = findViewById(R.id.rl_player_layout);
        txtBottomSongDesc.setSelected(true);
        songDescPpage.setSelected(true);
        chronometer = findViewById(R.id.chronometer);
        colorPlay = ColorStateList.valueOf(getResources().getColor(R.color.md_black_1000));
        colorPause = ColorStateList.valueOf(getResources().getColor(R.color.md_blue_grey_500_75));
        // Taken from the application, so the activity and its fragments share one player manager.
        radioManager = App.getRadioManager();
        // The bottom bar stays hidden until getUpdateList is called with flag true.
        llBottomView.setVisibility(View.GONE);
        // On a fresh activity playList is still null, so this stores nothing and draws nothing.
        setBottomView(-1);
        loadNavHeader();
        // The app-name string chooses between two drawer mappings, and loadHomeFragment makes the
        // matching choice of fragment factory.
        if (getString(R.string.app_name).equals("Fm Radio Hindi")) {
            setUpNavigationViewRadioFm();
        } else {
            setUpNavigationView();
        }
        initControls();
        btnBackward.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        btnForward.setOnClickListener(this);
        ivMusicListPpage.setOnClickListener(this);
        recording.setOnClickListener(this);
        btnFav.setOnClickListener(this);
        downImage.setOnClickListener(this);
        playTrigger.setOnClickListener(this);
        timeIcon.setOnClickListener(this);

        // navItemIndex and CURRENT_TAG are static. They are reset to home only here, and a
        // recreated activity keeps the values it had.
        if (savedInstanceState == null) {
            navItemIndex = 0;
            CURRENT_TAG = TAG_HOME;
            loadHomeFragment();
        }
        // Bottom view up side
        llBottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the bottom bar toggles the full player panel, sliding it up when hidden
                // and hiding it without animation when shown.
                if (rlPlayerLayout.getVisibility() == View.GONE) {
                    Animation viewAnimation = AnimationUtils.loadAnimation(MusicActivity.this, R.anim.bottom_up);
                    rlPlayerLayout.startAnimation(viewAnimation);
                    rlPlayerLayout.setVisibility(View.VISIBLE);
                } else {
                    rlPlayerLayout.setVisibility(View.GONE);
                }
            }
        });

        // Only onAdClosed does work. It finishes the activity if flagAds is set, then loads the
        // next interstitial so one can be ready for the next addsLoads call.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                if (flagAds) {
                    finish();
                }
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    private void loadNavHeader() {
    }

    /**
     * Looks up the current station's media id in the favourites table and shows a filled or empty
     * heart to match. The id must parse as an int; if it does not, the exception is caught and the
     * icon is left as it was.
     */
    private void favUnfav() {
        try {
            if (playList != null) {
                isFav = databaseHelper.isFavItem(Integer.parseInt(playList.get(SharedPreferenceHelper.getSharedPreferenceInt(this, "position", 0)).getMediaId()));
                if (isFav) {
                    Glide.with(this).load(R.drawable.fav_icon_fill).into(btnFav);

                } else {
                    Glide.with(this).load(R.drawable.fav_icon).into(btnFav);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws both the bottom bar and the full panel from the station at the stored "position",
     * and starts both spin animations. Any failure, such as a null list or an index out of range,
     * is caught and printed, which can leave the views partly updated.
     */
    public void updateResources() {
        try {
            favUnfav();
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.box)
                    .error(R.drawable.box)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            rotateAlbumArt(8500);
            // Shows the pause icon whatever the actual status is. The next onEvent sets the icon
            // to match the real status.
            btnPlay.setImageResource(R.drawable.ic_pause);
            // Glide loads the station image into the round bottom thumbnail. The placeholder
            // appears while loading and after an error, and disk caching keeps both source and
            // resized copies.
            Glide.with(this).load(playList.get(SharedPreferenceHelper.getSharedPreferenceInt(this, "position", 0)).getmediaImage()).apply(options).into(imgBottom);
            rotateBottomImage(4500);
            txtBottomSongName.setText(playList.get(SharedPreferenceHelper.getSharedPreferenceInt(this, "position", 0)).getMediaTitle());
            txtBottomSongDesc.setText(playList.get(SharedPreferenceHelper.getSharedPreferenceInt(this, "position", 0)).getMediaDescription());
            songTitlePpage.setText(playList.get(SharedPreferenceHelper.getSharedPreferenceInt(this, "position", 0)).getMediaTitle());
            songDescPpage.setText(playList.get(SharedPreferenceHelper.getSharedPreferenceInt(this, "position", 0)).getMediaDescription());
            Glide.with(this).load(playList.get(SharedPreferenceHelper.getSharedPreferenceInt(this, "position", 0)).getmediaImage()).apply(options).into(imageSongAlbumArt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the radio manager for the stream format it reports, and hands that result straight back
     * to the caller.
     */
    public Format getFormat() {
        return radioManager.getFormat();
    }

    /**
     * Stores mPosition as the selected index and redraws, but only once a list exists. With a null
     * list the stored position is left untouched.
     */
    public void setBottomView(int mPosition) {

        try {
            if (playList != null) {
                SharedPreferenceHelper.setSharedPreferenceInt(this, "position", mPosition);
                updateResources();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Keeps a reference to the caller's list rather than a copy. Clearing it here, as the home
     * menu item does, clears it for every holder.
     */
    public void getFavList(ArrayList<MediaMetaData> mList) {
        playList = mList;
    }

    private void setRecyclerView() {
        RecyclerView recyclerViewHorizontal = findViewById(R.id.recycler_view_bottom);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewHorizontal.setLayoutManager(linearLayoutManager);
        RecyclerAdapterHorizontal recyclerAdapterHorizontal = new RecyclerAdapterHorizontal(playList, this);
        recyclerViewHorizontal.setAdapter(recyclerAdapterHorizontal);
        recyclerAdapterHorizontal.setClickListener(this);

    }

    /**
     * Records the selected index and shows the pause icon without redrawing titles or images.
     */
    public void setPlayerButtonStatus(int position) {
        SharedPreferenceHelper.setSharedPreferenceInt(this, "position", position);
        btnPlay.setImageResource(R.drawable.ic_pause);
    }

    /**
     * Handles the station picked in SlidingUpActivity. It counts the pick toward the ad counter,
     * stores the returned "position" (0 if the extra is missing) and redraws. It then calls
     * playOrPause with that station's URL. A null data intent throws, and the exception is caught,
     * so nothing changes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == this.requestCode && resultCode == RESULT_OK) {
                AppConstants.ADD_COUNTER = AppConstants.ADD_COUNTER + 1;
                SharedPreferenceHelper.setSharedPreferenceInt(this, "addcounter", AppConstants.ADD_COUNTER);
                // Shared ad pacing, repeated across many actions: the static counter goes up by
                // one and is saved. Once the saved value reaches 7, the static counter goes back
                // to 0 and an ad is attempted. Example: saved 6, the tap makes it 7, an ad shows,
                // and the next tap saves 1.
                if (SharedPreferenceHelper.getSharedPreferenceInt(this, "addcounter", 0) >= 7) {
                    AppConstants.ADD_COUNTER = 0;
                    addsLoads();
                }
                SharedPreferenceHelper.setSharedPreferenceInt(this, "position", data.getIntExtra("position", 0));
                updateResources();
                radioManager.playOrPause(playList.get(SharedPreferenceHelper.getSharedPreferenceInt(this, "position", 0)).getMediaUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses navItemIndex as a position in the menu, so it relies on the drawer menu holding an item
     * at that index.
     */
    private void selectNavMenu() {
        navigationView.getMenu().getItem(navItemIndex).setChecked(true);
    }

    /**
     * Without a connection it only shows the no-internet dialog and leaves the current fragment in
     * place. Otherwise the replacement is posted 400 ms later, and commitAllowingStateLoss lets
     * the commit go ahead even if the state was saved in between.
     */
    private void loadHomeFragment() {
        selectNavMenu();
        if (utilityClass.checkInternetConnection()) {
            Runnable mPendingRunnable = new Runnable() {
                @Override
                public void run() {
                    Fragment fragment;
                    String appName = getString(R.string.app_name);
                    // Each app-name branch has its own index-to-fragment table, so the same
                    // navItemIndex can open different screens in different builds.
                    if (appName.equals("Fm Radio Hindi")) {
                        fragment = getHomeFragmentRadioFm();
                    } else if (appName.equals("Pakistani Radio")) {
                        fragment = getHomeFragmentPakiFm();
                    } else {
                        fragment = getHomeFragment();
                    }
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    // Set animation for fragment
                    fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                    // Through fragmentTransaction commit the selected fragment
                    fragmentTransaction.replace(R.id.container, fragment, CURRENT_TAG);
                    fragmentTransaction.commitAllowingStateLoss();
                }
            };
            mHandler.postDelayed(mPendingRunnable, 400);
        } else {
            utilityClass.getAlertDialogWithSingleButtons(this, getString(R.string.no_internet));
        }
        invalidateOptionsMenu();
    }

    /**
     * Counts one ad action, then maps navItemIndex to a fragment and passes the shared radio
     * manager to each fragment that takes one. Index 8 gives LegalFragment without a manager. Any
     * other unmatched index, such as 6 or 7, returns a MainFragment made with the no-argument
     * constructor.
     */
    private Fragment getHomeFragment() {
        AppConstants.ADD_COUNTER = AppConstants.ADD_COUNTER + 1;
        SharedPreferenceHelper.setSharedPreferenceInt(this, "addcounter", AppConstants.ADD_COUNTER);
        if (SharedPreferenceHelper.getSharedPreferenceInt(this, "addcounter", 0) >= 7) {
            AppConstants.ADD_COUNTER = 0;
            addsLoads();
        }
        Fragment fragment;
        switch (navItemIndex) {
            case 0:

                fragment = MainFragment.newInstance(playList, radioManager);
                ((MainFragment) fragment).getradioManager(radioManager);
                return fragment;
            case 1:

                fragment = FavoriteFragment.newInstance(playList);
                ((FavoriteFragment) fragment).getradioManager(radioManager);
                return fragment;
            case 2:

                fragment = NewsFragment.newInstance();
                ((NewsFragment) fragment).getradioManager(radioManager);
                return fragment;
            case 3:

                fragment = SpiritualFragment.newInstance();
                ((SpiritualFragment) fragment).getradioManager(radioManager);

                return fragment;
            case 4:
                fragment = RecordingFragment.newInstance();
                ((RecordingFragment) fragment).getradioManager(radioManager);

                return fragment;
            case 5:
                fragment = PodcastFragment.newInstance();
                ((PodcastFragment) fragment).getradioManager(radioManager);
                return fragment;

            case 8:
                fragment = LegalFragment.newInstance();
                return fragment;
            default:
                return new MainFragment();
        }
    }

    /**
     * Same pattern for the variant with an artists screen. Indexes 2 to 6 shift to artists, news,
     * spiritual, podcast and recordings, which match the indexes set by
     * setUpNavigationViewRadioFm.
     */
    private Fragment getHomeFragmentRadioFm() {
        AppConstants.ADD_COUNTER = AppConstants.ADD_COUNTER + 1;
        SharedPreferenceHelper.setSharedPreferenceInt(this, "addcounter", AppConstants.ADD_COUNTER);
        if (SharedPreferenceHelper.getSharedPreferenceInt(this, "addcounter", 0) >= 7) {
            AppConstants.ADD_COUNTER = 0;
            addsLoads();
        }
        Fragment fragment;
        switch (navItemIndex) {
            case 0:

                fragment = MainFragment.newInstance(playList, radioManager);
                ((MainFragment) fragment).getradioManager(radioManager);
                return fragment;
            case 1:

                fragment = FavoriteFragment.newInstance(playList);
                ((FavoriteFragment) fragment).getradioManager(radioManager);
                return fragment;
            case 2:
                fragment = ArtistsFragment.newInstance();
                ((ArtistsFragment) fragment).getradioManager(radioManager);
                return fragment;

            case 3:

                fragment = NewsFragment.newInstance();
                ((NewsFragment) fragment).getradioManager(radioManager);
                return fragment;
            case 4:
                fragment = SpiritualFragment.newInstance();
                ((SpiritualFragment) fragment).getradioManager(radioManager);
                return fragment;
            case 5:
                fragment = PodcastFragment.newInstance();
                ((PodcastFragment) fragment).getradioManager(radioManager);
                return fragment;
            case 6:
                fragment = RecordingFragment.newInstance();
                ((RecordingFragment) fragment).getradioManager(radioManager);
                return fragment;

            case 8:
                fragment = LegalFragment.newInstance();
                return fragment;
            default:
                return new MainFragment();
        }
    }

    /**
     * Reduced table: only 0, 1, 5 and 8 have screens. The other indexes that setUpNavigationView
     * can set, 2 and 3, reach the default MainFragment built without a list or manager.
     */
    private Fragment getHomeFragmentPakiFm() {
        AppConstants.ADD_COUNTER = AppConstants.ADD_COUNTER + 1;
        SharedPreferenceHelper.setSharedPreferenceInt(this, "addcounter", AppConstants.ADD_COUNTER);
        if (SharedPreferenceHelper.getSharedPreferenceInt(this, "addcounter", 0) >= 7) {
            AppConstants.ADD_COUNTER = 0;
            addsLoads();
        }
        Fragment fragment;
        switch (navItemIndex) {
            case 0:

                fragment = MainFragment.newInstance(playList, radioManager);
                ((MainFragment) fragment).getradioManager(radioManager);
                return fragment;
            case 1:

                fragment = FavoriteFragment.newInstance(playList);
                ((FavoriteFragment) fragment).getradioManager(radioManager);
                return fragment;

            case 5:
                fragment = PodcastFragment.newInstance();
                ((PodcastFragment) fragment).getradioManager(radioManager);
                return fragment;

            case 8:
                fragment = LegalFragment.newInstance();
                return fragment;
            default:
                return new MainFragment();
        }
    }

    /**
     * Prefers a loaded rewarded video. If none is loaded, it starts a rewarded load and shows a
     * loaded interstitial instead. With neither ready, it finishes the activity when flagAds is
     * set, and otherwise starts an interstitial load for next time.
     */
    private void addsLoads() {
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        } else {
            loadRewardedVideoAd();
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else if (flagAds) {
                finish();
            } else {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    /**
     * activityTitles is indexed by navItemIndex, so the title array needs an entry for every index
     * the drawer can set.
     */
    private void setToolbarTitle() {
        getSupportActionBar().setTitle(activityTitles[navItemIndex]);
    }

    /**
     * Drawer handler for the builds that do not take the first app-name branch. Screen items set
     * navItemIndex and CURRENT_TAG, then fall through to load a fragment. Privacy, share and rate
     * start external activities and return early, so the menu selection and the current fragment
     * stay unchanged.
     */
    private void setUpNavigationView() {
        // NavigationView.OnNavigationItemSelectedListener is used to detect the selected navItemIndex

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            // This method will trigger on item Click of navigation menu
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // check to see which item was being clicked and perform appropriate action
                switch (menuItem.getItemId()) {
                    case R.id.home:
                        navItemIndex = 0;
                        CURRENT_TAG = TAG_HOME;
                        // Home empties the shared station list in place, so whichever fragment
                        // loads next starts from an empty list.
                        if (playList != null) {
                            playList.clear();
                        }
                        break;
                    case R.id.favorite:
                        navItemIndex = 1;
                        CURRENT_TAG = TAG_FAVORITE;
                        break;
                    case R.id.news:
                        navItemIndex = 2;
                        CURRENT_TAG = TAG_RECORDINGS;
                        break;
                    // Both news and artist set index 2, so in this mapping both open whatever
                    // getHomeFragment returns for 2.
                    case R.id.artist:
                        navItemIndex = 2;
                        CURRENT_TAG = TAG_ARTISTS;
                        break;
                    case R.id.spiritual:
                        navItemIndex = 3;
                        CURRENT_TAG = TAG_RECORDINGS;
                        break;
                    case R.id.podcast:
                        navItemIndex = 5;
                        CURRENT_TAG = TAG_PODCAST;
                        break;
                    case R.id.privacy_policy:
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MusicActivity.this.getString(R.string.privacy_policy_url)));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        drawer.closeDrawers();
                        return true;
                    case R.id.nav_legal:
                        navItemIndex = 8;
                        CURRENT_TAG = TAG_LEGAL;
                        break;
                    case R.id.share:
                        try {
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_TEXT,
                                    "Check out the App at: https://play.google.com/store/apps/details?id="
                                            + getPackageName());
                            shareIntent.setType("text/plain");
                            startActivity(shareIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        drawer.closeDrawers();
                        return true;
                    case R.id.rate_us:
                        String package_name = getPackageName();
                        // First tries a market: URI. If no app handles it,
                        // ActivityNotFoundException falls back to the store's web address with the
                        // same package name.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + package_name)));
                        }
                        drawer.closeDrawers();
                        return true;
                    default:
                        navItemIndex = 0;
                }

                // Whichever branch runs, the following line leaves the tapped item checked.
                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                } else {
                    menuItem.setChecked(true);
                }
                menuItem.setChecked(true);
                loadHomeFragment();
                drawer.closeDrawers();
                return true;
            }
        });


        // The toggle keeps isDrawerShow in step with the drawer. onBackPressed reads that flag to
        // decide between closing the drawer and showing the dialog.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {
            @Override
            public void onDrawerClosed(View drawerView) {
                isDrawerShow = false;
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                isDrawerShow = true;
                super.onDrawerOpened(drawerView);
            }
        };
        //Setting the actionbarToggle to drawer layout
        drawer.setDrawerListener(actionBarDrawerToggle);
        //calling sync state is necessary or else your hamburger icon wont show up
        actionBarDrawerToggle.syncState();
    }

    /**
     * Drawer handler for the first app-name build. It matches getHomeFragmentRadioFm: artists 2,
     * news 3, spiritual 4, podcast 5, recordings 6, legal 8. The external items return early, as
     * in setUpNavigationView.
     */
    private void setUpNavigationViewRadioFm() {
        // NavigationView.OnNavigationItemSelectedListener is used to detect the selected navItemIndex

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            // This method will trigger on item Click of navigation menu
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // check to see which item was being clicked and perform appropriate action
                switch (menuItem.getItemId()) {
                    case R.id.home:
                        navItemIndex = 0;
                        CURRENT_TAG = TAG_HOME;
                        if (playList != null) {
                            playList.clear();
                        }
                        break;
                    case R.id.favorite:
                        navItemIndex = 1;
                        CURRENT_TAG = TAG_FAVORITE;
                        break;

                    case R.id.artist:
                        navItemIndex = 2;
                        CURRENT_TAG = TAG_ARTISTS;
                        break;

                    case R.id.news:
                        navItemIndex = 3;
                        CURRENT_TAG = TAG_RECORDINGS;
                        break;
                    case R.id.spiritual:
                        navItemIndex = 4;
                        CURRENT_TAG = TAG_RECORDINGS;
                        break;
                    case R.id.podcast:
                        navItemIndex = 5;
                        CURRENT_TAG = TAG_PODCAST;
                        break;
                    case R.id.recordings:
                        navItemIndex = 6;
                        CURRENT_TAG = TAG_RECORDINGS;
                        break;
                    case R.id.privacy_policy:
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MusicActivity.this.getString(R.string.privacy_policy_url)));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        drawer.closeDrawers();
                        return true;
                    case R.id.nav_legal:
                        navItemIndex = 8;
                        CURRENT_TAG = TAG_LEGAL;
                        break;
                    case R.id.share:
                        try {
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_TEXT,
                                    "Check out the App at: https://play.google.com/store/apps/details?id="
                                            + getPackageName());
                            shareIntent.setType("text/plain");
                            startActivity(shareIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        drawer.closeDrawers();
                        return true;
                    case R.id.rate_us:
                        String package_name = getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + package_name)));
                        }
                        drawer.closeDrawers();
                        return true;

                    default:
                        navItemIndex = 0;
                }
                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                } else {
                    menuItem.setChecked(true);
                }
                menuItem.setChecked(true);
                loadHomeFragment();

                drawer.closeDrawers();

                return true;
            }
        });


        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {
            @Override
            public void onDrawerClosed(View drawerView) {
                isDrawerShow = false;
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                isDrawerShow = true;
                super.onDrawerOpened(drawerView);
            }
        };

        //Setting the actionbarToggle to drawer layout
        drawer.setDrawerListener(actionBarDrawerToggle);

        //calling sync state is necessary or else your hamburger icon wont show up
        actionBarDrawerToggle.syncState();
    }

    /**
     * Does nothing while isExpand is true. Otherwise the first press closes an open drawer, and a
     * press with the drawer closed opens the two-button dialog from the utility class instead of
     * leaving at once.
     */
    @Override
    public void onBackPressed() {
        if (!isExpand) {
            if (isDrawerShow) {
                drawer.closeDrawers();
            } else {
                overridePendingTransition(0, 0);
                utilityClass.getAlertDialogWithTwoButtons(this);
            }
        }
    }

    /**
     * Receives playback status strings posted on EventBus, and only between onStart and onStop. An
     * error status opens the not-playing dialog. Every status updates the small play icon, is
     * cached in status, and switches the panel between its playing and stopped looks.
     */
    @Subscribe
    public void onEvent(String status) {
        switch (status) {
            case "PlaybackStatus_LOADING":
                break;
            case "PlaybackStatus_ERROR":
                utilityClass.RadioNotPlaying(this);
                break;
            default:
        }
        try {
            // Only the exact PLAYING status shows the pause icon. Loading, error and any other
            // string show the play icon.
            playTrigger.setImageResource(status.equals("PlaybackStatus_PLAYING") ? R.drawable.ic_pause_black : R.drawable.ic_play_arrow_black);
            this.status = status;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // While playing, the current station's name and image are saved to preferences. The
            // chronometer is reset to now, so it shows time since this playing event. Other
            // statuses stop the spin and freeze the chronometer.
            if (status.equals("PlaybackStatus_PLAYING")) {
                if (playList != null) {
                    SharedPreferenceHelper.setSharedPreferenceString(MusicActivity.this, "radioname", playList.get(SharedPreferenceHelper.getSharedPreferenceInt(this, "position", 0)).getMediaTitle());
                    SharedPreferenceHelper.setSharedPreferenceString(MusicActivity.this, "radioimage", playList.get(SharedPreferenceHelper.getSharedPreferenceInt(this, "position", 0)).getmediaImage());
                }
                btnPlay.setImageResource(R.drawable.ic_pause);
                rotateAlbumArt(8500);
                rotateBottomImage(4500);
                setTimer();
                chronometer.setBase(SystemClock.elapsedRealtime());
                chronometer.start();

            } else {
                btnPlay.setImageResource(R.drawable.ic_play);
                rotateAlbumArt(0);
                rotateBottomImage(0);
                setTimer();
                chronometer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Pauses the rewarded-ad instance along with the activity. onResume resumes it.
     */
    @Override
    protected void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    /**
     * EventBus delivery starts here and stops in onStop, so status events are missed while the
     * activity is not visible. onResume makes up for this by reposting the current status.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        if (mHandler != null)
            mHandler.removeCallbacks(null);

        super.onStop();
    }

    /**
     * Stops RadioService and unbinds the radio manager, so destroying this activity also ends
     * playback.
     */
    @Override
    public void onDestroy() {
        try {
            stopService(serviceIntent);
            // The receiver and a running sleep timer go with this activity.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
            if (countDownTimer != null)
                countDownTimer.cancel();
            radioManager.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();

    }

    /**
     * Builds the banner into the bottom ad container and loads a fresh interstitial. If the
     * service is already bound and reports a non-empty status, that status is reposted so onEvent
     * brings the UI up to date. Otherwise the manager is bound.
     */
    @Override
    public void onResume() {
        CreateAdView.getInstance().create(this, linearLayout);
        mRewardedVideoAd.resume(this);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        if (radioManager.isServiceBound() && !radioManager.getStatus().equals("")) {
            EventBus.getDefault().post(radioManager.getStatus());
        }

        if (!radioManager.isServiceBound()) {
            radioManager.bind();
        }
        super.onResume();

    }

    private void changeButtonColor(ImageView imageButton) {

        try {
            imageButton.setColorFilter(Color.BLACK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    /**
     * Spins the large album art around its centre, one full turn per time milliseconds. A non-zero
     * time repeats forever, for example 8500 ms per turn. A time of 0 runs a single zero-length
     * pass, which leaves the image still.
     */
    void rotateAlbumArt(int time) {
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        if (time != 0) {
            anim.setRepeatCount(Animation.INFINITE);
        }
        anim.setDuration(time);// Use 0 ms to rotate instantly
        imageSongAlbumArt.setAnimation(anim);
        imageSongAlbumArt.startAnimation(anim);
    }

    /**
     * Same rotation for the bottom-bar thumbnail. Callers pass 4500 ms for a faster spin than the
     * album art's 8500 ms, or 0 to stop.
     */
    void rotateBottomImage(int time) {
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        if (time != 0) {
            anim.setRepeatCount(Animation.INFINITE);
        }
        anim.setDuration(time);// Use 0 ms to rotate instantly
        imgBottom.setAnimation(anim);
        imgBottom.startAnimation(anim);
    }

    /**
     * Called by fragments with a new station list. It counts one ad action, shows the bottom bar
     * when flag is true, keeps the list by reference and forwards it to the radio manager.
     */
    public void getUpdateList(ArrayList<MediaMetaData> mediaList, boolean flag) {
        AppConstants.ADD_COUNTER = AppConstants.ADD_COUNTER + 1;
        SharedPreferenceHelper.setSharedPreferenceInt(this, "addcounter", AppConstants.ADD_COUNTER);
        if (SharedPreferenceHelper.getSharedPreferenceInt(this, "addcounter", 0) >= 7) {
            AppConstants.ADD_COUNTER = 0;
            addsLoads();
        }
        if (flag) {
            llBottomView.setVisibility(View.VISIBLE);
        }
        playList = mediaList;
        radioManager.sendMediaList(playList);

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    /**
     * Same close handling as the interstitial: finish when flagAds is set, and always queue the
     * next rewarded load.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        if (flagAds) {
            finish();
        }
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    /**
     * Clears flagAds, so closing later ads no longer finishes the activity.
     */
    @Override
    public void dialogLeftButtonPressed() {
        flagAds = false;
    }

    @Override
    public void dialogOKButtonPressed() {

    }

    @Override
    public void dialogOKPressed() {

    }

    /**
     * Sets flagAds and tries an ad right away. If no ad is ready, addsLoads finishes the activity
     * at once; otherwise closing the ad finishes it.
     */
    @Override
    public void dialogRightButtonPressed() {
        flagAds = true;
        addsLoads();
    }

    /**
     * Every panel control, including the collapse arrow, needs an internet connection. Without
     * one, only the no-internet dialog appears. Most branches count one ad action and catch their
     * own exceptions, so a bad list or position only prints a stack trace.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onClick(View view) {
        if (utilityClass.checkInternetConnection()) {
            switch (view.getId()) {
                case R.id.btn_backward: {
                    try {
                        AppConstants.ADD_COUNTER = AppConstants.ADD_COUNTER + 1;
                        SharedPreferenceHelper.setSharedPreferenceInt(this, "addcounter", AppConstants.ADD_COUNTER);
                        if (SharedPreferenceHelper.getSharedPreferenceInt(this, "addcounter", 0) >= 7) {
                            AppConstants.ADD_COUNTER = 0;
                            addsLoads();
                        }
                        // Moves back only from positions above 0. Example: at 3 it stores 2,
                        // redraws, plays the station at 2 and shows its title; at 0 it shows the
                        // no-more-stations toast.
                        if (SharedPreferenceHelper.getSharedPreferenceInt(this, "position", 0) > 0) {
                            SharedPreferenceHelper.setSharedPreferenceInt(this, "position", SharedPreferenceHelper.getSharedPreferenceInt(this, "position", 1) - 1);
                            updateResources();
                            favUnfav();
                            radioManager.playOrPause(playList.get(SharedPreferenceHelper.getSharedPreferenceInt(this, "position", 0)).getMediaUrl());
                            Toast.makeText(this, playList.get(SharedPreferenceHelper.getSharedPreferenceInt(this, "position", 0)).getMediaTitle(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, getString(R.string.no_more_stations), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case R.id.btn_play_pause: {
                    try {
                        AppConstants.ADD_COUNTER = AppConstants.ADD_COUNTER + 1;
                        SharedPreferenceHelper.setSharedPreferenceInt(this, "addcounter", AppConstants.ADD_COUNTER);
                        if (SharedPreferenceHelper.getSharedPreferenceInt(this, "addcounter", 0) >= 7) {
                            AppConstants.ADD_COUNTER = 0;
                            addsLoads();
                        }
                        // Both branches call playOrPause with the current URL, and the cached
                        // status only decides whether the animations stop or start. The icon
                        // itself changes when the next status event arrives.
                        if (status != null && status.equals("PlaybackStatus_PLAYING")) {
                            radioManager.playOrPause(playList.get(SharedPreferenceHelper.getSharedPreferenceInt(this, "position", 0)).getMediaUrl());
                            rotateAlbumArt(0);
                            rotateBottomImage(0);
                        } else {
                            radioManager.playOrPause(playList.get(SharedPreferenceHelper.getSharedPreferenceInt(this, "position", 0)).getMediaUrl());
                            rotateAlbumArt(8500);
                            rotateBottomImage(4500);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case R.id.btn_forward:
                    try {
                        AppConstants.ADD_COUNTER = AppConstants.ADD_COUNTER + 1;
                        SharedPreferenceHelper.setSharedPreferenceInt(this, "addcounter", AppConstants.ADD_COUNTER);
                        if (SharedPreferenceHelper.getSharedPreferenceInt(this, "addcounter", 0) >= 7) {
                            AppConstants.ADD_COUNTER = 0;
                            addsLoads();
                        }
                        // Moves forward only while position is below the last index. Example: with
                        // 5 stations, position 3 moves to 4, while position 4 fails 4 > 4 and
                        // shows the toast.
                        if ((playList.size() - 1) > SharedPreferenceHelper.getSharedPreferenceInt(this, "position", 0)) {
                            SharedPreferenceHelper.setSharedPreferenceInt(this, "position", SharedPreferenceHelper.getSharedPreferenceInt(this, "position", 0) + 1);
                            updateResources();
                            favUnfav();
                            radioManager.playOrPause(playList.get(SharedPreferenceHelper.getSharedPreferenceInt(this, "position", 0)).getMediaUrl());
                            Toast.makeText(this, playList.get(SharedPreferenceHelper.getSharedPreferenceInt(this, "position", 0)).getMediaTitle(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, getString(R.string.no_more_stations), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Slides the full panel down only if it is showing; otherwise the tap does
                // nothing.
                case R.id.down_image:
                    if (rlPlayerLayout.getVisibility() == View.VISIBLE) {
                        Animation anim = AnimationUtils.loadAnimation(this, R.anim.bottom_down);
                        rlPlayerLayout.startAnimation(anim);
                        rlPlayerLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.fav_icon:
                    try {
                        AppConstants.ADD_COUNTER = AppConstants.ADD_COUNTER + 1;
                        SharedPreferenceHelper.setSharedPreferenceInt(this, "addcounter", AppConstants.ADD_COUNTER);
                        if (SharedPreferenceHelper.getSharedPreferenceInt(this, "addcounter", 0) >= 7) {
                            AppConstants.ADD_COUNTER = 0;
                            addsLoads();
                        }
                        // The database, not the item's own flag, decides whether this tap adds or
                        // removes the favourite. The media id must parse as an int for the
                        // database key. A null or emptied list leaves the heart as it is.
                        boolean flag = databaseHelper.isFavItem(Integer.parseInt(playList.get(SharedPreferenceHelper.getSharedPreferenceInt(this, "position", 0)).getMediaId()));
                        // If the station is not yet a favourite, it is marked and inserted.
                        // Otherwise the station is unmarked and deleted by its parsed id, and the
                        // heart icon follows either way.
                        if (playList != null && !flag) {

                            playList.get(SharedPreferenceHelper.getSharedPreferenceInt(this, "position", 0)).setFav(true);
                            Glide.with(this).load(R.drawable.fav_icon_fill).into(btnFav);
                            databaseHelper.insertFavIntoLibTable(playList.get(SharedPreferenceHelper.getSharedPreferenceInt(this, "position", 0)));
                        } else {
                            playList.get(SharedPreferenceHelper.getSharedPreferenceInt(this, "position", 0)).setFav(false);
                            Glide.with(this).load(R.drawable.fav_icon).into(btnFav);
                            databaseHelper.deleteItemFromFav(Integer.parseInt(playList.get(SharedPreferenceHelper.getSharedPreferenceInt(this, "position", 0)).getMediaId()));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;
                case R.id.iv_music_list_ppage:
                    try {
                        AppConstants.ADD_COUNTER = AppConstants.ADD_COUNTER + 1;
                        SharedPreferenceHelper.setSharedPreferenceInt(this, "addcounter", AppConstants.ADD_COUNTER);
                        if (SharedPreferenceHelper.getSharedPreferenceInt(this, "addcounter", 0) >= 7) {
                            AppConstants.ADD_COUNTER = 0;
                            addsLoads();
                        }
                        // Opens the station picker with the current list and the custom slide
                        // animation. The pick comes back in onActivityResult under requestCode.
                        Intent intent = new Intent(this, SlidingUpActivity.class);
                        Bundle bndlanimation =
                                ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.right_to_left_animation, R.anim.sliding_animation).toBundle();
                        intent.putParcelableArrayListExtra("mediaList", playList);
                        startActivityForResult(intent, requestCode, bndlanimation);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case R.id.playTrigger:
                    if (playList != null) {
                        // An empty URL ends the click here, with no redraw and no playback call. A
                        // null list skips the branch entirely.
                        if (TextUtils.isEmpty(playList.get(SharedPreferenceHelper.getSharedPreferenceInt(this, "position", 0)).getMediaUrl()))
                            return;

                        updateResources();
                        radioManager.playOrPause(playList.get(SharedPreferenceHelper.getSharedPreferenceInt(this, "position", 0)).getMediaUrl());
                    }
                    break;
                case R.id.record_icon:
                    try {
                        AppConstants.ADD_COUNTER = AppConstants.ADD_COUNTER + 1;
                        SharedPreferenceHelper.setSharedPreferenceInt(this, "addcounter", AppConstants.ADD_COUNTER);
                        if (SharedPreferenceHelper.getSharedPreferenceInt(this, "addcounter", 0) >= 7) {
                            AppConstants.ADD_COUNTER = 0;
                            addsLoads();
                        }
                        // On API 23 and up, recording waits for the permission result. Below that
                        // it starts at once.
                        requestPermission();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.time_icon:
                    AppConstants.ADD_COUNTER = AppConstants.ADD_COUNTER + 1;
                    SharedPreferenceHelper.setSharedPreferenceInt(this, "addcounter", AppConstants.ADD_COUNTER);

                    if (SharedPreferenceHelper.getSharedPreferenceInt(this, "addcounter", 0) >= 7) {
                        AppConstants.ADD_COUNTER = 0;
                        addsLoads();
                    }

                    // A running timer gets a dialog that can cancel it. Otherwise the dial dialog
                    // sets a new one. Both dialogs can only be closed with their buttons.
                    if (isTimerPlay) {
                        try {

                            final Dialog alertDialog = new Dialog(this);
                            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            alertDialog.setCancelable(false);
                            alertDialog.setContentView(R.layout.timer_view_dialog_second);
                            TextView btnOk = alertDialog.findViewById(R.id.ok_button);
                            TextView btncancel = alertDialog.findViewById(R.id.cancel_button);
                            // Cancelling stops the countdown before onFinish can run, so the
                            // activity stays open, and clears the running flag for the next tap.
                            btnOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    countDownTimer.cancel();
                                    timeProgress.setVisibility(View.GONE);
                                    isTimerPlay = false;
                                    alertDialog.dismiss();
                                }
                            });
                            btncancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialog.cancel();
                                }
                            });
                            alertDialog.show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {

                            final Dialog alertDialog = new Dialog(this);
                            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            alertDialog.setCancelable(false);
                            alertDialog.setContentView(R.layout.timer_view_dialog);
                            TextView btnOk = alertDialog.findViewById(R.id.ok_button);
                            TextView btncancel = alertDialog.findViewById(R.id.cancel_button);
                            TextView message = alertDialog.findViewById(R.id.message);
                            circleAlarmTimerView = alertDialog.findViewById(R.id.circletimerview);
                            circleAlarmTimerView.setVisibility(View.VISIBLE);
                            // The dial reports the time as text when dragging starts and ends.
                            // getTime parses each report into hour and minutes.
                            circleAlarmTimerView.setOnTimeChangedListener(new CircleAlarmTimerView.OnTimeChangedListener() {
                                @Override
                                public void start(String time) {
                                    getTime(time);
                                }

                                @Override
                                public void end(String time) {
                                    getTime(time);
                                }
                            });
                            // OK starts a countdown only if the stored hour or minutes are above
                            // zero. Otherwise getTimeInMilliSeconds shows a prompt and the dialog
                            // still closes.
                            btnOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getTimeInMilliSeconds();
                                    alertDialog.dismiss();
                                }
                            });
                            btncancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog.show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    break;
            }
        } else {
            utilityClass.getAlertDialogWithSingleButtons(this, getString(R.string.no_internet));
        }

    }

    /**
     * Asks for write access to external storage on API 23 and up, with no check for an earlier
     * grant. The system answers through onRequestPermissionsResult.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);
        } else {
            recordMethod();
        }
    }

    /**
     * Starts recording only for this request code with a first result of granted. Any other
     * outcome, including an empty result array, shows the not-granted toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_WRITE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recordMethod();
        } else {
            Toast.makeText(this, "permission not granted", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Recording toggles only while the cached status is PLAYING. RecordManager receives the record
     * icon view along with the activity. In any other state a toast asks for playback first.
     */
    private void recordMethod() {
        if (status != null && status.equals("PlaybackStatus_PLAYING")) {
            try {
                RecordManager.getInstance().changeRecordState(MusicActivity.this, findViewById(R.id.record_icon));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(MusicActivity.this, getString(R.string.recording_alert), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Expects "hours:minutes". Each part is parsed in turn, so if the minutes part is not numeric,
     * hour is already updated while minutes keeps its old value.
     */
    void getTime(String time) {
        try {
            String[] timing = time.split(":");
            hour = Integer.parseInt(timing[0]);
            minutes = Integer.parseInt(timing[1]);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * Converts the dial's hours and minutes to milliseconds and starts the countdown. Example: 1 h
     * 30 min gives (60 + 30) · 60 · 1000 = 5,400,000 ms.
     */
    void getTimeInMilliSeconds() {
        try {
            if (hour > 0 || minutes > 0) {
                int times = ((hour * 60) + minutes) * 60 * 1000;
                countDownTimer(times);

            } else {
                Toast.makeText(this, "Please set time to sleep!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
