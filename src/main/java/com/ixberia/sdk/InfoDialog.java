/*
 * Builds a non-cancelable privacy dialog from an inflated layout whose message carries clickable
 * link titles, each opening PPB_WebViewActivity with its URL under the "data" extra. The Builder
 * inflates the views in its constructor, its setters fill them and store listeners, and create
 * attaches the button handler, so create must come before show. The caller's button listener runs
 * first, then the dialog dismisses itself. Only the Builder can construct an InfoDialog.
 */
package com.ixberia.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixberia.apputils.R;
import com.safedk.android.utils.Logger;

public class InfoDialog extends Dialog {

    /**
     * Private, so dialogs come only from Builder, which applies the PPB_CustomDialog theme.
     */
    private InfoDialog(Context context, int theme) {
        super(context,theme);
    }

    public static class Builder {
        private Context mContext;
        private TextView mTitle;
        private TextView mMessage;
        private Button mButton;
        private View mLayout;
        private InfoDialog mDialog;
        private View.OnClickListener mButtonClickListener;
        private MyOnClickListener mProtocolClickListener;

        public Builder(Context context) {
            // The dialog and its views exist from construction, so setters act on real views
            // before create.
            mDialog = new InfoDialog(context,R.style.PPB_CustomDialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mLayout = inflater.inflate(R.layout.ppb_privacy_alertdialog, null);
            mTitle = mLayout.findViewById(R.id.dialog_title);
            mMessage = mLayout.findViewById(R.id.dialog_message);
            mButton = mLayout.findViewById(R.id.dialog_button);
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle.setText(title);
            mTitle.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setMessage(String message,String Links) {
            // LinkMovementMethod lets the ClickableSpans in the formatted message receive taps.
            mMessage.setMovementMethod(LinkMovementMethod.getInstance());
            mMessage.setText(formatString(message,Links));
            return this;
        }

        public Builder setButton(String text, View.OnClickListener listener) {
            mButton.setText(text);
            // Stored and called from the handler create installs, before the dialog dismisses.
            mButtonClickListener = listener;
            return this;
        }

        public Builder setProtocolClick(MyOnClickListener cl) {
            mProtocolClickListener = cl;
            return this;
        }

        /**
         * Each call reinstalls the handler and returns the same dialog instance.
         */
        public InfoDialog create() {
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mButtonClickListener != null) {
                        mButtonClickListener.onClick(v);
                    }
                    mDialog.dismiss();
                }
            });
            mDialog.setContentView(mLayout);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            return mDialog;
        }

        // Links 格式: 标题1,标题2;链接1,链接2
        private SpannableStringBuilder formatString(String message,String Links) {
            // Links must contain a ';' and at least as many URLs as titles. "A,B;u1,u2" appends
            // "A、B" to the message, where A opens u1 and B opens u2.
            String[] arr = Links.split(";");
            String[] Title = arr[0].split(",");
            String[] URL = arr[1].split(",");
            SpannableStringBuilder returnSpannableBuilder = new SpannableStringBuilder(message);
            for (int i = 0; i <Title.length; i++) {
                String linkTitle = Title[i];
                String link = URL[i];
                // The zero-based link index passed to the protocol listener.
                final int tag = i;
                SpannableStringBuilder formattedStr = new SpannableStringBuilder(linkTitle);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (mProtocolClickListener != null) {
                            mProtocolClickListener.onClick(tag);
                        }
                        Intent intent = new Intent(mContext, PPB_WebViewActivity.class);
                        intent.putExtra("data", link);
                        safedk_Context_startActivity(mContext, intent);
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Removes the default link underline.
                        ds.setUnderlineText(false);
                        ds.setColor(Color.WHITE);
                    }
                };
                formattedStr.setSpan(clickableSpan,0,linkTitle.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                formattedStr.setSpan(new ForegroundColorSpan(Color.rgb(0,145,206)),0,linkTitle.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                returnSpannableBuilder.append(formattedStr);
                if (i != Title.length-1) {
                    // A grey separator goes between titles, never after the last one.
                    SpannableStringBuilder semicolonBuilder = new SpannableStringBuilder("、");
                    semicolonBuilder.setSpan(new ForegroundColorSpan(Color.rgb(80,80,80)),0,1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    returnSpannableBuilder.append(semicolonBuilder);
                }
            }
            return returnSpannableBuilder;
        }

        /**
         * Logs a fixed call marker, ignores a null intent, and otherwise starts the activity from
         * the given Context.
         */
        public static void safedk_Context_startActivity(Context context, Intent intent) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
            if (intent == null) {
                return;
            }
            context.startActivity(intent);
        }
    }

    /**
     * Receives the zero-based index of the tapped link.
     */
    public interface MyOnClickListener {
        void onClick(int position);
    }

}
