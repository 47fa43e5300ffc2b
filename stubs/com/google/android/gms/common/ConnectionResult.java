// Stand-in for Google Play services' connection failure result (the stand-in client never fails).
package com.google.android.gms.common;

public final class ConnectionResult {
}
