// Stand-in for the Facebook SDK's GraphResponse (see login/LoginManager).
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
