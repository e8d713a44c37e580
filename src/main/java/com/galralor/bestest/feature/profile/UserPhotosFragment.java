/*
 * Shows one user's uploaded challenge joins in a paged, pull-to-refresh list under a shared
 * profile header. onViewCreated builds the adapter chain: a PhotosAdapter wrapped in a
 * HeaderViewRecyclerAdapter whose first header is a spacer sized to the overview. onResume starts
 * loading page 1 only while the adapter is empty. loadUploadsForUser passes each page through
 * filterOutPrivate into the adapter and posts the server total on the bus. Bus events keep the
 * list in step with edited and deleted joins. Saved state stores the adapter snapshot, so a
 * restored view fills the list without a new request.
 */
package com.galralor.bestest.feature.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.api.ChallengeJoin;
import com.galralor.bestest.api.ChallengeJoinList;
import com.galralor.bestest.feature.challenge.ChallengeEvents;
import com.galralor.bestest.feature.challenge.PhotosAdapter;
import com.galralor.bestest.ui.FixedHeightView;
import com.galralor.bestest.ui.HeaderViewRecyclerAdapter;
import com.galralor.bestest.ui.ScrollTabCountChangedEvent;
import com.galralor.bestest.ui.ScrollTabHolderFragment;
import com.galralor.bestest.ui.adapter.PageLoader;
import com.galralor.bestest.ui.adapter.PageLoaderFooterView;
import com.galralor.bestest.util.ErrorUtils;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observer;

/***
 * Fragment for the User's uploaded photos
 */
public class UserPhotosFragment extends ScrollTabHolderFragment {

  /**
   * Set by the view binder in onViewCreated's super call and nulled on unbind, so they are usable
   * only while the view exists.
   */
  @Bind(R.id.progress) ProgressBar progressBar;
  @Bind(R.id.swipe_container) SwipeRefreshLayout swipeContainer;
  @Bind(android.R.id.list) RecyclerView list;
  @Bind(android.R.id.empty) TextView emptyView;

  /**
   * Set by the members injector before the fragment is used.
   */
  @Inject BootstrapService service;

  private PhotosAdapter adapter;
  private HeaderViewRecyclerAdapter headerAdapter;
  /**
   * Spacer header created in initList; onLayoutHeightChange relies on initList having already run.
   */
  private FixedHeightView fixedHeightView;
  /**
   * Footer handed to and returned from ViewUtils.onNewResults for each page of results; null until
   * the first page arrives.
   */
  private PageLoaderFooterView pageLoaderFooterView;

  /**
   * The new header height resizes the spacer and becomes the top offset of the swipe container,
   * empty view and progress bar, so they all sit below the overview.
   */
  @Override public void onLayoutHeightChange(final int oldHeight, final int newHeight) {
    fixedHeightView.onLayoutHeightChange(newHeight);
    ViewUtils.setSwipeContainerOffset(swipeContainer, newHeight);
    ViewUtils.setEmptyViewOffset(emptyView, newHeight);
    ViewUtils.setProgressBarOffset(progressBar, newHeight);
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.user_profile_photos, container, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initList();
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The "joins" key must match the one read back in onViewStateRestored.
    outState.putSerializable("joins", adapter.getSnapshot());
  }

  @Override public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    // The bundle is null on a first creation, and then the data comes from onResume instead.
    if (savedInstanceState != null) {
      ChallengeJoinList joins = (ChallengeJoinList) savedInstanceState.getSerializable("joins");
      if (joins != null) {
        // No request runs for restored data, so the refresh and progress indicators are cleared
        // here, and the now non-empty adapter makes onResume skip its load.
        ViewUtils.setRefreshing(swipeContainer, false);
        ViewUtils.setGone(progressBar, true);
        adapter.addAll(joins);
      }
    }
  }

  @Override public void onResume() {
    super.onResume();
    // Loads only when nothing is shown, so returning from another screen or a restore does not
    // refetch.
    if (adapter.isEmpty()) {
      loadUploadsForUser(getArguments().getLong("user.id"), 1);
    }
  }

  @Subscribe public void onChallengeJoinRequestEvent(
      ChallengeEvents.ChallengeJoinDetailsRequestEvent event) {
    // Opens the join's challenge screen with the join itself attached as the "challenge.join"
    // extra.
    Intent intent = event.getJoin()
        .getChallenge()
        .buildShowIntent(self())
        .putExtra("challenge.join", event.getJoin());
    startActivity(intent);
  }

  @Subscribe public void onDataSetChangedEvent(ChallengeEvents.DataSetChangedEvent event) {
    // For a ChallengeJoin item, syncJoin updates the matching entry and returns its adapter
    // position, or -1 when it is absent; any other item, or none, redraws the whole list.
    if (event.item != null && event.item instanceof ChallengeJoin) {
      ChallengeJoin join = (ChallengeJoin) event.item;
      int pos = adapter.syncJoin(join);
      if (event.reposition && pos != -1 && ViewUtils.isUsable(self())) {
        // Adapter positions exclude headers, so the count is added: with one header and pos 3, the
        // list scrolls to position 4.
        list.smoothScrollToPosition(headerAdapter.getHeaderCount() + pos);
      }
    } else {
      adapter.notifyDataSetChanged();
    }
    ViewUtils.setGone(emptyView, !adapter.isEmpty());
  }

  @Subscribe public void onChallengeJoinDeletedEvent(
      ChallengeEvents.ChallengeJoinDeletedEvent event) {
    int pos = adapter.remove(event.getJoin());
    // When the list is now empty or the removed item sat at position 1 or above, the holder gets a
    // fresh scroll report for this tab and the overview's translation is reset to 0.
    if (adapter.isEmpty() || pos <= 1) {
      if (scrollTabHolder != null) {
        scrollTabHolder.onScrolled(list, UserProfilePagerAdapter.PHOTOS_TAB_INDEX);
      }
      getOverview().setTranslationY(0);
    }
    ViewUtils.setGone(emptyView, !adapter.isEmpty());
  }

  /**
   * Order matters: the PhotosAdapter must exist before it is wrapped, and the spacer must exist
   * before any onLayoutHeightChange call.
   */
  private void initList() {
    adapter = new PhotosAdapter(self(), false, true);
    adapter.setPageLoader(new PageLoader() {
      // Later pages use the same "user.id" argument as the first load.
      @Override public void loadPage(int page) {
        loadUploadsForUser(getArguments().getLong("user.id"), page);
      }
    });
    headerAdapter = new HeaderViewRecyclerAdapter(adapter);
    list.setLayoutManager(new LinearLayoutManager(self()));
    list.setAdapter(headerAdapter);
    list.setHasFixedSize(true);
    list.addItemDecoration(headerAdapter.buildItemDecorator(self()));
    // The spacer takes its height from the overview so the first photo starts below the header;
    // the field keeps it for later height changes.
    headerAdapter.addHeaderView(fixedHeightView = new FixedHeightView(self(), getOverview()));
    list.setOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
      }

      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (scrollTabHolder != null) {
          // Always reports this tab's position, not dy.
          scrollTabHolder.onScrolled(recyclerView, UserProfilePagerAdapter.PHOTOS_TAB_INDEX);
        }
      }
    });
    // Initial offsets come from the overview itself, before any height-change callback arrives.
    ViewUtils.setEmptyViewOffset(emptyView, getOverview());
    ViewUtils.setProgressBarOffset(progressBar, getOverview());
    ViewUtils.setSwipeContainerOffset(swipeContainer, getOverview());
    swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        loadUploadsForUser(getArguments().getLong("user.id"), 1);
      }
    });
  }

  /**
   * userId is boxed from the arguments' long; page is 1-based, since every first load passes 1.
   */
  private void loadUploadsForUser(Long userId, int page) {
    service.challengeJoinsForUser(userId, page)
        .subscribe(new Observer<ChallengeJoinList>() {
          // Both completion and error clear the refresh spinner and hide the progress bar, so the
          // indicators stop whichever way the request ends.
          @Override public void onCompleted() {
            ViewUtils.setRefreshing(swipeContainer, false);
            ViewUtils.setGone(progressBar, true);
          }

          @Override public void onError(Throwable e) {
            ViewUtils.setRefreshing(swipeContainer, false);
            ViewUtils.setGone(progressBar, true);
            ErrorUtils.handleError(self(), e);
          }

          @Override public void onNext(ChallengeJoinList results) {
            // Only the filtered joins reach the adapter, but the footer and the tab count get the
            // unfiltered server results, so the count posted is the server total, private joins
            // included.
            adapter.addAll(filterOutPrivate(results));
            pageLoaderFooterView = ViewUtils.onNewResults(self(), headerAdapter,
                pageLoaderFooterView, results);
            ViewUtils.setGone(emptyView, !adapter.isEmpty());
            bus.post(new ScrollTabCountChangedEvent(UserProfilePagerAdapter.PHOTOS_TAB_INDEX, results.getTotalCount()));
          }
        });
  }

  /**
   * Drops joins whose challenge is neither public nor invited, and keeps joins with no challenge.
   * The count, total count, page and page size are copied unchanged: 10 results with 2 private
   * give a list of 8 that still reports the server's count.
   */
  private ChallengeJoinList filterOutPrivate(ChallengeJoinList results) {
    List<ChallengeJoin> filteredResults = new ArrayList<ChallengeJoin>();
    for (ChallengeJoin join : results.getResults()) {
      Challenge challenge = join.getChallenge();
      if (challenge != null && !challenge.isPublic() && !challenge.isInvited()) {
        continue;
      }
      filteredResults.add(join);
    }
    return new ChallengeJoinList(filteredResults, results.getCount(), results.getTotalCount(),
        results.getPage(), results.getPerPage());
  }
}
