package io.grpc.cronet;

public final class R {
    private R() {
    }

    public static final class raw {
        public static final int keep_cronet_api = 2131689475;

        private raw() {
        }
    }
}
