package com.telneria.analytics.v1;

public final class AnalyticsApi$SuperProperty extends
        com.google.protobuf.GeneratedMessageLite<
                AnalyticsApi$SuperProperty, AnalyticsApi$SuperProperty.SuperPropertyBuilder> implements
        com.google.protobuf.MessageLiteOrBuilder {
    private AnalyticsApi$SuperProperty() {
        projectId_ = "";
        distinctId_ = "";
        appName_ = "";
        appVersion_ = "";
        packageName_ = "";
        deviceId_ = "";
        userAgent_ = "";
        osVersion_ = "";
        libVersion_ = "";
        libSubversion_ = "";
        manufacturer_ = "";
        brand_ = "";
        model_ = "";
        countryCode_ = "";
    }

    public static AnalyticsApi$SuperProperty parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static AnalyticsApi$SuperProperty parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AnalyticsApi$SuperProperty parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static AnalyticsApi$SuperProperty parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AnalyticsApi$SuperProperty parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static AnalyticsApi$SuperProperty parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AnalyticsApi$SuperProperty parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static AnalyticsApi$SuperProperty parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static AnalyticsApi$SuperProperty parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static AnalyticsApi$SuperProperty parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static AnalyticsApi$SuperProperty parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static AnalyticsApi$SuperProperty parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static SuperPropertyBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }
    public static SuperPropertyBuilder newBuilder(AnalyticsApi$SuperProperty prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class SuperPropertyBuilder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    AnalyticsApi$SuperProperty, SuperPropertyBuilder> implements
            com.google.protobuf.MessageLiteOrBuilder {
        private SuperPropertyBuilder() {
            super(DEFAULT_INSTANCE);
        }
        /**
         * <code>string project_id = 1;</code>
         * @param value The projectId to set.
         * @return This builder for chaining.
         */
        public SuperPropertyBuilder setProjectId(
                java.lang.String value) {
            copyOnWrite();
            instance.setProjectId(value);
            return this;
        }
        /**
         * <code>string distinct_id = 2;</code>
         * @param value The distinctId to set.
         * @return This builder for chaining.
         */
        public SuperPropertyBuilder setDistinctId(
                java.lang.String value) {
            copyOnWrite();
            instance.setDistinctId(value);
            return this;
        }
        /**
         * <code>string app_name = 3;</code>
         * @param value The appName to set.
         * @return This builder for chaining.
         */
        public SuperPropertyBuilder setAppName(
                java.lang.String value) {
            copyOnWrite();
            instance.setAppName(value);
            return this;
        }
        /**
         * <code>string app_version = 4;</code>
         * @param value The appVersion to set.
         * @return This builder for chaining.
         */
        public SuperPropertyBuilder setAppVersion(
                java.lang.String value) {
            copyOnWrite();
            instance.setAppVersion(value);
            return this;
        }
        /**
         * <code>string device_id = 6;</code>
         * @param value The deviceId to set.
         * @return This builder for chaining.
         */
        public SuperPropertyBuilder setDeviceId(
                java.lang.String value) {
            copyOnWrite();
            instance.setDeviceId(value);
            return this;
        }
        /**
         * <code>string user_agent = 7;</code>
         * @param value The userAgent to set.
         * @return This builder for chaining.
         */
        public SuperPropertyBuilder setUserAgent(
                java.lang.String value) {
            copyOnWrite();
            instance.setUserAgent(value);
            return this;
        }
        /**
         * <code>string lib_version = 10;</code>
         * @param value The libVersion to set.
         * @return This builder for chaining.
         */
        public SuperPropertyBuilder setLibVersion(
                java.lang.String value) {
            copyOnWrite();
            instance.setLibVersion(value);
            return this;
        }
        /**
         * <code>string lib_subversion = 11;</code>
         * @param value The libSubversion to set.
         * @return This builder for chaining.
         */
        public SuperPropertyBuilder setLibSubversion(
                java.lang.String value) {
            copyOnWrite();
            instance.setLibSubversion(value);
            return this;
        }
        /**
         * <code>string manufacturer = 12;</code>
         * @param value The manufacturer to set.
         * @return This builder for chaining.
         */
        public SuperPropertyBuilder setManufacturer(
                java.lang.String value) {
            copyOnWrite();
            instance.setManufacturer(value);
            return this;
        }
        /**
         * <code>string brand = 13;</code>
         * @param value The brand to set.
         * @return This builder for chaining.
         */
        public SuperPropertyBuilder setBrand(
                java.lang.String value) {
            copyOnWrite();
            instance.setBrand(value);
            return this;
        }
        /**
         * <code>string model = 14;</code>
         * @param value The model to set.
         * @return This builder for chaining.
         */
        public SuperPropertyBuilder setModel(
                java.lang.String value) {
            copyOnWrite();
            instance.setModel(value);
            return this;
        }
        /**
         * <code>int32 screen_height = 15;</code>
         * @param value The screenHeight to set.
         * @return This builder for chaining.
         */
        public SuperPropertyBuilder setScreenHeight(int value) {
            copyOnWrite();
            instance.setScreenHeight(value);
            return this;
        }
        /**
         * <code>int32 screen_width = 16;</code>
         * @param value The screenWidth to set.
         * @return This builder for chaining.
         */
        public SuperPropertyBuilder setScreenWidth(int value) {
            copyOnWrite();
            instance.setScreenWidth(value);
            return this;
        }
        /**
         * <code>bool is_wifi = 18;</code>
         * @return The isWifi.
         */
        public boolean getIsWifi() {
            return instance.getIsWifi();
        }
        /**
         * <code>bool is_wifi = 18;</code>
         * @param value The isWifi to set.
         * @return This builder for chaining.
         */
        public SuperPropertyBuilder setIsWifi(boolean value) {
            copyOnWrite();
            instance.setIsWifi(value);
            return this;
        }
        /**
         * <code>int32 timezone_offset = 19;</code>
         * @param value The timezoneOffset to set.
         * @return This builder for chaining.
         */
        public SuperPropertyBuilder setTimezoneOffset(int value) {
            copyOnWrite();
            instance.setTimezoneOffset(value);
            return this;
        }
        /**
         * <code>string country_code = 20;</code>
         * @param value The countryCode to set.
         * @return This builder for chaining.
         */
        public SuperPropertyBuilder setCountryCode(
                java.lang.String value) {
            copyOnWrite();
            instance.setCountryCode(value);
            return this;
        }
        /**
         * @return The networkType.
         */
        public NetworkType getNetworkType() {
            return instance.getNetworkType();
        }
        /**
         * @param value The networkType to set.
         * @return This builder for chaining.
         */
        public SuperPropertyBuilder setNetworkType(NetworkType value) {
            copyOnWrite();
            instance.setNetworkType(value);
            return this;
        }
        /**
         * @param value The platform to set.
         * @return This builder for chaining.
         */
        public SuperPropertyBuilder setPlatform(Platform value) {
            copyOnWrite();
            instance.setPlatform(value);
            return this;
        }
        /**
         * <code>string os_version = 9;</code>
         * @param value The osVersion to set.
         * @return This builder for chaining.
         */
        public SuperPropertyBuilder setOsVersion(
                java.lang.String value) {
            copyOnWrite();
            instance.setOsVersion(value);
            return this;
        }
    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            java.lang.Object arg0, java.lang.Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new AnalyticsApi$SuperProperty();
            }
            case NEW_BUILDER: {
                return new SuperPropertyBuilder();
            }
            case BUILD_MESSAGE_INFO: {
                java.lang.Object[] objects = new java.lang.Object[] {
                        "projectId_",
                        "distinctId_",
                        "appName_",
                        "appVersion_",
                        "packageName_",
                        "deviceId_",
                        "userAgent_",
                        "platform_",
                        "osVersion_",
                        "libVersion_",
                        "libSubversion_",
                        "manufacturer_",
                        "brand_",
                        "model_",
                        "screenHeight_",
                        "screenWidth_",
                        "networkType_",
                        "isWifi_",
                        "timezoneOffset_",
                        "countryCode_",
                };
                java.lang.String info =
                        "\u0000\u0014\u0000\u0000\u0001\u0014\u0014\u0000\u0000\u0000\u0001\u0208\u0002" +
                                "\u0208\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0208\b\f\t\u0208" +
                                "\n\u0208\u000b\u0208\f\u0208\r\u0208\u000e\u0208\u000f\u0004\u0010\u0004\u0011" +
                                "\f\u0012\u0007\u0013\u0004\u0014\u0208";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<AnalyticsApi$SuperProperty> parser = PARSER;
                if (parser == null) {
                    synchronized (AnalyticsApi$SuperProperty.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<AnalyticsApi$SuperProperty>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }


    public static final int PROJECT_ID_FIELD_NUMBER = 1;
    private java.lang.String projectId_;
    /**
     * <code>string project_id = 1;</code>
     * @return The projectId.
     */
    public java.lang.String getProjectId() {
        return projectId_;
    }
    /**
     * <code>string project_id = 1;</code>
     * @return The bytes for projectId.
     */
    public com.google.protobuf.ByteString
    getProjectIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(projectId_);
    }
    /**
     * <code>string project_id = 1;</code>
     * @param value The projectId to set.
     */
    private void setProjectId(
            java.lang.String value) {
        value.getClass();

        projectId_ = value;
    }
    /**
     * <code>string project_id = 1;</code>
     */
    private void clearProjectId() {

        projectId_ = getDefaultInstance().getProjectId();
    }
    /**
     * <code>string project_id = 1;</code>
     * @param value The bytes for projectId to set.
     */
    private void setProjectIdBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        projectId_ = value.toStringUtf8();

    }

    public static final int DISTINCT_ID_FIELD_NUMBER = 2;
    private java.lang.String distinctId_;
    /**
     * <code>string distinct_id = 2;</code>
     * @return The distinctId.
     */
    public java.lang.String getDistinctId() {
        return distinctId_;
    }
    /**
     * <code>string distinct_id = 2;</code>
     * @return The bytes for distinctId.
     */
    public com.google.protobuf.ByteString
    getDistinctIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(distinctId_);
    }
    /**
     * <code>string distinct_id = 2;</code>
     * @param value The distinctId to set.
     */
    private void setDistinctId(
            java.lang.String value) {
        value.getClass();

        distinctId_ = value;
    }
    /**
     * <code>string distinct_id = 2;</code>
     */
    private void clearDistinctId() {

        distinctId_ = getDefaultInstance().getDistinctId();
    }
    /**
     * <code>string distinct_id = 2;</code>
     * @param value The bytes for distinctId to set.
     */
    private void setDistinctIdBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        distinctId_ = value.toStringUtf8();

    }

    public static final int APP_NAME_FIELD_NUMBER = 3;
    private java.lang.String appName_;
    /**
     * <code>string app_name = 3;</code>
     * @return The appName.
     */
    public java.lang.String getAppName() {
        return appName_;
    }
    /**
     * <code>string app_name = 3;</code>
     * @return The bytes for appName.
     */
    public com.google.protobuf.ByteString
    getAppNameBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(appName_);
    }
    /**
     * <code>string app_name = 3;</code>
     * @param value The appName to set.
     */
    private void setAppName(
            java.lang.String value) {
        value.getClass();

        appName_ = value;
    }
    /**
     * <code>string app_name = 3;</code>
     */
    private void clearAppName() {

        appName_ = getDefaultInstance().getAppName();
    }
    /**
     * <code>string app_name = 3;</code>
     * @param value The bytes for appName to set.
     */
    private void setAppNameBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        appName_ = value.toStringUtf8();

    }

    public static final int APP_VERSION_FIELD_NUMBER = 4;
    private java.lang.String appVersion_;
    /**
     * <code>string app_version = 4;</code>
     * @return The appVersion.
     */
    public java.lang.String getAppVersion() {
        return appVersion_;
    }
    /**
     * <code>string app_version = 4;</code>
     * @return The bytes for appVersion.
     */
    public com.google.protobuf.ByteString
    getAppVersionBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(appVersion_);
    }
    /**
     * <code>string app_version = 4;</code>
     * @param value The appVersion to set.
     */
    private void setAppVersion(
            java.lang.String value) {
        value.getClass();

        appVersion_ = value;
    }
    /**
     * <code>string app_version = 4;</code>
     */
    private void clearAppVersion() {

        appVersion_ = getDefaultInstance().getAppVersion();
    }
    /**
     * <code>string app_version = 4;</code>
     * @param value The bytes for appVersion to set.
     */
    private void setAppVersionBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        appVersion_ = value.toStringUtf8();

    }

    public static final int PACKAGE_NAME_FIELD_NUMBER = 5;
    private java.lang.String packageName_;
    /**
     * <code>string package_name = 5;</code>
     * @return The packageName.
     */
    public java.lang.String getPackageName() {
        return packageName_;
    }
    /**
     * <code>string package_name = 5;</code>
     * @return The bytes for packageName.
     */
    public com.google.protobuf.ByteString
    getPackageNameBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(packageName_);
    }
    /**
     * <code>string package_name = 5;</code>
     * @param value The packageName to set.
     */
    private void setPackageName(
            java.lang.String value) {
        value.getClass();

        packageName_ = value;
    }
    /**
     * <code>string package_name = 5;</code>
     */
    private void clearPackageName() {

        packageName_ = getDefaultInstance().getPackageName();
    }
    /**
     * <code>string package_name = 5;</code>
     * @param value The bytes for packageName to set.
     */
    private void setPackageNameBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        packageName_ = value.toStringUtf8();

    }

    public static final int DEVICE_ID_FIELD_NUMBER = 6;
    private java.lang.String deviceId_;
    /**
     * <code>string device_id = 6;</code>
     * @return The deviceId.
     */
    public java.lang.String getDeviceId() {
        return deviceId_;
    }
    /**
     * <code>string device_id = 6;</code>
     * @return The bytes for deviceId.
     */
    public com.google.protobuf.ByteString
    getDeviceIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(deviceId_);
    }
    /**
     * <code>string device_id = 6;</code>
     * @param value The deviceId to set.
     */
    private void setDeviceId(
            java.lang.String value) {
        value.getClass();

        deviceId_ = value;
    }
    /**
     * <code>string device_id = 6;</code>
     */
    private void clearDeviceId() {

        deviceId_ = getDefaultInstance().getDeviceId();
    }
    /**
     * <code>string device_id = 6;</code>
     * @param value The bytes for deviceId to set.
     */
    private void setDeviceIdBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        deviceId_ = value.toStringUtf8();

    }

    public static final int USER_AGENT_FIELD_NUMBER = 7;
    private java.lang.String userAgent_;
    /**
     * <code>string user_agent = 7;</code>
     * @return The userAgent.
     */
    public java.lang.String getUserAgent() {
        return userAgent_;
    }
    /**
     * <code>string user_agent = 7;</code>
     * @return The bytes for userAgent.
     */
    public com.google.protobuf.ByteString
    getUserAgentBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(userAgent_);
    }
    /**
     * <code>string user_agent = 7;</code>
     * @param value The userAgent to set.
     */
    private void setUserAgent(
            java.lang.String value) {
        value.getClass();

        userAgent_ = value;
    }
    /**
     * <code>string user_agent = 7;</code>
     */
    private void clearUserAgent() {

        userAgent_ = getDefaultInstance().getUserAgent();
    }
    /**
     * <code>string user_agent = 7;</code>
     * @param value The bytes for userAgent to set.
     */
    private void setUserAgentBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        userAgent_ = value.toStringUtf8();

    }

    public static final int PLATFORM_FIELD_NUMBER = 8;
    private int platform_;
    /**
     * @return The enum numeric value on the wire for platform.
     */
    public int getPlatformValue() {
        return platform_;
    }
    /**
     * @return The platform, or {@code UNRECOGNIZED} for an unknown number.
     */
    public Platform getPlatform() {
        Platform result = Platform.forNumber(platform_);
        return result == null ? Platform.UNRECOGNIZED : result;
    }
    /**
     * @param value The enum numeric value on the wire for platform to set.
     */
    private void setPlatformValue(int value) {
        platform_ = value;
    }
    /**
     * @param value The platform to set.
     */
    private void setPlatform(Platform value) {
        platform_ = value.getNumber();

    }
    private void clearPlatform() {

        platform_ = 0;
    }

    public static final int OS_VERSION_FIELD_NUMBER = 9;
    private java.lang.String osVersion_;
    /**
     * <code>string os_version = 9;</code>
     * @return The osVersion.
     */
    public java.lang.String getOsVersion() {
        return osVersion_;
    }
    /**
     * <code>string os_version = 9;</code>
     * @return The bytes for osVersion.
     */
    public com.google.protobuf.ByteString
    getOsVersionBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(osVersion_);
    }
    /**
     * <code>string os_version = 9;</code>
     * @param value The osVersion to set.
     */
    private void setOsVersion(
            java.lang.String value) {
        value.getClass();

        osVersion_ = value;
    }
    /**
     * <code>string os_version = 9;</code>
     */
    private void clearOsVersion() {

        osVersion_ = getDefaultInstance().getOsVersion();
    }
    /**
     * <code>string os_version = 9;</code>
     * @param value The bytes for osVersion to set.
     */
    private void setOsVersionBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        osVersion_ = value.toStringUtf8();

    }

    public static final int LIB_VERSION_FIELD_NUMBER = 10;
    private java.lang.String libVersion_;
    /**
     * <code>string lib_version = 10;</code>
     * @return The libVersion.
     */
    public java.lang.String getLibVersion() {
        return libVersion_;
    }
    /**
     * <code>string lib_version = 10;</code>
     * @return The bytes for libVersion.
     */
    public com.google.protobuf.ByteString
    getLibVersionBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(libVersion_);
    }
    /**
     * <code>string lib_version = 10;</code>
     * @param value The libVersion to set.
     */
    private void setLibVersion(
            java.lang.String value) {
        value.getClass();

        libVersion_ = value;
    }
    /**
     * <code>string lib_version = 10;</code>
     */
    private void clearLibVersion() {

        libVersion_ = getDefaultInstance().getLibVersion();
    }
    /**
     * <code>string lib_version = 10;</code>
     * @param value The bytes for libVersion to set.
     */
    private void setLibVersionBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        libVersion_ = value.toStringUtf8();

    }

    public static final int LIB_SUBVERSION_FIELD_NUMBER = 11;
    private java.lang.String libSubversion_;
    /**
     * <code>string lib_subversion = 11;</code>
     * @return The libSubversion.
     */
    public java.lang.String getLibSubversion() {
        return libSubversion_;
    }
    /**
     * <code>string lib_subversion = 11;</code>
     * @return The bytes for libSubversion.
     */
    public com.google.protobuf.ByteString
    getLibSubversionBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(libSubversion_);
    }
    /**
     * <code>string lib_subversion = 11;</code>
     * @param value The libSubversion to set.
     */
    private void setLibSubversion(
            java.lang.String value) {
        value.getClass();

        libSubversion_ = value;
    }
    /**
     * <code>string lib_subversion = 11;</code>
     */
    private void clearLibSubversion() {

        libSubversion_ = getDefaultInstance().getLibSubversion();
    }
    /**
     * <code>string lib_subversion = 11;</code>
     * @param value The bytes for libSubversion to set.
     */
    private void setLibSubversionBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        libSubversion_ = value.toStringUtf8();

    }

    public static final int MANUFACTURER_FIELD_NUMBER = 12;
    private java.lang.String manufacturer_;
    /**
     * <code>string manufacturer = 12;</code>
     * @return The manufacturer.
     */
    public java.lang.String getManufacturer() {
        return manufacturer_;
    }
    /**
     * <code>string manufacturer = 12;</code>
     * @return The bytes for manufacturer.
     */
    public com.google.protobuf.ByteString
    getManufacturerBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(manufacturer_);
    }
    /**
     * <code>string manufacturer = 12;</code>
     * @param value The manufacturer to set.
     */
    private void setManufacturer(
            java.lang.String value) {
        value.getClass();

        manufacturer_ = value;
    }
    /**
     * <code>string manufacturer = 12;</code>
     */
    private void clearManufacturer() {

        manufacturer_ = getDefaultInstance().getManufacturer();
    }
    /**
     * <code>string manufacturer = 12;</code>
     * @param value The bytes for manufacturer to set.
     */
    private void setManufacturerBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        manufacturer_ = value.toStringUtf8();

    }

    public static final int BRAND_FIELD_NUMBER = 13;
    private java.lang.String brand_;
    /**
     * <code>string brand = 13;</code>
     * @return The brand.
     */
    public java.lang.String getBrand() {
        return brand_;
    }
    /**
     * <code>string brand = 13;</code>
     * @return The bytes for brand.
     */
    public com.google.protobuf.ByteString
    getBrandBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(brand_);
    }
    /**
     * <code>string brand = 13;</code>
     * @param value The brand to set.
     */
    private void setBrand(
            java.lang.String value) {
        value.getClass();

        brand_ = value;
    }
    /**
     * <code>string brand = 13;</code>
     */
    private void clearBrand() {

        brand_ = getDefaultInstance().getBrand();
    }
    /**
     * <code>string brand = 13;</code>
     * @param value The bytes for brand to set.
     */
    private void setBrandBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        brand_ = value.toStringUtf8();

    }

    public static final int MODEL_FIELD_NUMBER = 14;
    private java.lang.String model_;
    /**
     * <code>string model = 14;</code>
     * @return The model.
     */
    public java.lang.String getModel() {
        return model_;
    }
    /**
     * <code>string model = 14;</code>
     * @return The bytes for model.
     */
    public com.google.protobuf.ByteString
    getModelBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(model_);
    }
    /**
     * <code>string model = 14;</code>
     * @param value The model to set.
     */
    private void setModel(
            java.lang.String value) {
        value.getClass();

        model_ = value;
    }
    /**
     * <code>string model = 14;</code>
     */
    private void clearModel() {

        model_ = getDefaultInstance().getModel();
    }
    /**
     * <code>string model = 14;</code>
     * @param value The bytes for model to set.
     */
    private void setModelBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        model_ = value.toStringUtf8();

    }

    public static final int SCREEN_HEIGHT_FIELD_NUMBER = 15;
    private int screenHeight_;
    /**
     * <code>int32 screen_height = 15;</code>
     * @return The screenHeight.
     */
    public int getScreenHeight() {
        return screenHeight_;
    }
    /**
     * <code>int32 screen_height = 15;</code>
     * @param value The screenHeight to set.
     */
    private void setScreenHeight(int value) {

        screenHeight_ = value;
    }
    /**
     * <code>int32 screen_height = 15;</code>
     */
    private void clearScreenHeight() {

        screenHeight_ = 0;
    }

    public static final int SCREEN_WIDTH_FIELD_NUMBER = 16;
    private int screenWidth_;
    /**
     * <code>int32 screen_width = 16;</code>
     * @return The screenWidth.
     */
    public int getScreenWidth() {
        return screenWidth_;
    }
    /**
     * <code>int32 screen_width = 16;</code>
     * @param value The screenWidth to set.
     */
    private void setScreenWidth(int value) {

        screenWidth_ = value;
    }
    /**
     * <code>int32 screen_width = 16;</code>
     */
    private void clearScreenWidth() {

        screenWidth_ = 0;
    }

    public static final int NETWORK_TYPE_FIELD_NUMBER = 17;
    private int networkType_;
    /**
     * @return The enum numeric value on the wire for networkType.
     */
    public int getNetworkTypeValue() {
        return networkType_;
    }
    /**
     * @return The networkType, or {@code UNRECOGNIZED} for an unknown number.
     */
    public NetworkType getNetworkType() {
        NetworkType result = NetworkType.forNumber(networkType_);
        return result == null ? NetworkType.UNRECOGNIZED : result;
    }
    /**
     * @param value The enum numeric value on the wire for networkType to set.
     */
    private void setNetworkTypeValue(int value) {
        networkType_ = value;
    }
    /**
     * @param value The networkType to set.
     */
    private void setNetworkType(NetworkType value) {
        networkType_ = value.getNumber();

    }
    private void clearNetworkType() {

        networkType_ = 0;
    }

    public static final int IS_WIFI_FIELD_NUMBER = 18;
    private boolean isWifi_;
    /**
     * <code>bool is_wifi = 18;</code>
     * @return The isWifi.
     */
    public boolean getIsWifi() {
        return isWifi_;
    }
    /**
     * <code>bool is_wifi = 18;</code>
     * @param value The isWifi to set.
     */
    private void setIsWifi(boolean value) {

        isWifi_ = value;
    }
    /**
     * <code>bool is_wifi = 18;</code>
     */
    private void clearIsWifi() {

        isWifi_ = false;
    }

    public static final int TIMEZONE_OFFSET_FIELD_NUMBER = 19;
    private int timezoneOffset_;
    /**
     * <code>int32 timezone_offset = 19;</code>
     * @return The timezoneOffset.
     */
    public int getTimezoneOffset() {
        return timezoneOffset_;
    }
    /**
     * <code>int32 timezone_offset = 19;</code>
     * @param value The timezoneOffset to set.
     */
    private void setTimezoneOffset(int value) {

        timezoneOffset_ = value;
    }
    /**
     * <code>int32 timezone_offset = 19;</code>
     */
    private void clearTimezoneOffset() {

        timezoneOffset_ = 0;
    }

    public static final int COUNTRY_CODE_FIELD_NUMBER = 20;
    private java.lang.String countryCode_;
    /**
     * <code>string country_code = 20;</code>
     * @return The countryCode.
     */
    public java.lang.String getCountryCode() {
        return countryCode_;
    }
    /**
     * <code>string country_code = 20;</code>
     * @return The bytes for countryCode.
     */
    public com.google.protobuf.ByteString
    getCountryCodeBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(countryCode_);
    }
    /**
     * <code>string country_code = 20;</code>
     * @param value The countryCode to set.
     */
    private void setCountryCode(
            java.lang.String value) {
        value.getClass();

        countryCode_ = value;
    }
    /**
     * <code>string country_code = 20;</code>
     */
    private void clearCountryCode() {

        countryCode_ = getDefaultInstance().getCountryCode();
    }
    /**
     * <code>string country_code = 20;</code>
     * @param value The bytes for countryCode to set.
     */
    private void setCountryCodeBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        countryCode_ = value.toStringUtf8();

    }

    public enum NetworkType implements com.google.protobuf.Internal.EnumLite {
        NETWORK_TYPE_UNKNOWN(0),
        NETWORK_TYPE_WIFI(1),
        NETWORK_TYPE_2G(2),
        NETWORK_TYPE_3G(3),
        NETWORK_TYPE_4G(4),
        NETWORK_TYPE_5G(5),
        UNRECOGNIZED(-1);

        private static final com.google.protobuf.Internal.EnumLiteMap<NetworkType> internalValueMap =
                new com.google.protobuf.Internal.EnumLiteMap<NetworkType>() {
                    @java.lang.Override
                    public NetworkType findValueByNumber(int number) {
                        return NetworkType.forNumber(number);
                    }
                };
        private final int value;

        NetworkType(int value) {
            this.value = value;
        }

        /**
         * @return The network type with the given wire number, or null if the number is unknown.
         */
        public static NetworkType forNumber(int value) {
            switch (value) {
                case 0: return NETWORK_TYPE_UNKNOWN;
                case 1: return NETWORK_TYPE_WIFI;
                case 2: return NETWORK_TYPE_2G;
                case 3: return NETWORK_TYPE_3G;
                case 4: return NETWORK_TYPE_4G;
                case 5: return NETWORK_TYPE_5G;
                default: return null;
            }
        }

        @java.lang.Override
        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new java.lang.IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }
    }

    public enum Platform implements com.google.protobuf.Internal.EnumLite {
        PLATFORM_UNKNOWN(0),
        IOS(1),
        ANDROID(2),
        WEB(3),
        PC(5),
        MINI_PROGRAM(6),
        UNRECOGNIZED(-1);

        private static final com.google.protobuf.Internal.EnumLiteMap<Platform> internalValueMap =
                new com.google.protobuf.Internal.EnumLiteMap<Platform>() {
                    @java.lang.Override
                    public Platform findValueByNumber(int number) {
                        return Platform.forNumber(number);
                    }
                };
        private final int value;

        Platform(int value) {
            this.value = value;
        }

        /**
         * @return The platform with the given wire number, or null if the number is unknown.
         */
        public static Platform forNumber(int value) {
            switch (value) {
                case 0: return PLATFORM_UNKNOWN;
                case 1: return IOS;
                case 2: return ANDROID;
                case 3: return WEB;
                case 5: return PC;
                case 6: return MINI_PROGRAM;
                default: return null;
            }
        }

        @java.lang.Override
        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new java.lang.IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }
    }

    private static final AnalyticsApi$SuperProperty DEFAULT_INSTANCE;
    static {
        AnalyticsApi$SuperProperty defaultInstance = new AnalyticsApi$SuperProperty();
        DEFAULT_INSTANCE = defaultInstance;
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                AnalyticsApi$SuperProperty.class, defaultInstance);
    }

    public static AnalyticsApi$SuperProperty getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<AnalyticsApi$SuperProperty> PARSER;

    public static com.google.protobuf.Parser<AnalyticsApi$SuperProperty> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
