/*
 * Reads the device's contacts on a background thread and drops those without a name or email. It
 * asks the server which of them are app users and lists matched users and unmatched contacts in
 * one adapter. Bus events toggle following for matched users and add or remove contacts in a
 * horizontal invite strip. The invite button sends every contact in the strip one email invitation
 * in a single request. onCreate builds both adapters before onResume reads the contacts adapter,
 * and onResume loads only while that adapter is empty.
 */
package com.galralor.bestest.feature.profile.friend;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galralor.bestest.Constants;
import com.galralor.bestest.analytics.Analytics;
import com.galralor.bestest.analytics.AnalyticsEvent;
import com.galralor.bestest.analytics.mixpanel.Mixpanel;
import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.CurrentUserProvider;
import com.galralor.bestest.api.FriendContactsLookup;
import com.galralor.bestest.api.FriendContactsLookupList;
import com.galralor.bestest.api.User;
import com.galralor.bestest.api.UserInviteList;
import com.galralor.bestest.feature.challenge.ChallengeEvents;
import com.galralor.bestest.feature.profile.UserProfileActivity;
import com.galralor.bestest.ui.BootstrapActivity;
import com.galralor.bestest.ui.BootstrapAlertDialogBuilder;
import com.galralor.bestest.ui.FixedHeightView;
import com.galralor.bestest.ui.HeaderViewRecyclerAdapter;
import com.galralor.bestest.util.ErrorUtils;
import com.galralor.bestest.util.Strings;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class ConnectContactsActivity extends BootstrapActivity {

  /**
   * Filled by the inject adapter's injectMembers before the superclass's own members are injected.
   */
  @Inject BootstrapService service;
  @Inject CurrentUserProvider currentUserProvider;

  /**
   * Filled by the generated view binder; its unbind sets these five back to null.
   */
  @Bind(android.R.id.list) RecyclerView list;
  @Bind(android.R.id.empty) TextView emptyView;
  @Bind(R.id.progress) ProgressBar progressBar;
  @Bind(R.id.connect_contacts_invite_container) ViewGroup inviteContainer;
  @Bind(R.id.connect_contacts_invite_list) RecyclerView inviteList;

  /**
   * Besides showing rows, its emptiness decides in onResume whether contacts are read again.
   */
  private ConnectContactsAdapter adapter;
  private ConnectInvitesAdapter inviteAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.connect_contacts);

    // Action bar appearance
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    initList();
    initInviteList();
  }

  @Override
  @Analytics("Profile/Connect/Contacts")
  public void onResume() {
    super.onResume();
    // Returning from a profile screen keeps the filled list. A lookup that added nothing leaves
    // the adapter empty, so the device contacts are read again on each resume.
    if(adapter.isEmpty()) {
      loadContactsAsync();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch(item.getItemId()) {
      case android.R.id.home:
        ViewUtils.finishAfterTransition(self());
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Subscribe
  public void onContactUserFollowEvent(FriendEvents.ContactUserFollowEvent event) {
    // The follow flag on the event's user picks the request: true follows the user, false
    // unfollows them.
    if(event.user.follow) {
      doFollow(event);
    } else {
      doUnfollow(event);
    }
  }

  @AnalyticsEvent(category = "ConnectContacts", action = "Follow User")
  private void doFollow(final FriendEvents.ContactUserFollowEvent event) {
    // On success the activity's result becomes RESULT_OK, so the caller sees that follow state
    // changed. A later follow or unfollow sets the same result again. Failures go to ErrorUtils
    // and leave the result as it was.
    service.userFollow(event.user.getUserId()).subscribe(new Observer<User>() {
      @Override
      public void onCompleted() {
      }

      @Override
      public void onError(Throwable e) {
        ErrorUtils.handleError(self(), e);
      }

      @Override
      public void onNext(User user) {
        Intent data = new Intent();
        setResult(Activity.RESULT_OK, data);

        Mixpanel.event(self(), "follow").param("type", "+").person(user).track();
      }
    });
  }

  @AnalyticsEvent(category = "ConnectContacts", action = "Unfollow User")
  private void doUnfollow(final FriendEvents.ContactUserFollowEvent event) {
    service.userUnfollow(event.user.getUserId()).subscribe(new Observer<User>() {
      @Override
      public void onCompleted() {
      }

      @Override
      public void onError(Throwable e) {
        ErrorUtils.handleError(self(), e);
      }

      @Override
      public void onNext(User user) {
        Intent data = new Intent();
        setResult(Activity.RESULT_OK, data);

        Mixpanel.event(self(), "follow").param("type", "-").person(user).track();
      }
    });
  }

  @Subscribe
  public void onContactUserInviteEvent(FriendEvents.ContactUserInviteEvent event) {
    // Invite events reuse the follow flag to choose between adding the contact to the invite strip
    // and removing it.
    if(event.user.follow) {
      doInvite(event);
    } else {
      doUninvite(event);
    }
  }

  @AnalyticsEvent(category = "ConnectContacts", action = "Send Invites")
  @OnClick(R.id.connect_contacts_invite_action)
  public void onInviteActionClick(View v) {
    doSendInvites();
  }

  @Subscribe
  public void onUserProfileRequestEvent(ChallengeEvents.UserProfileRequestEvent event) {
    // The clicked view is the shared element, under the transition name "profile". The profile
    // opens for a result with USER_FOLLOWERS_DIRTY_REQUEST as its request code.
    Intent intent = new Intent(self(), UserProfileActivity.class).
        putExtra("user", event.getUser()).
        putExtra("user.id", event.getUser().getId()).
        putExtra("user.name", event.getUser().getUsername());

    ActivityOptionsCompat options =
      ActivityOptionsCompat.makeSceneTransitionAnimation(self(), event.getView(), "profile");
    ActivityCompat.startActivityForResult(self(), intent, Constants.Requests.USER_FOLLOWERS_DIRTY_REQUEST, options.toBundle());
  }

  //
  // Helpers
  //

  private void initList() {
    list.setLayoutManager(new LinearLayoutManager(self()));

    adapter = new ConnectContactsAdapter(self());

    HeaderViewRecyclerAdapter headerAdapter = new HeaderViewRecyclerAdapter(adapter);
    // A blank footer of fixed height 144 follows the last contact row.
    FixedHeightView footerView = new FixedHeightView(self(), 144);
    headerAdapter.addFooterView(footerView);
    list.setAdapter(headerAdapter);

    list.addItemDecoration(headerAdapter.buildItemDecorator(self()));
  }

  private void initInviteList() {
    // Horizontal and not reversed, so newly added invitees appear at the right end.
    inviteList.setLayoutManager(new LinearLayoutManager(self(), LinearLayoutManager.HORIZONTAL, false));

    inviteAdapter = new ConnectInvitesAdapter(self());
    inviteList.setAdapter(inviteAdapter);
  }

  private void loadContactsAsync() {
    // defer puts the contacts query inside subscription, so it runs on the io scheduler rather
    // than while the chain is built. A query exception reaches onError, and results come back on
    // the main thread.
    rx.Observable.defer(new Func0<rx.Observable<Collection<ContactUserWrapper>>>() {
      @Override
      public rx.Observable<Collection<ContactUserWrapper>> call() {
        return Observable.just(loadContacts());
      }
    }).
    subscribeOn(Schedulers.io()).
    observeOn(AndroidSchedulers.mainThread()).
    subscribe(new Observer<Collection<ContactUserWrapper>>() {
      @Override
      public void onCompleted() {
      }

      @Override
      public void onError(Throwable e) {
        ViewUtils.setGone(progressBar, true);
        ErrorUtils.handleError(self(), e);
      }

      @Override
      public void onNext(Collection<ContactUserWrapper> list) {
        // Contacts without a name or email are dropped before the server lookup; if none remain,
        // only the empty view is shown. Otherwise the progress bar stays until the lookup ends.
        List<ContactUserWrapper> contacts = clean(list);
        if(contacts.isEmpty()) {
          ViewUtils.setGone(progressBar, true);
          ViewUtils.setGone(emptyView, false);
        } else {
          lookupFriends(contacts);
        }
      }
    });
  }

  /**
   * Keeps input order and keeps only contacts with a non-empty name and at least one email. For
   * example [A with one email, B with an empty name, C with no emails] gives [A].
   */
  private List<ContactUserWrapper> clean(Collection<ContactUserWrapper> contacts) {
     List<ContactUserWrapper> cleanContacts = new ArrayList<>();

     for(ContactUserWrapper contact : contacts) {
       if(!Strings.notEmpty(contact.getName())) continue;
       if(contact.getEmails().isEmpty()) continue;
       cleanContacts.add(contact);
     }

     return cleanContacts;
  }

  /**
   * Rows whose normalized display names match are merged into one wrapper. The first row's id and
   * URIs are kept, and every row's emails are added. For example, rows id 5 and id 9 that
   * normalize alike become one wrapper with id 5 and both rows' emails. A separate email query
   * runs for each contact row. The result order follows the HashMap and is unspecified.
   */
  private Collection<ContactUserWrapper> loadContacts() {
    Map<String, ContactUserWrapper> users = new HashMap<>();

    final ContentResolver cr = getContentResolver();
    final Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
    while(cursor.moveToNext()) {
      final Long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      }

      String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
      String normalizedName = Strings.normalize(name);

      String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
      final Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
      final Uri lookupUri = ContactsContract.Contacts.getLookupUri(contactId, lookupKey);

      ContactUserWrapper user = users.get(normalizedName);
      if(user == null) {
        user = new ContactUserWrapper(contactId, name, normalizedName, lookupUri, contactUri);
      }

      // The filter is built by joining the numeric contact id into the selection text.
      Cursor emails = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
          ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId, null, null);

      while(emails.moveToNext()) {
        String email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
        int type = emails.getInt(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
        user.addEmail(type, email);
      }
      emails.close();

      // Putting the wrapper back is needed only the first time, since a wrapper found in the map
      // is already stored under that key.
      users.put(normalizedName, user);
    }

    cursor.close();
    return users.values();
  }

  private void lookupFriends(final List<ContactUserWrapper> contacts) {
    // Each contact's id travels with its emails, so server matches come back keyed by contact id.
    FriendContactsLookup lookup = new FriendContactsLookup();
    for(ContactUserWrapper contact : contacts) {
      if(contact.getEmails().isEmpty()) continue;
      lookup.add(contact.getContactId(), contact.getEmails());
    }

    if(lookup.isEmpty()) {
      ViewUtils.setGone(progressBar, true);
      ViewUtils.setGone(emptyView, false);
    } else {
      service.lookupFriends(lookup).subscribe(new Observer<FriendContactsLookupList>() {
        // The progress bar is hidden on completion or error, not in onNext.
        @Override
        public void onCompleted() {
          ViewUtils.setGone(progressBar, true);
        }

        @Override
        public void onError(Throwable e) {
          ViewUtils.setGone(progressBar, true);
          ErrorUtils.handleError(self(), e);
        }

        @Override
        public void onNext(FriendContactsLookupList lookupList) {
          // An empty lookup result shows every contact as a plain row. Otherwise a contact with no
          // match stays a contact row, a match with someone else becomes a user row, and a match
          // with the current user is dropped. For example, with ids [5, 9, 12], 9 matched to the
          // current user and 12 to another user, the list gets contact 5 and the user for 12.
          adapter.setLoading(true);
          if(lookupList.isEmpty()) {
            adapter.addAll(contacts);
          } else {
            for(ContactUserWrapper contact : contacts) {
              User user = lookupList.findById(contact.getContactId());
              if(user == null) {
                adapter.add(contact);
              } else if(!currentUserProvider.isMe(user)) {
                adapter.addUser(user);
              }
            }
          }
          adapter.setLoading(false);

          // The empty view is shown only when nothing at all was added.
          ViewUtils.setGone(emptyView, !adapter.isEmpty());
        }
      });
    }
  }

  private void doInvite(FriendEvents.ContactUserInviteEvent event) {
    inviteAdapter.add(event.user);
    // Scrolls to the last position so the contact just added is visible, then shows the strip once
    // it holds anyone.
    inviteList.scrollToPosition(inviteAdapter.getItemCount() - 1);
    ViewUtils.setGone(inviteContainer, inviteAdapter.isEmpty());
  }

  private void doUninvite(FriendEvents.ContactUserInviteEvent event) {
    inviteAdapter.remove(event.user);

    // Rebinds only the rows on screen after the removal. For example, first visible 2 and last
    // visible 5 give a count of 5 - 2 + 1 = 4, starting at position 2. This is skipped when the
    // strip is empty, and the container is then hidden.
    if(!inviteAdapter.isEmpty()) {
      LinearLayoutManager layoutManager = (LinearLayoutManager) inviteList.getLayoutManager();
      inviteAdapter.notifyItemRangeChanged(layoutManager.findFirstVisibleItemPosition(),
        layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1);
    }

    ViewUtils.setGone(inviteContainer, inviteAdapter.isEmpty());
  }

  private void doSendInvites() {
    // Each selected contact contributes its preferred email and its name to one batch request.
    final List<ContactUserWrapper> contacts = inviteAdapter.getContacts();

    UserInviteList invitations = new UserInviteList();
    for(ContactUserWrapper contact : contacts) {
      invitations.add(contact.getPreferredEmail(), contact.getName());
    }

    // An indeterminate progress dialog covers the screen until the request completes or fails.
    final ProgressDialog dialog = new ProgressDialog(self());
    dialog.setIndeterminate(true);
    dialog.setMessage(getString(R.string.connect_contacts_sending));
    dialog.show();

    service.inviteFriends(invitations).subscribe(new Observer<Boolean>() {
      @Override
      public void onCompleted() {
        // The analytics event is recorded only on completion; an error closes the dialog and
        // reports the failure instead.
        Mixpanel.event(self(), "invite sent").param("channel", "email").track();
        dialog.dismiss();
      }

      @Override
      public void onError(Throwable e) {
        dialog.dismiss();
        ErrorUtils.handleError(self(), e);
      }

      @Override
      public void onNext(Boolean result) {
        // The subscription sets no observing scheduler, so the notice is posted to the UI thread.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            BootstrapAlertDialogBuilder builder = new BootstrapAlertDialogBuilder(self());
            // Cancelling the notice or pressing its dismiss button both finish the activity.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
              @Override
              public void onCancel(DialogInterface dialog) {
                finish();
              }
            });
            builder.setNegativeButton(R.string.dialog_dismiss,
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                  dialog.dismiss();
                  finish();
                }
              }
            );

            // The notice is shown under the tag "CONNECT_CONTACTS_SENT_NOTICE".
            builder
              .setMessage(R.string.connect_contacts_sent_notice)
              .setCancelable(true)
              .show("CONNECT_CONTACTS_SENT_NOTICE");
          }
        });
      }
    });
  }

}
