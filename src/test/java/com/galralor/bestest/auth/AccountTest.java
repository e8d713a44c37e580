package com.galralor.bestest.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.galralor.bestest.AppTest;

import org.robolectric.RuntimeEnvironment;

/** The accounts the app keeps, and the links of the sign-in texts. */
public abstract class AccountTest extends AppTest {

    public static final String TYPE = "com.galralor.bestlist";

    public static Account[] accounts() {
        return AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType(TYPE);
    }

    /** Taps the link whose text starts with the given text. */
    public static void clickLink(TextView view, String text) {
        Spanned spanned = (Spanned) view.getText();
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().startsWith(text)) {
                span.onClick(view);
                return;
            }
        }
        throw new AssertionError("no link " + text + " in " + spanned);
    }
}
