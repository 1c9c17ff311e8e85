/*
 * Fetches the Tehran traffic image through ApiManager and shows it in a zoomable PhotoView.
 * initViews finds the views, sets the zoom limit and starts loadTraffic. loadTraffic turns on the
 * spinner and asks the API for image URLs. It loads the first URL with ImageLoader, and sends any
 * bad response or failed load to showError. showError shows a RetryView whose action calls
 * loadTraffic again, so a failed load can be retried any number of times.
 */
package com.elvavex.guilds.AppTools.Tools.tehranTraffic;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.ToolFragment;
import com.elvavex.guilds.images.ImageLoader;
import com.elvavex.guilds.Logics.Models.UrlsModel;
import com.elvavex.guilds.Logics.OauthResponse;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.UIs.Views.RetryView;
import com.elvavex.guilds.navigation.NetworkUtils;
import com.rey.material.widget.ProgressView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.senab.photoview.PhotoView;

public class TehranTrafficFragment extends Fragment implements ToolFragment {

    private View view;
    private ProgressView progressView;
    private PhotoView photoView;
    private RetryView retryView;

    private void initViews() {
        photoView = (PhotoView) view.findViewById(R.id.imageView);
        progressView = (ProgressView) view.findViewById(R.id.circularProgressView);
        retryView = (RetryView) view.findViewById(R.id.retryView);

        // Lets the user zoom the traffic map up to eight times its fitted size.
        photoView.setMaximumScale(8);

        loadTraffic();
    }

    @Override
    public Fragment createFragment() {
        return new TehranTrafficFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_tool_metro_brt, container, false);
            initViews();
        }
        return view;
    }

    /**
     * Can run more than once, from initViews and from each retry. Every run starts the spinner
     * again and issues a new request.
     */
    private void loadTraffic() {
        progressView.start();
        ApiManager.getInstance().getTraffic("tehran", new Callback<OauthResponse<UrlsModel>>() {
            @Override
            public void onResponse(Call<OauthResponse<UrlsModel>> call, final Response<OauthResponse<UrlsModel>> response) {
                // A response counts as valid only when both the HTTP status and the body's own
                // meta.statusCode are 200, and body and meta are present.
                if (response.code() == 200 && response.body() != null && response.body().meta != null && response.body().meta.statusCode == 200) {
                    // Only the first URL in the list is used. A null list, an empty list or an
                    // empty first string is treated as a failure.
                    if (response.body().data.urls != null && response.body().data.urls.size() > 0 && !response.body().data.urls.get(0).contentEquals("")) {
                        ImageLoader.create(getActivity()).loadImageWithCallback(response.body().data.urls.get(0), new ImageLoader.ImageLoadCallback() {
                            @Override
                            public void onLoaded(Bitmap bitmap) {
                                super.onLoaded(bitmap);
                                photoView.setImageBitmap(bitmap);
                                progressView.stop();
                            }

                            @Override
                            public void onFailed(Exception e) {
                                super.onFailed(e);
                                progressView.stop();
                                showError();
                            }
                        });
                    } else {
                        // Calls this callback's own onFailure with null arguments to reuse its
                        // error path; that method ignores both arguments.
                        onFailure(null, null);
                    }
                } else {
                    onFailure(null, null);
                }
                progressView.stop();
            }

            @Override
            public void onFailure(Call<OauthResponse<UrlsModel>> call, Throwable t) {
                showError();
                progressView.stop();
            }
        });
    }

    private void showError() {

        // The message is picked from NetworkUtils.isConnected() at the moment of failure, not when
        // the request started.
        String errorText = !NetworkUtils.isConnected() ? "دسترسی به اینترنت مورد نیاز است" : "خطا در دریافت اطلاعات!";

        retryView.show(R.string.warningIcon, errorText, "تلاش دوباره");
        // A new listener replaces the previous one each time an error is shown, so only one retry
        // action is active.
        retryView.setActionListener(new RetryView.RetryActionListener() {
            @Override
            public void onRetry(View v) {
                // Starts the new request before hiding the retry view, so the spinner is already
                // running when the view goes away.
                loadTraffic();
                retryView.hide();
            }
        });
    }

}
