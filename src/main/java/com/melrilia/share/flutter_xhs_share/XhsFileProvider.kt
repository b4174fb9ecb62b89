/*
 * Empty FileProvider subclass giving this module a distinct provider class name.
 */
package com.melrilia.share.flutter_xhs_share

import androidx.core.content.FileProvider

class XhsFileProvider:FileProvider()
