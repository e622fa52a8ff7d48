/*
 * Pairs each watchlist's display name with its back-end key, both read from two string-array
 * resources, and returns them as a new list on each call.
 */
package com.telrofen.welcome_sdk.data.local;

import android.content.Context;

import com.telrofen.welcome_sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The watchlists a global watchlist check can be run against: their names and the back end's keys.
 */
public final class LocalWatchlistData {
    private final String name;
    private final String key;

    private LocalWatchlistData(String name, String key) {
        this.name = name;
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    /**
     * Entries are matched by index, so keys must have at least as many entries as names: extra
     * keys are left out, and too few throw ArrayIndexOutOfBoundsException.
     */
    public static List<LocalWatchlistData> getOptions(Context context) {
        String[] names = context.getResources().getStringArray(R.array.welcome_watchlist_names);
        String[] keys = context.getResources().getStringArray(R.array.welcome_watchlist_keys);
        List<LocalWatchlistData> options = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            options.add(new LocalWatchlistData(names[i], keys[i]));
        }
        return options;
    }
}
