/*
 * A tap counter whose value is kept in PreferenceStore under a single key instead of in a field.
 * Tapping the circle reads the stored value, adds one, stores it and shows it with a short
 * vibration. The reset button stores zero and gives a longer vibration. setUp runs once per
 * instance, while the vibrator is fetched on every onCreateView.
 */
package com.elvavex.guilds.AppTools.Tools.salavatcounter;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.ToolFragment;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.navigation.TextFormatter;
import com.elvavex.guilds.navigation.prefs.PreferenceStore;

public class SalavatCounterToolFragment extends Fragment implements View.OnClickListener, ToolFragment {

    /**
     * The only key this fragment reads and writes; both the tap and the reset go through it.
     */
    private final String saveKey = "SALAVAT_COUNTER_SAVE_KEY";

    private View rootView;
    TextView counterView;

    Vibrator vibrator;

    private void setUp() {
        GuildsApp.getInstance().sendScreenView("Salavat Counter Tool Fragment");
        counterView = (TextView) rootView.findViewById(R.id.salavatMainCounter);
        rootView.findViewById(R.id.salavatCounterCircle).setOnClickListener(this);
        rootView.findViewById(R.id.salavatResetButton).setOnClickListener(this);
        // The shown value starts from the stored count, so a count saved earlier is displayed when
        // the view is first built.
        counterView.setText(TextFormatter.format(PreferenceStore.get(saveKey)));
    }

    @Override
    public Fragment createFragment() {
        return new SalavatCounterToolFragment();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.salavatCounterCircle: {
                // The store is read on every tap, so the display follows the stored value; for
                // example, a stored 41 is saved and shown as 42.
                int count = PreferenceStore.get(saveKey);
                PreferenceStore.put(saveKey, ++count);
                counterView.setText(TextFormatter.format(count));
                // The vibration lasts 20 ms on each tap, against 500 ms on reset.
                vibrator.vibrate(20);
                break;
            }
            case R.id.salavatResetButton: {
                PreferenceStore.put(saveKey, 0);
                counterView.setText(TextFormatter.format(0));
                vibrator.vibrate(500);
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tools_salavat_counter, container, false);
            setUp();
        }
        // This lookup sits outside the first-creation check, so onClick has a vibrator every time
        // the view is returned.
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        return rootView;
    }
}
