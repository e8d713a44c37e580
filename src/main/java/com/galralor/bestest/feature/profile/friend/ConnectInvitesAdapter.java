/*
 * RecyclerView adapter over the contacts chosen for an invite. add appends a contact and animates
 * an insert at the end, remove deletes one and animates its removal at its old index, and
 * getContacts hands out the live list. Rows are inflated from the invite item layout and bound
 * with their position, which the holder uses to pick the separator.
 */
package com.galralor.bestest.feature.profile.friend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galralor.bestlist.R;

import java.util.ArrayList;
import java.util.List;

public class ConnectInvitesAdapter extends RecyclerView.Adapter<ConnectInviteViewHolder> {

    private final LayoutInflater layoutInflater;
    private List<ContactUserWrapper> contacts = new ArrayList<ContactUserWrapper>();

    public ConnectInvitesAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    public List<ContactUserWrapper> getContacts() {
        // Returns the internal list, not a copy, so changes made through it bypass the adapter's
        // notify calls.
        return contacts;
    }

    public boolean isEmpty() {
        return contacts.isEmpty();
    }

    public void add(ContactUserWrapper contact) {
        contacts.add(contact);
        notifyItemInserted(contacts.size() - 1);
    }

    public void remove(ContactUserWrapper contact) {
        // The index is taken before removal, because removing shifts later items; remove(Object)
        // deletes the first element that is equal by equals.
        int position = contacts.indexOf(contact);
        contacts.remove(contact);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the contact ids, unboxed from Long.
        return contacts.get(position).getContactId();
    }

    @Override
    public ConnectInviteViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ConnectInviteViewHolder(layoutInflater.inflate(R.layout.connect_contacts_invite_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ConnectInviteViewHolder viewHolder, int position) {
        viewHolder.setCurrentUser(position, getContact(position));
    }

    public ContactUserWrapper getContact(int position) {
        return contacts.get(position);
    }

}
