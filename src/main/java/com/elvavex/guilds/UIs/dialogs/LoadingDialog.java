/*
 * A non-cancelable dialog that shows a progress message. The text given to the constructor is put
 * on screen once onCreate inflates the layout, and it can be replaced later.
 */
package com.elvavex.guilds.UIs.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.navigation.TextFormatter;

public class LoadingDialog extends Dialog {

    String message;
    TextView messageView;

    public LoadingDialog(Context context, String message) {
        super(context);
        this.message = message;

    }

    private void initViews(){
        messageView = (TextView) findViewById(R.id.loadingMessage);
        messageView.setText(message);
    }

    public void updateMessage(String message){
        // messageView is assigned only in onCreate, so this needs the dialog to have been shown
        // first. Unlike the first message, the new text goes through TextFormatter.
        messageView.setText(TextFormatter.format(message));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading_layout);

        initViews();

        // The back key and outside taps do not close it. Only a dismiss or cancel from code ends
        // it.
        setCancelable(false);

    }
}
