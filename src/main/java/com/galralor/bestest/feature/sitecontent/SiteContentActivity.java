/*
 * showTerms and showPrivacy start this activity through show, which puts a content key and a title
 * string into the intent. onCreate sets that title, enables up navigation when there is an action
 * bar, and loads the key from BootstrapService. The page's HTML goes into a TextView whose links
 * respond to taps through LinkMovementMethod. A failed load hides the spinner and passes finish()
 * to the error handler.
 */
package com.galralor.bestest.feature.sitecontent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.SiteContent;
import com.galralor.bestest.ui.BootstrapActivity;
import com.galralor.bestest.util.ErrorUtils;
import com.galralor.bestest.util.Strings;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;

import javax.inject.Inject;

import rx.Observer;

/**
 * Shows a site page (terms, privacy) loaded from GET /sitecontent/{key}.
 */
public class SiteContentActivity extends BootstrapActivity {

    @Inject
    BootstrapService service;

    private TextView contentView;
    private ProgressBar progressBar;

    public static void showTerms(Activity activity) {
        show(activity, "terms", R.string.splash_terms_and_privacy_1);
    }

    public static void showPrivacy(Activity activity) {
        show(activity, "privacy", R.string.splash_terms_and_privacy_3);
    }

    private static void show(Activity activity, String key, int titleResId) {
        final Intent intent = new Intent(activity, SiteContentActivity.class);
        intent.putExtra("key", key);
        // The title is resolved to a string from the caller's resources here, so the activity only
        // needs getStringExtra.
        intent.putExtra("title", activity.getString(titleResId));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.site_content);
        contentView = (TextView) findViewById(R.id.site_content_text);
        progressBar = (ProgressBar) findViewById(R.id.site_content_progress);
        // Without this movement method, links in the HTML would be drawn but would not respond to
        // taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // This title shows while loading; onNext replaces it with the server's title only when
        // that is non-empty.
        setTitle(getIntent().getStringExtra("title"));

        loadContent(getIntent().getStringExtra("key"));
    }

    private void loadContent(String key) {
        service.siteContentFor(key).subscribe(new Observer<SiteContent>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ViewUtils.setGone(progressBar, true);
                // finish() is handed over as the follow-up, so after the error is handled the
                // screen can close instead of staying blank.
                ErrorUtils.handleError(self(), e, new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }

            @Override
            public void onNext(SiteContent siteContent) {
                ViewUtils.setGone(progressBar, true);
                if (Strings.notEmpty(siteContent.getTitle())) {
                    setTitle(siteContent.getTitle());
                }
                // Null content becomes "", so Html.fromHtml gets an empty string and the text
                // stays empty.
                contentView.setText(Html.fromHtml(siteContent.getContent() == null ? "" : siteContent.getContent()));
            }
        });
    }
}
