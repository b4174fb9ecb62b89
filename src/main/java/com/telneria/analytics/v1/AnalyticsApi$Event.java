package com.telneria.analytics.v1;

import com.google.protobuf.Any;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

/**
 * One tracked event: {@code message Event { google.protobuf.Any data = 1; }}, the Any the app
 * tracked (its type URL and the caller's serialized message).
 */
public final class AnalyticsApi$Event extends GeneratedMessageLite<AnalyticsApi$Event, AnalyticsApi$Event.EventBuilder> implements EventOrBuilder {
    public static final int DATA_FIELD_NUMBER = 1;
    private static final AnalyticsApi$Event DEFAULT_INSTANCE = new AnalyticsApi$Event();
    private static volatile Parser<AnalyticsApi$Event> PARSER;
    private Any data_;

    static {
        GeneratedMessageLite.registerDefaultInstance(AnalyticsApi$Event.class, DEFAULT_INSTANCE);
    }

    private AnalyticsApi$Event() {
    }

    public static AnalyticsApi$Event getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static EventBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static AnalyticsApi$Event parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public Any getData() {
        return data_ == null ? Any.getDefaultInstance() : data_;
    }

    private void setData(Any value) {
        value.getClass();
        this.data_ = value;
    }

    @Override  // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            case NEW_MUTABLE_INSTANCE:
                return new AnalyticsApi$Event();
            case NEW_BUILDER:
                return new EventBuilder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\t", new Object[]{"data_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<AnalyticsApi$Event> parser = PARSER;
                if (parser == null) {
                    synchronized (AnalyticsApi$Event.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static final class EventBuilder extends GeneratedMessageLite.Builder<AnalyticsApi$Event, EventBuilder> implements EventOrBuilder {
        private EventBuilder() {
            super(AnalyticsApi$Event.DEFAULT_INSTANCE);
        }

        public EventBuilder setData(Any value) {
            copyOnWrite();
            instance.setData(value);
            return this;
        }
    }
}
