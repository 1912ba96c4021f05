// Stand-in for the Facebook SDK (not served by any registry): only the members this project calls.
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}
