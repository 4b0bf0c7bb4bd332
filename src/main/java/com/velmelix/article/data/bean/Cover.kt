package com.velmelix.article.data.bean

import java.io.File

/**
 * A background cover picture in AppPath.BACK_PATH.
 */
data class Cover(val file: File)
