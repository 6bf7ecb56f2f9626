package com.belnevan.android.commons;

public final class R {
}
