package sdk

/** The device util SDK's version, shown in the user agent as TTVersion. */
object SdkVersion {
    const val version: String = "1.0.0"
}
