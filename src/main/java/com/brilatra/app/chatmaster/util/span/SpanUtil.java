package com.brilatra.app.chatmaster.util.span;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.brilatra.app.chatmaster.activity.WebViewActivity;

import java.util.regex.Matcher;

/**
 * Links in message and notice texts.
 */
public class SpanUtil {

    /**
     * Makes every web address in the TextView's current text clickable; a click opens it in
     * WebViewActivity. Other spans of the text (emotions) are kept. A text without an address is
     * left as it is.
     */
    public static void setUrlSpan(TextView textView) {
        CharSequence text = textView.getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        SpannableString spannable = null;
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            if (spannable == null) {
                spannable = new SpannableString(text);
            }
            spannable.setSpan(new WebUrlSpan(matcher.group()), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (spannable != null) {
            textView.setText(spannable);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private static class WebUrlSpan extends ClickableSpan {
        private final String url;

        WebUrlSpan(String url) {
            // An address typed without a scheme ("www.example.com") is opened over http.
            this.url = url.contains("://") ? url : "http://" + url;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(widget.getContext(), WebViewActivity.class);
            intent.putExtra("urldata", url);
            widget.getContext().startActivity(intent);
        }
    }
}
