// Stand-in for a Google Play services API token (e.g. LocationServices.API).
package com.google.android.gms.common.api;

public final class Api {
}
