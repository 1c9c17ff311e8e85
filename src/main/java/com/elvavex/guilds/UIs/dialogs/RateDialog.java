/*
 * Lets the user pick a rating for an object, given by id and type, and send it to the server.
 * Unlike the other dialogs here, it inflates and wires its views in the constructor, so setMessage
 * can be called before show(). The rating bar's listener keeps the latest value in a field. The
 * send button posts it through ApiManager while a LoadingDialog is shown. A toast reports the
 * outcome; only success closes the dialog, and errors leave it open for another try.
 */
package com.elvavex.guilds.UIs.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Logics.ElvavexErrorDictionary;
import com.elvavex.guilds.Logics.Models.RateRequestModel;
import com.elvavex.guilds.Logics.Models.SimpleResponseModel;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.UIs.ToastUtils;
import com.elvavex.guilds.UIs.Widgets.ElvavexRatingBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RateDialog extends Dialog implements View.OnClickListener {

    private ElvavexRatingBar ratingBar;
    private TextView closeButton;
    private TextView sendButton;
    private TextView messageView;
    private TextView titleView;
    private int objectId;
    private String objectType;
    /**
     * Starts at 1, which is the value sent if the user never touches the bar.
     */
    private int rating = 1;

    public RateDialog(Context context, int objectId, String objectType) {
        super(context);
        this.objectId = objectId;
        this.objectType = objectType;
        // Done in the constructor, so the views exist right after construction and setMessage
        // needs no prior show().
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate_layout);

        setupViews();
    }

    private void setupViews() {
        ratingBar = (ElvavexRatingBar) findViewById(R.id.ratingDialogRateBar);
        closeButton = (TextView) findViewById(R.id.rateDialogCloseButton);
        messageView = (TextView) findViewById(R.id.rateDialogMessage);
        titleView = (TextView) findViewById(R.id.rateDialogTitle);
        sendButton = (TextView) findViewById(R.id.dialogRateSendButton);

        ratingBar.setListener(new ElvavexRatingBar.OnRatingChangedListener() {
            @Override
            public void onRatingChanged(ElvavexRatingBar ratingBar) {
                // Only the latest value is kept; nothing is sent until the send button is pressed.
                rating = ratingBar.getRating();
            }
        });

        closeButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

    }

    public void setMessage(String text) {
        messageView.setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rateDialogCloseButton:
                this.cancel();
                break;

            case R.id.dialogRateSendButton:
                RateRequestModel rate = new RateRequestModel();
                rate.objectId = objectId;
                rate.objectType = objectType;
                rate.rateNumber = rating;

                // The loading dialog is dismissed in both callbacks, so it never outlives the
                // request.
                final LoadingDialog dialog = new LoadingDialog(getContext(), "در حال ارسال امتیاز");
                dialog.show();

                ApiManager.getInstance().sendRate(rate, new Callback<SimpleResponseModel>() {
                    @Override
                    public void onResponse(Call<SimpleResponseModel> call, Response<SimpleResponseModel> response) {
                        dialog.dismiss();
                        // There are three outcomes. HTTP 200 with meta status 200 is success and
                        // closes the dialog. HTTP 200 with any other meta status shows the server
                        // message translated by ElvavexErrorDictionary. Anything else, such as
                        // HTTP 500 or a missing meta, shows the generic retry message.
                        if (response.code() == 200 && response.body().meta != null && response.body().meta.statusCode == 200) {
                            ToastUtils.showToast(getContext(), "امتیاز شما با موفقیت ثبت شد");
                            RateDialog.this.cancel();
                        } else if (response.code() == 200 && response.body().meta != null) {
                            ToastUtils.showToast(getContext(), "خطا، "+ ElvavexErrorDictionary.getTranslatedMessage(response.body().meta.message));
                        } else {
                            ToastUtils.showToast(getContext(), "خطا در ثبت امتیاز، دوباره تلاش کنید");
                        }
                    }

                    @Override
                    public void onFailure(Call<SimpleResponseModel> call, Throwable t) {
                        dialog.dismiss();
                        // A network or parsing failure shows the same generic message and keeps
                        // the dialog open.
                        ToastUtils.showToast(getContext(), "خطا در ثبت امتیاز، دوباره تلاش کنید");
                    }
                });
                break;
        }
    }


}
