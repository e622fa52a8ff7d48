/*
 * Receives SDK notifications in two forms: an Event with a HashMap of named data values, or a
 * finished SdkResult.
 */
package com.telrofen.welcome_sdk.listeners;

import androidx.annotation.Keep;

import com.telrofen.welcome_sdk.data.Event;
import com.telrofen.welcome_sdk.results.SdkResult;

import java.util.HashMap;

@Keep
public interface EventListener extends BaseListener {
    void onEvent(Event event, HashMap<String, Object> data);

    void onEvent(SdkResult result);
}
