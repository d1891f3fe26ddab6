package solratro.learnenglish.common;

import android.graphics.Bitmap;

/**
 * Request options whose option methods return AppRequestOptions.
 */
final public class AppRequestOptions
        extends com.bumptech.glide.f.e_2
        implements Cloneable {

    /**
     * Every typed method here calls super and casts. The casts hold only while the parent returns
     * this object or a copy of the same class.
     */
    public final AppRequestOptions cloneOptions() {
        return (AppRequestOptions) super.a();
    }

    public final AppRequestOptions dontAnimate() {
        return (AppRequestOptions) super.d();
    }

    public final AppRequestOptions centerCrop() {
        return (AppRequestOptions) super.e();
    }

    public final AppRequestOptions fitCenter() {
        return (AppRequestOptions) super.f();
    }

    public final AppRequestOptions circleCrop() {
        return (AppRequestOptions) super.g();
    }

    public final AppRequestOptions dontTransform() {
        return (AppRequestOptions) super.h();
    }

    /**
     * Each parent override forwards to its typed twin, so chained calls keep this type. The twins
     * must call super, never the override, or the pair recurses forever: a(float) goes to
     * sizeMultiplier, which calls super.a(float).
     */
    @Override
    public com.bumptech.glide.f.e_2 a() {
        return cloneOptions();
    }

    @Override
    public com.bumptech.glide.f.e_2 a(float sizeMultiplier) {
        return sizeMultiplier(sizeMultiplier);
    }

    @Override
    public com.bumptech.glide.f.e_2 a(int width, int height) {
        return override(width, height);
    }

    @Override
    public com.bumptech.glide.f.e_2 a(com.bumptech.glide.f.e_2 toApply) {
        return apply(toApply);
    }

    @Override
    public com.bumptech.glide.f.e_2 a(com.bumptech.glide.Priority priority) {
        return priority(priority);
    }

    @Override
    public com.bumptech.glide.f.e_2 a(com.bumptech.glide.load.d.a.j downsampleStrategy) {
        return downsample(downsampleStrategy);
    }

    @Override
    public com.bumptech.glide.f.e_2 a(com.bumptech.glide.load.h option, Object value) {
        return set(option, value);
    }

    @Override
    public com.bumptech.glide.f.e_2 a(com.bumptech.glide.load.l transformation) {
        return transform(transformation);
    }

    @Override
    public com.bumptech.glide.f.e_2 a(boolean skip) {
        return skipMemoryCache(skip);
    }

    @Override
    public com.bumptech.glide.f.e_2 b(com.bumptech.glide.load.b.i diskCacheStrategy) {
        return diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public com.bumptech.glide.f.e_2 b(com.bumptech.glide.load.g format) {
        return encodeFormat(format);
    }

    @Override
    public com.bumptech.glide.f.e_2 b(Class clazz) {
        return decode(clazz);
    }

    @Override
    public com.bumptech.glide.f.e_2 b(boolean enabled) {
        return applyBooleanOption(enabled);
    }

    public final AppRequestOptions sizeMultiplier(float value) {
        return (AppRequestOptions) super.a(value);
    }

    public final AppRequestOptions override(int width, int height) {
        return (AppRequestOptions) super.a(width, height);
    }

    public final AppRequestOptions apply(com.bumptech.glide.f.e_2 toApply) {
        return (AppRequestOptions) super.a(toApply);
    }

    public final AppRequestOptions priority(com.bumptech.glide.Priority priority) {
        return (AppRequestOptions) super.a(priority);
    }

    public final AppRequestOptions downsample(com.bumptech.glide.load.d.a.j strategy) {
        return (AppRequestOptions) super.a(strategy);
    }

    /**
     * The type parameter ties the value to its option, which the untyped override taking Object
     * cannot check.
     */
    public final <T> AppRequestOptions set(com.bumptech.glide.load.h<T> option, T value) {
        return (AppRequestOptions) super.a(option, value);
    }

    /**
     * Accepts only Bitmap transformations, while the override accepts any.
     */
    public final AppRequestOptions transform(com.bumptech.glide.load.l<Bitmap> transformation) {
        return (AppRequestOptions) super.a(transformation);
    }

    public final AppRequestOptions diskCacheStrategy(com.bumptech.glide.load.b.i strategy) {
        return (AppRequestOptions) super.b(strategy);
    }

    public final AppRequestOptions encodeFormat(com.bumptech.glide.load.g format) {
        return (AppRequestOptions) super.b(format);
    }

    public final AppRequestOptions decode(Class<?> clazz) {
        return (AppRequestOptions) super.b(clazz);
    }

    public final AppRequestOptions skipMemoryCache(boolean skip) {
        return (AppRequestOptions) super.a(skip);
    }

    /**
     * Returns a copy of this class, so clones keep the typed option methods.
     */
    @Override
    public Object clone() {
        return cloneOptions();
    }

    @Override
    public com.bumptech.glide.f.e_2 d() {
        return dontAnimate();
    }

    public final AppRequestOptions applyBooleanOption(boolean enabled) {
        return (AppRequestOptions) super.b(enabled);
    }

    @Override
    public com.bumptech.glide.f.e_2 e() {
        return centerCrop();
    }

    @Override
    public com.bumptech.glide.f.e_2 f() {
        return fitCenter();
    }

    @Override
    public com.bumptech.glide.f.e_2 g() {
        return circleCrop();
    }

    @Override
    public com.bumptech.glide.f.e_2 h() {
        return dontTransform();
    }
}
