/*
 * Shows a list of challenge adjectives fetched from BootstrapService. When a row is tapped, it
 * opens ChallengeCreateActivity with that adjective and the cropped image Uri this screen was
 * given. Each row's holder posts an AdjectiveSelectedEvent on the otto Bus, and
 * onThemeSelectedEvent turns it into the next screen's Intent. The list loads in onResume only
 * while the adapter is still empty, and the pending request is cancelled in onDestroy.
 */
package com.galralor.bestest.feature.challenge.create;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galralor.bestest.analytics.Analytics;
import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.ChallengeAdjective;
import com.galralor.bestest.api.PaginatedList;
import com.galralor.bestest.config.Injector;
import com.galralor.bestest.ui.BootstrapActivity;
import com.galralor.bestest.util.ErrorUtils;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observer;
import rx.Subscription;

public class ChallengeAdjectivePickerActivity extends BootstrapActivity {

    @Inject BootstrapService service;

    @Bind(android.R.id.list) RecyclerView list;
    @Bind(R.id.progress) ProgressBar progressBar;

    private ThemeAdapter adapter;
    private Uri imageUri;
    private Subscription subscription;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_adjective_picker);

        // The Uri is not read here, only forwarded unchanged to the create screen; if the extra is
        // absent it forwards null.
        imageUri = getIntent().getParcelableExtra("image.uri.crop");

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run before onResume, which reads adapter and would throw if it were still null.
        initList();
    }

    @Analytics("Challenge/Create/AdjectivePicker")
    @Override public void onResume() {
        super.onResume();

        // Returning from the create screen keeps the loaded rows instead of fetching again; the
        // first resume after onCreate always loads.
        if (adapter.isEmpty()) {
            loadAdjectives();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // A late answer no longer reaches the destroyed screen.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Subscribe public void onThemeSelectedEvent(AdjectiveSelectedEvent event) {
        // show create challenge activity with the selected adjective
        final Intent intent = new Intent(self(), ChallengeCreateActivity.class)
                .putExtra("image.uri.crop", imageUri)
                .putExtra("challenge.adjective", event.adjective);
        startActivity(intent);
    }

    private void initList() {
        list.setLayoutManager(new LinearLayoutManager(self()));
        list.setAdapter(adapter = new ThemeAdapter(self()));
        // Item updates never change the RecyclerView's own size, so it can skip relayout of
        // itself.
        list.setHasFixedSize(true);
    }

    private void loadAdjectives() {
        // Each load replaces the stored subscription, so onDestroy cancels only the latest
        // request.
        subscription = service.getAdjectives()
                .subscribe(new Observer<PaginatedList<ChallengeAdjective>>() {
                    @Override public void onCompleted() {
                        // The spinner is hidden on both completion and error, so a failed fetch
                        // does not leave it spinning.
                        ViewUtils.setGone(progressBar, true);
                    }

                    @Override public void onError(Throwable e) {
                        ViewUtils.setGone(progressBar, true);
                        ErrorUtils.handleError(self(), e);
                    }

                    @Override public void onNext(PaginatedList<ChallengeAdjective> results) {
                        // Each emitted page replaces the rows rather than appending, because
                        // addAll clears first.
                        adapter.addAll(results);
                    }
                });
    }

    public static class ThemeAdapter extends RecyclerView.Adapter<AdjectiveViewHolder> {

        private final LayoutInflater layoutInflater;
        private List<ChallengeAdjective> adjectives = new ArrayList<>();

        public ThemeAdapter(Context context) {
            layoutInflater = LayoutInflater.from(context);
        }

        public boolean isEmpty() {
            return adjectives.isEmpty();
        }

        public void addAll(PaginatedList<ChallengeAdjective> newAdjectives) {
            // Clearing first means two emissions of 3 and then 5 adjectives leave 5 rows, not 8.
            adjectives.clear();
            adjectives.addAll(newAdjectives.getResults());
            // Rebinds every visible row, since no finer change information is kept.
            notifyDataSetChanged();
        }

        @Override
        public AdjectiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = layoutInflater.inflate(R.layout.challenge_adjective_picker_item, parent, false);
            return new AdjectiveViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AdjectiveViewHolder holder, int position) {
            // position always comes from the range 0 to getItemCount minus one, so the list lookup
            // stays in bounds.
            holder.setTheme(getTheme(position));
        }

        @Override
        public int getItemCount() {
            return adjectives.size();
        }

        private ChallengeAdjective getTheme(int position) {
            return adjectives.get(position);
        }
    }

    private static class AdjectiveSelectedEvent {
        final View view;
        final ChallengeAdjective adjective;

        AdjectiveSelectedEvent(View view, ChallengeAdjective adjective) {
            this.view = view;
            this.adjective = adjective;
        }
    }

    public static class AdjectiveViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Inject Bus bus;

        @Bind(R.id.challenge_theme_picker_text) TextView textView;
        private ChallengeAdjective currentAdjective;

        public AdjectiveViewHolder(View row) {
            super(row);

            // Views are bound before the bus is injected, and the click listener is attached last,
            // so a tap never finds textView or bus unset.
            ButterKnife.bind(this, row);
            Injector.inject(this);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A row tapped before any setTheme call holds no adjective, and the tap is ignored.
            if (currentAdjective != null) {
                bus.post(new AdjectiveSelectedEvent(v, currentAdjective));
            }
        }

        /**
         * Recycled holders are rebound here, so currentAdjective always matches the text shown and
         * a tap posts the row's current adjective.
         */
        public void setTheme(ChallengeAdjective adjective) {
            currentAdjective = adjective;

            textView.setText(adjective.getText());
            textView.setTextColor(adjective.getTextColor());
            textView.setBackgroundColor(adjective.getBackgroundColor());
        }
    }
}
