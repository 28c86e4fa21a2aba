/*
 * Subclasses FileProvider without changes, giving a separately named provider class.
 */
package com.bellevex.JswApp.wxapi

import androidx.core.content.FileProvider

class WeChatShareProvider : FileProvider() {
}
