package com.elvavex.guilds.Logics.WebService;

import static com.elvavex.guilds.LocalBackend.await;
import static com.elvavex.guilds.LocalBackend.login;
import static org.junit.Assert.assertEquals;

import com.elvavex.guilds.AppTools.Tools.Weather.Components.WeatherApi;
import com.elvavex.guilds.LocalBackend;
import com.elvavex.guilds.Logics.Models.AttachPictureToServerRequestModel;
import com.elvavex.guilds.Logics.Models.LatLng;
import com.elvavex.guilds.Logics.Models.PhotoMetaDataModel;
import com.elvavex.guilds.Logics.Models.PhotoModel;
import com.elvavex.guilds.Logics.Models.SearchResponseMetaDataModel;
import com.elvavex.guilds.Logics.Models.SimpleResponseModel;
import com.elvavex.guilds.Logics.Models.UploadTempMetaDataModel;
import com.elvavex.guilds.Logics.Models.search.SearchItems;
import com.elvavex.guilds.Logics.Models.search.SearchRequest;
import com.elvavex.guilds.Logics.Models.opeanWeatherMaps.CurrentWeatherResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import retrofit2.Callback;

@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {
    private String server;

    @Before
    public void pointTheAppAtTheBackend() throws Exception {
        server = LocalBackend.start();
    }

    @Test
    public void formLoginGivesTheUsersTokenAndEmptyCredentialsAGuestOne() throws Exception {
        assertEquals("1", login("ali", "ali12345").body().userID);
        assertEquals("", login("", "").body().userID);
    }

    @Test
    public void getWithQueriesListsThePlacePhotosNewestFirst() throws Exception {
        List<PhotoModel> photos = await((Callback<PhotoMetaDataModel> cb) -> ApiManager.getInstance().photo("1", "Site", 20, 0, cb)).body().data;
        assertEquals(2, photos.size());
        assertEquals("سارا", photos.get(0).user.firstName);
        assertEquals(server + "images/kaleici-2.jpg", photos.get(0).picture.largeImageUrl);
    }

    @Test
    public void jsonPostSearchFindsGasStationsNearestFirst() throws Exception {
        SearchRequest request = new SearchRequest();
        request.subCategoryIds = Collections.singletonList(85);
        request.sortType = 5;
        request.userLocation = new LatLng(36.87, 30.64);
        request.limit = 20;
        List<SearchItems> items = await((Callback<SearchResponseMetaDataModel> cb) -> ApiManager.getInstance().search(request, cb)).body().data.searchItems;
        assertEquals(2, items.size());
        assertEquals("پمپ بنزین کنیالتی", items.get(0).title);
    }

    @Test
    public void multipartUploadAttachedToAPlaceIsAmongItsPhotos() throws Exception {
        ApiStatics.oauthModel = login("sara", "sara12345").body();
        File file = File.createTempFile("photo", ".png");
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        AttachPictureToServerRequestModel attach = new AttachPictureToServerRequestModel();
        attach.id = 5;
        attach.ObjectType = "Site";
        attach.UploadedPicturePath = await((Callback<UploadTempMetaDataModel> cb) -> ApiManager.getInstance().uploadImageToTemp(file, cb)).body().data.tempUploadPath;
        assertEquals(200, await((Callback<SimpleResponseModel> cb) -> ApiManager.getInstance().attachPhoto(attach, cb)).body().meta.statusCode);
        PhotoModel newest = await((Callback<PhotoMetaDataModel> cb) -> ApiManager.getInstance().photo("5", "Site", 20, 0, cb)).body().data.get(0);
        assertEquals(server + attach.UploadedPicturePath, newest.picture.largeImageUrl);
    }

    @Test
    public void weatherOfTheConfiguredCity() throws Exception {
        CurrentWeatherResponse now = await(WeatherApi.getInstance().getService().current(323776, "metric", "KEY")).body();
        assertEquals(25, now.main.getTemp());
        assertEquals(5, await(WeatherApi.getInstance().getService().forecast(323776, "metric", 16, "KEY")).body().list.size());
    }
}
