package com.mivorio.dev722938.app1011841;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a_2 {
    @Override
    public final void a(GlideBuilder builder) {
        // Prefers full ARGB_8888 decoding, trading memory for colour depth.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
