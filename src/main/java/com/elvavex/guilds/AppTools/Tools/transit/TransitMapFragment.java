/*
 * Shows one of three fixed transit map images in a zoomable PhotoView, chosen by the CITY argument
 * as an index into IMAGE_URLS. On the first view creation it appends a cache-busting timestamp
 * query, stored per index in PreferenceStore. It then loads the image with a spinner and fills a
 * retry view on failure. The stored timestamp is reused until it passes, so the URL stays the same
 * for about 30 days and then changes. createFragment gives the tool system a fresh instance with
 * the same CITY value.
 */
package com.elvavex.guilds.AppTools.Tools.transit;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.ToolFragment;
import com.elvavex.guilds.UIs.Views.RetryView;
import com.elvavex.guilds.navigation.NetworkUtils;
import com.elvavex.guilds.images.ImageLoader;
import com.elvavex.guilds.navigation.prefs.PreferenceStore;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class TransitMapFragment extends Fragment implements ToolFragment {
    /**
     * The index passed to newInstance selects an entry here. An index outside 0 to 2 makes get
     * throw IndexOutOfBoundsException in setupViews.
     */
    public static final List<String> IMAGE_URLS = new ArrayList<String>() {
        {
            //0 Metro
            add("https://cdn.transit-maps.example/Static/Img/App/metro.jpg");
            //1 BRT
            add("https://cdn.transit-maps.example/Static/Img/App/brt.jpg");
            //2 Mashhad
            add("https://cdn.transit-maps.example/Static/Img/App/map-mashhad.jpg");
        }
    };

    private View rootView;

    /**
     * Read from the CITY argument in onCreate, with 0 as the default.
     */
    private int cityIndex;
    private PhotoView photoView;
    private ProgressView progress;
    private RetryView retryView;
    String imageUrl;


    public static TransitMapFragment newInstance(int city) {
        TransitMapFragment fragment = new TransitMapFragment();
        Bundle args = new Bundle();
        args.putInt("CITY", city);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupViews() {
        photoView = (PhotoView) rootView.findViewById(R.id.imageView);
        progress = (ProgressView) rootView.findViewById(R.id.circularProgressView);
        retryView = (RetryView) rootView.findViewById(R.id.retryView);

        imageUrl = IMAGE_URLS.get(cityIndex);
        // Cache-busting stamp, renewed once the stored one has expired
        long timestamp = PreferenceStore.getLong("METRO_BRT_MAP" + cityIndex);
        // The stored value is an expiry moment 30 days ahead. For example, a value saved today is
        // still later than currentTimeMillis tomorrow, so tomorrow's URL carries the same TMP
        // value. Once that moment passes, a new value 30 days ahead is stored and the URL changes.
        // A stored value of 0 or less takes the else branch.
        if (timestamp > 0 && timestamp > System.currentTimeMillis()) {
            imageUrl += "?TMP=" + timestamp;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, 30);
            timestamp = calendar.getTimeInMillis();
            PreferenceStore.putLong("METRO_BRT_MAP" + cityIndex, timestamp);
            imageUrl += "?TMP=" + timestamp;
        }

        // Allows zooming up to 8 times the fitted size.
        photoView.setMaximumScale(8f);

        loadImage();
    }

    private void loadImage() {
        progress.start();
        ImageLoader.create(getActivity()).loadImageWithCallback(imageUrl,
                new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        super.onLoaded(bitmap);
                        progress.stop();
                        photoView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFailed(Exception e) {
                        super.onFailed(e);
                        progress.stop();
                        showError();
                    }
                });
    }

    /**
     * Only sets the message and the retry action; show is not called in this method.
     */
    private void showError() {
        String errorMessage = "خطا در دریافت اطلاعات!";
        // Uses a needs-internet message instead of the generic one when NetworkUtils reports no
        // network.
        if (!NetworkUtils.isConnected()) {
            errorMessage = "دسترسی به اینترنت مورد نیاز است";
        }
        retryView.setContent(R.string.warningIcon, errorMessage, "تلاش دوباره");
        retryView.setActionListener(new RetryView.RetryActionListener() {
            @Override
            public void onRetry(View view) {
                // Retry restarts the download with the same URL and timestamp, then hides the
                // view.
                loadImage();
                retryView.hide();
            }
        });
    }

    @Override
    public Fragment createFragment() {
        // Builds a new instance that carries only the CITY value, so the tool system gets a fresh
        // fragment for the same map.
        Bundle args = new Bundle();
        args.putInt("CITY", getArguments().getInt("CITY"));
        TransitMapFragment f = new TransitMapFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cityIndex = getArguments().getInt("CITY", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and set up once per instance, so returning to the fragment keeps
        // the loaded map without downloading it again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tool_metro_brt, container, false);
            setupViews();
        }
        return rootView;
    }
}
