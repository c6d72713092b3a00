/*
 * Shows one video's detail screen with its title, description, thumbnail, favourite toggle and
 * play button. onCreate reads the intent extras, sizes the thumbnail to the screen width at 16:9,
 * loads the image through Picasso into a Target that resizes the view again, and sets the
 * favourite icon from the database. Play runs next() when the network is up; next() may show an
 * interstitial ad first. In ad-with-policy mode, a receiver registered in onCreate and
 * unregistered in onDestroy calls next() on App.ONSHOWADBRODCAST6. startMainScreen forwards the
 * extras to the player and finishes this screen.
 */
package youtube;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ValdeLio.videos.App;
import com.ValdeLio.videos.R;
import com.ValdeLio.videos.activities.BaseActionBarActivity;
import com.ValdeLio.videos.api.DatabaseHelper;
import com.ValdeLio.videos.model.LatestModel;
import com.ValdeLio.videos.utils.AppConstant;
import com.ValdeLio.videos.utils.AppUtils;
import com.ValdeLio.videos.utils.L;
import com.ValdeLio.videos.utils.RoundedTransformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class VideoDescriptiuonActivity extends BaseActionBarActivity {
	private String songPath, name, description, bigThumb, songid;
	TextView cat_title;
	public DatabaseHelper db;
	private ImageView imgVideoPlay, imgVideoThumb, imgFavourite;
	private int position;

	private String app_name;
	private TextView txtDescription;

	/**
	 * Kept in a field because Picasso holds Target objects only weakly, so an anonymous target
	 * with no other reference could be collected before the image arrives.
	 */
	Target target = new Target() {
		@Override
		public void onPrepareLoad(Drawable arg0) {
			L.e("onPrepareLoad");
		}

		@Override
		public void onBitmapLoaded(Bitmap bmap, Picasso.LoadedFrom from) {
			L.e("onBitmapLoaded");
			imgVideoThumb.setImageResource(R.drawable.no_thumbnail);

			int heightBitmap = bmap.getHeight();
			int widthBitmap = bmap.getWidth();
			// The bitmap's pixel size is passed through the dp converter, so it grows by screen
			// density; for example, a 480x360 image at density 2.5 becomes 1200x900.
			int heightLogo = (int) AppUtils.convertDpToPixel(heightBitmap, getContext());
			int widthLogo = (int) AppUtils.convertDpToPixel(widthBitmap, getContext());
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int widthScreen = displaymetrics.widthPixels - 20;
			// Limits are the screen width minus 20 px and 67% of the screen height; for example,
			// 1920 px high gives (int) 1286.4 = 1286.
			int heightScreen = (int) (displaymetrics.heightPixels - displaymetrics.heightPixels * 0.33);

			boolean isPortrait = true;
			// Square images keep isPortrait true, so only the height limit applies to them.
			if (widthLogo > heightLogo) {
				isPortrait = false;
			}
			ViewGroup.LayoutParams lp = imgVideoThumb.getLayoutParams();

			// A landscape image wider than the limit is fitted to the width at the same ratio; for
			// example, 1200x900 with a 1060 px limit gives 1060x795.
			if (widthLogo > widthScreen && !isPortrait) {
				float dim = (float) heightLogo / (float) widthLogo;

				float heightdim = (float) widthScreen * dim;
				lp.width = widthScreen;
				lp.height = (int) heightdim;

			} else if (heightLogo > heightScreen && isPortrait) {
				float dim = (float) widthLogo / (float) heightLogo;
				float widthtdim = (float) heightScreen * dim;
				lp.width = (int) widthtdim;
				lp.height = heightScreen;
			} else {
				// Otherwise the density-scaled size is used unchanged, even when it is smaller
				// than the 16:9 box set in onCreate.
				lp.height = heightLogo;
				lp.width = widthLogo;
			}
			imgVideoThumb.setLayoutParams(lp);
			imgVideoThumb.setImageBitmap(bmap);
		}

		@Override
		public void onBitmapFailed(Drawable arg0) {
			L.e("onBitmapFailed");
		}

	};

	/**
	 * Registered only in ad-with-policy mode; each broadcast runs next() again.
	 */
	BroadcastReceiver adReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			L.e("App.ONSHOWADBRODCAST3");
			next();
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Must check the same flag as the registration in onCreate, because Android's
		// unregisterReceiver throws for a receiver that was never registered.
		if (AppConstant.isLoadAdWithPolicy) {
			unregisterReceiver(adReceiver);
		} else {
			App.isLoad = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without policy mode, ads are initialised on every resume, and App.ad_network picks which
		// network is set up.
		if (!AppConstant.isLoadAdWithPolicy) {
			if (App.ad_network) {
				App.getInstance().initAdMobi();
			} else {
				App.getInstance().initAd();
			}
		}
	}

	public void next() {
		L.e("AppConstant.isAdPolicyNone::" + AppConstant.isAdPolicyNone);
		// An ad is shown only when the policy is not "none", policy mode is on and the chosen
		// network's interstitial is ready; every other path opens the player directly.
		if (!AppConstant.isAdPolicyNone) {
			if (AppConstant.isLoadAdWithPolicy) {
				if (App.ad_network) {
					if (App.getInstance().mInterstitialAd.isReady()) {
						App.getInstance().showAdinmobi();
					} else {
						startMainScreen();
					}
				} else {
					if (App.getInstance().interstitial.isLoaded()) {
						App.getInstance().showAd();
					} else {
						startMainScreen();
					}
				}
			} else {
				startMainScreen();
			}
		} else {
			startMainScreen();
		}
	}

	private void startMainScreen() {
		// Forwards the extras under the player's keys, for example songPath as "keycode", and
		// finish() takes this screen off the back stack.
		Intent in = new Intent(getContext(), PlayerControlsDemoActivity.class);
		in.putExtra("keycode", songPath);
		in.putExtra("name", name);
		in.putExtra("description", description);
		in.putExtra("keyImage", bigThumb);
		startActivity(in);
		finish();
	}

	LatestModel latestModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		db = new DatabaseHelper(getApplicationContext());

		if (AppConstant.isLoadAdWithPolicy) {
			// Screen index 6 pairs with the ONSHOWADBRODCAST6 action this screen listens for.
			App.screenindex = 6;
			registerReceiver(adReceiver, new IntentFilter(App.ONSHOWADBRODCAST6));
		} else {
			App.isLoad = false;
		}

		View view = inflater.inflate(R.layout.activity_description, null, false);
		rlAddView.addView(view);
		cat_title = view.findViewById(R.id.cat_title);
		imgVideoThumb = view.findViewById(R.id.imgVideoThumb);
		txtDescription = view.findViewById(R.id.txtDescription);
		imgVideoPlay = view.findViewById(R.id.imgVideoPlay);
		imgFavourite = view.findViewById(R.id.imgFavourite);

		ivActionBtnBack.setOnClickListener(this);
		songPath = getIntent().getStringExtra("keyPath");
		name = getIntent().getStringExtra("keyTitle");
		bigThumb = getIntent().getStringExtra("keyImage");
		description = getIntent().getStringExtra("keyDescription");
		songid = getIntent().getStringExtra("keySongId");
		// Defaults to 0 when absent; it indexes app.list when the click handler runs on tab 0.
		position = getIntent().getIntExtra("position", 0);
		latestModel = (LatestModel) getIntent().getSerializableExtra("latestModel");

		// Only description is defaulted, so Html.fromHtml gets a string even when the extra is
		// missing.
		if (description == null)
			description = "";

		app_name = getResources().getString(R.string.app_name);
		cat_title.setText(Html.fromHtml(name));
		txtDescription.setText(Html.fromHtml(description));
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int width = metrics.widthPixels;
		// Full screen width with a 16:9 thumbnail height
		imgVideoThumb.getLayoutParams().height = (int) (width * .5625);
		imgVideoThumb.getLayoutParams().width = width;
		imgVideoThumb.requestLayout();

		if (TextUtils.isEmpty(bigThumb)) {
			Picasso.with(this).load(R.drawable.no_thumbnail).into(imgVideoThumb);
		} else {

			// The URL is built from songPath, so bigThumb only decides whether a network image is
			// tried at all; the request is cropped to the 16:9 box and given rounded corners
			// before reaching target.
			Picasso.with(getContext()).load("http://img.youtube.com/vi/" + songPath + "/0.jpg").placeholder(R.drawable.no_thumbnail)
					.centerCrop().resize(imgVideoThumb.getLayoutParams().width, imgVideoThumb.getLayoutParams().height)
					.transform(new RoundedTransformation((int) getContext().getResources().getDimension(R.dimen.radius_row_item_image), 0))
					.into(target);
		}

		// An empty result from isAvalable means the song is not stored as a favourite.
		if(TextUtils.isEmpty(db.isAvalable(songid))){

			imgFavourite.setImageResource(R.drawable.like_unselect);
		}else {
			imgFavourite.setImageResource(R.drawable.like_select);
		}

		imgFavourite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				L.e("");
				// Each click re-queries the database instead of reading the icon, so the toggle
				// follows the stored state.
				if(TextUtils.isEmpty(db.isAvalable(songid))){
					L.e("");
					imgFavourite.setImageResource(R.drawable.like_select);
					// Tab 0 saves the shared list entry at position; any other tab saves the model
					// passed in the intent and appends it to app.listfav.
					if(app.currentTab==0) {
						L.e("");
						app.list.get(position).isFavourite="1";
						db.insertMessage(app.list.get(position));
						Toast.makeText(VideoDescriptiuonActivity.this,
								app.list.get(position).title + " has been Added to Favourite", Toast.LENGTH_SHORT).show();
					}else{
						L.e("");
						latestModel.isFavourite="1";
						db.insertMessage(latestModel);
						app.listfav.add(latestModel);

						Toast.makeText(VideoDescriptiuonActivity.this,
								latestModel.title + " has been Added to Favourite", Toast.LENGTH_SHORT).show();
					}

				}else{
					L.e("");
					// Removal deletes by the intent model's songId, while the check above used
					// songid from the extras.
					db.deleteMessage(latestModel.songId);

					imgFavourite.setImageResource(R.drawable.like_unselect);
					if(app.currentTab==0) {
						L.e("");
						app.list.get(position).isFavourite="0";
						Toast.makeText(VideoDescriptiuonActivity.this,
								app.list.get(position).title + " has been removed from Favourite", Toast.LENGTH_SHORT).show();
					}else{
						L.e("");

						// Every entry in app.list with a matching id is cleared, because the
						// position on this tab does not index app.list.
						for (int i=0;i<app.list.size();i++){
							if(app.list.get(i).songId.equals(songid))
								app.list.get(i).isFavourite="0";

						}
						// position indexes the list that opened this screen, which is app.listfav
						// only on the Favourite tab, so the favourite is found by its id.
						for (int i=0;i<app.listfav.size();i++){
							// After a removal, i-- makes the loop re-check the element that
							// shifted into slot i.
							if(app.listfav.get(i).songId.equals(songid))
								app.listfav.remove(i--);
						}

						Toast.makeText(VideoDescriptiuonActivity.this,
								latestModel.title + " has been removed from Favourite", Toast.LENGTH_SHORT).show();
					}

				}


			}
		});
		imgVideoPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a connection only a message is shown, and neither the ad nor the player
				// is started.
				if (AppUtils.isNetworkAvailable(VideoDescriptiuonActivity.this)) {
					next();
				} else {
					AppUtils.showMessage(getResources().getString(R.string.connection_lost_message), VideoDescriptiuonActivity.this);
				}
			}
		});
		// The action bar shows the raw name, while cat_title shows it rendered as HTML.
		setActionBarName(name);

	}
}
