/*
 * Lets other packages reach Cronet call-option annotations. getAnnotations reads the collection
 * stored under CronetClientStream's key, and withAnnotation delegates to CronetClientStream to add
 * one.
 */
package io.grpc.cronet;

import io.grpc.CallOptions;
import io.grpc.Internal;

import java.util.Collection;
import java.util.Collections;

@Internal
public final class InternalCronetCallOptions {
    public static Collection<Object> getAnnotations(CallOptions callOptions) {
        Collection collection = callOptions.getOption(CronetClientStream.CRONET_ANNOTATIONS_KEY);
        // A missing option yields an empty list, so callers never get null.
        return collection == null ? Collections.emptyList() : collection;
    }

    public static CallOptions withAnnotation(CallOptions callOptions, Object obj) {
        return CronetClientStream.withAnnotation(callOptions, obj);
    }

    private InternalCronetCallOptions() {
    }
}
