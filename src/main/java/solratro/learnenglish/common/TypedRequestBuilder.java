/*
 * Request builder made by AppRequestManager.asType whose load, apply and listener methods return
 * TypedRequestBuilder, so the transcode type survives chained calls. Each override calls the
 * parent and casts the result, which holds when the parent returns this builder or a clone of it.
 */
package solratro.learnenglish.common;

import android.content.Context;

// Repeats the option methods of the parent class so that they return a TypedRequestBuilder.
public class TypedRequestBuilder<TranscodeType> extends com.bumptech.glide.RequestBuilder<TranscodeType>
        implements Cloneable {

    /**
     * Package-private, so builders are made inside this package, such as by
     * AppRequestManager.asType.
     */
    TypedRequestBuilder(com.bumptech.glide.Glide glide, com.bumptech.glide.RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * The three load overrides forward to loadResource, loadModel and loadPath, which call the
     * parent's load directly, so nothing recurses back into these overrides.
     */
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
    public TypedRequestBuilder<TranscodeType> apply(com.bumptech.glide.request.RequestOptions requestOptions) {
        return (TypedRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    public TypedRequestBuilder<TranscodeType> loadResource(Integer loadResource) {
        return (TypedRequestBuilder<TranscodeType>) super.load(loadResource);
    }

    public TypedRequestBuilder<TranscodeType> loadModel(Object loadModel) {
        return (TypedRequestBuilder<TranscodeType>) super.load(loadModel);
    }

    public TypedRequestBuilder<TranscodeType> loadPath(String loadPath) {
        return (TypedRequestBuilder<TranscodeType>) super.load(loadPath);
    }

    /**
     * In the parent, listener replaces any listeners already set, while addListener adds one
     * beside them.
     */
    @Override
    public TypedRequestBuilder<TranscodeType> listener(
            com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        return (TypedRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @Override
    public TypedRequestBuilder<TranscodeType> clone() {
        return (TypedRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public TypedRequestBuilder<TranscodeType> addListener(com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        return (TypedRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

}
