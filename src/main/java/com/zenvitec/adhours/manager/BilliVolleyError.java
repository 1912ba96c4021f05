/*
 * Volley error type that carries a NetworkResponse, built by passing the response straight to
 * VolleyError's constructor.
 */
package com.zenvitec.adhours.manager;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class BilliVolleyError extends VolleyError {
    public BilliVolleyError(NetworkResponse networkResponse) {
        super(networkResponse);
    }
}
