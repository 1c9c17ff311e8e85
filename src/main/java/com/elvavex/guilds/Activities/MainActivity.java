package com.elvavex.guilds.Activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Logics.Models.Oauth2Model;
import com.elvavex.guilds.Logics.WebService.ApiStatics;
import com.elvavex.guilds.Logics.WebService.ElvavexAPI;
import com.elvavex.guilds.UIs.Views.MainActionMenuButtonsView;
import com.elvavex.guilds.UIs.dialogs.QuestionDialog;
import com.elvavex.guilds.fragments.HomeFragment;
import com.elvavex.guilds.fragments.home.HomeTabNavigator;
import com.elvavex.guilds.navigation.FragmentNavigator;
import com.elvavex.guilds.navigation.ImagePicker;
import com.elvavex.guilds.search.session.UserSession;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one activity that hosts every screen in R.id.fragmentsHolder.
 */
public class MainActivity extends BaseActivity {
    public static final int ACTION_LOGIN = 1;
    public static final int ACTION_REGISTER = 2;
    private static MainActivity instance;

    /**
     * Quick-action menu codes: 1 near me, 2 add photo, 3 add comment, 4 add place.
     */
    public MainActionMenuButtonsView.ActionListener menuButtonsListener = new MainActionMenuButtonsView.ActionListener() {
        @Override
        public void onActionSelected(int action) {
            if (action == 4)
                FragmentNavigator.openAddPlaceOnMap(MainActivity.this, null);
            else
                FragmentNavigator.openMainAction(MainActivity.this, action);
        }
    };

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        ImagePicker.setActivity(this);
        setContentView(R.layout.activity_main);
        if (savedInstanceState != null)
            return;
        if (getIntent().getBooleanExtra("SHOW_MAP", false))
            FragmentNavigator.openHomeFragments(this, false);
        else
            FragmentNavigator.openLoginRegisterForMode(this, false, false, getIntent().getIntExtra("ACTION_CODE", ACTION_LOGIN) == ACTION_REGISTER);
    }

    /**
     * Pops the screen stack; on the home screen or the last screen it asks to exit.
     */
    @Override
    public void onBackPressed() {
        if (FragmentNavigator.isHomeVisible(this) || getSupportFragmentManager().getBackStackEntryCount() <= 1)
            confirmExit();
        else
            getSupportFragmentManager().popBackStack();
    }

    public void confirmExit() {
        new QuestionDialog.Builder(this)
                .setStyle(1)
                .setIcon(R.string.powerOffIcon)
                .setTitle("خروج از برنامه")
                .setMessage("آیا قصد خروج از برنامه را دارید؟")
                .setRightText("بله")
                .setLeftText("خیر")
                .setListener(new QuestionDialog.AnswerListener() {
                    @Override
                    public void onAnswer(int answer, View button, String data) {
                        if (answer == QuestionDialog.RIGHT_BUTTON)
                            finish();
                    }
                }).build().show();
    }

    /**
     * Gets a token for a returning user from the stored credentials (empty for a guest).
     */
    public void ensureAuthorized() {
        if (ApiStatics.oauthModel != null)
            return;
        new Retrofit.Builder().baseUrl(ApiStatics.resolve("https://api.service.example/"))
                .addConverterFactory(GsonConverterFactory.create()).build().create(ElvavexAPI.class)
                .authorizer("password", UserSession.getUsername(), UserSession.getPassword(), "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET")
                .enqueue(new Callback<Oauth2Model>() {
                    @Override
                    public void onResponse(Call<Oauth2Model> call, Response<Oauth2Model> response) {
                        if (response.code() == 200)
                            ApiStatics.oauthModel = response.body();
                    }

                    @Override
                    public void onFailure(Call<Oauth2Model> call, Throwable t) {
                    }
                });
    }

    public void setStatusBarColorResource(int colorRes) {
        if (Build.VERSION.SDK_INT >= 21)
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }

    public void promptLogin() {
        showLoginDialog(null);
    }

    /**
     * Offers login or registration; the listener (may be null) hears the choice.
     */
    public void showLoginDialog(final ProfileDialogListener listener) {
        new QuestionDialog.Builder(this)
                .setStyle(0)
                .setIcon(R.string.profileIcon)
                .setTitle("حساب کاربری نیاز است")
                .setMessage("برای این کار باید با نام کاربری خود وارد شوید.")
                .setRightText("ثبت نام یا ورود")
                .setLeftText("نه، ممنون")
                .setListener(new QuestionDialog.AnswerListener() {
                    @Override
                    public void onAnswer(int answer, View button, String data) {
                        if (answer == QuestionDialog.RIGHT_BUTTON) {
                            FragmentNavigator.openLoginRegister(MainActivity.this, true);
                            if (listener != null)
                                listener.onLoggedIn();
                        } else if (listener != null)
                            listener.onLoginCancelled();
                    }
                }).build().show();
    }

    public void openLocationSettings() {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ImagePicker.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Results of requests made with this activity go to the shown screens; fragments' own requests
     * reach them through super. The map's location grant (code 0) shows the home map again, so
     * that it sets up its my-location layer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode >> 16 == 0)
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && fragment instanceof HomeFragment && HomeTabNavigator.isHomeMapShown((HomeFragment) fragment))
                    HomeTabNavigator.showDefault((HomeFragment) fragment);
            }
    }

    public interface ProfileDialogListener {
        void onLoggedIn();

        void onLoginCancelled();
    }
}
