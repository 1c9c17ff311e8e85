/*
 * Shows a scrollable list of provinces, each paired with an image file name, and opens that image
 * in a zoomable map dialog when a row is tapped. onCreateView inflates the layout once and calls
 * initViews, which wires a TrafficAdapter whose click handler opens PhotoMapDialog through
 * showDialog. initViews then builds the fixed province list and hands it to the adapter after a
 * short delay. The view, adapter and list live in fields, so a later onCreateView call reuses them
 * instead of rebuilding.
 */
package com.elvavex.guilds.AppTools.Tools.roadTraffic;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.ToolFragment;
import com.elvavex.guilds.AppTools.Tools.traffic.ProvinceItem;
import com.elvavex.guilds.AppTools.Tools.traffic.TrafficAdapter;
import com.elvavex.guilds.AppTools.Tools.transit.PhotoMapDialog;

import java.util.ArrayList;
import java.util.List;

public class RoadTrafficFragment extends Fragment implements ToolFragment {

    /**
     * Holds the most recently opened dialog and stays null until the first tap, so the click guard
     * can tell whether a dialog is still on screen.
     */
    PhotoMapDialog mapDialog;
    private View view;
    private RecyclerView recyclerView;
    private TrafficAdapter adapter;
    private List<ProvinceItem> provinces;

    /**
     * Replaces mapDialog with a new dialog each time, so only the latest one is tracked by the
     * click guard.
     */
    private void showDialog(String imageUrl) {
        mapDialog = new PhotoMapDialog(getContext(), imageUrl);
        mapDialog.show();
    }

    private void initViews() {
        recyclerView = (RecyclerView) view.findViewById(R.id.trafficRecyclerView);
        // The anonymous subclass overrides onItemClicked, so row taps come straight back into this
        // fragment.
        adapter = new TrafficAdapter(getActivity()) {
            @Override
            public void onItemClicked(ProvinceItem item) {
                // Opens a new dialog only when none exists yet or the last one was dismissed, so
                // repeated taps never stack dialogs.
                if (mapDialog == null || !mapDialog.isShowing())
                    showDialog(item.getImageUrl());
            }
        };
        recyclerView.setAdapter(adapter);

        // Each entry pairs a display name with an image file name, and that file name is what
        // getImageUrl later returns to the dialog. The order of the adds is the order the rows
        // appear.
        provinces = new ArrayList<>();
        provinces.add(new ProvinceItem("آذربایجان شرقی", "AzarbayjanSharghi.jpg"));
        provinces.add(new ProvinceItem(" آذربایجان غربی", "AzarbayjanGharbi.jpg"));
        provinces.add(new ProvinceItem(" اردبیل", "Ardebil.jpg"));
        provinces.add(new ProvinceItem(" اصفهان", "Esfehan.jpg"));
        provinces.add(new ProvinceItem(" البرز", "Alborz.jpg"));
        provinces.add(new ProvinceItem(" ایلام", "Ilam.jpg"));
        provinces.add(new ProvinceItem(" بوشهر", "Boshehr.jpg"));
        provinces.add(new ProvinceItem(" تهران", "Tehran.jpg"));
        provinces.add(new ProvinceItem(" چهارمحال بختیاری", "chaharmahalbakhtiari.jpg"));
        provinces.add(new ProvinceItem(" خراسان جنوبی", "KhorasanJonoobi.jpg"));
        provinces.add(new ProvinceItem(" خراسان رضوی", "KhorasanRazavi.jpg"));
        provinces.add(new ProvinceItem(" خراسان شمالی", "KhorasanShomali.jpg"));
        provinces.add(new ProvinceItem(" خوزستان", "Khozestan.jpg"));
        provinces.add(new ProvinceItem(" زنجان", "Zanjan.jpg"));
        provinces.add(new ProvinceItem(" سمنان", "Semnan.jpg"));
        provinces.add(new ProvinceItem(" سیستان و بلوچستان", "SistanBalochestan.jpg"));
        provinces.add(new ProvinceItem(" فارس", "Fars.jpg"));
        provinces.add(new ProvinceItem(" قزوین", "Ghazvin.jpg"));
        provinces.add(new ProvinceItem(" قم", "qom.jpg"));
        provinces.add(new ProvinceItem(" کردستان", "Kordestan.jpg"));
        provinces.add(new ProvinceItem(" کرمان", "Kerman.jpg"));
        provinces.add(new ProvinceItem(" کرمانشاه", "KermanShah.jpg"));
        provinces.add(new ProvinceItem(" کهگیلویه و بویر احمد", "kohkilooyehVaBoyerAhmad.jpg"));
        provinces.add(new ProvinceItem(" گلستان", "Golestan.jpg"));
        provinces.add(new ProvinceItem(" گیلان", "Gilan.jpg"));
        provinces.add(new ProvinceItem(" لرستان", "Lorestan.jpg"));
        provinces.add(new ProvinceItem(" مازندران", "Mazandaran.jpg"));
        provinces.add(new ProvinceItem(" مرکزی", "Markazi.jpg"));
        provinces.add(new ProvinceItem(" هرمزگان", "Hormozgan.jpg"));
        provinces.add(new ProvinceItem(" همدان", "Hamedan.jpg"));
        provinces.add(new ProvinceItem(" یزد", "Yazd.jpg"));

        // The Handler binds to the looper of the thread running onCreateView, which is the main
        // thread, so addItem runs there. The list stays empty for the first 200 ms, then all 31
        // items are added one by one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (ProvinceItem item : provinces)
                    adapter.addItem(item);
            }
        }, 200);
    }

    /**
     * Returns a fresh, empty instance; no state from this fragment is carried over.
     */
    @Override
    public Fragment createFragment() {
        return new RoadTrafficFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so when the fragment's view is created again (for example on return
        // from the back stack) initViews does not run a second time and the 31 items are not added
        // twice.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_tool_traffic, container, false);
            initViews();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
