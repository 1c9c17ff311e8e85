package com.elvavex.guilds.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Logics.Models.AddPlaceImageModel;
import com.elvavex.guilds.UIs.Views.RetryView;
import com.elvavex.guilds.UIs.dialogs.QuestionDialog;
import com.elvavex.guilds.adapters.PlaceArchiveAdapter;
import com.elvavex.guilds.data.local.places.ArchivedPlace;
import com.elvavex.guilds.data.local.places.PlaceRepository;
import com.elvavex.guilds.navigation.FragmentNavigator;

import java.util.List;

/**
 * Lists places saved on the device for later sending to the server. The list is rebuilt from the
 * repository on every resume.
 */
public class PlaceArchiveFragment extends Fragment implements View.OnClickListener {

    View rootView;
    RecyclerView archiveRecycler;
    PlaceArchiveAdapter adapter;
    RetryView noDataView;

    private void initViews() {
        GuildsApp.getInstance().sendScreenView("Place Temp Archive Fragment");
        archiveRecycler = (RecyclerView) rootView.findViewById(R.id.placeArchiveRecycler);
        noDataView = (RetryView) rootView.findViewById(R.id.placeArchiveNoDataView);
        rootView.findViewById(R.id.tempPlaceBackButton).setOnClickListener(this);
        adapter = new PlaceArchiveAdapter(getActivity());
        archiveRecycler.setAdapter(adapter);
    }

    private void deletePlace(final int position, final ArchivedPlace place) {
        new QuestionDialog.Builder(getActivity()).setStyle(1).setIcon(R.string.warningIcon).setTitle("حذف مکان ذخیره شده")
                .setMessage("آیا تصمیم به حذف این مکان از لیست مکان های ذخیره شده برای ارسال به سرور دارید؟").
                setRightText("بله").setLeftText("خیر").setListener(new QuestionDialog.AnswerListener() {
            @Override
            public void onAnswer(int button, View view, String answer) {
                // 2: the right-hand ("yes") button
                if (button == 2) {
                    PlaceRepository.getInstance().deleteFromArchive(place, new PlaceRepository.PlaceSuggestionsListener () {
                        @Override
                        public void onResult(List<ArchivedPlace> result) {
                            // The row and the place's image files are removed only once the
                            // repository reports the delete. The files are deleted after the row
                            // is gone.
                            adapter.removePlace(position);
                            for (AddPlaceImageModel file : place.getImages()) {
                                file.getFile().delete();
                            }
                        }
                    });
                }
            }
        }).build().show();

    }

    private void loadPlaces() {
        // A new adapter is built on each load, replacing the one from initViews. Rows from an
        // earlier resume are therefore never appended a second time.
        adapter = new PlaceArchiveAdapter(getActivity());
        archiveRecycler.setAdapter(adapter);
        PlaceRepository.getInstance().fetchPlaces(new PlaceRepository.PlaceSuggestionsListener() {
            @Override
            public void onResult(List<ArchivedPlace> result) {
                // Only a null result shows the "nothing to show" message. An empty list leaves the
                // recycler blank with no message.
                if (result != null) {
                    for (ArchivedPlace place : result) {
                        adapter.addPlace(place);
                    }
                } else {
                    noDataView.setContent(R.string.warningIcon, "هیچ موردی برای نمایش وجود ندارد.", "");
                    noDataView.show();
                }
            }
        });

        // The listener must be set on each new adapter, because the adapter is replaced on every
        // load.
        adapter.setListener(new PlaceArchiveAdapter.PlaceArchiveAdapterListener() {
            @Override
            public void onPlaceAction(int position, ArchivedPlace place, boolean deleteAction) {
                if (deleteAction) {
                    deletePlace(position, place);
                } else {
                    FragmentNavigator.openPlaceDetails(getActivity(), place.getPlace());
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        MainActivity.getInstance().onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreations, so initViews runs once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_place_archvie_list, null);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadPlaces();
    }
}
