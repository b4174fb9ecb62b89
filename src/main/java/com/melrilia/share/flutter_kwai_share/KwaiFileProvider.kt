/*
 * Empty FileProvider subclass giving this module a distinct provider class name.
 */
package com.melrilia.share.flutter_kwai_share

import androidx.core.content.FileProvider

class KwaiFileProvider:FileProvider()
