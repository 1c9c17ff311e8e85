/*
 * Drives the app under Robolectric against the local backend to check a place's photo gallery. The
 * first test opens a place from the map list, opens the photo viewer from the grid, pages back to
 * the first photo, likes it, and then confirms through the API that the server recorded the like.
 * The second test picks an image for upload and compares the bytes the server serves back with the
 * picked file. Both read server state through the photos helper, which blocks on the asynchronous
 * ApiManager call via await.
 */
package com.elvavex.guilds.fragments;

import static com.elvavex.guilds.AppDriver.find;
import static com.elvavex.guilds.AppDriver.toastText;
import static com.elvavex.guilds.AppDriver.tap;
import static com.elvavex.guilds.AppDriver.waitMs;
import static com.elvavex.guilds.AppDriver.waitUntil;
import static com.elvavex.guilds.LocalBackend.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.AppDriver;
import com.elvavex.guilds.Logics.Models.PhotoMetaDataModel;
import com.elvavex.guilds.Logics.Models.PhotoModel;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.adapters.PhotoGridAdapter;
import com.elvavex.guilds.navigation.TextFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Callback;

@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {

    @Test
    public void aPlacesGalleryShowsItsPhotosAndTheViewerPagesThemAndTakesALike() throws Exception {
        AppDriver.signInNewUser("viewer");
        MainActivity activity = AppDriver.openHome();
        AppDriver.openFromMapList(activity, "کاله ایچی (شهر قدیم)");
        tap(activity, R.id.innerPageInfoGalleryButton);
        RecyclerView grid = find(activity, R.id.galleryGridRecyclerView);
        // The grid fills asynchronously. At least two items are needed so that opening position 1
        // and then paging to 0 actually changes the page.
        waitUntil(activity, "the photos", () -> grid.getAdapter().getItemCount() >= 2);
        // The viewer is opened on the second photo, so setting item 0 below exercises paging
        // rather than the starting position.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitMs(activity, 300);
        ((ViewPager) find(activity, R.id.photoDialogViewPager)).setCurrentItem(0);
        waitMs(activity, 300);
        // The counter must equal "1 / N" passed through TextFormatter, where N is the grid's item
        // count; with three photos, for example, it is the formatted form of "1 / 3".
        assertEquals(TextFormatter.format("1 / " + grid.getAdapter().getItemCount()), AppDriver.text(activity, R.id.photoCounter));
        tap(activity, R.id.likeButton);
        // The shown page is adapter position 0, so that photo's id is the one whose like is
        // checked on the server.
        int liked = ((PhotoGridAdapter) grid.getAdapter()).getPhotos().get(0).id;
        waitUntil(activity, "liked", () -> ((TextView) find(activity, R.id.likeButton)).getText().equals(activity.getString(R.string.heartFilledIcon)));
        // Querying site "1" on the backend proves that the like reached the server, not just that
        // the button icon changed.
        assertTrue(photos("1").stream().anyMatch(p -> p.id == liked && p.userLikesThis));
    }

    @Test
    public void anImagePickedFromTheGalleryIsUploadedAndAttachedToThePlace() throws Exception {
        AppDriver.signInNewUser("uploader");
        MainActivity activity = AppDriver.openHome();
        AppDriver.allow(activity); // the map's location
        AppDriver.openFromMapList(activity, "موزه آنتالیا");
        tap(activity, R.id.innerPageInfoGalleryButton);
        AppDriver.allow(activity); // storage and camera
        tap(activity, R.id.uploadDialogGalleryButton);
        File png = AppDriver.pickImage(activity, 8, 8);
        // The upload counts as attached only when the toast text matches exactly; toastText is
        // polled until then or until waitUntil gives up.
        waitUntil(activity, "attached", () -> "تصویر با موفقیت اضافه شد و بعد از تایید قابل مشاهده خواهد بود".equals(toastText()));

        // Takes entry 0 of site "5"'s list as the new upload, so this relies on the server listing
        // the newest photo first.
        PhotoModel newest = photos("5").get(0);
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(newest.picture.largeImageUrl).build()).execute().body().bytes();
        // Byte-for-byte equality requires the upload path to send the picked file unchanged.
        assertArrayEquals(Files.readAllBytes(png.toPath()), served);
    }

    /**
     * Requests object type "Site" with page size 20 and offset 0, blocks until the callback fires,
     * and returns the response's data list.
     */
    private static List<PhotoModel> photos(String site) throws InterruptedException {
        return await((Callback<PhotoMetaDataModel> cb) -> ApiManager.getInstance().photo(site, "Site", 20, 0, cb)).body().data;
    }
}
