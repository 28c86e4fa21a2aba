package com.bellevex.JswApp.event

import com.bellevex.JswApp.entity.DownLoadEntity

/** Progress of a running download. */
class DownLoadProgressEvent(val entity: DownLoadEntity)
