// Stand-in for the Facebook SDK's Graph API response (the stand-in request always succeeds).
package com.facebook;

public final class GraphResponse {
    GraphResponse() {
    }
}
