/*
 * Drives MainActivity through Robolectric and checks what the user would see after taps on the
 * list. Before each tap, ShadowMediaPlayer is given media info or an exception for that row's
 * link, and the create listener records every player in creation order for later inspection. The
 * main looper is paused, so tests run posted work with idle and move the clock with idleFor; the
 * counter updates from a real-time Timer, so waitFor sleeps for real between idles. The ad stubs
 * log to tag "Ads", which is how ads being shown are observed. After each test a back press
 * finishes the activity.
 */
package com.valneto.LarbiImghrane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Launches MainActivity as the host does. ShadowMediaPlayer plays the server of the links.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Filled by the create listener in creation order, so players.get(0) belongs to the first tap
     * and players.get(1) to the second, even if the first failed.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private String[] links;
    private ListView list;
    private TextView counting;
    private TextView size;
    private SeekBar seekBar;

    @Before
    public void launch() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Read by reflection from the activity's private field "links", so renaming that field
        // breaks every test that taps.
        links = ReflectionHelpers.getField(activity, "links");
        list = activity.findViewById(R.id.list_view);
        counting = activity.findViewById(R.id.text_view_counting);
        size = activity.findViewById(R.id.text_view_size);
        seekBar = activity.findViewById(R.id.seek_bar);
    }

    @After
    public void leave() {
        activity.onBackPressed();
    }

    /**
     * Registers the link's media info before the click, because ShadowMediaPlayer needs info for a
     * data source. The second MediaInfo argument is the preparation delay, so 0 prepares at once.
     * Idling then runs the prepare callbacks.
     */
    private void tap(int position, int duration) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(links[position]),
                new ShadowMediaPlayer.MediaInfo(duration, 0));
        // The view is null and the id equals the position.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what the counter's real-time Timer posts, for up to 3 s or until label shows. */
    private String waitFor(String label) throws InterruptedException {
        // At most 300 rounds of 10 ms, about 3 s. The current text is returned even when the label
        // never appears, so callers can assert that the counter stopped, as at 152.
        for (int i = 0; i < 300 && !label.contentEquals(counting.getText()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return counting.getText().toString();
    }

    private void advance(int seconds) {
        // Moves Robolectric's clock, which the shadow player's position follows, and runs whatever
        // comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void launchListsTheThirtyTitlesInArabicFont() {
        assertEquals(30, list.getAdapter().getCount());
        TextView last = list.getAdapter().getView(29, null, list).findViewById(R.id.text_view_title);
        assertEquals("Yan igmrn ", last.getText().toString());
        Typeface arabic = Typeface.createFromAsset(activity.getAssets(), "arabic.otf");
        assertEquals(shadowOf(arabic).getFontDescription(), shadowOf(last.getTypeface()).getFontDescription());
        // The banner is loaded at launch; the AdView stub logs "banner " plus the unit id, which
        // is "banner".
        assertEquals("banner banner", ShadowLog.getLogsForTag("Ads").get(0).msg);
    }

    @Test
    public void tapShowsTheDialogPlaysTheRowsLinkAndShowsItsLength() {
        // A stream that takes 5 s to load leaves the main thread free meanwhile.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(links[5]), new ShadowMediaPlayer.MediaInfo(125000, 5000));
        long start = SystemClock.uptimeMillis();
        list.performItemClick(null, 5, 5);
        // The clock moves less than 5 s across the click, so the load must not finish inside it.
        assertTrue(SystemClock.uptimeMillis() - start < 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        advance(5);
        assertFalse(dialog.isShowing());
        assertEquals(DataSource.toDataSource(links[5]), shadowOf(players.get(0)).getDataSource());
        assertTrue(players.get(0).isPlaying());
        assertEquals("2:05", size.getText().toString());

        // A new tap releases the old player, whether it plays or is paused.
        tap(6, 3725000);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertTrue(players.get(1).isPlaying());
        assertEquals("62:05", size.getText().toString());
        // Pauses player 1 before the next tap, which covers the paused case.
        activity.findViewById(R.id.image_view_play).performClick();
        tap(7, 1000);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
    }

    @Test
    public void failedStreamClosesTheDialogAndToastsTheMessage() {
        // setDataSource throws this IOException, and the toast shows its message.
        ShadowMediaPlayer.addException(DataSource.toDataSource(links[0]), new IOException("stream failed"));
        list.performItemClick(null, 0, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("stream failed", ShadowToast.getTextOfLatestToast());

        // A stream that fails while loading does the same.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(links[1]), new ShadowMediaPlayer.MediaInfo(1000, -1));
        list.performItemClick(null, 1, 1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // MEDIA_ERROR_UNKNOWN is 1 and MEDIA_ERROR_IO is -1004, and the expected toast at 138
        // joins these two values.
        shadowOf(players.get(1)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Prepare failed: 1, -1004", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void counterStepsEachTickFollowsThePlayerAndStopsAtTheEnd() throws InterruptedException {
        // The shadow would end the track early if play_music's seekTo(0) completed after start().
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setSeekDelay(-1));
        tap(0, 1500);
        // The label runs one second ahead of the seek bar: position 0 shows "0:01" with progress
        // 0.
        assertEquals("0:01", waitFor("0:01"));
        assertEquals(0, seekBar.getProgress());
        advance(1);
        assertEquals("0:02", waitFor("0:02"));
        assertEquals(1, seekBar.getProgress());
        advance(1);
        // The track is 1500 ms long, so it has ended by the 2 s mark and the label holds at "0:02"
        // through the whole 3 s wait.
        assertEquals("0:02", waitFor("0:03"));
    }

    @Test
    public void dragSeeksInSecondsWhilePlayingOnly() throws InterruptedException {
        tap(0, 245000);
        assertEquals("0:01", waitFor("0:01"));
        // 245000 ms divided by 1000 gives a maximum of 245.
        assertEquals(245, seekBar.getMax());
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        // Calls the listener directly with fromUser true. Progress 42 becomes seekTo(42000), and
        // the label then reads "0:43".
        listener.onProgressChanged(seekBar, 42, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(42000, players.get(0).getCurrentPosition());
        assertEquals("0:43", waitFor("0:43"));
        assertEquals(42, seekBar.getProgress());

        activity.findViewById(R.id.image_view_play).performClick();
        int paused = players.get(0).getCurrentPosition();
        listener.onProgressChanged(seekBar, 100, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(paused, players.get(0).getCurrentPosition());
        // The bar keeps 42 because calling the listener does not move it, and while paused nothing
        // updates it from the player.
        assertEquals(42, seekBar.getProgress());
    }

    @Test
    public void playButtonPausesAndResumes() {
        ImageView play = activity.findViewById(R.id.image_view_play);
        // Tapping play with no track loaded just shows the play image.
        play.performClick();
        assertEquals(R.drawable.play_image_normal, shadowOf(play.getDrawable()).getCreatedFromResId());

        tap(0, 245000);
        play.performClick();
        assertFalse(players.get(0).isPlaying());
        assertEquals(R.drawable.play_image_normal, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertTrue(players.get(0).isPlaying());
        assertEquals(R.drawable.pause_image_normal, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void adsRotateInterstitialsThenRewardedVideo() {
        StringBuilder shown = new StringBuilder();
        for (int click = 1; click <= 14; click++) {
            int before = ShadowLog.getLogsForTag("Ads").size();
            tap(0, 1000);
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Ads");
            // One character per tap: '-' when no new "Ads" log appeared, otherwise the first
            // letter of the first new log, 'i' for interstitial or 'r' for rewarded video.
            shown.append(logs.size() == before ? '-' : logs.get(before).msg.charAt(0));
        }
        // Interstitials appear on taps 3 and 6 and a rewarded video on tap 7, and the cycle of
        // seven repeats.
        assertEquals("--i--ir--i--ir", shown.toString());
    }

    @Test
    public void backLeavesReleasesThePlayerAndStopsTheCounter() throws InterruptedException {
        tap(0, 245000);
        assertEquals("0:01", waitFor("0:01"));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        // Waiting the full 3 s for "0:02" and still reading "0:01" shows the counter stopped.
        assertEquals("0:01", waitFor("0:02"));
    }

    @Test
    public void rotationReleasesThePlayerAndStopsTheCounter() throws InterruptedException {
        tap(0, 245000);
        assertEquals("0:01", waitFor("0:01"));
        controller.recreate();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        // counting still points at the old activity's view, so this checks that the old counter
        // stopped.
        assertEquals("0:01", waitFor("0:02"));
        // Points activity at the new instance so that leave() presses back on the live activity.
        activity = controller.get();
    }
}
