/*
 * Narrows the return type of chainable RequestOptions methods to AppRequestOptions, so calls can
 * be chained without losing the subclass type. Each override calls the parent method and casts its
 * result; the cast holds when the parent returns this object or a clone of it, because cloning
 * keeps the runtime class. The class and its overrides are final, and AppRequestManager converts
 * incoming options to this type.
 */
package solratro.learnenglish.common;

import android.graphics.Bitmap;

/**
 * Request options whose option methods return AppRequestOptions.
 */
final public class AppRequestOptions
        extends com.bumptech.glide.request.RequestOptions
        implements Cloneable {

    @Override
    public final AppRequestOptions dontAnimate() {
        return (AppRequestOptions) super.dontAnimate();
    }

    @Override
    public final AppRequestOptions centerCrop() {
        return (AppRequestOptions) super.centerCrop();
    }

    @Override
    public final AppRequestOptions fitCenter() {
        return (AppRequestOptions) super.fitCenter();
    }

    @Override
    public final AppRequestOptions circleCrop() {
        return (AppRequestOptions) super.circleCrop();
    }

    @Override
    public final AppRequestOptions dontTransform() {
        return (AppRequestOptions) super.dontTransform();
    }

    @Override
    public final AppRequestOptions sizeMultiplier(float value) {
        return (AppRequestOptions) super.sizeMultiplier(value);
    }

    @Override
    public final AppRequestOptions override(int width, int height) {
        return (AppRequestOptions) super.override(width, height);
    }

    /**
     * Copies the settings of toApply onto this instance; AppRequestManager calls it on a new
     * instance to turn a plain RequestOptions into this subclass.
     */
    @Override
    public final AppRequestOptions apply(com.bumptech.glide.request.RequestOptions toApply) {
        return (AppRequestOptions) super.apply(toApply);
    }

    @Override
    public final AppRequestOptions priority(com.bumptech.glide.Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    @Override
    public final AppRequestOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy) {
        return (AppRequestOptions) super.downsample(strategy);
    }

    /**
     * Generic, so the value's type must match the option's type parameter, checked at compile
     * time.
     */
    @Override
    public final <T> AppRequestOptions set(com.bumptech.glide.load.Option<T> option, T value) {
        return (AppRequestOptions) super.set(option, value);
    }

    @Override
    public final AppRequestOptions transform(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.transform(transformation);
    }

    @Override
    public final AppRequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return (AppRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public final AppRequestOptions signature(com.bumptech.glide.load.Key key) {
        return (AppRequestOptions) super.signature(key);
    }

    @Override
    public final AppRequestOptions decode(Class<?> clazz) {
        return (AppRequestOptions) super.decode(clazz);
    }

    @Override
    public final AppRequestOptions skipMemoryCache(boolean skip) {
        return (AppRequestOptions) super.skipMemoryCache(skip);
    }

    /**
     * The copy keeps the runtime class when the parent's clone comes from Object.clone, which is
     * what lets this cast succeed.
     */
    @Override
    public final AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @Override
    public final AppRequestOptions useUnlimitedSourceGeneratorsPool(boolean enabled) {
        return (AppRequestOptions) super.useUnlimitedSourceGeneratorsPool(enabled);
    }
}
