/*
 * Stand-in for Fast Android Networking's JSONObjectRequestListener (no reachable registry serves
 * the library): told on the main thread of a request's parsed body or of its failure.
 */
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

public interface JSONObjectRequestListener {

    void onResponse(JSONObject response);

    void onError(ANError anError);
}
