/*
 * Runs the intro pager: a series of colored slides followed by a final empty slide that acts as
 * the login page. setupViews builds the slides and wires the views. The page-change listener
 * blends the background color while scrolling. When the last slide is reached, it swaps the title,
 * message and arrow buttons for the login, register and guest controls. Two flags, controlsShowing
 * and controlsHiding, keep the show and hide fades from stacking. Each login choice goes through
 * openMainActivity, which opens MainActivity after a delay and closes the intro.
 */
package com.elvavex.guilds.Activities;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.navigation.AnimationHelper;
import com.elvavex.guilds.navigation.fonts.FontManager;
import com.elvavex.guilds.search.session.UserSession;
import com.elvavex.guilds.slider.intro.IntroSlide;
import com.elvavex.guilds.slider.intro.IntroSlidePagerAdapter;
import com.rey.material.widget.Button;

import java.util.ArrayList;
import java.util.List;

public class GuildsIntroActivity extends BaseActivity implements View.OnClickListener {


    private Button loginButton;
    private Button registerButton;
    private Button loginAsGuestButton;
    private View loginRegisterControls;
    private TextView titleView;
    private TextView messageView;
    private TextView pagerRightButton;
    private TextView pagerLeftButton;
    private ViewPager pager;
    private View rootView;
    /**
     * Each path has its own code, so the branches in openMainActivity can tell them apart; an
     * action of 0 adds no extras.
     */
    private int loginActionCode = 1;
    private int registerActionCode = 2;
    private int guestActionCode = 3;

    private void setupViews() {
        // The last slide has no image and empty texts; every check against slides.size() - 1
        // treats that index as the login page.
        slides = new ArrayList<>();
        slides.add(new IntroSlide(ContextCompat.getColor(this, R.color.introSliderColor1), R.drawable.i1, "دنیای اطراف رو کشف کن", "به راحتی بهترین ها و نزدیک ترین مکان های اطراف رو پیدا کن"));
        slides.add(new IntroSlide(ContextCompat.getColor(this, R.color.introSliderColor2), R.drawable.i2, "بهتر انتخاب کن و بگرد", "صد ها هزار عکس و کامنت از دیدنی های شهر، هتل ها، رستوران ها به تو کمک میکنه تا بهتر بگردی و انتخاب کنی"));
        slides.add(new IntroSlide(ContextCompat.getColor(this, R.color.introSliderColor3), R.drawable.i3, "آسوده و راحت بگرد", "زمانی که مسافرتی از قابلیت های آفلاین لذت ببر و آسوده بگرد"));
        slides.add(new IntroSlide(ContextCompat.getColor(this, R.color.introSliderColor4), R.drawable.i4, "همراه با ابزار های مفید سفر", "بهترین و مفید ترین ابزار های سفر همراهت خواهد بود"));
        slides.add(new IntroSlide(ContextCompat.getColor(this, R.color.GuildsThemeColor), 0, "", ""));

        // The layout must already be set by onCreate, or these lookups find nothing.
        pagerRightButton = (TextView) findViewById(R.id.introPagerRightButton);
        pagerLeftButton = (TextView) findViewById(R.id.introPagerLeftButton);
        titleView = (TextView) findViewById(R.id.introTitle);
        messageView = (TextView) findViewById(R.id.introMessage);
        pager = (ViewPager) findViewById(R.id.introPager);
        rootView = findViewById(R.id.introRootView);
        loginRegisterControls = findViewById(R.id.loginRegisterControlls);
        loginButton = (Button) findViewById(R.id.introLoginButton);
        registerButton = (Button) findViewById(R.id.introRegisterButton);
        loginAsGuestButton = (Button) findViewById(R.id.introLoginAsGuestButton);

        loginButton.setOnClickListener(this);
        loginAsGuestButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        loginAsGuestButton.setTypeface(FontManager.getTypeface());
        loginButton.setTypeface(FontManager.getTypeface());
        registerButton.setTypeface(FontManager.getTypeface());

        pagerRightButton.setOnClickListener(this);
        pagerLeftButton.setOnClickListener(this);
        IntroSlidePagerAdapter adapter = new IntroSlidePagerAdapter(this, slides);
        pager.setAdapter(adapter);
        argbEvaluator = new ArgbEvaluator();
        pager.addOnPageChangeListener(pageChangeListener);
        pager.setPageTransformer(true, new com.c.a.b_2());
        // The first slide's texts are set here because onPageSelected is not called for the page
        // shown at start.
        titleView.setText(slides.get(0).title);
        messageView.setText(slides.get(0).message);
    }

    /**
     * True once the pager has settled on the last slide, so repeated scroll callbacks there are
     * skipped.
     */
    private boolean atLastPage = true;
    List<IntroSlide> slides;

    ArgbEvaluator argbEvaluator;

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // At offset 0 on the last slide, the first callback sets atLastPage and goes on, and
            // later ones return early. Any other position clears the flag.
            if (!(positionOffset == 0 && position == slides.size() - 1 && !atLastPage)) {
                if (!(positionOffset == 0 && position == slides.size() - 1)) {
                    atLastPage = false;
                } else {
                    return;
                }
            } else {
                atLastPage = true;
            }
            // The color moves from this slide's color toward the next slide's by the offset; for
            // example, position 1 at offset 0.25 is a quarter of the way from the second color to
            // the third. On the last slide both ends are the same color, so nothing goes past the
            // list.
            int blendedColor = (Integer) argbEvaluator.evaluate(positionOffset, slides.get(position).color, slides.get((position == slides.size() - 1) ? position : position + 1).color);
            rootView.setBackgroundColor(blendedColor);

            if (position == slides.size() - 1) {
                showLoginControls();
                pagerLeftButton.setVisibility(View.GONE);
                pagerRightButton.setVisibility(View.GONE);
            } else {
                // Restores the arrows only when leaving the login page while its controls are not
                // yet GONE, so normal paging does not repeat this work.
                if (loginRegisterControls.getVisibility() != View.GONE) {
                    hideLoginControls();
                    pagerLeftButton.setVisibility(View.VISIBLE);
                pagerRightButton.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The login slide keeps its empty texts off screen. Its title and message are faded
            // out by showLoginControls instead.
            if (position != slides.size() - 1) {
                titleView.setText(slides.get(position).title);
                messageView.setText(slides.get(position).message);
                AnimationHelper.pulseText(titleView);
                AnimationHelper.slideText(messageView);
                if (position == slides.size() - 1) {
                    pagerRightButton.setText(R.string.checkCircleFilled);
                } else {
                    pagerRightButton.setText(R.string.rightDirectionIcon);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    private void openMainActivity(final int action) {
        // Authorization is cleared whichever choice is made, before MainActivity starts.
        UserSession.setAuthorized(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A second tap within the delay finds the intro already finished by the first.
                if (isFinishing())
                    return;
                Intent i = new Intent(GuildsIntroActivity.this, MainActivity.class);
                if (action != 0) {
                    if (action == guestActionCode) {
                        UserSession.setGuestMode();
                        // A guest enters guest mode and asks MainActivity to show the map. Login
                        // and register instead pass an ACTION_CODE.
                        i.putExtra("SHOW_MAP", true);
                    } else if (action == loginActionCode) {
                        i.putExtra("ACTION_CODE", MainActivity.ACTION_LOGIN);
                    } else if (action == registerActionCode) {
                        i.putExtra("ACTION_CODE", MainActivity.ACTION_REGISTER);
                    }
                }
                startActivity(i);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        }, 500);
    }

    /**
     * True only while the fade-in is running, so repeated calls in that window are ignored.
     */
    private boolean controlsShowing = false;

    private void showLoginControls() {
        if (!controlsShowing) {
            controlsShowing = true;
            // Cancels a pending hide, so its end callback does not set the controls to GONE after
            // they reappear.
            controlsHiding = false;
            loginRegisterControls.setVisibility(View.VISIBLE);
            AnimationHelper.fadeIn(loginRegisterControls, 300, new AnimationHelper.AnimationListener() {
                @Override
                public void onAnimationEnd(View v) {
                    controlsShowing = false;
                }
            });
            AnimationHelper.fadeOut(titleView, 200, null);
            AnimationHelper.fadeOut(messageView, 200, null);
        }
    }

    private boolean controlsHiding = false;

    private void hideLoginControls() {
        if (!controlsHiding) {
            controlsHiding = true;
            AnimationHelper.fadeIn(titleView, 200, null);
            AnimationHelper.fadeIn(messageView, 200, null);
            AnimationHelper.fadeOut(loginRegisterControls, 500, new AnimationHelper.AnimationListener() {
                @Override
                public void onAnimationEnd(View v) {
                    // Hidden only after the fade completes, so the fade stays visible, and not at all
                    // when the controls were shown again meanwhile.
                    if (controlsHiding)
                        loginRegisterControls.setVisibility(View.GONE);
                    controlsHiding = false;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.introLoginAsGuestButton:
                openMainActivity(guestActionCode);
                break;
            case R.id.introLoginButton:
                openMainActivity(loginActionCode);
                break;
            // The right arrow moves one slide forward and stops at the last slide.
            case R.id.introPagerRightButton:
                if (pager.getCurrentItem() < slides.size() - 1) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }
                break;
            // The left arrow jumps straight to the login slide, skipping any slides left in
            // between.
            case R.id.introPagerLeftButton:
                if (pager.getCurrentItem() != slides.size() - 1) {
                    pager.setCurrentItem(slides.size() - 1);
                }
                break;
            case R.id.introRegisterButton:
                openMainActivity(registerActionCode);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        GuildsApp.getInstance().sendScreenView("Intro Activity");
        // The translucent status bar is requested only on API 21 and higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setupViews();
    }
}
