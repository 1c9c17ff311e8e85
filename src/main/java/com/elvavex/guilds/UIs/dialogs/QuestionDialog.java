/*
 * Confirmation dialog with a title, message, icon text, optional text input and one or two
 * buttons, configured through a nested Builder. The Builder collects texts, a style, flags and a
 * listener. build() passes them to the private constructor and applies the cancelable flag. When
 * the dialog is shown, onCreate inflates the layout and setupViews copies the stored values into
 * the views. A button click passes the button constant and the current input text to the
 * AnswerListener, then closes the dialog unless cancelOnClick is false.
 */
package com.elvavex.guilds.UIs.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.navigation.fonts.FontManager;
import com.rey.material.widget.Button;

public class QuestionDialog extends Dialog implements View.OnClickListener {

    Button rightButton;
    Button leftButton;
    TextView titleView;
    TextView messageView;
    TextView iconView;
    EditText inputField;
    RelativeLayout headerLayout;
    View dashLine;

    /**
     * These initial values are always replaced, because the private constructor, used only by
     * Builder.build, assigns every one of them.
     */
    int style = STYLE_BLUE;
    String iconText = "";
    String titleText = "";
    String messageText = "";
    String leftText = "";
    String rightText = "";
    String inputHint = "";

    boolean hideLeftButton;
    boolean showInput;
    boolean cancelOnClick;
    AnswerListener listener;

    /**
     * Passed to AnswerListener.onAnswer as buttonId to say which button was pressed.
     */
    public static final int RIGHT_BUTTON = 2;
    public static final int LEFT_BUTTON = 1;

    /**
     * Only STYLE_RED changes any colors; any other value keeps the layout's own colors.
     */
    public static final int STYLE_RED = 1;
    public static final int STYLE_BLUE = 0;

    private QuestionDialog(
            Context context,
            boolean hideLeftButton,
            int style,
            String iconText,
            String titleText,
            String messageText,
            String leftText,
            String rightText,
            boolean showInput,
            String inputHint,
            boolean cancelClick,
            AnswerListener listener) {
        super(context);

        this.hideLeftButton = hideLeftButton;
        this.style = style;
        this.iconText = iconText;
        this.titleText = titleText;
        this.messageText = messageText;
        this.leftText = leftText;
        this.rightText = rightText;
        this.showInput = showInput;
        this.inputHint = inputHint;
        this.cancelOnClick = cancelClick;
        this.listener = listener;

    }

    private void setupViews() {
        inputField = (EditText) findViewById(R.id.questionDialogInputMessage);
        rightButton = (Button) findViewById(R.id.rightButton);
        leftButton = (Button) findViewById(R.id.leftButton);
        titleView = (TextView) findViewById(R.id.questionDialogTitle);
        messageView = (TextView) findViewById(R.id.questionDialogMessage);
        iconView = (TextView) findViewById(R.id.questionDialogIcon);
        headerLayout = (RelativeLayout) findViewById(R.id.questionDialogHeader);
        dashLine = findViewById(R.id.questionDialogDashLine);

        // With the left button hidden, the listener can only receive RIGHT_BUTTON.
        if (hideLeftButton)
            leftButton.setVisibility(View.GONE);

        // A hidden input field is still read in onClick, so the listener always gets its text,
        // empty unless the user typed.
        if (!showInput)
            inputField.setVisibility(View.GONE);

        rightButton.setTypeface(FontManager.getTypeface());
        leftButton.setTypeface(FontManager.getTypeface());

        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);

        iconView.setText(iconText);
        messageView.setText(messageText);
        titleView.setText(titleText);
        leftButton.setText(leftText);
        rightButton.setText(rightText);
        inputField.setHint(inputHint);

        // Red style recolors four parts together: dash line, header, left button border and right
        // button fill.
        if (style == STYLE_RED) {
            dashLine.setBackgroundResource(R.drawable.question_dialog_dash_line_red);
            headerLayout.setBackgroundResource(R.color.GuildsQuestionDialogHeaderRedColor);
            leftButton.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.rect_red_border));
            rightButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.GuildsQuestionDialogHeaderRedColor));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightButton:
                // The listener is optional; the button still closes the dialog when cancelOnClick
                // is set.
                if (listener != null)
                    listener.onAnswer(RIGHT_BUTTON, v, inputField.getText().toString());
                break;
            case R.id.leftButton:
                if (listener != null)
                    listener.onAnswer(LEFT_BUTTON, v, inputField.getText().toString());
                break;
        }

        // Closing comes after the listener call, so the listener sees the input before dismissal.
        // With cancelOnClick false, the dialog stays open until the listener or the user closes
        // it.
        if (cancelOnClick)
            this.cancel();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_question);

        setupViews();
    }

    /**
     * Defaults: blue style, empty title, message and icon, fixed labels on both buttons, left
     * button shown, input hidden, closing on click, cancelable.
     */
    public static class Builder {

        int style = STYLE_BLUE;
        String title = "";
        String message = "";
        String icon = "";
        String leftText = "بلی";
        String rightText = "خیر";


        String inputHint = "";

        boolean hideLeftButton = false;
        boolean showInput = false;
        boolean cancelOnClick = true;
        boolean cancelable = true;

        AnswerListener listener;
        Context context;


        public Builder(Context context)
        {
            this.context = context;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setListener(AnswerListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setIcon(String icon) {
            this.icon = icon;
            return this;
        }

        /**
         * The icon is shown as text, so a resource id is resolved to its string first.
         */
        public Builder setIcon(int iconId) { return setIcon(context.getString(iconId)); }
        public Builder setTitle(String title) { this.title = title; return this; }

        public Builder setHideLeftButton(boolean hideLeftButton) {
            this.hideLeftButton = hideLeftButton;
            return this;
        }

        /**
         * Each call creates a new dialog from the current values; setter calls made after build do
         * not change dialogs already built.
         */
        public QuestionDialog build()
        {
            QuestionDialog qd =  new QuestionDialog(
                    this.context,
                    this.hideLeftButton,
                    this.style,
                    this.icon,
                    this.title,
                    this.message,
                    this.leftText,
                    this.rightText,
                    this.showInput,
                    this.inputHint,
                    this.cancelOnClick,
                    this.listener
            );
            // Cancelable governs the back key and outside touches, while cancelOnClick separately
            // governs closing after a button press.
            qd.setCancelable(this.cancelable);
            return qd;
        }

        /**
         * Resolves the resource once, at the time of the call; the result then behaves like
         * setTitle(String).
         */
        public Builder setTitle(int titleId) {
            this.title = context.getResources().getString(titleId);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setShowInput(boolean showInput) {
            this.showInput = showInput;
            return this;
        }

        public Builder setLeftText(String text) {
            this.leftText = text;
            return this;
        }

        public Builder setCancelOnClick(boolean cancelOnClick) {
            this.cancelOnClick = cancelOnClick;
            return this;
        }

        public Builder setRightText(String text) {
            this.rightText = text;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setInputHint(String inputHint) {
            this.inputHint = inputHint;
            return this;
        }
    }

    public interface AnswerListener {
        /**
         * buttonId is LEFT_BUTTON or RIGHT_BUTTON, and inputText is the field's current text even
         * when the field is hidden.
         */
        void onAnswer(int buttonId, View view, String inputText);
    }
}
