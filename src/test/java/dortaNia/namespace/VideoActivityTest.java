/*
 * Robolectric tests for VideoActivity, started with a channel extra after a language is stored in
 * shared preferences. The tests reach the activity's VideoView by its id and drive it through the
 * listeners its shadow captured: prepared, completion and error. They then advance the main looper
 * for delayed work. They check full-screen sizing, starting on prepare, restarting after the end
 * of the stream, toasting and cancelling on fatal errors, a localized confirmation on Back,
 * pausing from the Cancelar menu, and resizing on rotation.
 */
package dortaNia.namespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.VideoView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

	/**
	 * This URI goes in the intent extra and is also registered with the shadow media player so it
	 * can be prepared.
	 */
	private static final String CHANNEL = "http://127.0.0.1:8080/live/channel1.m3u8";

	/**
	 * The controller is kept so tests can later apply configuration changes to the same activity.
	 */
	private ActivityController<VideoActivity> controller;

	private VideoActivity start(String language) {
		// The language is committed before setup so the activity finds it when created; "1" gives
		// the Spanish texts and "3" the Portuguese ones checked below.
		RuntimeEnvironment.getApplication().getSharedPreferences("LiveTVState", Context.MODE_PRIVATE).edit().putString("language", language).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class);
		intent.putExtra(VideoActivity.EXTRA_MESSAGE, CHANNEL);
		controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
		return controller.get();
	}

	private static VideoView video(Activity activity) {
		// 2323 is the id under which the activity's VideoView is found.
		return (VideoView) activity.findViewById(2323);
	}

	private static ShadowVideoView engine(Activity activity) {
		// The shadow records the URI, the listeners and the play state that the tests assert on.
		return Shadow.extract(video(activity));
	}

	private static MediaPlayer preparedPlayer() throws Exception {
		// The shadow player can prepare a data source only after media info for it has been
		// registered; here that is a 60000 ms duration with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CHANNEL), new ShadowMediaPlayer.MediaInfo(60000, 0));
		MediaPlayer mp = new MediaPlayer();
		mp.setDataSource(CHANNEL);
		mp.prepare();
		return mp;
	}

	// dialog clicks and the toast, which MessageBox posts 200 ms later, go through the main looper
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	@Test
	public void playsTheChannelFullScreenAndStartsWhenPrepared() throws Exception {
		VideoActivity activity = start("2");
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		VideoView video = video(activity);
		assertEquals(CHANNEL, engine(activity).getVideoURIString());
		assertEquals(metrics.widthPixels, video.getMeasuredWidth());
		assertEquals(metrics.heightPixels, video.getMeasuredHeight());

		MediaPlayer mp = preparedPlayer();
		// Calling the captured prepared listener must make the activity start the player.
		engine(activity).getOnPreparedListener().onPrepared(mp);
		assertTrue(mp.isPlaying());
	}

	@Test
	public void endOfStreamResetsThePlayerAndSetsTheVideoAgain() throws Exception {
		VideoActivity activity = start("2");
		MediaPlayer mp = preparedPlayer();
		mp.start();
		// A different URI is set first so that setting the channel again becomes visible.
		video(activity).setVideoURI(Uri.parse("http://127.0.0.1/other"));

		engine(activity).getOnCompletionListener().onCompletion(mp);
		// the 5 s pause waits on the main looper, not on the main thread
		assertEquals("http://127.0.0.1/other", engine(activity).getVideoURIString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		// After the pause the player has been reset to IDLE and the channel URI has been set
		// again.
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(mp).getState());
		assertEquals(CHANNEL, engine(activity).getVideoURIString());
	}

	@Test
	public void playbackErrorsThatEndTheChannelToastAndCancel() throws Exception {
		int[] codes = {MediaPlayer.MEDIA_ERROR_IO, MediaPlayer.MEDIA_ERROR_SERVER_DIED, MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK};
		for (int code : codes) {
			// The toast record is cleared on each pass so the latest toast belongs to this error
			// code.
			ShadowToast.reset();
			VideoActivity activity = start("1");
			ShadowVideoView engine = engine(activity);
			// Each of these codes is reported as handled; the toast shows once the looper has
			// advanced.
			assertTrue(engine.getOnErrorListener().onError(preparedPlayer(), code, 0));
			idle();
			assertEquals("Canal no disponible en el momento. Intente nuevamente mas tarde.", ShadowToast.getTextOfLatestToast());
			assertEquals(ShadowVideoView.PAUSE, engine.getCurrentVideoState());
			assertTrue(activity.isFinishing());
			// The activity pauses the video and finishes with RESULT_CANCELED.
			assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		}
	}

	@Test
	public void otherPlaybackErrorsKeepTheScreen() throws Exception {
		VideoActivity activity = start("1");
		// MEDIA_ERROR_MALFORMED is not among the fatal codes, so it shows no toast and the
		// activity stays.
		engine(activity).getOnErrorListener().onError(preparedPlayer(), MediaPlayer.MEDIA_ERROR_MALFORMED, 0);
		idle();
		assertEquals(0, ShadowToast.shownToastCount());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backKeyAsksBeforeLeaving() {
		VideoActivity activity = start("3");
		// Back opens a confirmation dialog instead of leaving; language "3" gives the Portuguese
		// texts.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog shadow = Shadow.extract(dialog);
		assertEquals("Sair", shadow.getTitle().toString());
		assertEquals("Parar video?", shadow.getMessage().toString());
		assertEquals("Não", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// Choosing No keeps the activity open and the video not paused.
		assertFalse(activity.isFinishing());
		assertNotEquals(ShadowVideoView.PAUSE, engine(activity).getCurrentVideoState());

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sim", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
		// Choosing Yes finishes the activity with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void cancelarMenuPausesTheVideo() {
		VideoActivity activity = start("2");
		// The options-menu item Cancelar is handled and pauses the video.
		assertTrue(activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.Cancelar, 0));
		assertEquals(ShadowVideoView.PAUSE, engine(activity).getCurrentVideoState());
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		// A configuration change after Cancelar does not finish the activity.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void rotationGivesThePlayerTheNewDisplaySize() {
		VideoActivity activity = start("2");
		int portraitWidth = video(activity).getMeasuredWidth();
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		// The same instance after rotation shows the activity handles the change itself instead of
		// being recreated.
		assertSame(activity, controller.get());
		VideoView video = video(activity);
		// Re-measuring with unspecified specs means the asserted size is the one the activity set
		// after rotation.
		video.measure(0, 0);
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Comparing against the old width shows the display really changed, so the equalities that
		// follow are not met by the portrait size.
		assertNotEquals(portraitWidth, metrics.widthPixels);
		assertEquals(metrics.widthPixels, video.getMeasuredWidth());
		assertEquals(metrics.heightPixels, video.getMeasuredHeight());
	}
}
