/*
 * Tests favourite marking: a heart on list rows and on the details screen adds or removes a video,
 * shows a toast, swaps the heart drawable and stores the state in DatabaseHelper, which a later
 * start reads back. The tests find rows with VideoListsTest.listOf. markOf finds a row's heart and
 * drawableOf tells which drawable it shows. shownList waits until the list has laid out rows.
 * selectTab waits until all three tabs exist before switching.
 */
package com.ValdeLio.videos;

import static com.ValdeLio.videos.VideoListsTest.listOf;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.ValdeLio.videos.activities.MainTabActivity;
import com.ValdeLio.videos.activities.VideoLatestActivity;
import com.ValdeLio.videos.api.DatabaseHelper;
import com.ValdeLio.videos.fragments.CategoryFragment;
import com.ValdeLio.videos.fragments.FavouriteFragment;
import com.ValdeLio.videos.fragments.VideoLatestFragment;
import com.ValdeLio.videos.model.LatestModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import youtube.VideoDescriptiuonActivity;

public class FavouritesTest extends AppTestCase {
    /**
     * Returns the heart of the row at adapter position row, not at child index.
     */
    static ImageView markOf(ListView list, int row) {
        // getChildAt counts only the views on screen, so the first visible position is subtracted;
        // with row 5 and first visible position 3 this reads child 2.
        return list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.imgFavourite);
    }

    static int drawableOf(ImageView image) {
        // The shadow records the resource id the drawable was built from, which is why the tests
        // compare against R.drawable ids.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    static ListView shownList(MainTabActivity main, Class<?> tab) {
        ListView list = listOf(main, tab);
        // Rows are filled in after a load finishes, so reading a child before this wait would give
        // null.
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    static void selectTab(MainTabActivity main, int position) {
        TabLayout tabs = main.findViewById(R.id.tabs);
        // The category tab exists only once categories have loaded, and selecting position 2 needs
        // it.
        waitFor(() -> tabs.getTabCount() == 3);
        tabs.getTabAt(position).select();
        waitFor(() -> true);
    }

    @Test
    public void rowMarkIsStoredAndKeptForTheNextStart() {
        ListView list = shownList(startMainScreen(), VideoLatestFragment.class);
        markOf(list, 0).performClick();
        assertEquals("Morning Workout Routine has been Added to Favourite", ShadowToast.getTextOfLatestToast());
        waitFor(() -> true);
        assertEquals(R.drawable.like_select, drawableOf(markOf(list, 0)));

        // Clearing the shared list makes the next main screen load the rows again, so the
        // favourite flag checked below must come from the database rather than from the model that
        // was already marked.
        app.list.clear();
        ListView again = shownList(startMainScreen(), VideoLatestFragment.class);
        assertEquals("1", app.list.get(0).isFavourite);
        assertEquals(R.drawable.like_select, drawableOf(markOf(again, 0)));
        markOf(again, 0).performClick();
        assertEquals("Morning Workout Routine has been removed from Favourite", ShadowToast.getTextOfLatestToast());
        // isAvalable gives an empty string for an id that is not stored, as the last test shows.
        assertEquals("", new DatabaseHelper(app).isAvalable(app.list.get(0).songId));
    }

    @Test
    public void favouriteTabListsOpensAndUnmarks() {
        MainTabActivity main = startMainScreen();
        ListView list = shownList(main, VideoLatestFragment.class);
        markOf(list, 0).performClick();
        markOf(list, 1).performClick();
        selectTab(main, 1);
        ListView favourites = shownList(main, FavouriteFragment.class);
        // Both rows marked on the all-videos tab appear on the favourite tab.
        assertEquals(2, favourites.getChildCount());

        markOf(favourites, 0).performClick();
        // Unmarking on the favourite tab drops that row. The assertion below shows it also clears
        // the flag on the matching all-videos model.
        waitFor(() -> favourites.getChildCount() == 1);
        assertEquals("Morning Workout Routine has been removed from Favourite", ShadowToast.getTextOfLatestToast());
        assertEquals("0", app.list.get(0).isFavourite);

        // The remaining favourite is row 1 of the all-videos list, so its id is checked through
        // app.list.get(1) below.
        favourites.performItemClick(favourites.getChildAt(0), 0, 0);
        VideoDescriptiuonActivity details = nextActivity(VideoDescriptiuonActivity.class);
        ImageView heart = details.findViewById(R.id.imgFavourite);
        assertEquals(R.drawable.like_select, drawableOf(heart));
        heart.performClick();
        assertEquals(R.drawable.like_unselect, drawableOf(heart));
        // Unmarking from the details screen also empties the in-memory favourite list, not only
        // the database.
        assertEquals(0, app.listfav.size());
        assertEquals("", new DatabaseHelper(app).isAvalable(app.list.get(1).songId));
    }

    @Test
    public void detailsHeartTogglesFromAllVideosAndFromACategoryScreen() {
        MainTabActivity main = startMainScreen();
        ListView list = shownList(main, VideoLatestFragment.class);
        list.performItemClick(list.getChildAt(0), 0, 0);
        ImageView heart = nextActivity(VideoDescriptiuonActivity.class).findViewById(R.id.imgFavourite);
        assertEquals(R.drawable.like_unselect, drawableOf(heart));
        heart.performClick();
        assertEquals(R.drawable.like_select, drawableOf(heart));
        assertEquals("1", app.list.get(0).isFavourite);
        assertEquals("Morning Workout Routine has been Added to Favourite", ShadowToast.getTextOfLatestToast());

        selectTab(main, 1);
        selectTab(main, 2);
        ListView categories = shownList(main, CategoryFragment.class);
        // Category 0 is Dance, whose screen holds three videos.
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        VideoLatestActivity screen = nextActivity(VideoLatestActivity.class);
        ListView videos = screen.findViewById(R.id.lstVideo);
        waitFor(() -> videos.getChildCount() == 3);
        // Marking row 2 on the list first means the details screen must open with the heart
        // already selected.
        markOf(videos, 2).performClick();
        videos.performItemClick(videos.getChildAt(2), 2, 2);
        heart = nextActivity(VideoDescriptiuonActivity.class).findViewById(R.id.imgFavourite);
        assertEquals(R.drawable.like_select, drawableOf(heart));
        heart.performClick();
        assertEquals("Freestyle Dance Jam has been removed from Favourite", ShadowToast.getTextOfLatestToast());
        // Only the favourite added from the all-videos details screen remains.
        assertEquals(1, app.listfav.size());
        assertEquals("Morning Workout Routine", app.listfav.get(0).title);
        // The category screen keeps its own list, so the id is read from screen.list.
        assertEquals("", new DatabaseHelper(app).isAvalable(screen.list.get(2).songId));
    }

    @Test
    public void databaseTellsStoredFromAbsent() {
        // Checks DatabaseHelper directly: isAvalable returns the id when stored and an empty
        // string when absent.
        DatabaseHelper db = new DatabaseHelper(app);
        LatestModel video = new LatestModel();
        video.songId = "7";
        video.title = "Seven";
        assertEquals("", db.isAvalable("7"));
        db.insertMessage(video);
        // A second insert of the same id still leaves one stored favourite.
        db.insertMessage(video);
        assertEquals("7", db.isAvalable("7"));
        assertEquals(1, db.getAllFavourite().size());
        // getAllFavourite returns models whose flag is set to "1".
        assertEquals("1", db.getAllFavourite().get(0).isFavourite);
        db.deleteMessage("7");
        assertEquals("", db.isAvalable("7"));
    }
}
