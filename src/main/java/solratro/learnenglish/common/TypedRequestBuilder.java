package solratro.learnenglish.common;

import android.content.Context;

// Repeats the option methods of the parent class so that they return a TypedRequestBuilder.
public class TypedRequestBuilder<TranscodeType> extends com.bumptech.glide.RequestBuilder<TranscodeType>
        implements Cloneable {

    /**
     * Package-private, so these builders are created within this package, as
     * AppRequestManager.asType does.
     */
    TypedRequestBuilder(com.bumptech.glide.Glide glide, com.bumptech.glide.RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Overrides forward to typed methods that call super and cast, so chained calls stay typed.
     * Routing a typed method through its override instead would recurse without end.
     */
    @Override
    public com.bumptech.glide.RequestBuilder a(com.bumptech.glide.f.d_2 requestListener) {
        return listener(requestListener);
    }

    @Override
    public com.bumptech.glide.RequestBuilder a(com.bumptech.glide.f.e_2 requestOptions) {
        return apply(requestOptions);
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
    public com.bumptech.glide.RequestBuilder b() {
        return copy();
    }

    @Override
    public com.bumptech.glide.RequestBuilder b(com.bumptech.glide.f.d_2 requestListener) {
        return addListener(requestListener);
    }

    public TypedRequestBuilder<TranscodeType> apply(com.bumptech.glide.f.e_2 requestOptions) {
        return (TypedRequestBuilder<TranscodeType>) super.a(requestOptions);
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
     * Narrows the listener to this builder's TranscodeType, unlike the raw override above.
     */
    public TypedRequestBuilder<TranscodeType> listener(
            com.bumptech.glide.f.d_2<TranscodeType> requestListener) {
        return (TypedRequestBuilder<TranscodeType>) super.a(requestListener);
    }

    /**
     * Copies keep this class, so typed methods stay available on clones.
     */
    @Override
    public Object clone() {
        return copy();
    }

    public TypedRequestBuilder<TranscodeType> copy() {
        return (TypedRequestBuilder<TranscodeType>) super.b();
    }

    public TypedRequestBuilder<TranscodeType> addListener(com.bumptech.glide.f.d_2<TranscodeType> requestListener) {
        return (TypedRequestBuilder<TranscodeType>) super.b(requestListener);
    }

}
