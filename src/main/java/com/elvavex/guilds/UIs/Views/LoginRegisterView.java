/*
 * Provides one form that switches among login (mode 0), register (mode 1) and forgot-password
 * (mode 2). The show*Mode methods set the mode, restyle the two tabs, relabel the submit button
 * and change which input holders are visible; validateInput then checks only the fields that mode
 * uses. Each tap is passed to LoginActionListener as an action code plus the current mode: 1 login
 * tab, 2 register tab, 3 submit, 4 guest, 5 forgot link.
 */
package com.elvavex.guilds.UIs.Views;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.search.session.UserSession;
import com.elvavex.guilds.navigation.TextFormatter;
import com.elvavex.guilds.navigation.fonts.FontManager;
import com.rey.material.widget.Button;

public class LoginRegisterView extends LinearLayout implements View.OnClickListener {
    private Button loginButton, registerButton, submitButton, guestButton;
    /**
     * The delayed runnables read this field and do nothing once the mode has changed.
     */
    private int mode;//0=login 1=register  2=forgot
    private TextView forgotText;
    private EditText userNameInput, passwordInput, emailInput;
    private RelativeLayout emailHolder, profileHolder, passwordHolder;
    /**
     * May stay null, in which case taps only switch modes.
     */
    private LoginActionListener listener;

    public LoginRegisterView(Context context) {
        super(context);
        if (!isInEditMode()) {
            initViews();
        }
    }

    public LoginRegisterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initViews();
        }
    }

    public LoginRegisterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            initViews();
        }
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_login_regiter_layout, this);
        loginButton = (Button) findViewById(R.id.loginViewLoginButton);
        registerButton = (Button) findViewById(R.id.loginViewRegisterButton);
        submitButton = (Button) findViewById(R.id.loginResigerSubmit);
        guestButton = (Button) findViewById(R.id.loginResigerGuest);
        forgotText = (TextView) findViewById(R.id.loginResigerForgot);

        userNameInput = (EditText) findViewById(R.id.loginRegisterUserName);
        passwordInput = (EditText) findViewById(R.id.loginRegisterPassword);
        emailInput = (EditText) findViewById(R.id.loginRegisterEmail);

        emailHolder = (RelativeLayout) findViewById(R.id.loginResigerEmailHolder);
        profileHolder = (RelativeLayout) findViewById(R.id.loginResigerPofileHolder);
        passwordHolder = (RelativeLayout) findViewById(R.id.loginResigerPasswordHolder);

        loginButton.setTypeface(FontManager.getTypeface());
        registerButton.setTypeface(FontManager.getTypeface());
        submitButton.setTypeface(FontManager.getTypeface());
        guestButton.setTypeface(FontManager.getTypeface());

        forgotText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        guestButton.setOnClickListener(this);

        // prefill the saved credentials
        if (!UserSession.isGuest()) {
            userNameInput.setText(UserSession.getUsername());
            passwordInput.setText(UserSession.getPassword());
        }
        // mode still holds its default 0 here, so a new view opens in login mode.
        if (mode == 0) {
            showLoginMode();
        } else {
            showRegisterMode();
        }
    }

    public void showLoginMode() {
        mode = 0;
        emailHolder.setVisibility(GONE);
        // The email holder hides at once, but the remaining fields appear 300 ms later on the
        // thread that built this view, unless another mode was chosen in between.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mode != 0)
                    return;
                forgotText.setVisibility(VISIBLE);
                profileHolder.setVisibility(VISIBLE);
                passwordHolder.setVisibility(VISIBLE);
            }
        }, 300);
        // The active tab is filled with the theme color and the other tab gets a bordered outline;
        // showRegisterMode does the reverse.
        loginButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.GuildsDarkThemeColor));
        registerButton.setBackgroundResource(R.drawable.rect_dark_theme_border);
        submitButton.setText("ورود");
    }

    public void showRegisterMode() {
        mode = 1;
        forgotText.setVisibility(GONE);
        // Only the forgot link hides at once. The profile, password and email holders appear after
        // 300 ms, unless another mode was chosen in between.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mode != 1)
                    return;
                profileHolder.setVisibility(VISIBLE);
                passwordHolder.setVisibility(VISIBLE);
                emailHolder.setVisibility(VISIBLE);
            }
        }, 300);

        registerButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.GuildsDarkThemeColor));
        loginButton.setBackgroundResource(R.drawable.rect_dark_theme_border);
        submitButton.setText("ثبت نام");
    }

    /**
     * Unlike the other modes, these changes apply at once with no delay. A runnable still pending
     * from showLoginMode or showRegisterMode sees mode 2 and returns, so it cannot bring the
     * profile and password holders back.
     */
    public void showForgotMode() {
        mode = 2;
        profileHolder.setVisibility(GONE);
        passwordHolder.setVisibility(GONE);
        emailHolder.setVisibility(VISIBLE);
        forgotText.setVisibility(GONE);
        submitButton.setText("تغییر رمز عبور");
    }

    /**
     * Clears earlier errors, then checks the fields in order and stops at the first failure, so at
     * most one error shows. Forgot mode checks only the email, login checks the user name and then
     * the password, and register adds the email last. For example, in register mode with a valid
     * user name and password but a malformed email, only the email field gets an error and false
     * is returned.
     */
    public boolean validateInput() {
        boolean status = false;
        userNameInput.setError(null);
        passwordInput.setError(null);
        emailInput.setError(null);

        if (mode == 2) {
            if (!TextFormatter.isValidEmail(getEmail())) {
                emailInput.setError("آدرس وارد شده معتبر نیست");
            } else status = true;

        } else {
            if (!TextFormatter.isValidUserName(getUserName())) {
                userNameInput.setError("نام کاربری نامناسب است");


            } else if (!TextFormatter.isValidPassword(getPassword())) {
                passwordInput.setError("رمز عبور نامناسب است");
            } else if (mode == 1 && !TextFormatter.isValidEmail(getEmail())) {
                emailInput.setError("آدرس وارد شده معتبر نیست");

            } else status = true;
        }

        return status;
    }

    /**
     * Changes only the guest button's visibility; its click handling stays registered.
     */
    public void hideGuestButton() {
        guestButton.setVisibility(GONE);
    }

    public void showGuestButton() {
        guestButton.setVisibility(VISIBLE);
    }

    /**
     * These getters return the inputs' current text in any mode, including fields that are hidden.
     */
    public String getEmail() {
        return emailInput.getText().toString();
    }

    public int getMode() {
        return mode;
    }

    public String getPassword() {
        return passwordInput.getText().toString();
    }

    public String getUserName() {
        return userNameInput.getText().toString();
    }

    /**
     * Tab and forgot taps switch modes before notifying, so the listener receives the new mode.
     * For example, tapping the login tab in register mode calls showLoginMode and then onAction(1,
     * 0). Submit and guest taps report the mode unchanged.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginViewLoginButton:
                if (mode != 0) showLoginMode();
                if (listener != null) listener.onAction(1, mode);
                break;
            case R.id.loginViewRegisterButton:
                if (mode != 1) showRegisterMode();
                if (listener != null) listener.onAction(2, mode);
                break;
            case R.id.loginResigerForgot:
                if (mode != 2) showForgotMode();
                if (listener != null) listener.onAction(5, mode);
                break;
            case R.id.loginResigerGuest:
                if (listener != null) listener.onAction(4, mode);
                break;
            case R.id.loginResigerSubmit:
                if (listener != null) listener.onAction(3, mode);
                break;
        }
    }

    public void setListener(LoginActionListener listener) {
        this.listener = listener;
    }

    public interface LoginActionListener {
        void onAction(int action, int mode);
    }
}
