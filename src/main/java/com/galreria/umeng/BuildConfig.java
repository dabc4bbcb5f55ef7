package com.galreria.umeng;

public final class BuildConfig {
}
