/*
 * Makes the builders this request manager creates come back as TypedRequestBuilder, and turns any
 * request options it receives into AppRequestOptions. The as override feeds asType, while
 * asBitmap, asDrawable and the load methods cast what the parent builds, which relies on the
 * parent building through as(Class).
 */
package solratro.learnenglish.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Request manager that hands out TypedRequestBuilder instances and applies
 * request options as AppRequestOptions.
 */
public class AppRequestManager extends com.bumptech.glide.RequestManager {

    public AppRequestManager(
            com.bumptech.glide.Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle,
            com.bumptech.glide.manager.RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Makes a new builder bound to this manager, its Glide instance and its context on every call.
     */
    public <ResourceType> TypedRequestBuilder<ResourceType> asType(Class<ResourceType> resourceClass) {
        return new TypedRequestBuilder<ResourceType>(
                glide,
                this,
                resourceClass,
                context);
    }

    @Override
    public TypedRequestBuilder<Bitmap> asBitmap() {
        // The cast holds only if super.asBitmap() builds through as(Class), which here returns a
        // TypedRequestBuilder.
        return (TypedRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public TypedRequestBuilder<Drawable> asDrawable() {
        return (TypedRequestBuilder<Drawable>) super.asDrawable();
    }


    /**
     * The raw Class parameter matches the parent signature; sending it to asType is what lets the
     * casts in asBitmap, asDrawable and the load methods succeed.
     */
    @Override
    public com.bumptech.glide.RequestBuilder as(Class c) {
        return asType(c);
    }

    @Override
    public com.bumptech.glide.RequestBuilder load(Integer resourceId) {
        return loadResource(resourceId);
    }

    @Override
    public com.bumptech.glide.RequestBuilder load(Object model) {
        return loadModel(model);
    }

    @Override
    public com.bumptech.glide.RequestBuilder load(String path) {
        return loadPath(path);
    }

    @Override
    protected void setRequestOptions(com.bumptech.glide.request.RequestOptions options) {
        // Options that are not already AppRequestOptions are copied into a new instance through
        // apply, so later calls on the stored options can cast their results to AppRequestOptions.
        super.setRequestOptions(!(options instanceof AppRequestOptions)
                ? new AppRequestOptions().apply(options)
                : options);
    }

    public TypedRequestBuilder<Drawable> loadResource(Integer loadResource) {
        return (TypedRequestBuilder<Drawable>) super.load(loadResource);
    }

    public TypedRequestBuilder<Drawable> loadModel(Object loadModel) {
        return (TypedRequestBuilder<Drawable>) super.load(loadModel);
    }

    public TypedRequestBuilder<Drawable> loadPath(String loadPath) {
        return (TypedRequestBuilder<Drawable>) super.load(loadPath);
    }

}
