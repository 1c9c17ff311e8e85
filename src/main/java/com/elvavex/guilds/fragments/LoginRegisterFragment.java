package com.elvavex.guilds.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Logics.ElvavexErrorDictionary;
import com.elvavex.guilds.Logics.Models.Oauth2Model;
import com.elvavex.guilds.Logics.Models.SimpleResponseModel;
import com.elvavex.guilds.Logics.Models.UserRegisterModel;
import com.elvavex.guilds.Logics.OauthResponse;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.Logics.WebService.ApiStatics;
import com.elvavex.guilds.Logics.WebService.ElvavexAPI;
import com.elvavex.guilds.UIs.ToastUtils;
import com.elvavex.guilds.UIs.Views.LoginRegisterView;
import com.elvavex.guilds.UIs.dialogs.LoadingDialog;
import com.elvavex.guilds.UIs.dialogs.QuestionDialog;
import com.elvavex.guilds.navigation.FragmentNavigator;
import com.elvavex.guilds.navigation.NetworkUtils;
import com.elvavex.guilds.navigation.TextFormatter;
import com.elvavex.guilds.search.session.UserSession;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoginRegisterFragment extends Fragment implements View.OnClickListener, LoginRegisterView.LoginActionListener {
    /**
     * When true, after login the user goes back to the previous page instead of the profile or home page.
     */
    boolean dontShowProfileAfterLogin = false;

    /**
     * When true, this page is opened with the register card.
     */
    boolean showRegister;
    View rootView;
    LoadingDialog progressDialog;
    LoginRegisterView loginRegisterView;

    public static LoginRegisterFragment newInstance(boolean dontShowProfileAfterLogin, boolean showRegister) {
        LoginRegisterFragment fragment = new LoginRegisterFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("DONT_SHOW_PROFILE_AFTER_LOGIN", dontShowProfileAfterLogin);
        bundle.putBoolean("SHOW_REGISTER", showRegister);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void login(final String userName, final String password) {
        progressDialog = new LoadingDialog(getActivity(), "در حال ورود");
        progressDialog.show();
        //send username and password to api
        Call<Oauth2Model> call = createApi().authorizer("password", userName, password, "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET");
        call.enqueue(new Callback<Oauth2Model>() {
            @Override
            public void onFailure(Call<Oauth2Model> call, Throwable t) {
                progressDialog.hide();
                ToastUtils.showToast(getActivity(), "مشکل در ارتباط با سرور، لطفا دوباره تلاش کنید");
            }

            @Override
            public void onResponse(Call<Oauth2Model> call, Response<Oauth2Model> response) {
                if (response.code() == 200) {
                    //save token to use in other api methods.
                    if (response.body() != null && response.body().access_token != null && !response.body().access_token.contentEquals("")) {
                        ApiStatics.oauthModel = response.body();
                        progressDialog.cancel();
                        progressDialog.dismiss();
                        //if username and password is empty, it means user has pressed on entering as guest button
                        if (TextFormatter.isEmpty(userName) && TextFormatter.isEmpty(password)) {
                            UserSession.clear();
                            FragmentNavigator.openHome(getActivity());
                        } else {
                            UserSession.saveCredentials(userName, password);
                            //the user has just registered
                            if (loginRegisterView.getMode() == 1) {
                                if (dontShowProfileAfterLogin) {
                                    MainActivity.getInstance().onBackPressed();
                                } else {
                                    FragmentNavigator.openProfileFromMenu(getActivity(), true);
                                }
                            } else {
                                //open home page for logged in user
                                if (dontShowProfileAfterLogin) {
                                    MainActivity.getInstance().onBackPressed();
                                } else {
                                    FragmentNavigator.openHome(getActivity());
                                }
                            }

                        }
                    } else {
                        ToastUtils.showToast(getActivity(), "خطا در ورود کاربر، از دوباره تلاش کنید");
                        progressDialog.dismiss();
                    }
                } else if (response.code() == 400) {
                    ToastUtils.showToast(getActivity(), "نام کاربری یا کلمه عبور اشتباه است");
                    progressDialog.hide();
                } else {
                    onFailure(null, null);
                }
            }
        });
    }

    private void setupViews() {
        GuildsApp.getInstance().sendScreenView("Login Register Fragment");
        MainActivity.getInstance().setStatusBarColorResource(R.color.GuildsDarkThemeColor);
        loginRegisterView = (LoginRegisterView) rootView.findViewById(R.id.mainLoginRegisterView);
        //set listeners
        rootView.findViewById(R.id.loginBackButton).setOnClickListener(this);
        loginRegisterView.setListener(this);
        //either the back button or the guest login button is shown
        if (dontShowProfileAfterLogin) {
            loginRegisterView.hideGuestButton();
            rootView.findViewById(R.id.loginBackButton).setVisibility(View.VISIBLE);
        } else {
            loginRegisterView.showGuestButton();
            rootView.findViewById(R.id.loginBackButton).setVisibility(View.GONE);
        }
        //open this page with the register card
        if (showRegister)
            loginRegisterView.showRegisterMode();
    }

    private void register2() {
        final UserRegisterModel model = new UserRegisterModel();
        model.email = loginRegisterView.getEmail();
        model.password = loginRegisterView.getPassword();
        model.userName = loginRegisterView.getUserName();
        model.firstName = "";
        model.lastName = "";
        progressDialog = new LoadingDialog(getActivity(), "در حال ثبت نام");
        progressDialog.show();
        //register user
        Call<SimpleResponseModel> call = createApi().register(model);
        call.enqueue(new Callback<SimpleResponseModel>() {
            @Override
            public void onFailure(Call<SimpleResponseModel> call, Throwable t) {
                ToastUtils.showToast(getActivity(), "خطا در ثبت نام ، از دوباره تلاش کنید");
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call<SimpleResponseModel> call, Response<SimpleResponseModel> response) {
                progressDialog.dismiss();
                if (response.code() == 200 && response.body().meta != null && response.body().meta.statusCode == 200) {
                    //if user registered successfully we will login it.
                    login(model.userName, model.password);
                } else if (response.body() != null && response.body().meta != null)
                    ToastUtils.showToast(getActivity(), ElvavexErrorDictionary.getTranslatedMessage(response.body().meta.message));
                else
                    onFailure(null, null);
            }
        });
    }

    private void resetPassword2() {
        //reset password
        progressDialog = new LoadingDialog(getActivity(), "در حال ارسال درخواست");
        progressDialog.show();
        final QuestionDialog.Builder builder = new QuestionDialog.Builder(getActivity());
        builder.setTitle("بازیابی رمز عبور");
        builder.setHideLeftButton(true);
        builder.setRightText("تایید");
        builder.setIcon(R.string.profileIcon);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                //after login we can reset password.
                createApi().resetPassword(loginRegisterView.getEmail(),
                        ApiManager.getInstance().getToken())
                        .enqueue(new Callback<OauthResponse<String>>() {
                            @Override
                            public void onFailure(Call<OauthResponse<String>> call, Throwable t) {
                                builder.setMessage("خطا در بازیابی رمز عبور، از دوباره تلاش کنید.");
                                //error style
                                builder.setStyle(1);
                                builder.build().show();
                                progressDialog.cancel();
                            }

                            @Override
                            public void onResponse(Call<OauthResponse<String>> call, Response<OauthResponse<String>> response) {
                                progressDialog.cancel();
                                if (response.code() == 200 && response.body().meta != null && response.body().meta.statusCode == 200) {
                                    builder.setMessage("ایمیل بازیابی رمز عبور برای شما ارسال شد، برای تغییر رمز عبور خود به ایمیل خود مراجعه کنید.");
                                    //success style
                                    builder.setStyle(0);
                                    builder.build().show();
                                    loginRegisterView.showLoginMode();
                                } else if (response.code() == 200 && response.body().meta != null) {
                                    builder.setMessage(ElvavexErrorDictionary.getTranslatedMessage(response.body().meta.message));
                                    builder.setStyle(1);
                                    builder.build().show();
                                } else
                                    onFailure(null, null);
                            }
                        });
            }
        };
        //first login as anonymous
        createApi().authorizer("password", "", "", "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET").enqueue(new Callback<Oauth2Model>() {
            @Override
            public void onFailure(Call<Oauth2Model> call, Throwable t) {
                if (NetworkUtils.isNetworkAvailable())
                    ToastUtils.showToast(getActivity(), "خطا، از دوباره تلاش کنید");
                else
                    ToastUtils.showToast(getActivity(), "ارتباط با اینترنت برقرار نیست.");
                progressDialog.cancel();
            }

            @Override
            public void onResponse(Call<Oauth2Model> call, Response<Oauth2Model> response) {
                if (response.code() == 200) {
                    ApiStatics.oauthModel = response.body();
                    runnable.run();
                } else
                    onFailure(null, null);
            }
        });
    }

    private ElvavexAPI createApi() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(ApiStatics.resolve("https://api.service.example/"));
        builder.addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        return retrofit.create(ElvavexAPI.class);
    }

    public void goBack() {
        if (dontShowProfileAfterLogin) {
            MainActivity.getInstance().getSupportFragmentManager().popBackStack();
        } else {
            MainActivity.getInstance().confirmExit();
        }
    }

    @Override
    public void onAction(int action, int mode) {
        switch (action) {
            case 4:
                //enter as guest: use an anonymous login api service
                this.login("", "");
                break;
            case 3:
                //enter button, handled by the current mode
                switch (mode) {
                    case 0:
                        //login
                        if (loginRegisterView.validateInput()) {
                            this.login(loginRegisterView.getUserName(), loginRegisterView.getPassword());
                        }
                        break;
                    case 1:
                        //register
                        if (loginRegisterView.validateInput())
                            this.register2();
                        break;
                    case 2:
                        //reset password
                        if (loginRegisterView.validateInput())
                            this.resetPassword2();
                        break;
                }
                break;
        }
    }

    /**
     * Handles clicks on the back button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginBackButton:
                MainActivity.getInstance().onBackPressed();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_login_register, container, false);
            if (getArguments() != null) {
                dontShowProfileAfterLogin = getArguments().getBoolean("DONT_SHOW_PROFILE_AFTER_LOGIN");
                showRegister = getArguments().getBoolean("SHOW_REGISTER", false);
            }
            setupViews();
        }
        return rootView;
    }

}
