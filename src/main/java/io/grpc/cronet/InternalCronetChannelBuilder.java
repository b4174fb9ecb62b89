/*
 * Static pass-throughs that set a channel builder's traffic-stats tag and uid; the class cannot be
 * instantiated.
 */
package io.grpc.cronet;

import io.grpc.Internal;

@Internal
public final class InternalCronetChannelBuilder {
    public static void setTrafficStatsTag(CronetChannelBuilder cronetChannelBuilder, int tag) {
        cronetChannelBuilder.setTrafficStatsTag(tag);
    }

    public static void setTrafficStatsUid(CronetChannelBuilder cronetChannelBuilder, int uid) {
        cronetChannelBuilder.setTrafficStatsUid(uid);
    }

    private InternalCronetChannelBuilder() {
    }
}
