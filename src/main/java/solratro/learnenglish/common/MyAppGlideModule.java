package solratro.learnenglish.common;

import android.content.Context;

import java.io.InputStream;

public class MyAppGlideModule extends com.bumptech.glide.d.a_2 {
    @Override
    public void a(Context context, com.bumptech.glide.Glide glide, com.bumptech.glide.Registry registry) {
        // Registers com.google.firebase.d.g as a model Glide can turn into InputStream data.
        registry.a(com.google.firebase.d.g.class, InputStream.class, new com.c.a.a.a.a_2.a_3());
    }
}
