/*
 * Robolectric tests that drive MusicActivity, obtained from Host.launch, through its sleep timer
 * and volume ring. drag turns a list of angles into one touch gesture on a view, setTimer wraps
 * that gesture between a click on the timer icon and a click on the dialog's OK button, and idle
 * moves the main looper's clock forward so the countdown's scheduled work runs. The assertions
 * check the countdown text and visibility, whether the activity is finishing, which service
 * Robolectric recorded as stopped, and the STREAM_MUSIC volume. Host.close runs after every test.
 */
package com.velrenix.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.velrenix.fm.activity.MusicActivity;
import com.velrenix.fm.player.RadioService;
import com.velrenix.fm.widgets.CircularSeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** The sleep timer dial and the volume ring, turned by a finger. */
@RunWith(RobolectricTestRunner.class)
public class TimerVolumeTest {

    @After
    public void close() {
        Host.close();
    }

    /** Drags a finger round the view's centre through the given angles (degrees clockwise from 12). */
    static void drag(View view, float... degrees) throws InterruptedException {
        // Layout may not have run yet, and with a zero width every touch point would land at the
        // view's corner.
        Host.runUntil(() -> view.getWidth() > 0, 2000);
        // A third of the shorter side keeps every touch point inside the view and well away from
        // the centre.
        float r = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long down = SystemClock.uptimeMillis();
        // The loop runs one step past the last angle. Step 0 is DOWN at the first angle, the
        // middle steps are MOVEs, and the extra step is UP at the last angle again, because the
        // index is clamped; (10, 90) gives DOWN at 10°, MOVE at 90° and UP at 90°. At least one
        // angle is needed, since an empty array would index -1, so setTimer skips the call when no
        // angles are given.
        for (int i = 0; i <= degrees.length; i++) {
            double a = Math.toRadians(degrees[Math.min(i, degrees.length - 1)]);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == degrees.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Screen y grows downward, so subtracting the cosine puts 0° at the top and 90° to the
            // right. Each event is stamped 1 ms after the one before it.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i, action,
                    view.getWidth() / 2f + r * (float) Math.sin(a), view.getHeight() / 2f - r * (float) Math.cos(a), 0));
        }
    }

    /** Opens the timer dialog, turns the dial through the angles and presses OK. */
    static void setTimer(MusicActivity activity, float... degrees) throws InterruptedException {
        activity.findViewById(R.id.time_icon).performClick();
        // The timer dialog is taken to be the most recently shown dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (degrees.length > 0) {
            drag(dialog.findViewById(R.id.circletimerview), degrees);
        }
        dialog.findViewById(R.id.ok_button).performClick();
    }

    static void idle(Duration time) {
        // The main looper is paused under Robolectric, so posted countdown ticks run only when
        // this call moves its clock forward.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    @Test
    public void aFullTurnAndAQuarterStartsAnHourAndAQuarterCountdown() throws Exception {
        MusicActivity activity = Host.launch();
        // The path wraps past 12 o'clock once (350° to 10°) and ends a quarter turn later, and the
        // test expects 1 h 15 min. After one idle second the display should read 01:14:59.
        setTimer(activity, 10, 90, 180, 270, 350, 10, 45, 90.5f);
        idle(Duration.ofSeconds(1));
        View progress = activity.findViewById(R.id.time_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals("01:14:59", Host.text(activity, R.id.time_progress));
        idle(Duration.ofMinutes(1));
        // One more idle minute takes exactly 60 s off the display.
        assertEquals("01:13:59", Host.text(activity, R.id.time_progress));
    }

    @Test
    public void atZeroTheActivityFinishesAndTheServiceStops() throws Exception {
        MusicActivity activity = Host.launch();
        // This is half a turn, which the test expects to set 30 minutes, so the activity is still
        // open at 29 minutes and finishing by 31.
        setTimer(activity, 10, 90, 180.5f);
        idle(Duration.ofMinutes(29));
        assertFalse(activity.isFinishing());
        idle(Duration.ofMinutes(2));
        assertTrue(activity.isFinishing());
        // The test expects that driving the lifecycle to destroy stops RadioService, and checks
        // this through the application's stopped-service record.
        Host.controller.pause().stop().destroy();
        assertEquals(RadioService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void okWithoutATimeAsksForOne() throws Exception {
        MusicActivity activity = Host.launch();
        // No angles are given, so OK is pressed with the dial untouched.
        setTimer(activity);
        assertEquals("Please set time to sleep!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.time_progress).getVisibility());
    }

    @Test
    public void whileItRunsTheIconOffersToCancelIt() throws Exception {
        MusicActivity activity = Host.launch();
        setTimer(activity, 10, 90, 180.5f);
        View progress = activity.findViewById(R.id.time_progress);
        activity.findViewById(R.id.time_icon).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        // While a countdown runs, the icon opens a different dialog that has no dial.
        assertNull(second.findViewById(R.id.circletimerview));
        second.findViewById(R.id.cancel_button).performClick();
        assertFalse(second.isShowing());
        assertEquals(View.VISIBLE, progress.getVisibility());

        activity.findViewById(R.id.time_icon).performClick();
        // OK in that dialog ends the countdown, so 31 minutes later, past the 30 it was set to,
        // the activity is still open.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        assertEquals(View.GONE, progress.getVisibility());
        idle(Duration.ofMinutes(31));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theVolumeRingStartsAtTheVolumeAndDraggingSetsIt() throws Exception {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The volume is set before launch so that the ring's first value can be checked.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        MusicActivity activity = Host.launch();
        Host.tap(Host.grid(activity), 0);
        activity.findViewById(R.id.ll_bottom_view).performClick();
        CircularSeekBar ring = activity.findViewById(R.id.song_progress_circular);
        // mProgress is private, so it is read by reflection.
        Field progress = CircularSeekBar.class.getDeclaredField("mProgress");
        progress.setAccessible(true);
        assertEquals(5, progress.getInt(ring));

        AudioManager music = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = music.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The drag starts at the angle matching volume 5 and ends at 90°, a quarter turn. For
        // example, with a max of 15 it begins at 120° and the expected volume is round(3.75) = 4.
        // The stream and the ring must both hold that value.
        drag(ring, 360f * 5 / max, 110, 100, 90);
        assertEquals(Math.round(max / 4f), music.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(Math.round(max / 4f), progress.getInt(ring));
    }
}
