/*
 * Drives HotrodPuzzle under Robolectric through the gallery, the difficulty dialog, the board, the
 * clock, the finish dialog and the camera, gallery and rate rows. Helpers locate views by the
 * layout Puzzle builds: thumbnail reads the scroll row after each header, tap assumes a
 * three-by-three board, and idle advances the main looper so posted clock ticks run. Results from
 * other activities are fed back with receiveResult, and started reads the last intent the activity
 * launched.
 */
package com.quadatia.puzzle_engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quadatia.hotrod_puzzle.HotrodPuzzle;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class HotrodPuzzleTest
{
	private Puzzle _activity;

	@Before
	public void start()
	{
		// Gives every media source a 600000 ms duration and no preparation delay, so the music
		// player created in onCreate can be prepared and started.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		_activity = Robolectric.buildActivity(HotrodPuzzle.class).setup().get();
	}

	private <T extends View> T view(int id)
	{
		return _activity.findViewById(id);
	}

	private View thumbnail(int row)
	{
		ViewGroup sections = view(R.id.sections);
		// Child 2*row+1 of sections is the scroll view; its single child is the thumbnail row,
		// whose first child is returned.
		return ((ViewGroup) ((ViewGroup) sections.getChildAt(2 * row + 1)).getChildAt(0)).getChildAt(0);
	}

	private ListView difficulties()
	{
		return getLatestDialog().findViewById(R.id.difficulty_selector);
	}

	private void play(int position)
	{
		thumbnail(0).performClick();
		difficulties().performItemClick(null, position, 0);
	}

	private void tap(int place)
	{
		((ViewGroup) ((ViewGroup) view(R.id.board)).getChildAt(place / 3)).getChildAt(place % 3).performClick();
	}

	private String idle(int seconds)
	{
		// Advancing the looper runs each tick posted in that span, so the returned text is the
		// clock after it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		return ((TextView) view(R.id.time_text_view)).getText().toString();
	}

	private Intent started()
	{
		return shadowOf(_activity).getNextStartedActivity();
	}

	@Test
	public void starts()
	{
		TextView title = view(R.id.gallery_title), score = _activity.getShareLayout().findViewById(R.id.score_text);
		for(TextView text : new TextView[] {title, view(R.id.time_text_view), score})
		{
			// The gallery title, clock and score must share the asset typeface and the same black
			// 12-pixel shadow.
			assertEquals(Typeface.createFromAsset(_activity.getAssets(), "showg.ttf"), text.getTypeface());
			assertEquals(12, text.getShadowRadius(), 0);
			assertEquals(0xFF000000, text.getShadowColor());
		}
		assertEquals(title.getPaddingTop(), score.getPaddingTop());
	}

	@Test
	public void galleryShowsEachCategoryOnItsColour()
	{
		for(int row = 0; row < 6; row++)
		{
			TextView header = (TextView) ((ViewGroup) view(R.id.sections)).getChildAt(2 * row);
			assertEquals(_activity.getStrings()[row], header.getText());
			assertEquals(_activity.getColors()[row % 4][0], ((ColorDrawable) header.getBackground()).getColor());
			assertEquals(_activity.getThumbnails()[row].length, ((ViewGroup) thumbnail(row).getParent()).getChildCount());
		}
	}

	@Test
	public void aPictureThenADifficultyStartsTheBoard() throws Exception
	{
		thumbnail(1).performClick();
		// Thumbnail 1 is the first picture of row 1, so the decoded picture must match its asset
		// pixel for pixel.
		assertTrue(BitmapFactory.decodeStream(_activity.getAssets().open("roadster_roadster_1.jpg")).sameAs(_activity._picture));
		assertEquals(4, difficulties().getCount());
		// Position 1 of the normal list is 4 x 4, hence 16 entries in _order and the board page
		// replacing the gallery.
		difficulties().performItemClick(null, 1, 0);
		assertFalse(getLatestDialog().isShowing());
		assertEquals(16, _activity._order.length);
		assertEquals(View.GONE, view(R.id.gallery).getVisibility());
	}

	@Test
	public void kidsModeListsKidsDifficulties()
	{
		view(R.id.kids_mode).performClick();
		// In kids mode position 0 gives a side of 2, so 4 pieces.
		play(0);
		assertEquals(2, difficulties().getCount());
		assertEquals(4, _activity._order.length);
	}

	@Test
	public void theClockTicksWhilePlaying()
	{
		// Position 3 is 6 x 6; 65 seconds must read "1:05".
		play(3);
		assertEquals("1:05", idle(65));
	}

	@Test
	public void onlyTheLastSwapFinishesAndSharesTheTime()
	{
		play(0);
		idle(5);
		// Two pairs are out of place; fixing the last pair leaves the board unsolved, so the
		// latest dialog is still the difficulty one.
		_activity._order = new int[] {1, 0, 2, 3, 4, 5, 6, 8, 7};
		tap(7);
		tap(8);
		assertNotNull(difficulties());
		tap(0);
		tap(1);
		assertEquals("Time 0:05", ((TextView) getLatestDialog().findViewById(R.id.score_text)).getText());
		// Five more idle seconds still show 0:05, proving the tick was removed at the finish.
		assertEquals("0:05", idle(5));
		getLatestDialog().findViewById(R.id.share_button).performClick();
		Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Time 0:05", send.getStringExtra(Intent.EXTRA_TEXT));
		getLatestDialog().findViewById(R.id.wallpaper_button).performClick();
		assertNotNull(shadowOf(WallpaperManager.getInstance(_activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		getLatestDialog().dismiss();
		// Idling lets the dismiss listener's flip back to the gallery take effect.
		idle(0);
		assertEquals(View.VISIBLE, view(R.id.gallery).getVisibility());
	}

	@Test
	public void aPhotoFromTheCameraBecomesThePictureUnlessCancelled() throws Exception
	{
		_activity.getApplicationInfo().targetSdkVersion = 30;
		thumbnail(3).performClick();
		Intent capture = started();
		File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// A cancelled capture must open no dialog at all.
		shadowOf(_activity).receiveResult(capture, Activity.RESULT_CANCELED, null);
		assertNull(getLatestDialog());
		Files.copy(_activity.getAssets().open("trucks_trucks_1.jpg"), photo.toPath());
		// The photo is written to the requested path first, since the OK result is read from that
		// file.
		shadowOf(_activity).receiveResult(capture, Activity.RESULT_OK, null);
		assertTrue(getLatestDialog().isShowing());
	}

	@Test
	public void aPictureFromTheDeviceGalleryBecomesThePicture() throws Exception
	{
		thumbnail(4).performClick();
		Intent pick = started();
		assertEquals("image/*", pick.getType());
		Uri uri = Uri.parse("content://pictures/1");
		// The shadow content resolver answers the picked URI with an asset stream.
		shadowOf(_activity.getContentResolver()).registerInputStream(uri, _activity.getAssets().open("trucks_trucks_2.jpg"));
		shadowOf(_activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		assertTrue(getLatestDialog().isShowing());
	}

	@Test
	public void rateOpensTheStorePage()
	{
		thumbnail(5).performClick();
		// Row 5 is the one after the gallery row, so it opens the store page for this app's id.
		assertEquals("market://details?id=com.quadatia.hotrod_puzzle", started().getDataString());
	}

	@Test
	public void musicPlaysWhileTheAppIsInFront()
	{
		assertTrue(_activity._player.isPlaying());
		// A second activity taken through pause must have its music paused.
		assertFalse(((Puzzle) Robolectric.buildActivity(HotrodPuzzle.class).setup().pause().get())._player.isPlaying());
	}
}
