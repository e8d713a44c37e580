/*
 * Bus event carrying the identifier of a tapped settings row.
 */
package com.galralor.bestest.feature.settings;

public class SettingItemSelectedEvent {
    public final String identifier;
    public SettingItemSelectedEvent(String identifier) {
        this.identifier = identifier;
    }
}
