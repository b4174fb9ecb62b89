package com.telneria.analytics.v1;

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

public final class AnalyticsApi$GatewayPackedInfo extends GeneratedMessageLite<AnalyticsApi$GatewayPackedInfo, AnalyticsApi$GatewayPackedInfo.Builder> implements MessageLiteOrBuilder {
    public static final int API_VERSION_FIELD_NUMBER = 12;
    public static final int COMPRESS_TYPE_FIELD_NUMBER = 2;
    private static final AnalyticsApi$GatewayPackedInfo DEFAULT_INSTANCE = new AnalyticsApi$GatewayPackedInfo();
    public static final int IP_AREA_FIELD_NUMBER = 10;
    public static final int IP_CITY_FIELD_NUMBER = 9;
    public static final int IP_COUNTRY_CODE_FIELD_NUMBER = 6;
    public static final int IP_COUNTRY_FIELD_NUMBER = 7;
    public static final int IP_FIELD_NUMBER = 5;
    public static final int IP_ISP_FIELD_NUMBER = 11;
    public static final int IP_PROVINCE_FIELD_NUMBER = 8;
    private static volatile Parser<AnalyticsApi$GatewayPackedInfo> PARSER = null;
    public static final int PAYLOAD_FIELD_NUMBER = 4;
    public static final int PAYLOAD_TYPE_FIELD_NUMBER = 3;
    public static final int RECEIVE_TIME_FIELD_NUMBER = 1;
    private String apiVersion_ = "";
    private int compressType_;
    private String ipArea_ = "";
    private String ipCity_ = "";
    private String ipCountry_ = "";
    private String ipCountryCode_ = "";
    private String ip_ = "";
    private String ipIsp_ = "";
    private String ipProvince_ = "";
    private ByteString payload_ = ByteString.EMPTY;
    private int payloadType_;
    private long receiveTime_;

    public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<AnalyticsApi$GatewayPackedInfo, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(AnalyticsApi$GatewayPackedInfo.DEFAULT_INSTANCE);
        }
    }

    public static enum CompressType implements Internal.EnumLite {
        PAYLOAD_COMPRESS_TYPE_UNKNOWN(0),
        GZIP(1),
        UNRECOGNIZED(-1);
        
        private static final Internal.EnumLiteMap<CompressType> valueMap = new Internal.EnumLiteMap<CompressType>() {
            public CompressType findValueByNumber(int number) {
                return CompressType.forNumber(number);
            }
        };
        private final int value;

        private CompressType(int value) {
            this.value = value;
        }

        public final int getNumber() {
            if (this != UNRECOGNIZED) {
                return this.value;
            }
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }

        public static CompressType forNumber(int value) {
            switch (value) {
                case 0:
                    return PAYLOAD_COMPRESS_TYPE_UNKNOWN;
                case 1:
                    return GZIP;
                default:
                    return null;
            }
        }
    }

    public static enum PayloadType implements Internal.EnumLite {
        PAYLOAD_TYPE_UNKNOWN(0),
        PB(1),
        JSON(2),
        UNRECOGNIZED(-1);
        
        private static final Internal.EnumLiteMap<PayloadType> valueMap = new Internal.EnumLiteMap<PayloadType>() {
            public PayloadType findValueByNumber(int number) {
                return PayloadType.forNumber(number);
            }
        };
        private final int value;

        private PayloadType(int value) {
            this.value = value;
        }

        public final int getNumber() {
            if (this != UNRECOGNIZED) {
                return this.value;
            }
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }

        public static PayloadType forNumber(int value) {
            switch (value) {
                case 0:
                    return PAYLOAD_TYPE_UNKNOWN;
                case 1:
                    return PB;
                case 2:
                    return JSON;
                default:
                    return null;
            }
        }
    }

    private AnalyticsApi$GatewayPackedInfo() {
    }

    public long getReceiveTime() {
        return this.receiveTime_;
    }

    private void setReceiveTime(long value) {
        this.receiveTime_ = value;
    }

    private void clearReceiveTime() {
        this.receiveTime_ = 0;
    }

    public int getCompressTypeValue() {
        return this.compressType_;
    }

    public CompressType getCompressType() {
        CompressType result = CompressType.forNumber(this.compressType_);
        if (result == null) {
            result = CompressType.UNRECOGNIZED;
        }
        return result;
    }

    private void setCompressTypeValue(int value) {
        this.compressType_ = value;
    }

    private void setCompressType(CompressType value) {
        this.compressType_ = value.getNumber();
    }

    private void clearCompressType() {
        this.compressType_ = 0;
    }

    public int getPayloadTypeValue() {
        return this.payloadType_;
    }

    public PayloadType getPayloadType() {
        PayloadType result = PayloadType.forNumber(this.payloadType_);
        if (result == null) {
            result = PayloadType.UNRECOGNIZED;
        }
        return result;
    }

    private void setPayloadTypeValue(int value) {
        this.payloadType_ = value;
    }

    private void setPayloadType(PayloadType value) {
        this.payloadType_ = value.getNumber();
    }

    private void clearPayloadType() {
        this.payloadType_ = 0;
    }

    public ByteString getPayload() {
        return this.payload_;
    }

    private void setPayload(ByteString value) {
        value.getClass();
        this.payload_ = value;
    }

    private void clearPayload() {
        this.payload_ = getDefaultInstance().getPayload();
    }

    public String getIp() {
        return this.ip_;
    }

    public ByteString getIpBytes() {
        return ByteString.copyFromUtf8(this.ip_);
    }

    private void setIp(String value) {
        value.getClass();
        this.ip_ = value;
    }

    private void setIpBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        this.ip_ = value.toStringUtf8();
    }

    private void clearIp() {
        this.ip_ = getDefaultInstance().getIp();
    }

    public String getIpCountryCode() {
        return this.ipCountryCode_;
    }

    public ByteString getIpCountryCodeBytes() {
        return ByteString.copyFromUtf8(this.ipCountryCode_);
    }

    private void setIpCountryCode(String value) {
        value.getClass();
        this.ipCountryCode_ = value;
    }

    private void setIpCountryCodeBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        this.ipCountryCode_ = value.toStringUtf8();
    }

    private void clearIpCountryCode() {
        this.ipCountryCode_ = getDefaultInstance().getIpCountryCode();
    }

    public String getIpCountry() {
        return this.ipCountry_;
    }

    public ByteString getIpCountryBytes() {
        return ByteString.copyFromUtf8(this.ipCountry_);
    }

    private void setIpCountry(String value) {
        value.getClass();
        this.ipCountry_ = value;
    }

    private void setIpCountryBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        this.ipCountry_ = value.toStringUtf8();
    }

    private void clearIpCountry() {
        this.ipCountry_ = getDefaultInstance().getIpCountry();
    }

    public String getIpProvince() {
        return this.ipProvince_;
    }

    public ByteString getIpProvinceBytes() {
        return ByteString.copyFromUtf8(this.ipProvince_);
    }

    private void setIpProvince(String value) {
        value.getClass();
        this.ipProvince_ = value;
    }

    private void setIpProvinceBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        this.ipProvince_ = value.toStringUtf8();
    }

    private void clearIpProvince() {
        this.ipProvince_ = getDefaultInstance().getIpProvince();
    }

    public String getIpCity() {
        return this.ipCity_;
    }

    public ByteString getIpCityBytes() {
        return ByteString.copyFromUtf8(this.ipCity_);
    }

    private void setIpCity(String value) {
        value.getClass();
        this.ipCity_ = value;
    }

    private void setIpCityBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        this.ipCity_ = value.toStringUtf8();
    }

    private void clearIpCity() {
        this.ipCity_ = getDefaultInstance().getIpCity();
    }

    public String getIpArea() {
        return this.ipArea_;
    }

    public ByteString getIpAreaBytes() {
        return ByteString.copyFromUtf8(this.ipArea_);
    }

    private void setIpArea(String value) {
        value.getClass();
        this.ipArea_ = value;
    }

    private void setIpAreaBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        this.ipArea_ = value.toStringUtf8();
    }

    private void clearIpArea() {
        this.ipArea_ = getDefaultInstance().getIpArea();
    }

    public String getIpIsp() {
        return this.ipIsp_;
    }

    public ByteString getIpIspBytes() {
        return ByteString.copyFromUtf8(this.ipIsp_);
    }

    private void setIpIsp(String value) {
        value.getClass();
        this.ipIsp_ = value;
    }

    private void setIpIspBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        this.ipIsp_ = value.toStringUtf8();
    }

    private void clearIpIsp() {
        this.ipIsp_ = getDefaultInstance().getIpIsp();
    }

    public String getApiVersion() {
        return this.apiVersion_;
    }

    public ByteString getApiVersionBytes() {
        return ByteString.copyFromUtf8(this.apiVersion_);
    }

    private void setApiVersion(String value) {
        value.getClass();
        this.apiVersion_ = value;
    }

    private void setApiVersionBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        this.apiVersion_ = value.toStringUtf8();
    }

    private void clearApiVersion() {
        this.apiVersion_ = getDefaultInstance().getApiVersion();
    }

    public static AnalyticsApi$GatewayPackedInfo parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static AnalyticsApi$GatewayPackedInfo parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static AnalyticsApi$GatewayPackedInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static AnalyticsApi$GatewayPackedInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static AnalyticsApi$GatewayPackedInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static AnalyticsApi$GatewayPackedInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static AnalyticsApi$GatewayPackedInfo parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static AnalyticsApi$GatewayPackedInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static AnalyticsApi$GatewayPackedInfo parseDelimitedFrom(InputStream input) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static AnalyticsApi$GatewayPackedInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static AnalyticsApi$GatewayPackedInfo parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static AnalyticsApi$GatewayPackedInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(AnalyticsApi$GatewayPackedInfo prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new AnalyticsApi$GatewayPackedInfo();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\0\f\0\0\u0001\f\f\0\0\0\u0001\u0002\u0002\f\u0003\f\u0004\n\u0005\u0208\u0006\u0208\u0007\u0208\b\u0208\t\u0208\n\u0208\u000b\u0208\f\u0208", new Object[]{"receiveTime_", "compressType_", "payloadType_", "payload_", "ip_", "ipCountryCode_", "ipCountry_", "ipProvince_", "ipCity_", "ipArea_", "ipIsp_", "apiVersion_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<AnalyticsApi$GatewayPackedInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (AnalyticsApi$GatewayPackedInfo.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(AnalyticsApi$GatewayPackedInfo.class, DEFAULT_INSTANCE);
    }

    public static AnalyticsApi$GatewayPackedInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<AnalyticsApi$GatewayPackedInfo> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
