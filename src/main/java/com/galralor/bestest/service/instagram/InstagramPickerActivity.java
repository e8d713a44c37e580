/*
 * Shows the user's recent Instagram media in a three-column grid and returns the chosen one as a
 * file Uri. With no stored token it first opens InstagramOAuthDialog. Once a token arrives, or if
 * one already exists, loadMedias fetches pages by max id, and a 400 reply clears the token and
 * asks for sign-in again. onMediaSelected handles an InstagramMediaSelectedEvent by downloading
 * the standard resolution image on an io thread into a temporary file, then finishing with
 * RESULT_OK and that Uri.
 */
package com.galralor.bestest.service.instagram;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;

import com.galralor.bestest.ui.BootstrapActivity;
import com.galralor.bestest.ui.adapter.PageLoader;
import com.galralor.bestest.util.ErrorUtils;
import com.galralor.bestest.util.IOUtils;
import com.galralor.bestest.util.ImageAcquisitionUtils;
import com.galralor.bestest.util.Strings;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.inject.Inject;

import retrofit.RetrofitError;
import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * Lets the user pick one of their recent Instagram photos. The photo is downloaded into a
 * temporary file whose Uri is returned as the result data.
 */
public class InstagramPickerActivity extends BootstrapActivity {

    @Inject InstagramService service;

    private RecyclerView list;
    private ProgressBar progressBar;
    private InstagramMediasAdapter adapter;
    /**
     * Cursor for the next page, taken from the last response; null asks for the newest media.
     */
    private String nextMaxId;
    /**
     * Set when a download starts and cleared only on failure; after success the activity finishes,
     * so it is never reset there.
     */
    private boolean downloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instagram_picker);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        list = (RecyclerView) findViewById(android.R.id.list);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        list.setLayoutManager(new GridLayoutManager(self(), 3));
        list.setAdapter(adapter = new InstagramMediasAdapter(self()));
        adapter.setPageLoader(new PageLoader() {
            @Override
            public void loadPage(int pageNumber) {
                // Instagram pages by max id, not by number.
                loadMedias(nextMaxId);
            }
        });

        // Without a token there is nothing to request with, so sign-in comes first and its
        // onComplete starts the first load.
        if (Strings.isEmpty(service.getAccessToken())) {
            authenticate();
        } else {
            loadMedias(null);
        }
    }

    @Subscribe
    public void onMediaSelected(final InstagramMediaSelectedEvent event) {
        // A second selection while a download is running is dropped.
        if (downloading) {
            return;
        }
        downloading = true;

        final ProgressDialog dialog = new ProgressDialog(self());
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(R.string.instagram_picker_downloading));
        dialog.show();

        Observable
                .defer(new Func0<Observable<Uri>>() {
                    @Override
                    public Observable<Uri> call() {
                        return Observable.just(download(event.media.getImages().getStandardResolution().getUrl()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Uri>() {
                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        // Clearing the flag lets the user pick again after a failed download.
                        downloading = false;
                        ErrorUtils.handleError(self(), e);
                    }

                    @Override
                    public void onNext(Uri imageUri) {
                        // The Uri comes from Uri.fromFile, so the caller gets a local file rather
                        // than the remote address.
                        setResult(RESULT_OK, new Intent().setData(imageUri));
                        finish();
                    }
                });
    }

    private void authenticate() {
        InstagramOAuthDialog dialog = new InstagramOAuthDialog(self(), new InstagramOAuthDialog.OAuthDialogListener() {
            @Override
            public void onComplete(String accessToken) {
                // The token is stored on the service before loadMedias, so the request that
                // follows uses it.
                service.setAccessToken(accessToken);
                loadMedias(null);
            }

            @Override
            public void onError(int errorCode, String description, String failingUrl) {
                // An OAuth failure is wrapped in an IOException carrying its description, and
                // finish() is handed over as the follow-up.
                ErrorUtils.handleError(self(), new IOException(description), new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling the dialog, e.g. with back, finishes with no result set, so the
                // caller receives RESULT_CANCELED.
                finish();
            }
        });
        dialog.show();
    }

    private void loadMedias(String maxId) {
        // The spinner shows before each request and is hidden on completion or on error.
        ViewUtils.setGone(progressBar, false);
        service.recentMedia(maxId).subscribe(new Observer<InstaRecentMedia>() {
            @Override
            public void onCompleted() {
                ViewUtils.setGone(progressBar, true);
            }

            @Override
            public void onError(Throwable e) {
                ViewUtils.setGone(progressBar, true);
                // Instagram answers 400 to an expired or revoked token: sign in again.
                if (e instanceof RetrofitError && ((RetrofitError) e).getResponse() != null
                        && ((RetrofitError) e).getResponse().getStatus() == 400) {
                    // The token is cleared before authenticate, so the stale one is not sent again
                    // once the new sign-in's onComplete calls loadMedias.
                    service.setAccessToken(null);
                    authenticate();
                } else {
                    ErrorUtils.handleError(self(), e);
                }
            }

            @Override
            public void onNext(InstaRecentMedia medias) {
                // The cursor is saved before the rows are added, so the next loadPage call uses
                // this response's next max id.
                nextMaxId = medias.getNextMaxId();
                adapter.addAll(medias);
            }
        });
    }

    /**
     * Runs on an io thread; an IOException becomes a RuntimeException so onError reports it.
     */
    private Uri download(String url) {
        // The target file comes from ImageAcquisitionUtils; on an IOException it is deleted, so no
        // partial image is left behind.
        File file = ImageAcquisitionUtils.buildTemporaryImageFile();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new URL(url).openStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of stream and may fill less than the 8192-byte buffer, so
            // only the count it returns is written.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            file.delete();
            throw new RuntimeException(e);
        } finally {
            // Both streams are closed on success and on failure, including when opening the output
            // fails after the input has opened.
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
        return Uri.fromFile(file);
    }
}
