/*
 * Supplies the content and look of a car-themed picture puzzle by overriding hooks of the Puzzle
 * activity it extends: category thumbnails, the asset file names of the full-size images, category
 * names, colours, music, app and ad identifiers, and the feature switches. onCreate applies a font
 * from the assets and a black drop shadow to three title-style text views. Thumbnail and full-size
 * tables are kept in the same category order and the same per-category order, so a position in one
 * points to the same picture in the other. createDifficultyDialog picks the difficulty list from
 * the inherited kids-mode flag and sends item clicks back to this activity.
 */
package com.quadatia.hotrod_puzzle;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quadatia.puzzle_engine.Puzzle;

/**
 * Most methods return fixed tables or resource values, and colours are built on first request and
 * cached.
 */
public class HotrodPuzzle extends Puzzle
{
	private static final String APP_ID = "hotrod_puzzle";
	private static final String APP_SAMSUNG_ID = "samsung_hotrod_puzzle";
	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	
	/**
	 * Built lazily by getColors and reused on later calls.
	 */
	private int[][] _colors;
	/** Stores the drawable ids of the thumbnails, one row per category */
	private static final int[][] _thumbs = 
	{
		{R.drawable.coupe_coupe_1_thumb, R.drawable.coupe_coupe_10_thumb, R.drawable.coupe_coupe_11_thumb,
		 R.drawable.coupe_coupe_12_thumb, R.drawable.coupe_coupe_13_thumb, R.drawable.coupe_coupe_14_thumb,
		 R.drawable.coupe_coupe_15_thumb, R.drawable.coupe_coupe_18_thumb, R.drawable.coupe_coupe_19_thumb, 
		 R.drawable.coupe_coupe_2_thumb, R.drawable.coupe_coupe_20_thumb, R.drawable.coupe_coupe_21_thumb,
		 R.drawable.coupe_coupe_22_thumb, R.drawable.coupe_coupe_23_thumb, R.drawable.coupe_coupe_24_thumb,
		 R.drawable.coupe_coupe_25_thumb, R.drawable.coupe_coupe_27_thumb, R.drawable.coupe_coupe_28_thumb,
		 R.drawable.coupe_coupe_29_thumb, R.drawable.coupe_coupe_3_thumb, R.drawable.coupe_coupe_31_thumb,
		 R.drawable.coupe_coupe_32_thumb, R.drawable.coupe_coupe_33_thumb, R.drawable.coupe_coupe_34_thumb,
		 R.drawable.coupe_coupe_37_thumb, R.drawable.coupe_coupe_38_thumb, R.drawable.coupe_coupe_4_thumb,
		 R.drawable.coupe_coupe_40_thumb, R.drawable.coupe_coupe_41_thumb, R.drawable.coupe_coupe_42_thumb,
		 R.drawable.coupe_coupe_43_thumb, R.drawable.coupe_coupe_44_thumb, R.drawable.coupe_coupe_47_thumb,
		 R.drawable.coupe_coupe_48_thumb, R.drawable.coupe_coupe_50_thumb, R.drawable.coupe_coupe_51_thumb,
		 R.drawable.coupe_coupe_52_thumb, R.drawable.coupe_coupe_53_thumb, R.drawable.coupe_coupe_54_thumb,
		 R.drawable.coupe_coupe_55_thumb, R.drawable.coupe_coupe_56_thumb, R.drawable.coupe_coupe_58_thumb,
		 R.drawable.coupe_coupe_59_thumb, R.drawable.coupe_coupe_6_thumb, R.drawable.coupe_coupe_7_thumb,
		 R.drawable.coupe_coupe_8_thumb},
		 
		{R.drawable.roadster_roadster_1_thumb, R.drawable.roadster_roadster_11_thumb, R.drawable.roadster_roadster_12_thumb,
		 R.drawable.roadster_roadster_13_thumb, R.drawable.roadster_roadster_14_thumb, R.drawable.roadster_roadster_15_thumb,
		 R.drawable.roadster_roadster_16_thumb, R.drawable.roadster_roadster_17_thumb, R.drawable.roadster_roadster_18_thumb,
		 R.drawable.roadster_roadster_3_thumb, R.drawable.roadster_roadster_4_thumb, R.drawable.roadster_roadster_5_thumb,
		 R.drawable.roadster_roadster_6_thumb, R.drawable.roadster_roadster_8_thumb, R.drawable.roadster_roadster_9_thumb},
		 
		{R.drawable.trucks_trucks_1_thumb, R.drawable.trucks_trucks_2_thumb,
		 R.drawable.trucks_trucks_3_thumb, R.drawable.trucks_trucks_4_thumb,
		 R.drawable.trucks_trucks_5_thumb, R.drawable.trucks_trucks_6_thumb, R.drawable.trucks_trucks_7_thumb},
		 
		 {R.drawable.camera_thumb},
		 {R.drawable.android_gallery_thumb},
		 {R.drawable.thumb_up}
	};
	
	
	/** Stores the paths of all the images in the assets folder */
	private static final String[][] _fullSizePictures = 
	{
		{"coupe_coupe_1.jpg", "coupe_coupe_10.jpg", "coupe_coupe_11.jpg", "coupe_coupe_12.jpg",
		 "coupe_coupe_13.jpg", "coupe_coupe_14.jpg", "coupe_coupe_15.jpg", "coupe_coupe_18.jpg",
		 "coupe_coupe_19.jpg", "coupe_coupe_2.jpg", "coupe_coupe_20.jpg", "coupe_coupe_21.jpg",
		 "coupe_coupe_22.jpg", "coupe_coupe_23.jpg", "coupe_coupe_24.jpg", "coupe_coupe_25.jpg",
		 "coupe_coupe_27.jpg", "coupe_coupe_28.jpg", "coupe_coupe_29.jpg", "coupe_coupe_3.jpg",
		 "coupe_coupe_31.jpg", "coupe_coupe_32.jpg", "coupe_coupe_33.jpg", "coupe_coupe_34.jpg",
		 "coupe_coupe_37.jpg", "coupe_coupe_38.jpg", "coupe_coupe_4.jpg", "coupe_coupe_40.jpg",
		 "coupe_coupe_41.jpg", "coupe_coupe_42.jpg", "coupe_coupe_43.jpg", "coupe_coupe_44.jpg",
		 "coupe_coupe_47.jpg", "coupe_coupe_48.jpg", "coupe_coupe_50.jpg", "coupe_coupe_51.jpg",
		 "coupe_coupe_52.jpg", "coupe_coupe_53.jpg", "coupe_coupe_54.jpg", "coupe_coupe_55.jpg",
		 "coupe_coupe_56.jpg", "coupe_coupe_58.jpg", "coupe_coupe_59.jpg", "coupe_coupe_6.jpg",
		 "coupe_coupe_7.jpg", "coupe_coupe_8.jpg"},
		 
		{"roadster_roadster_1.jpg", "roadster_roadster_11.jpg", "roadster_roadster_12.jpg",
		 "roadster_roadster_13.jpg", "roadster_roadster_14.jpg", "roadster_roadster_15.jpg",
		 "roadster_roadster_16.jpg", "roadster_roadster_17.jpg", "roadster_roadster_18.jpg",
		 "roadster_roadster_3.jpg", "roadster_roadster_4.jpg", "roadster_roadster_5.jpg",
		 "roadster_roadster_6.jpg", "roadster_roadster_8.jpg", "roadster_roadster_9.jpg"},
		 
		{"trucks_trucks_1.jpg", "trucks_trucks_2.jpg", "trucks_trucks_3.jpg", 
		 "trucks_trucks_4.jpg", "trucks_trucks_5.jpg", "trucks_trucks_6.jpg", 
		 "trucks_trucks_7.jpg"}
	};
	
	/**
	 * Holds a single raw music resource, returned as is by getMusicArray.
	 */
	private int[] _musics = { R.raw.music };
	
	/**
	 * Loaded once in onCreate and shared by all three styled text views.
	 */
	private Typeface _typeface;
	
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // set the typeface
        _typeface = Typeface.createFromAsset(getAssets(), "showg.ttf");
        // This class sets no content view itself, so the views found here must already exist once
        // super.onCreate returns, or the setTypeface calls would fail on null.
        TextView tv = findViewById(R.id.gallery_title);
        tv.setTypeface(_typeface);
        // Shadow blur radius 12, offset 5 right and 5 down; the same values are used on all three
        // views.
        tv.setShadowLayer(12, 5, 5, android.graphics.Color.BLACK);
        
        // The gallery title's original top padding is kept and reused for the score text below,
        // while left and right are zeroed and bottom padding is fixed at 20 pixels.
        int padding = tv.getPaddingTop();
        tv.setPadding(0, padding, 0, 20);
        
        tv = findViewById(R.id.time_text_view);
        tv.setTypeface(_typeface);
        tv.setShadowLayer(12, 5, 5, android.graphics.Color.BLACK);
        
        // The score text lives in the share layout from the parent class rather than the
        // activity's own view tree, so it is looked up there.
        tv = getShareLayout().findViewById(R.id.score_text);
        tv.setTypeface(_typeface);
        tv.setShadowLayer(12, 5, 5, android.graphics.Color.BLACK);
        tv.setPadding(0, padding, 0, 20);
    }
    
    @Override
    protected boolean hasSetAsWallpaper()
    {
    	// Turns on the set-as-wallpaper feature.
    	return true;
    }
    
    @Override
    protected boolean hasScoreBoard()
    {
		// No scoreboard for this puzzle.
		return false;
    }
    
	/**
	 * Method to return the colors.  The first color is at position 0 {value, textColor}; the second color is
	 * at position 1 {value, textColor}; the third color is at position 2 {value, textColor}, the fourth color at position 3 {...}
	 */
	@Override
	public int[][] getColors()
	{
		// return the four colors.  The first color is at position 0 {value, textColor}; the second color is
		// at position 1 {value, textColor}
		if(_colors == null)
		{
			// Four rows, one per column colour, each holding the background value at index 0 and
			// its text colour at index 1.
			_colors = new int[4][2];
			
			_colors[0][0] = getResources().getColor(R.color.column1);
			_colors[0][1] = getResources().getColor(R.color.column1Text);
			
			_colors[1][0] = getResources().getColor(R.color.column2);
			_colors[1][1] = getResources().getColor(R.color.column2Text);
			
			_colors[2][0] = getResources().getColor(R.color.column3);
			_colors[2][1] = getResources().getColor(R.color.column3Text);
			
			_colors[3][0] = getResources().getColor(R.color.column4);
			 _colors[3][1] = getResources().getColor(R.color.column4Text);
		}
		
		// Every call after the first returns the same cached array, so changes made to it by a
		// caller persist.
		return _colors;
	}
	
	/**
	 * Method to return the thumbnails.  The ids of all the resource drawable thumbnails.
	 * This is done so as to quickly load the thumbnails in gallery and scale it as needed.
	 */
	@Override
	public int[][] getThumbnails()
	{
		// Row order is coupe, roadster, trucks, then three single-icon rows; only the first three
		// rows have full-size pictures in _fullSizePictures.
		return _thumbs;
	}
	
	/**
	 * Full size images are loaded from the assets, so no resource images are returned.
	 */
	@Override
	public int[][] getImages()
	{
		// Callers must check for null here and use getImagesAssetsNames instead.
		return null;
	}
	
	@Override
	public String[][] getImagesAssetsNames()
	{
		// Rows hold 46, 15 and 7 names, matching the first three thumbnail rows entry for entry,
		// for example thumbnail row 0 index 9 (coupe_coupe_2_thumb) pairs with coupe_coupe_2.jpg.
		return _fullSizePictures;
	}
	
	@Override
	public String getPuzzleDataDirectory()
	{
		// Name of the directory used for this puzzle's data.
		return "hotrod_puzzle_data";
	}

	@Override
	public String[] getStrings()
	{
		// Category names come from the cat_names string array, read on each call.
		return getResources().getStringArray(R.array.cat_names);
	}

	@Override
	protected int[] getMusicArray()
	{
		return _musics;
	}
	
	/**
	 * Identifier string for this app.
	 */
	@Override
	public String getAppId()
	{
		return APP_ID;
	}
	
	@Override
	public String getAppAdId()
	{
		// Ad unit identifier handed to the parent class.
		return AD_UNIT_ID;
	}
	
	@Override
	public boolean hasKidsMode()
	{
		// Enables kids mode, which is what lets _kidsMode be set and changes the difficulty list
		// below.
		return true;
	}
	
	@Override
	public int getTextColorOverBackground()
	{
		// Read fresh from resources on each call, unlike getColors.
		return getResources().getColor(R.color.textColorOverBackground);
	}
	
	@Override
	protected Dialog createDifficultyDialog()
	{
		// A new dialog is built on every call, with no reuse.
		Dialog dialog = new Dialog(this);

	    // The window feature must be requested before setContentView, or Android throws an
	    // exception.
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setTitle("Choose difficulty");
		dialog.setContentView(R.layout.difficulty_layout);
		ListView difficultyListView = dialog.findViewById(R.id.difficulty_selector);
		
		// Chooses between the inherited KIDS_DIFFICULTIES and DIFFICULTIES lists, both shown with
		// the same item layout and text view.
		if(_kidsMode)
		{
			difficultyListView.setAdapter(new ArrayAdapter(this,
                    															R.layout.difficulty_item,
                    															R.id.listview_item_text,
                    															KIDS_DIFFICULTIES));
		}
		else
		{
			difficultyListView.setAdapter(new ArrayAdapter(this,
														R.layout.difficulty_item,
														R.id.listview_item_text,
														DIFFICULTIES));
		}
		// Clicks are handled by this activity as an OnItemClickListener, so the chosen row index
		// is what reaches the parent's click handling.
		difficultyListView.setOnItemClickListener(this);
		
		return dialog;
	}
}
