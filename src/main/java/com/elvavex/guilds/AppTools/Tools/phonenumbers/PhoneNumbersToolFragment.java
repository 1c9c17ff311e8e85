/*
 * Shows a list of phone entries. The list is filled first from the in-memory PhoneNumbersCache
 * when it holds items, then refreshed through ApiManager.getSOSPhones. A successful reply updates
 * the cache, but it fills the adapter only if the adapter is still empty, so cached rows are
 * neither duplicated nor replaced. A non-200 reply or any exception takes the onFailure path,
 * which stops the spinner and sets up the RetryView with a message chosen by connectivity.
 * Retrying starts the spinner again and repeats the request.
 */
package com.elvavex.guilds.AppTools.Tools.phonenumbers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import widget.recycler.animators.base.InterpolatedItemAnimator;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.Tools.phonenumbers.list.PhoneNumbersAdapter;
import com.elvavex.guilds.AppTools.Tools.phonenumbers.list.PhoneNumbersCache;
import com.elvavex.guilds.AppTools.ToolFragment;
import com.elvavex.guilds.Logics.Models.SOSPhoneItemModel;
import com.elvavex.guilds.Logics.Models.SOSPhoneModel;
import com.elvavex.guilds.Logics.OauthResponse;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.UIs.Views.RetryView;
import com.elvavex.guilds.navigation.NetworkUtils;
import com.rey.material.widget.ProgressView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhoneNumbersToolFragment extends Fragment implements ToolFragment {

    private View rootView;
    private RecyclerView phoneList;
    private PhoneNumbersAdapter adapter;
    private RetryView retryView;
    private ProgressView progressView;

    private void setUp() {
        phoneList = (RecyclerView) rootView.findViewById(R.id.phoneToolRecycler);
        retryView = (RetryView) rootView.findViewById(R.id.retryView);
        progressView = (ProgressView) rootView.findViewById(R.id.progressView);
        adapter = new PhoneNumbersAdapter(getActivity());
        phoneList.setAdapter(adapter);
        phoneList.setItemAnimator(new InterpolatedItemAnimator());
        phoneList.getItemAnimator().setAddDuration(200);

        // A cached model with at least one item fills the list at once. A null model, null items
        // or an empty list leaves the list empty and starts the spinner until the request ends.
        SOSPhoneModel phoneModel = PhoneNumbersCache.getInstance().getModel();
        if (phoneModel != null && phoneModel.items != null && phoneModel.items.size() > 0) {
            for (SOSPhoneItemModel itemModel : phoneModel.items) {
                adapter.addItem(itemModel);
            }
        } else
            progressView.start();

        // The request is sent in both cases, so a list shown from the cache still triggers a
        // refresh of that cache.
        loadPhones();
    }

    private void loadPhones() {
        ApiManager.getInstance().getSOSPhones(new Callback<OauthResponse<SOSPhoneModel>>() {
            @Override
            public void onResponse(Call<OauthResponse<SOSPhoneModel>> call, Response<OauthResponse<SOSPhoneModel>> response) {
                // Any exception raised while handling the reply is caught and takes the failure
                // path.
                try {
                    if (response.code() == 200) {
                        // The cache is overwritten before the list check, so every successful
                        // reply reaches the cache even when the list shown on screen stays
                        // unchanged.
                        PhoneNumbersCache.getInstance().setModel(response.body().data);

                        // Only an empty list is filled from the reply. When cached rows are
                        // already shown, the new data goes only to the cache and appears when
                        // another instance runs setUp.
                        if (adapter.getItemCount() == 0) {
                            for (SOSPhoneItemModel itemModel : response.body().data.items)
                                adapter.addItem(itemModel);
                        }
                        progressView.stop();
                    } else {
                        // Calling onFailure with nulls reuses its UI handling, because that
                        // handler never reads its arguments.
                        onFailure(null, null);
                    }
                } catch (Exception ex) {
                    onFailure(null, null);
                }
            }

            @Override
            public void onFailure(Call<OauthResponse<SOSPhoneModel>> call, Throwable t) {
                progressView.stop();
                showError();
            }
        });
    }

    /**
     * NetworkUtils.isConnected chooses between a data-error message and a no-connection message. A
     * new retry handler is attached on every failure.
     */
    private void showError() {
        String info;
        if (NetworkUtils.isConnected()) {
            info = "خطا در دریافت اطلاعات";
        } else {
            info = "ارتباط به اینترنت برقرار نیست";
        }
        retryView.setContent(R.string.warningIcon, info, "تلاش دوباره");
        retryView.setActionListener(new RetryView.RetryActionListener() {
            @Override
            public void onRetry(View view) {
                // Hides the retry panel and starts the spinner before the new request. The
                // request's callbacks stop the spinner again on both success and failure.
                retryView.hide();
                progressView.start();
                loadPhones();
            }
        });
    }

    @Override
    public Fragment createFragment() {
        return new PhoneNumbersToolFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and the first request are created only once per instance; later calls return
        // the same view without reloading.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tool_phone_numbers, container, false);
            setUp();
        }
        return rootView;
    }
}
