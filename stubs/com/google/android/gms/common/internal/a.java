// Stand-in for Play services' shrinker-renamed API client class com.google.android.gms.common.internal.a (a type only).
package com.google.android.gms.common.internal;

public class a {}
