/*
 * RecyclerView adapter that lists contacts in two sections: existing users, wrapped by addUser,
 * followed by new contacts added as wrappers. Loading follows a fixed order: setLoading(true)
 * clears both lists, the caller adds entries without notifying, and setLoading(false) sorts each
 * list by name, puts a header wrapper at the front of each non-empty list, and refreshes the view.
 * getContact maps an adapter position into the first list, or past it into the second. The
 * wrapper's type picks the holder class and layout, and each header holder is given its section's
 * size minus its own header row.
 */
package com.galralor.bestest.feature.profile.friend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galralor.bestest.api.User;
import com.galralor.bestlist.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ConnectContactsAdapter extends RecyclerView.Adapter<ConnectContactViewHolder> {

    private final LayoutInflater layoutInflater;
    /**
     * First section; after setLoading(false) its index 0 is the follow header whenever it is
     * non-empty.
     */
    private List<ContactUserWrapper> existingContacts = new ArrayList<>();
    /**
     * Second section, shown after every existing entry; it gets a new-contacts header in the same
     * way.
     */
    private List<ContactUserWrapper> newContacts = new ArrayList<>();

    public ConnectContactsAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    public boolean isEmpty() {
        // Headers count as entries, so this is also false once either section has been loaded with
        // content.
        return existingContacts.isEmpty() && newContacts.isEmpty();
    }

    public void addAll(Collection<ContactUserWrapper> newUsers) {
        // No change notification is sent; the view refreshes when setLoading(false) is called.
        newContacts.addAll(newUsers);
    }

    public void add(ContactUserWrapper newUser) {
        newContacts.add(newUser);
    }

    public void addUser(User existingUser) {
        // Existing users are wrapped here, unlike new contacts, which arrive already wrapped.
        existingContacts.add(new ContactUserWrapper(existingUser));
    }

    public void remove(ContactUserWrapper currentUser) {
        // New contacts are listed after all existing contacts
        int index = newContacts.indexOf(currentUser) + existingContacts.size();
        // The position is taken before removal; for example, with three existing entries and the
        // wrapper at new index 2, item 5 is removed.
        newContacts.remove(currentUser);
        notifyItemRemoved(index);
    }

    public void setLoading(boolean loading) {
        if (loading) {
            // Both lists are cleared without a notification; the next setLoading(false) refreshes
            // everything.
            existingContacts.clear();
            newContacts.clear();
        } else {
            // Sorting comes before the header insert, so the header stays at index 0 and is not
            // sorted in with the names.
            Collections.sort(existingContacts, ContactUserWrapper.BY_NAME_COMPARATOR);
            if (!existingContacts.isEmpty()) {
                // Only non-empty sections get a header; two users, for example, become three
                // entries with the header at position 0.
                existingContacts.add(0, new ContactUserWrapper(ContactUserWrapper.FOLLOW_HEADER_TYPE));
            }
            Collections.sort(newContacts, ContactUserWrapper.BY_NAME_COMPARATOR);
            if (!newContacts.isEmpty()) {
                newContacts.add(0, new ContactUserWrapper(ContactUserWrapper.NEW_HEADER_TYPE));
            }
            // One full refresh after both sections have been rebuilt.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return existingContacts.size() + newContacts.size();
    }

    @Override
    public long getItemId(int position) {
        return getContact(position).getContactId();
    }

    @Override
    public int getItemViewType(int position) {
        return getContact(position).getType();
    }

    @Override
    public ConnectContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ConnectContactViewHolder holder = null;
        switch (viewType) {
            case ContactUserWrapper.FOLLOW_HEADER_TYPE:
                // Minus one removes the header from the count: three entries give a count of 2.
                // The count is read when the holder is created.
                holder = new ConnectContactCountViewHolder(layoutInflater.inflate(R.layout.connect_contacts_count_header, viewGroup, false), R.plurals.connect_contacts_follow_header_title, existingContacts.size() - 1);
                break;
            case ContactUserWrapper.NEW_HEADER_TYPE:
                holder = new ConnectContactCountViewHolder(layoutInflater.inflate(R.layout.connect_contacts_count_header, viewGroup, false), R.plurals.connect_contacts_new_header_title, newContacts.size() - 1);
                break;
            case ContactUserWrapper.CONTACT_TYPE:
                holder = new ConnectContactUserContactViewHolder(layoutInflater.inflate(R.layout.connect_contacts_item_contact, viewGroup, false));
                break;
            case ContactUserWrapper.USER_TYPE:
                holder = new ConnectContactUserViewHolder(layoutInflater.inflate(R.layout.connect_contacts_item_user, viewGroup, false));
                break;
        }
        // A view type that matches none of the cases leaves the holder null.
        return holder;
    }

    @Override
    public void onBindViewHolder(ConnectContactViewHolder contactUserViewHolder, int position) {
        contactUserViewHolder.setCurrentUser(getContact(position));
    }

    public ContactUserWrapper getContact(int position) {
        ContactUserWrapper selectedContact = null;
        // For example, with three existing entries, position 4 maps to new-contact index 1.
        if (position < existingContacts.size()) {
            selectedContact = existingContacts.get(position);
        } else {
            int newContactsPosition = position - existingContacts.size();
            selectedContact = newContacts.get(newContactsPosition);
        }
        return selectedContact;
    }
}
