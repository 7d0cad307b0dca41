/*
 * Shows a gallery of picture thumbnails in rows, turns a chosen picture into a shuffled grid of
 * tiles, and lets the player swap two tiles at a time until each tile is back in place. A
 * thumbnail click, or a camera or gallery result, passes a stream to choose, which decodes the
 * picture and opens the subclass's difficulty dialog. onItemClick then cuts the picture into _side
 * by _side pieces, shuffles _order and starts the clock. Taps swap entries of _order, and when it
 * is the identity again, finished stops the clock, keeps a best time and shows a share dialog that
 * returns to the gallery when dismissed.
 */
package com.quadatia.puzzle_engine;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class Puzzle extends Activity implements AdapterView.OnItemClickListener
{
	/**
	 * Labels by list position: onItemClick turns position i into a side of i + 3, or i + 2 in kids
	 * mode, so "3 x 3" is position 0 in either list.
	 */
	protected static final String[] DIFFICULTIES = {"3 x 3", "4 x 4", "5 x 5", "6 x 6"};
	protected static final String[] KIDS_DIFFICULTIES = {"2 x 2", "3 x 3"};
	private static final int CAMERA = 1, GALLERY = 2;

	/**
	 * Follows the kids checkbox and is read only when a difficulty is picked, so toggling it
	 * mid-game leaves the current board alone.
	 */
	protected boolean _kidsMode;
	private View _shareLayout;
	private Dialog _difficultyDialog, _shareDialog;
	MediaPlayer _player;
	private TextView _time;
	/**
	 * Writes the elapsed whole seconds to the clock and reposts itself one second later, so it
	 * keeps running until finished removes it from _time's queue.
	 */
	private final Runnable _tick = new Runnable()
	{
		public void run()
		{
			_time.setText(format(elapsed()));
			_time.postDelayed(this, 1000);
		}
	};
	/**
	 * The last decoded picture: the source of the pieces and the bitmap set as wallpaper.
	 */
	Bitmap _picture;
	/**
	 * _pictureKey names the preference that holds the best time: "row_i" for built-in pictures,
	 * else "camera" or "gallery", so all camera photos share one best time; _score is the finish
	 * text shown and shared.
	 */
	private String _pictureKey, _score;
	private Bitmap[] _pieces;
	private ImageView[] _views;
	/** _order[place] is the piece shown at that place */
	int[] _order;
	/**
	 * _side is the tile count per edge; _selected is the first tapped place, or -1 while none is
	 * pending.
	 */
	private int _side, _selected = -1;
	private long _start;

	protected abstract boolean hasSetAsWallpaper();
	protected abstract boolean hasScoreBoard();
	public abstract int[][] getColors();
	public abstract int[][] getThumbnails();
	public abstract int[][] getImages();
	public abstract String[][] getImagesAssetsNames();
	public abstract String getPuzzleDataDirectory();
	public abstract String[] getStrings();
	protected abstract int[] getMusicArray();
	public abstract String getAppId();
	public abstract String getAppAdId();
	public abstract boolean hasKidsMode();
	public abstract int getTextColorOverBackground();
	protected abstract Dialog createDifficultyDialog();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		_shareLayout = getLayoutInflater().inflate(R.layout.share, null);
		_time = findViewById(R.id.time_text_view);
		_time.setTextColor(getTextColorOverBackground());
		CheckBox kids = findViewById(R.id.kids_mode);
		kids.setTextColor(getTextColorOverBackground());
		kids.setVisibility(hasKidsMode() ? View.VISIBLE : View.GONE);
		kids.setOnCheckedChangeListener((button, checked) -> _kidsMode = checked);
		((AdView) findViewById(R.id.ad)).setAdUnitId(getAppAdId());
		// Only the first track is used; it loops, starts and pauses with the activity's resume and
		// pause, and is released on destroy.
		_player = MediaPlayer.create(this, getMusicArray()[0]);
		_player.setLooping(true);

		LinearLayout sections = findViewById(R.id.sections);
		String[] names = getStrings();
		// Each name adds a header and then a horizontal scroll row of its thumbnails, so child
		// 2*row of sections is the header and 2*row+1 its scroll view.
		for(int row = 0; row < names.length; row++)
		{
			// Colours cycle in fours, so row 5 takes getColors()[1]; entry 0 is the background and
			// entry 1 the text colour.
			int[] color = getColors()[row % 4];
			TextView header = new TextView(this);
			header.setText(names[row]);
			header.setBackgroundColor(color[0]);
			header.setTextColor(color[1]);
			sections.addView(header);
			LinearLayout thumbs = new LinearLayout(this);
			for(int i = 0; i < getThumbnails()[row].length; i++)
			{
				final int r = row, p = i;
				ImageView thumb = new ImageView(this);
				thumb.setImageResource(getThumbnails()[row][i]);
				thumb.setOnClickListener(v -> onThumbnail(r, p));
				thumbs.addView(thumb);
			}
			HorizontalScrollView scroll = new HorizontalScrollView(this);
			scroll.addView(thumbs);
			sections.addView(scroll);
		}

		// _score is read when the button is pressed, so the shared text is that of the latest
		// finish.
		_shareLayout.findViewById(R.id.share_button).setOnClickListener(v -> startActivity(Intent.createChooser(
				new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, _score), null)));
		View wallpaper = _shareLayout.findViewById(R.id.wallpaper_button);
		wallpaper.setVisibility(hasSetAsWallpaper() ? View.VISIBLE : View.GONE);
		wallpaper.setOnClickListener(v ->
		{
			try
			{
				WallpaperManager.getInstance(this).setBitmap(_picture);
			}
			catch(IOException e)
			{
				toast(e);
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		_player.start();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		_player.pause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		_player.release();
	}

	/** Rows below getImagesAssetsNames().length hold pictures; the camera, gallery and rate rows follow. */
	private void onThumbnail(int row, int i)
	{
		// Example: with three picture rows, row 3 opens the camera, row 4 the device gallery and
		// any later row the store page.
		int extra = row - getImagesAssetsNames().length;
		try
		{
			// When getImages() is non-null the picture is a raw resource, otherwise an asset by
			// name; the key "row_i" keeps one best time per picture.
			if(extra < 0)
				choose(getImages() != null ? getResources().openRawResource(getImages()[row][i])
						: getAssets().open(getImagesAssetsNames()[row][i]), row + "_" + i);
			else if(extra == 0)
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
						.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile())), CAMERA);
			else if(extra == 1)
				startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), GALLERY);
			else
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.quadatia." + getAppId())));
		}
		catch(IOException e)
		{
			toast(e);
		}
	}

	private void toast(IOException e)
	{
		Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
	}

	private File cameraFile()
	{
		// The directory is made if needed and the same path is used to request the photo and to
		// read it back, so each capture replaces the last.
		File directory = new File(getExternalFilesDir(null), getPuzzleDataDirectory());
		directory.mkdirs();
		return new File(directory, "camera.jpg");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick leaves the gallery as it was and shows no dialog.
		if(resultCode != RESULT_OK)
			return;
		try
		{
			// The camera result is read from the file named in EXTRA_OUTPUT, not from the returned
			// intent.
			if(requestCode == CAMERA)
				choose(new FileInputStream(cameraFile()), "camera");
			else
				choose(getContentResolver().openInputStream(data.getData()), "gallery");
		}
		catch(IOException e)
		{
			toast(e);
		}
	}

	/**
	 * onItemClick depends on the _picture and _difficultyDialog set here; a fresh dialog is
	 * created on each call.
	 */
	private void choose(InputStream in, String key) throws IOException
	{
		_picture = BitmapFactory.decodeStream(in);
		in.close();
		_pictureKey = key;
		_difficultyDialog = createDifficultyDialog();
		_difficultyDialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		_difficultyDialog.dismiss();
		// Example: position 1 gives a side of 4 and 16 pieces, or 3 and 9 in kids mode.
		_side = position + (_kidsMode ? 2 : 3);
		// Integer division drops the remainder: a 1000-pixel-wide picture at side 3 gives
		// 333-pixel pieces, and the last pixel column is never shown.
		int width = _picture.getWidth() / _side, height = _picture.getHeight() / _side;
		_pieces = new Bitmap[_side * _side];
		_order = new int[_pieces.length];
		_views = new ImageView[_pieces.length];
		for(int i = 0; i < _pieces.length; i++)
		{
			// Piece i comes from column i % _side and row i / _side; at side 3, piece 5 starts at
			// x = 2 widths, y = 1 height.
			_pieces[i] = Bitmap.createBitmap(_picture, i % _side * width, i / _side * height, width, height);
			_order[i] = i;
		}
		// _order starts as the identity, so a Fisher-Yates shuffle runs at least once and repeats
		// while it happens to leave every piece in place; the board never starts solved.
		while(solved())
			for(int i = _order.length - 1; i > 0; i--)
				swap(i, (int) (Math.random() * (i + 1)));
		((ViewFlipper) findViewById(R.id.flipper)).setDisplayedChild(1);
		drawBoard();
		// The start time is set before the first tick so the clock shows 0:00 at once and then
		// updates every second.
		_start = SystemClock.uptimeMillis();
		_tick.run();
	}

	private void drawBoard()
	{
		LinearLayout board = findViewById(R.id.board);
		// Removing the old rows and filling a new _views array means no view from a previous game
		// still answers taps.
		board.removeAllViews();
		for(int y = 0; y < _side; y++)
		{
			LinearLayout line = new LinearLayout(this);
			for(int x = 0; x < _side; x++)
			{
				final int place = y * _side + x;
				ImageView piece = _views[place] = new ImageView(this);
				show(place);
				piece.setAdjustViewBounds(true);
				piece.setPadding(1, 1, 1, 1);
				piece.setOnClickListener(v -> onPiece(place));
				// Zero width with weight 1 gives each tile an equal share of the row; adjusting
				// view bounds lets its height follow the piece's aspect.
				line.addView(piece, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
			board.addView(line);
		}
	}

	private void onPiece(int place)
	{
		// The first tap only remembers a place; the second swaps the two places and redraws both,
		// and tapping the same place twice just clears the selection.
		if(_selected < 0)
			_selected = place;
		else
		{
			swap(place, _selected);
			show(place);
			show(_selected);
			_selected = -1;
			// The board is checked only after a swap, so a finish is seen on the swap that
			// completes it.
			if(solved())
				finished();
		}
	}

	private void show(int place)
	{
		_views[place].setImageBitmap(_pieces[_order[place]]);
	}

	private void swap(int place, int other)
	{
		int piece = _order[place];
		_order[place] = _order[other];
		_order[other] = piece;
	}

	private boolean solved()
	{
		for(int i = 0; i < _order.length; i++)
			if(_order[i] != i)
				return false;
		return true;
	}

	private void finished()
	{
		// Stopping the tick freezes the clock text at the finishing time.
		_time.removeCallbacks(_tick);
		long seconds = elapsed();
		_score = "Time " + format(seconds);
		if(hasScoreBoard())
		{
			SharedPreferences preferences = getPreferences(MODE_PRIVATE);
			// Defaulting to the current time makes a first finish its own best; with 90 stored and
			// 75 now, 75 is kept.
			long best = Math.min(preferences.getLong(_pictureKey, seconds), seconds);
			preferences.edit().putLong(_pictureKey, best).apply();
			_score += "\nBest " + format(best);
		}
		((TextView) _shareLayout.findViewById(R.id.score_text)).setText(_score);
		// The dialog is built once and reused; its dismiss listener flips back to the gallery
		// page.
		if(_shareDialog == null)
		{
			_shareDialog = new Dialog(this);
			_shareDialog.setContentView(_shareLayout);
			_shareDialog.setOnDismissListener(dialog -> ((ViewFlipper) findViewById(R.id.flipper)).setDisplayedChild(0));
		}
		_shareDialog.show();
	}

	private long elapsed()
	{
		// Truncates to whole seconds: 65999 ms gives 65.
		return (SystemClock.uptimeMillis() - _start) / 1000;
	}

	private static String format(long seconds)
	{
		// Example: 65 gives "1:05"; minutes do not wrap, so 3600 gives "60:00".
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * Lets subclasses and tests reach the share view before the share dialog exists.
	 */
	protected View getShareLayout()
	{
		return _shareLayout;
	}
}
