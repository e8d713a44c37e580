/*
 * RecyclerView row for one settings entry: the constructor injects the bus, binds textView and
 * makes the whole row clickable. setText records the row's identifier along with its label, and a
 * click posts a SettingItemSelectedEvent carrying it.
 */
package com.galralor.bestest.feature.settings;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galralor.bestest.config.Injector;
import com.galralor.bestlist.R;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public class SettingItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @Bind(R.id.settings_item_text) TextView textView;

    @Inject Bus bus;

    private String identifier;

    public SettingItemViewHolder(View row) {
        super(row);
        Injector.inject(this);
        ButterKnife.bind(this, row);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rows that never got an identifier through setText stay silent on click.
        if (identifier != null) {
            bus.post(new SettingItemSelectedEvent(identifier));
        }
    }

    public void setText(String identifier, String text) {
        this.identifier = identifier;
        textView.setText(text);
    }

}
