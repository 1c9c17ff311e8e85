/*
 * Runs the splash screen. It gates entry to the app on a server update check, and falls back to
 * cached search data when the server cannot be reached. onCreate starts a config fetch and the
 * lights animation, then calls checkForUpdate after two seconds. That call leads to one of three
 * things: the update dialog, a countdown that opens the intro or main screen, or
 * checkOfflineContent. checkOfflineContent either offers offline entry or shows a retry dialog
 * that loops back to checkForUpdate. The timer and the canOpenMain/canOpenIntro flags are shared
 * across these async callbacks, so that a next screen is opened at most once.
 */
package com.elvavex.guilds.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Logics.Models.ConfigFileResponseModel;
import com.elvavex.guilds.Logics.Models.UpdateModel;
import com.elvavex.guilds.Logics.Models.search.SearchItems;
import com.elvavex.guilds.Logics.OauthResponse;
import com.elvavex.guilds.Logics.WebService.ElvavexAPI;
import com.elvavex.guilds.UIs.dialogs.ListDialog;
import com.elvavex.guilds.UIs.dialogs.QuestionDialog;
import com.elvavex.guilds.features.AppConfig;
import com.elvavex.guilds.search.SearchBuilder;
import com.elvavex.guilds.navigation.LinkOpener;
import com.elvavex.guilds.navigation.NetworkUtils;
import com.elvavex.guilds.search.session.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Every network call here builds its own Retrofit client through buildApi. The activity closes
 * itself (finish) once it hands off to the next screen or the user declines a forced update.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Holds the most recent countdown created by startCountdown. It stays null until the update
     * check settles, so onPause and onResume do nothing before then.
     */
    CountDownTimer timer;
    /**
     * canOpenMain and canOpenIntro are one-shot guards, each cleared just before its screen is
     * launched. timerPaused records that onPause cancelled a running timer so onResume knows to
     * start it again.
     */
    boolean canOpenMain = true,canOpenIntro=true,timerPaused=false;
    private ImageView splashLights, appLogo;
    /**
     * Kept in a field so the offline-entry dialog is not stacked a second time while one is
     * already showing.
     */
    QuestionDialog offlineDialog;
    /**
     * Setup our views.
     */
    private void setupSplashViews() {
        splashLights = (ImageView) findViewById(R.id.splashLights);
        appLogo = (ImageView) findViewById(R.id.appLogo);

        splashLights.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Pivot is the view's position plus half its size, with integer halving of the
                // size. For example, x 100 and width 201 give 100 + 100 = 200.
                float pX = splashLights.getX() + splashLights.getWidth() / 2;
                float pY = splashLights.getY() + splashLights.getHeight() / 2;

                // Rotates between 0 and 10 degrees. With REVERSE and INFINITE repetition this
                // gives a continuous swing back and forth.
                Animation rotateAnimation = new RotateAnimation(
                        0.0f, 10.0f, //Starting angle, Ending angle
                        pX, pY); //X, Y co-ordinates of pivot

                rotateAnimation.setInterpolator(new LinearInterpolator());

                //Animation.REVERSE keeps rotating backward and forward
                rotateAnimation.setRepeatMode(Animation.REVERSE);

                //Repeat the animation continuously
                rotateAnimation.setRepeatCount(Animation.INFINITE);

                // Each one-way sweep lasts two seconds, so one full back-and-forth cycle takes
                // four seconds.
                rotateAnimation.setDuration(2000);

                splashLights.startAnimation(rotateAnimation);
            }
        });
    }

    /***
     * Start the countdown, for show app logo in splash screen.
     *
     * @param time specefied time in milliseconds.
     */
    private void startCountdown(long time) {
        // Interval equals the total duration, so onTick carries no per-second updates and only
        // onFinish matters. Callers use 3000 ms after a normal check and 100 ms after a declined
        // soft update.
        timer = new CountDownTimer(time, time) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @SuppressWarnings("ConstantConditions")
            @Override
            public void onFinish() {
                // The intro screen takes precedence whenever the session says it should be shown;
                // otherwise the main screen opens.
                if (UserSession.shouldShowIntro()) {
                    openIntroActivity();
                } else {
                    openMainActivity();
                }
            }
        };

        timer.start();
    }


    /**
     * Show update dialog to user.
     *
     * @param update model of update request.
     */
    private void showUpdateDialog(final UpdateModel update) {

        // Message, title, left-button text and style are chosen by whether the update is forced.
        // Only the right button's text ("update") is shared between the two cases.
        String message = "";
        String title;
        String leftText;
        int style;

        // A forced update applies when the running version is below the minimum. For example, with
        // current 40, minimum 42 and latest 45 the update is forced (red style); with minimum 38 it
        // is a soft update (blue style).
        if (update.minimumVersionCode > GuildsApp.getVersionCode()) {
            style = QuestionDialog.STYLE_RED;
            message += "این نسخه از برنامه پشتیبانی نمی شود!" + "\n";
            message += "برای استفاده از برنامه ابتدا باید به آخرین نسخه بروزرسانی نمایید.";
            title = "نیاز به بروزرسانی";
            leftText = "بستن";
        } else {
            style = QuestionDialog.STYLE_BLUE;
            message += "بروزرسانی جدید موجود است." + "\n";
            message += "برای بهبود عملکرد برنامه توصیه می شود ابتدا بروزرسانی انجام دهید." + "\n";
            message += "آیا مایل به بروز رسانی هستید؟";
            leftText = "نه فعلا";
            title = "بروزرسانی جدید موجود است";
        }

        // Release notes are appended only when they contain something other than whitespace. A
        // null or blank description leaves the message unchanged.
        if (update.changeDescription != null && !update.changeDescription.trim().contentEquals("")) {
            message += "تغیرات آخرین نسخه: ";
            message += "\n";
            message += update.changeDescription;
        }


        QuestionDialog updateDialog = new QuestionDialog.Builder(this)
                .setIcon(R.string.warningIcon).setStyle(style).setTitle(title).setMessage(message)
                .setRightText("بروزرسانی").setLeftText(leftText).setListener(new QuestionDialog.AnswerListener() {
                    @Override
                    public void onAnswer(int resultCode, View rootView, String text) {
                        // The right button opens the download-link list; any other answer either
                        // closes the app or continues.
                        if (resultCode == QuestionDialog.RIGHT_BUTTON) {

                            // Titles are collected in the same order as downloadLinks, so the
                            // position chosen in the list dialog indexes straight back into
                            // downloadLinks for its URL.
                            List<String> downloadTitle = new ArrayList<>();

                            for (UpdateModel.UpdateDownloadLinkModel link : update.downloadLinks) {
                                downloadTitle.add(link.title);
                            }

                            ListDialog listDialog = new ListDialog(SplashActivity.this, "بروزرسانی از:", downloadTitle) {
                                @Override
                                public void onItemSelected(String item, int position, View v) {
                                    // Opening a download link also closes the splash, whether the
                                    // update was forced or soft.
                                    LinkOpener.openUrl(SplashActivity.this, update.downloadLinks.get(position).url);
                                    SplashActivity.this.finish();
                                }
                            };

                            // Not cancelable, so after choosing to update the user must pick a
                            // source. Nothing else resumes the flow.
                            listDialog.setCancelable(false);
                            listDialog.show();

                        } else {
                            // Declining a forced update closes the app. Declining a soft update
                            // continues after a 100 ms countdown.
                            if (update.minimumVersionCode > GuildsApp.getVersionCode()) {
                                SplashActivity.this.finish();
                            } else {
                                startCountdown(100);
                            }
                        }
                    }
                }).build();

        updateDialog.setCancelable(false);
        updateDialog.show();

    }

    private void openMainActivity(){
        if(canOpenMain){
            try {
                canOpenMain = false;
                // Stops the lights swing before handing off. Any exception in this block is
                // swallowed, and canOpenMain stays false regardless.
                splashLights.getAnimation().cancel();
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                // Tells MainActivity to start on its map view.
                intent.putExtra("SHOW_MAP", true);
                startActivity(intent);

                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }catch (Exception e){

            }
        }
    }

    private void openIntroActivity(){
        if (canOpenIntro){
            try{
                canOpenIntro = false;
                // Same hand-off as openMainActivity but with its own guard, so the intro and main
                // screens are each opened at most once.
                splashLights.getAnimation().cancel();
                startActivity(new Intent(SplashActivity.this, GuildsIntroActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }catch (Exception e){

            }
        }
    }


    /**
     * Handle the update for application.
     * This application support force update and soft update.
     */
    private void checkForUpdate() {
        // Asks the server about the current Android build of this package. The result decides
        // between the update dialog, the countdown, and the offline path.
        buildApi().checkUpdate("android", getPackageName()).enqueue(new Callback<OauthResponse<UpdateModel>>() {
            @Override
            public void onResponse(Call<OauthResponse<UpdateModel>> call, Response<OauthResponse<UpdateModel>> response) {
                // A user who has left the splash gets neither the update dialog nor the next screen.
                if (isFinishing())
                    return;
                // Full success needs HTTP 200, a body, data, meta, and a meta status of 200. Only
                // then is the server's version compared.
                if (response.code() == 200
                        && response.body() != null
                        && response.body().data != null
                        && response.body().meta != null
                        && response.body().meta.statusCode == 200) {

                    UpdateModel updateModel = response.body().data;

                    // The dialog is shown only for a strictly newer version; an equal or older one
                    // proceeds as normal. For example, server 45 against installed 45 goes to the
                    // countdown.
                    if (updateModel.versionCode > GuildsApp.getVersionCode()) {
                        //Show dialog
                        showUpdateDialog(response.body().data);
                    } else {
                        startCountdown(3000);
                    }

                } else if (response.code() == 200 && (response.body() == null || response.body().data == null)) {
                    // HTTP 200 with no body or no data is treated as "no update" rather than as an
                    // error.
                    startCountdown(3000);
                } else {
                    // Anything else, such as a non-200 code, or a 200 whose meta is missing or not
                    // 200 while data is present, is routed to the same handling as a network
                    // failure.
                    onFailure(null, null);
                }

            }

            @Override
            public void onFailure(Call<OauthResponse<UpdateModel>> call, Throwable t) {
                // Network failures and bad responses both end up here, trying cached content
                // before reporting an error.
                checkOfflineContent();
            }
        });

    }

    /**
     * Builds a fresh Retrofit service on each call, with 25 s read/write and 20 s connect timeouts
     * and Gson conversion.
     */
    private ElvavexAPI buildApi() {
        Retrofit.Builder builder = new Retrofit.Builder();
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(25, TimeUnit.SECONDS)
                .writeTimeout(25, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .build();

        builder.baseUrl(com.elvavex.guilds.Logics.WebService.ApiStatics.resolve("https://api.app.example/"));
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.client(client);

        return builder.build().create(ElvavexAPI.class);

    }

    private void showConnectionError() {
        if (SplashActivity.this != null) {
            try {
                String title;
                String message = "";

                // The message distinguishes a server problem, when the device is connected, from
                // having no internet at all.
                if (NetworkUtils.isConnected()) {
                    title = "خطا در ارتباط با سرور";
                    message = "امکان ارتباط با سرور وجود ندارد." + "\n";
                    message += "بعد از مدتی مجددا تلاش کنید.";
                } else {
                    title = "عدم اتصال به اینترنت";
                    message = "برای استفاده نیاز به دسترسی به اینترنت دارید.";
                }

                QuestionDialog questionDialog = new QuestionDialog.Builder(SplashActivity.this)
                        .setIcon(R.string.warningIcon).setStyle(QuestionDialog.STYLE_RED).setTitle(title).setMessage(
                                message).setRightText("تلاش دوباره")
                        .setLeftText("بستن").setListener(new QuestionDialog.AnswerListener() {
                            @Override
                            public void onAnswer(int resultCode, View rootView, String text) {
                                // Retry repeats the whole update check, which may again lead back
                                // to this dialog or to offline entry. Closing finishes the splash.
                                if (resultCode == QuestionDialog.RIGHT_BUTTON) {
                                    try {
                                        checkForUpdate();
                                    } catch (Exception ex) {

                                    }
                                } else {

                                    try {
                                        finish();
                                    } catch (Exception ex) {

                                    }
                                }
                            }
                        }).build();

                questionDialog.setCancelable(false);
                questionDialog.show();
            } catch (Exception ex) {

            }
        }


    }

    private void checkOfflineContent(){
        // Runs a local search (filter 2, first 10 items) only to check whether any cached content
        // exists for offline use.
        SearchBuilder.getInstance().setOffset(0).setLimit(10).search(2, new SearchBuilder.SearchListener() {
            @Override
            public void onSearchStarted(int filter) {

            }

            @Override
            public void onSearchError(String message, int filter) {
                showConnectionError();
            }

            @Override
            public void onSearchResults(List<SearchItems> results, int filter) {
                // At least one cached result is enough to offer offline entry. An empty or null
                // list shows the connection-error dialog instead.
                if(results != null && results.size() > 0){
                    try{
                        if(SplashActivity.this != null){

                            // A second offline result while the dialog is still showing is
                            // ignored, so only one dialog is visible.
                            if( offlineDialog == null || !offlineDialog.isShowing()){
                                offlineDialog = new QuestionDialog.Builder(SplashActivity.this)
                                        .setTitle("ورود به صورت آفلاین").setIcon(R.string.infoIcon)
                                        .setMessage("ارتباط با اینترنت برقرار نیست، شما به صورت آفلاین وارد برنامه شده و می توانید از اطلاعات ذخیره شده استفاده نمایید")
                                        .setHideLeftButton(true)
                                        .setRightText("ورود")
                                        .setCancelable(false)
                                        .setListener(new QuestionDialog.AnswerListener() {
                                            @Override
                                            public void onAnswer(int resultCode, View rootView, String text) {
                                                // The dialog has only the enter button, so every
                                                // answer opens the main screen, under the same
                                                // one-shot guard.
                                                openMainActivity();
                                            }
                                        }).build();

                                offlineDialog.show();
                            }

                        }
                    }catch (Exception e){

                    }

                } else {
                    showConnectionError();
                }
            }
        });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Reports a screen view to the app's analytics under a fixed name.
        GuildsApp.getInstance().sendScreenView("Splash Activity");

        //Get config.
        ElvavexAPI api = buildApi();

        // Config is fetched in parallel with the update check and nothing waits for it. On
        // failure, or on a non-200 or empty body, AppConfig is simply left unchanged.
        api.getConfig().enqueue(new Callback<ConfigFileResponseModel>() {
            @Override
            public void onResponse(Call<ConfigFileResponseModel> call, Response<ConfigFileResponseModel> response) {
                if(response.code() == 200 && response.body() != null){
                    AppConfig.setConfig(response.body());
                }
            }

            @Override
            public void onFailure(Call<ConfigFileResponseModel> call, Throwable t) {

            }
        });

        //Transparent statusbar for latest devices.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Translucent status bar is applied only on Lollipop (API 21) and later.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        //Set custom assets.
        setupSplashViews();

        Handler handler = new Handler();
        // The two-second delay lets the logo and light animation show before the update check
        // starts.
        handler.postDelayed(new Runnable() {
            public void run() {
                checkForUpdate();
            }
        }, 2000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling keeps the timer from firing onFinish while the activity is in the background.
        if (timer != null) {
            timer.cancel();
            timerPaused = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // CountDownTimer.start restarts from the full duration, so after a pause the whole 3000 ms
        // or 100 ms wait runs again rather than the remaining time.
        if (timer != null && timerPaused == true) {
            timerPaused = false;
            timer.start();
        }
    }
}
