// Stand-in for Google Play services' ConnectionResult: only named by a listener the project implements.
package com.google.android.gms.common;

public class ConnectionResult {
}
