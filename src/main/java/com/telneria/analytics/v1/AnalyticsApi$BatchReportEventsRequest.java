package com.telneria.analytics.v1;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class AnalyticsApi$BatchReportEventsRequest extends GeneratedMessageLite<AnalyticsApi$BatchReportEventsRequest, AnalyticsApi$BatchReportEventsRequest.RequestBuilder> implements MessageLiteOrBuilder {
    public static final int EVENTS_FIELD_NUMBER = 1;
    private static final AnalyticsApi$BatchReportEventsRequest DEFAULT_INSTANCE = new AnalyticsApi$BatchReportEventsRequest();
    public static final int SUPER_PROPERTY_FIELD_NUMBER = 2;
    private static volatile Parser<AnalyticsApi$BatchReportEventsRequest> PARSER;
    private Internal.ProtobufList<AnalyticsApi$Event> events_ = GeneratedMessageLite.emptyProtobufList();
    private AnalyticsApi$SuperProperty superProperty_;

    static {
        GeneratedMessageLite.registerDefaultInstance(AnalyticsApi$BatchReportEventsRequest.class, DEFAULT_INSTANCE);
    }

    private AnalyticsApi$BatchReportEventsRequest() {
    }

    private void addAllEvents(Iterable<? extends AnalyticsApi$Event> iterable) {
        ensureEventsIsMutable();
        AbstractMessageLite.addAll(iterable, this.events_);
    }

    private void addEvents(AnalyticsApi$Event value) {
        value.getClass();
        ensureEventsIsMutable();
        this.events_.add(value);
    }

    private void addEvents(int index, AnalyticsApi$Event value) {
        value.getClass();
        ensureEventsIsMutable();
        this.events_.add(index, value);
    }

    private void clearEvents() {
        this.events_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void clearSuperProperty() {
        this.superProperty_ = null;
    }

    private void ensureEventsIsMutable() {
        Internal.ProtobufList<AnalyticsApi$Event> protobufList = this.events_;
        if (!protobufList.isModifiable()) {
            this.events_ = GeneratedMessageLite.mutableCopy(protobufList);
        }
    }

    public static AnalyticsApi$BatchReportEventsRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void mergeSuperProperty(AnalyticsApi$SuperProperty value) {
        value.getClass();
        AnalyticsApi$SuperProperty current = this.superProperty_;
        if (current == null || current == AnalyticsApi$SuperProperty.getDefaultInstance()) {
            this.superProperty_ = value;
        } else {
            this.superProperty_ = AnalyticsApi$SuperProperty.newBuilder(this.superProperty_).mergeFrom(value).buildPartial();
        }
    }

    public static RequestBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static AnalyticsApi$BatchReportEventsRequest parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static AnalyticsApi$BatchReportEventsRequest parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<AnalyticsApi$BatchReportEventsRequest> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void removeEvents(int index) {
        ensureEventsIsMutable();
        this.events_.remove(index);
    }

    private void setEvents(int index, AnalyticsApi$Event value) {
        value.getClass();
        ensureEventsIsMutable();
        this.events_.set(index, value);
    }

    private void setSuperProperty(AnalyticsApi$SuperProperty value) {
        value.getClass();
        this.superProperty_ = value;
    }

    @Override  // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            case NEW_MUTABLE_INSTANCE:
                return new AnalyticsApi$BatchReportEventsRequest();
            case NEW_BUILDER:
                return new RequestBuilder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0001\u0000\u0001\u001b\u0002\t", new Object[]{"events_", AnalyticsApi$Event.class, "superProperty_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<AnalyticsApi$BatchReportEventsRequest> parser = PARSER;
                if (parser == null) {
                    synchronized (AnalyticsApi$BatchReportEventsRequest.class) {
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

    public AnalyticsApi$Event getEvents(int index) {
        return this.events_.get(index);
    }

    public int getEventsCount() {
        return this.events_.size();
    }

    public List<AnalyticsApi$Event> getEventsList() {
        return this.events_;
    }

    public EventOrBuilder getEventsOrBuilder(int index) {
        return this.events_.get(index);
    }

    public List<? extends EventOrBuilder> getEventsOrBuilderList() {
        return this.events_;
    }

    public AnalyticsApi$SuperProperty getSuperProperty() {
        AnalyticsApi$SuperProperty value = this.superProperty_;
        return value == null ? AnalyticsApi$SuperProperty.getDefaultInstance() : value;
    }

    public boolean hasSuperProperty() {
        return this.superProperty_ != null;
    }

    public static RequestBuilder newBuilder(AnalyticsApi$BatchReportEventsRequest analyticsApi$BatchReportEventsRequest) {
        return DEFAULT_INSTANCE.createBuilder(analyticsApi$BatchReportEventsRequest);
    }

    public static AnalyticsApi$BatchReportEventsRequest parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static AnalyticsApi$BatchReportEventsRequest parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static AnalyticsApi$BatchReportEventsRequest parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static AnalyticsApi$BatchReportEventsRequest parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static AnalyticsApi$BatchReportEventsRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static AnalyticsApi$BatchReportEventsRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistryLite);
    }

    public static AnalyticsApi$BatchReportEventsRequest parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static AnalyticsApi$BatchReportEventsRequest parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static AnalyticsApi$BatchReportEventsRequest parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static AnalyticsApi$BatchReportEventsRequest parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static final class RequestBuilder extends GeneratedMessageLite.Builder<AnalyticsApi$BatchReportEventsRequest, RequestBuilder> implements MessageLiteOrBuilder {
        public RequestBuilder addEvents(AnalyticsApi$Event value) {
            copyOnWrite();
            instance.addEvents(value);
            return this;
        }

        public RequestBuilder setSuperProperty(AnalyticsApi$SuperProperty value) {
            copyOnWrite();
            instance.setSuperProperty(value);
            return this;
        }

        private RequestBuilder() {
            super(AnalyticsApi$BatchReportEventsRequest.DEFAULT_INSTANCE);
        }
    }
}
