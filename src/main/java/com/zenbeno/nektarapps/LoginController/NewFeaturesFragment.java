package com.zenbeno.nektarapps.LoginController;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.CustomControls.CustomViews.AutoResizeTextViewClasses.AutoResizeTextView;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarGalleryFragment;
import com.zenbeno.nektarapps.R;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Dialog gallery that pages through the entries of the raw resource new_features. A feature counts
 * as seen once its newFeaturesId is stored as true in sharedPrefs.
 */
public class NewFeaturesFragment extends NektarGalleryFragment {
	//java standard practice is to set this constant to the name of the class
	private static final String TAG = NewFeaturesFragment.class.getName();
	
	// The list containing objects for the new features
	ArrayList<NewFeature> newFeaturesList = new ArrayList<NewFeature>();
	
	//Configurable boolean for hiding seen features
	boolean showAllFeatures = false;

	//required public constructor that all dialog fragments must have
	public NewFeaturesFragment() {}
	//static constructor that is used to create a new instance of this class
	public static NewFeaturesFragment newInstance()  {
		return new NewFeaturesFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.AppTheme_NoActionBar_White_NewFeatures);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (isAdded() && getActivity() != null) {
			// Keep the screen in portrait, in either portrait direction according to the sensor
			getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT );
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isAdded() && getActivity() != null) {
			// Keep the screen in portrait again after returning
			getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT );
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isAdded() && getActivity() != null) {
			if (Build.VERSION.SDK_INT >= 18) {
				// Allow any orientation the user permits again (only supported on API 18+)
				getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_FULL_USER );
			} else {
				// Return to the user's preferred orientation
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			}
		}
	}

	@Override
	public void getBundleParameters() {
		Bundle args = getArguments(); //the bundle with all the args that were sent with this fragment
		if (args != null) {
			//get the config for showing all features or showing only new feature
			showAllFeatures = args.getBoolean("showAllFeatures", false);
		}
	}

	@Override
	public void setupToolbar() {

		if (mToolbar != null) {
			//set the title
			mToolbar.setTitle(getString(R.string.whats_new_text));
			//set the background
			mToolbar.setBackgroundResource(R.color.newFeaturesBlue);
			//set the title color
			mToolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.white));
			//set to no insets for centered title
			mToolbar.setContentInsetsRelative(0, 0);
			mToolbar.setContentInsetsAbsolute(0, 0);
			
			//inflate the menu
			mToolbar.inflateMenu(showAllFeatures ? R.menu.menu_close : R.menu.menu_skip);

			// Toolbar keeps its title view in a private field, so it is read by reflection.
			// setTitle runs above first, so the view should exist by then. A renamed field, a null
			// view or any other failure is swallowed.
			try {//get the hidden title field in the toolbar
				Field f = mToolbar.getClass().getDeclaredField("mTitleTextView");
				f.setAccessible(true);
				//get this reference
				TextView tvTitle = (TextView) f.get(mToolbar);
				//center the text
				tvTitle.setGravity(Gravity.CENTER);
				//set the layout parameters
				Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.CENTER;
				
				tvTitle.setLayoutParams(layoutParams);
			} catch (Exception e) {
				//the title simply stays uncentered
			}

			//setup the on menu listener
			mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// Close only dismisses, without marking the remaining features as seen. Skip
					// marks every loaded feature as seen first, so they are filtered out next
					// time.
					switch (item.getItemId()) {
						case R.id.close:
							dismissAllowingStateLoss();
							break;
						case R.id.skip:
							//mark all the new feature as seen
							for (NewFeature curNewFeature : newFeaturesList) {
								markFeatureAsSeen(curNewFeature.newFeaturesId);
							}

							//close the dialog
							dismissAllowingStateLoss();
							return true;
					}
					return false;
				}
			});
		}
	}

	@Override
	public void setupPager() {
		if (mPager != null) {
			//set the color of the background
			mPager.setBackgroundResource(R.color.newFeaturesBlue);
		}
	}

	@Override
	public void getPagerItems(boolean triggerAdapter) {
		// Only the filtering deserializer uses this version. With showAllFeatures the default Gson
		// parse returns every entry in file order.
		String versionNumber = getVersionNumber();

		//1. Open the raw resource file
		BufferedReader reader = new BufferedReader(new InputStreamReader(getContext().getResources().openRawResource(R.raw.new_features)));

		//2. decide what type we will be parsing the info into
		Type collectionType = new TypeToken<Collection<NewFeature>>(){}.getType();

		//3. start building the new parser
		GsonBuilder gsonBuilder = new GsonBuilder();

		//only do this if we do not wanna show all features
		if (!showAllFeatures) {
			//register the custom handler for deserializing
			gsonBuilder.registerTypeAdapter(collectionType, new NewFeaturesSerializer(versionNumber));
		}

		//build the parser
		Gson parser = gsonBuilder.create();

		//4. create our java object from the json file
		newFeaturesList = parser.fromJson(reader, collectionType);

		// The reader is closed only after parsing has finished.
		try {//close the input stream nicely
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		//initialize the adapter if there is more than 0 new features
		if (newFeaturesList.size() > 0) {
			initializeAdapter();
		} else {
			Log.d(TAG, "No new features to show. The list was empty");
			dismissAllowingStateLoss();
		}
	}

	@Override
	public void initializeAdapter() {
		// The adapter is created only once. Later calls leave the existing adapter in place.
		if (mPager != null && nektarGalleryAdapter == null) {
			nektarGalleryAdapter = new NewFeaturesPagerAdapter(getContext().getApplicationContext());
			mPager.setAdapter(nektarGalleryAdapter);

			mPager.setPageTransformer(true, new NektarZoomOutPageTransformer());

			if (mIndicator != null) {//if the indicator exists
				mIndicator.setViewPager(mPager);
				((CirclePageIndicator)mIndicator).setSnap(true);
			}
		}
	}

	/**
	 * Any page the user lands on is recorded as seen, not just the pages that are swiped past.
	 */
	@Override
	public void pageSelected(int position) {
		//mark the feature as seen
		markFeatureAsSeen(newFeaturesList.get(position).newFeaturesId);

		//super must be called after the new features has been marked
		super.pageSelected(position);
	}

	//add the new ID to the list of viewed new features
	private void markFeatureAsSeen(String newFeaturesId) {
		// The stored value is always true, so a key that already exists is left alone. apply()
		// writes in the background.
		if (!sharedPrefs.contains(newFeaturesId)) {
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putBoolean(newFeaturesId, true);
			editor.apply();
		}
	}

	/**
	 * On lookup failure this returns a display string rather than a version. That string is then
	 * compared against feature versions as a prefix.
	 */
	public String getVersionNumber(){
		PackageManager pm = getContext().getApplicationContext().getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(getContext().getPackageName(),0);
			return pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return getString(R.string.error_encountered_text);
		}
	}

	//the pager adapter, how various views will be put/taken out of the display
	public class NewFeaturesPagerAdapter extends NektarGalleryAdapter {
		public NewFeaturesPagerAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			return newFeaturesList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View itemView = mLayoutInflater.inflate(R.layout.fragment_new_features, container, false);

			NewFeature currentFeature = newFeaturesList.get(position);

			//load relevant info of this item into its elements
			TextView tv_title = itemView.findViewById(R.id.title_text);
			AutoResizeTextView tv_description = (AutoResizeTextView)itemView.findViewById(R.id.description_text);

			//set the values from the object
			tv_title.setText(currentFeature.title);
			tv_description.setText(currentFeature.description);

			//use the info from the obj to set the image
			int mainImageId = getResources().getIdentifier(currentFeature.screenshot , "drawable", getContext().getApplicationContext().getPackageName());
			final ImageView mainImage = itemView.findViewById(R.id.main_image);

			/*
			 * Use the drawable named by the feature to load the image
			 * if no such drawable exists, revert back to default logo image
			 */
			Picasso.with(getContext())
					.load(mainImageId!= 0 ? mainImageId : R.drawable.app_logo)
					.fit()
					.centerInside()
					.into(mainImage);

			// devicePosition must not be null, because a switch on a null String throws. Any value
			// other than these three leaves the image untranslated.
			switch (currentFeature.devicePosition) {
				case "Top":
					//gravity is already set to top
					break;
				case "Middle":
					// Negative values move the image up, here by 80 dp.
					mainImage.setTranslationY(HelperFunctions.dpToPixels(-80));
					break;
				case "Bottom":
					mainImage.setTranslationY(HelperFunctions.dpToPixels(-130));
					break;
			}

			//use the info from the obj to set the overlay
			int overlayImageId = getResources().getIdentifier(currentFeature.overlay , "drawable", getContext().getApplicationContext().getPackageName());
			final ImageView overlayImage = itemView.findViewById(R.id.overlay_image);

			/*
			 * Use the drawable named by the feature to load the overlay
			 * if no such drawable exists, revert back to default logo image
			 */
			Picasso.with(getContext())
					.load(overlayImageId!= 0 ? overlayImageId : R.drawable.app_logo)
					.fit()
					.centerInside()
					.into(overlayImage);

			//wait for the view to be created before attempting to set the position of the overlay
			itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {//Android version based deprecated method calls
						itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						itemView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}

					// The overlay is placed relative to the main image: X from its left edge, Y
					// from half its height. For example, a 600 px tall image puts the overlay at
					// 300 px plus overlayY converted from dp.
					overlayImage.setTranslationX(mainImage.getLeft() + HelperFunctions.dpToPixels(currentFeature.overlayX));
					overlayImage.setTranslationY(mainImage.getHeight()/2 + HelperFunctions.dpToPixels(currentFeature.overlayY));
				}
			});

			//add the loaded view to the hierarchy
			container.addView(itemView);
			//return the loaded view
			return itemView;
		}
	}
	/**
	 * Gson fills these fields by name from the JSON keys. Coordinates that are missing stay 0.
	 */
	class NewFeature {
		String newFeaturesId, version, title, description, screenshot, overlay, devicePosition;
		float overlayX, overlayY;
	}
	//A custom deserializer for choosing which new features to deserialize
	public class NewFeaturesSerializer implements JsonDeserializer<ArrayList<NewFeature>> {

		private String version;

		public NewFeaturesSerializer(String version) {
			this.version = version;
		}

		public ArrayList<NewFeature> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			// A null element yields a null list, not an empty one.
			if (json == null) {
				return null;
			}

			ArrayList<NewFeature> serializedFeatureList = new ArrayList<NewFeature>();
			// Every entry must have string "version" and "newFeaturesId" keys, because a missing
			// key fails here.
			for (JsonElement curElement : json.getAsJsonArray()) {
				String curVersionNumber = curElement.getAsJsonObject().get("version").getAsString();
				String curId = curElement.getAsJsonObject().get("newFeaturesId").getAsString();

				if ( !sharedPrefs.getBoolean(curId, false) && version.startsWith(curVersionNumber)) {
					serializedFeatureList.add(context.<NewFeature>deserialize(curElement, NewFeature.class));
				}
			}

			return serializedFeatureList;
		}
	}
}
