/*
 * Lets the user pick a report reason for an item and posts it to the server. The constructor
 * stores the item id, element type and report target. onCreate builds one clickable row per reason
 * from ReportTypes. Tapping a row calls sendReport, which fills a ReportModel, shows a
 * LoadingDialog and calls ApiManager.reportAbuse. The callback closes the loading dialog and shows
 * a toast, and it closes this dialog as well only when the server confirms success.
 */
package com.elvavex.guilds.UIs.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Logics.ElvavexErrorDictionary;
import com.elvavex.guilds.Logics.Models.ReportModel;
import com.elvavex.guilds.Logics.Models.ReportTypes;
import com.elvavex.guilds.Logics.Models.SimpleResponseModel;
import com.elvavex.guilds.Logics.WebService.ApiManager;
import com.elvavex.guilds.UIs.ToastUtils;
import com.elvavex.guilds.UIs.Widgets.PersianTextView;
import com.elvavex.guilds.navigation.DimensionUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportDialog extends Dialog {
    LinearLayout reportItemsHolder;
    private String elementType;
    private int reportId;
    private int reportTarget;
    /**
     * Shared between sendReport and its asynchronous callback, which dismisses it; each tap on a
     * row assigns a new LoadingDialog to it.
     */
    LoadingDialog progressDialog;

    public ReportDialog(Context context, int id, String elementType, int reportTarget) {
        super(context);
        this.reportId = id;
        this.elementType = elementType;
        this.reportTarget = reportTarget;
    }

    private void populateReportItems() {

        reportItemsHolder = (LinearLayout) findViewById(R.id.reportIssueHolder);

        // 1 selects the photo report items, anything else the site report items
        List<ReportTypes.ReportItem> reportItems;
        if (this.reportTarget == 1) {
            reportItems = ReportTypes.getPhotoItems();
        } else {
            reportItems = ReportTypes.getSiteItems();
        }

        // Each ReportItem supplies both the shown title and the value that is sent as the report
        // type.
        for (final ReportTypes.ReportItem item :
                reportItems) {
            PersianTextView itemView = new PersianTextView(getContext());
            itemView.setGravity(Gravity.RIGHT);
            // getDimension returns pixels, hence COMPLEX_UNIT_PX, so the size is not scaled a
            // second time.
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.textSizeMedium));
            itemView.setText(item.title);
            itemView.setClickable(true);
            // Converted from dp: 8 at the top and bottom and 20 on the right to match the
            // right-aligned text, with none on the left.
            itemView.setPadding(
                    0, DimensionUtils.toPx(8, getContext()), DimensionUtils.toPx(20, getContext()), DimensionUtils.toPx(8, getContext())
            );
            itemView.setTextColor(ContextCompat.getColor(getContext(), R.color.grayDark));

            //do ripple effect
            TypedValue outValue = new TypedValue();
            // Resolves the theme attribute to a drawable resource id so each row gives touch
            // feedback when pressed.
            getContext().getTheme().resolveAttribute(
                    android.R.attr.selectableItemBackground, outValue, true);
            itemView.setBackgroundResource(outValue.resourceId);

            itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendReport(item.value);
                        }
                    }

            );

            reportItemsHolder.addView(itemView);

            View dividerView = new View(getContext());
            dividerView.setLayoutParams(
                    new
                            LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, DimensionUtils.toPx(0.5f, getContext())
                    )
            );
            dividerView.setBackgroundResource(R.color.grayDark);
            reportItemsHolder.addView(dividerView);
        }

    }

    /**
     * This dialog stays open while the request runs, so a further tap on a row sends another
     * report.
     */
    private void sendReport(String issueType) {
        ReportModel reportModel = new ReportModel();
        reportModel.elementType = this.elementType;
        reportModel.id = this.reportId;
        reportModel.type = issueType;

        // If showing the loading dialog throws, the exception is swallowed and the request is
        // still sent.
        try {
            progressDialog = new LoadingDialog(getContext(), "در حال ارسال گزارش");
            progressDialog.show();
        } catch (Exception ignored) {

        }


        ApiManager.getInstance().reportAbuse(
                reportModel, new Callback<SimpleResponseModel>() {
                    @Override
                    public void onFailure(Call<SimpleResponseModel> call, Throwable t) {
                        // Used for request failures, and also from onResponse with null arguments
                        // when the body carries no meta.
                        ToastUtils.show(getContext(), "خطا در ارسال گزارش، دوباره تلاش کنید");
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onResponse(Call<SimpleResponseModel> call, Response<SimpleResponseModel> response) {
                        // Success needs both HTTP 200 and a meta.statusCode of 200 in the body.
                        // Only then is the report dialog dismissed as well.
                        if (response.code() == 200 && response.body().meta != null && response.body().meta.statusCode == 200) {
                            ToastUtils.show(getContext(), "گزارش با موفقیت ثبت شد");
                            progressDialog.dismiss();
                            ReportDialog.this.dismiss();
                        } else {
                            // On a non-success reply this dialog stays open so the user can pick
                            // again; a server message is translated through
                            // ElvavexErrorDictionary.
                            progressDialog.dismiss();
                            if (response.body() != null && response.body().meta != null) {
                                ToastUtils.show(getContext(), ElvavexErrorDictionary.getTranslatedMessage(response.body().meta.message));
                            } else {
                                onFailure(null, null);
                            }
                        }
                    }
                }
        );

    }


    /**
     * populateReportItems must follow setContentView because the holder is found in that layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_report_layout);
        populateReportItems();

    }
}
