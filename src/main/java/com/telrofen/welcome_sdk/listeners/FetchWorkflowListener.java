/*
 * Callback for a workflow fetch, giving the Workflow list on success or the Throwable on failure.
 */
package com.telrofen.welcome_sdk.listeners;

import androidx.annotation.Keep;

import com.telrofen.welcome_sdk.data.remote.beans.Workflow;

import java.util.List;

@Keep
public interface FetchWorkflowListener{
    void onWorkflowsFetched(List<Workflow> workflows);
    void onError(Throwable t);
}
