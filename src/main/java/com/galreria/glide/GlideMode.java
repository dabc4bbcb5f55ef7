/*
 * Adjusts the GlideBuilder during setup: it gives the builder one object built from the context
 * and CACHE_SIZE, and one options object built by two chained calls.
 */
package com.galreria.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import c.b_2;

import com.bumptech.glide.GlideBuilder;

import g.f_2;

import s.a_2;

import u.h_2;

public class GlideMode extends a_2 {

    private static final int CACHE_SIZE = 100 * 1024 * 1024;   // 100M

    @Override
    public void a(@NonNull Context context, GlideBuilder builder) {

        builder.d(new f_2(context, CACHE_SIZE));

        h_2 options = new h_2()
                .k(b_2.c)
                .f();
        builder.c(options);
    }
}
